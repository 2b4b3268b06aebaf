/*
 * Main AWT frame of the editor. It owns an offscreen image and seven panels, and passes each key
 * and mouse event through those panels in a fixed priority order until one reports it handled. It
 * paints the panels into the image and then copies the region to redraw onto the screen. Which
 * panels take part depends on two pieces of shared state: m_Machine, the complex machine being
 * shown (null leaves only the menu active), and m_bDebugMode, set by enableDebug, which keeps the
 * menu, tools, machine and name panels out of input. Redraws either queue a region that
 * accumulates in m_RedrawRect until paint uses it, or repaint the whole window at once. The key,
 * move, drag and release handlers and paint run under the frame's own monitor; mousePressed does
 * not.
 */
package com.garlanix.jdt;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

/**
 * The frame registers itself in the constructor as its own window, component, mouse, motion and
 * key listener.
 */
public class JDTWindow extends Frame
        implements
        WindowListener,
        ComponentListener,
        MouseListener,
        MouseMotionListener,
        KeyListener,
        JDTColorsInterface,
        JDTDrawContext,
        JDTEnvironment,
        JDTDebugEnabler {
    /**
     * Region still waiting to be redrawn. When it is null, paint redraws the whole window, and
     * paint sets it back to null after each use.
     */
    private Rectangle m_RedrawRect;

    private JDTLine m_Line;
    private JDTComplexMachine m_Machine;
    /**
     * Set by enableDebug and cleared by disableDebug. While it is true, input skips the menu,
     * tools, machine and name panels.
     */
    private boolean m_bDebugMode;

    /**
     * Offscreen image that every panel paints into. createBuffer replaces it and m_Graphics on
     * each resize.
     */
    private BufferedImage m_Buffer;
    private Graphics m_Graphics;

    private JDTMenuPanel m_MenuPanel;
    private JDTPropertyPanel m_PropertyPanel;
    private JDTToolsPanel m_ToolsPanel;
    private JDTMachinePanel m_MachinePanel;
    private JDTLinePanel m_LinePanel;
    private JDTEditorPanel m_EditorPanel;
    private JDTNamePanel m_NamePanel;


    // Create and show window
    public JDTWindow() {
        super("JDT Version 2.1 (patched by SampleUser)");

        new JDTResources(getToolkit(), this);

        m_Machine = null;
        m_Line = null;
        m_bDebugMode = false;

        addWindowListener(this);
        addComponentListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);

        // Set size and colors
        setBounds(10, 10, 800, 600);
        setBackground(WINDOW_BACKGROUND_COLOR);
        setLayout(null);


        // The editor panel is created first because the menu, tools, machine and property panels
        // take it as a constructor argument.
        m_EditorPanel = new JDTEditorPanel(this, this);
        m_MenuPanel = new JDTMenuPanel(this, this, m_EditorPanel);
        m_ToolsPanel = new JDTToolsPanel(this, m_EditorPanel, this);
        m_MachinePanel = new JDTMachinePanel(this, m_EditorPanel, this);
        m_PropertyPanel = new JDTPropertyPanel(this, m_EditorPanel, this);
        m_LinePanel = new JDTLinePanel(this, this);
        m_NamePanel = new JDTNamePanel(this);

        // Sized from the bounds set above, so it has to follow setBounds.
        createBuffer();

        setIconImage(JDTResources.m_ImageMachineComplex);

        // The window is shown last, so the first paint finds every panel and the buffer in place.
        setVisible(true);
    }

    // Create buffer and graphics
    private synchronized void createBuffer() {
        // Sized to the frame's current getSize. The previous image and its contents are dropped,
        // so the next paint has to redraw everything.
        m_Buffer =  new BufferedImage((int)getSize().getWidth(), (int)getSize().getHeight(), BufferedImage.TYPE_INT_RGB);
        m_Graphics =  m_Buffer.createGraphics();
    }

    //  Main function
    public static void main(String[] args) {
        new JDTWindow();
    }


    /**
     * Applies the new alphabit to the line and to the outermost machine, then repaints the whole
     * window. m_Line and m_Machine must both be set, since neither is checked before use.
     */
    public void changeAlphabit(JDTAlphabit alphabit) {

        System.out.println("Change alphabit");

        m_Line.changeAlphabit(alphabit);



        // main
        JDTComplexMachine current_machine = m_Machine;

        // Follows parent links up to the outermost machine. A machine with no parent is itself
        // that machine.
        while(current_machine.getParent() != null)
            current_machine = current_machine.getParent();

        // Change alphabit for main machine in structure
        current_machine.changeAlphabit(alphabit);

        this.repaintContext();

    }

    // Resize operations
    @Override
    public void componentHidden(ComponentEvent event) {
    }

    @Override
    public void componentMoved(ComponentEvent event) {
    }

    @Override
    public void componentResized(ComponentEvent event) {
        // A resize invalidates the whole window: the redraw region becomes the full frame, and a
        // buffer of the new size is created before the panels are resized.
        m_RedrawRect = new Rectangle(0, 0, (int) getSize().getWidth(), (int) getSize().getHeight());

        createBuffer();

        // The null checks cover a resize event arriving before the constructor has assigned every
        // panel, since setBounds runs before any panel exists.
        if (m_MenuPanel != null)
            m_MenuPanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
        if (m_ToolsPanel != null)
            m_ToolsPanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
        if (m_MachinePanel != null)
            m_MachinePanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
        if (m_PropertyPanel != null)
            m_PropertyPanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
        if (m_LinePanel != null)
            m_LinePanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
        if (m_EditorPanel != null)
            m_EditorPanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
        if (m_NamePanel != null)
            m_NamePanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
    }

    @Override
    public void componentShown(ComponentEvent event) {
    }

    @Override
    public void disableAlphabit() {
        // Each enable and disable call forwards to the property panel under the frame's monitor,
        // so it cannot interleave with a paint or an input dispatch.
        synchronized (this) {
            m_PropertyPanel.disableAlphabit();
        }
    }

    @Override
    public void disableCalculator() {
        synchronized (this) {
            m_PropertyPanel.disableCalculator();
        }
    }

    @Override
    public void disableComplex() {
        synchronized (this) {
            m_PropertyPanel.disableComplex();
        }
    }

    @Override
    public void disableDebug() {
        synchronized (this) {
            // The debug flag is cleared together with the property panel's debug state, so input
            // goes back to the full panel order.
            m_bDebugMode = false;
            m_PropertyPanel.disableDebug();
        }
    }

    /**
     * Renders the current machine's diagram into an image the size of its bounds, over the window
     * background color. Example: bounds at (40, 30) of size 200x100 give a 200x100 image, and
     * paintDiagram receives (-40, -30) as the offset. m_Machine must be set.
     */
    public Image doDrawDiagramToImage() {
        Rectangle bound = getMachine().getDiagramBounds();
        BufferedImage image = new BufferedImage((int)bound.getWidth(), (int)bound.getHeight(), BufferedImage.TYPE_INT_RGB);
        BufferedImage image2 = new BufferedImage((int)bound.getWidth(), (int)bound.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics imageGraphics = image.getGraphics();
        imageGraphics.setColor(WINDOW_BACKGROUND_COLOR);
        imageGraphics.fillRect(0, 0, bound.width, bound.height);
        getMachine().paintDiagram(image.getGraphics(), bound, new Point(0, 0), new Point(-bound.x, -bound.y), true);
        image2.getGraphics().drawImage(image, -bound.x, -bound.y, null);
        return image;
    }

    @Override
    public void enableAlphabit(JDTAlphabitSource source, boolean single) {
        synchronized (this) {
            m_PropertyPanel.enableAlphabit(source, single);
        }
    }

    @Override
    public void enableCalculator(JDTCalculatorCallback callback) {
        synchronized (this) {
            m_PropertyPanel.enableCalculator(callback);
        }
    }

    @Override
    public void enableComplex(JDTComplexMachineSource source) {
        synchronized (this) {
            m_PropertyPanel.enableComplex(source);
        }
    }

    @Override
    public void enableDebug(JDTDebuger debuger) {
        synchronized (this) {
            // Debug mode also drops any editor action in progress.
            m_bDebugMode = true;
            m_EditorPanel.setAction(null);
            m_PropertyPanel.enableDebug(debuger);
        }
    }

    @Override
    public Container getAWTContainer() {
        return this;
    }

    @Override
    public Dimension getContextDimension() {
        return getSize();
    }

    public JDTDebugerCallback getDebugerCallback() { return m_PropertyPanel.getDebugerCallback(); }

    @Override
    public JDTLine getLine() {
        return m_Line;
    }

    @Override
    public JDTComplexMachine getMachine() { return m_Machine; }

    /**
     * Follows m_Parent links up to the outermost machine, the same climb as in changeAlphabit.
     * m_Machine must be non-null.
     */
    public JDTComplexMachine getRootMachine() {
        JDTComplexMachine result = m_Machine;
        while (result.m_Parent != null)
            result = result.m_Parent;
        return result;
    }

    // Key operations
    @Override
    public void keyPressed(KeyEvent event) {
        synchronized (this) {
            // Set once a panel reports the key handled. Every later panel is then skipped, so
            // earlier panels take priority.
            boolean control = false;

            // Menu panel
            if(!m_bDebugMode) {
                // The menu is the only panel asked when no machine is loaded, and it is skipped in
                // debug mode.
                if (m_MenuPanel.keyTyped(event.getKeyCode(), event.getKeyChar()))
                    control = true;
            }

            // The remaining order is tools, machine, property, line, editor, name. In debug mode
            // only the property, line and editor panels are asked.
            if (m_Machine != null)
            {
                // ToolsPanel
                if (!control && !m_bDebugMode)
                    if (m_ToolsPanel.keyTyped(event.getKeyCode(), event.getKeyChar()))
                        control = true;

                // MachinePanel
                if (!control && !m_bDebugMode)
                    if (m_MachinePanel.keyTyped(event.getKeyCode(), event.getKeyChar()))
                        control = true;

                if (!control)
                    if (m_PropertyPanel.keyTyped(event.getKeyCode(), event.getKeyChar()))
                        control = true;

                if (!control)
                    if (m_LinePanel.keyTyped(event.getKeyCode(), event.getKeyChar()))
                        control = true;

                if (!control)
                    if (m_EditorPanel.keyTyped(event.getKeyCode(), event.getKeyChar()))
                        control = true;

                // The name panel comes last and its result is not used.
                if (!control && !m_bDebugMode)
                    m_NamePanel.keyTyped(event.getKeyCode(), event.getKeyChar());


            }
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        // Key releases and typed characters do nothing. All key input goes through keyPressed,
        // which passes both the key code and the character.
        synchronized (this) {
        }
    }

    @Override
    public void keyTyped(KeyEvent event) {
        synchronized (this) {
        }
    }

    // Mouse operations
    @Override
    public void mouseClicked(MouseEvent event) {

        // Clicks are ignored, because presses and releases carry all button input.
        return;

    }

    @Override
    public void mouseDragged(MouseEvent event) {

        // Drags are passed to the panels' mouseMoved with the same order and debug rules as plain
        // moves, so a panel cannot tell a drag from a move.
        synchronized (this) {
            boolean control = false;

            // Menu panel
            if(!m_bDebugMode) {
                if (m_MenuPanel.mouseMoved(event.getX(), event.getY()))
                    control = true;
            }

            if (m_Machine != null)
            {
                // ToolsPanel
                if (!control && !m_bDebugMode)
                    if (m_ToolsPanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                // MachinePanel
                if (!control && !m_bDebugMode)
                    if (m_MachinePanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                if (!control)
                    if (m_PropertyPanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                if (!control)
                    if (m_LinePanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                if (!control)
                    if (m_EditorPanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                if (!control && !m_bDebugMode)
                    m_NamePanel.mouseMoved(event.getX(), event.getY());
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        synchronized (this) {
            // Same order as keyPressed: the first panel whose mouseMoved returns true ends the
            // chain.
            boolean control = false;

            // Menu panel
            if(!m_bDebugMode) {
                if (m_MenuPanel.mouseMoved(event.getX(), event.getY()))
                    control = true;
            }

            if (m_Machine != null)
            {
                // ToolsPanel
                if (!control && !m_bDebugMode)
                    if (m_ToolsPanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                // MachinePanel
                if (!control && !m_bDebugMode)
                    if (m_MachinePanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                if (!control)
                    if (m_PropertyPanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                if (!control)
                    if (m_LinePanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                if (!control)
                    if (m_EditorPanel.mouseMoved(event.getX(), event.getY()))
                        control = true;

                if (!control && !m_bDebugMode)
                    m_NamePanel.mouseMoved(event.getX(), event.getY());
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {

        { // not under the window's lock: a debugger button waits for the step going on, which takes that lock
            boolean control = false;

            // Menu panel
            if(!m_bDebugMode) {
                // Every press is passed on as BUTTON1, whatever button the event reports.
                if (m_MenuPanel.mousePressed(event.getX(), event.getY(), MouseEvent.BUTTON1))
                    control = true;
            }

            if (m_Machine != null)
            {
                // ToolsPanel
                if (!control && !m_bDebugMode)
                    if (m_ToolsPanel.mousePressed(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                // MachinePanel
                if (!control && !m_bDebugMode)
                    if (m_MachinePanel.mousePressed(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                if (!control)
                    if (m_PropertyPanel.mousePressed(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                if (!control)
                    if (m_LinePanel.mousePressed(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                if (!control)
                    if (m_EditorPanel.mousePressed(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                if (!control && !m_bDebugMode)
                    m_NamePanel.mousePressed(event.getX(), event.getY(), MouseEvent.BUTTON1);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // Releases follow the same order and debug rules as presses, but under the frame's
        // monitor.
        synchronized (this) {
            boolean control = false;

            // Menu panel
            if(!m_bDebugMode) {
                if (m_MenuPanel.mouseReleased(event.getX(), event.getY(), MouseEvent.BUTTON1))
                    control = true;
            }

            if (m_Machine != null)
            {
                // ToolsPanel
                if (!control && !m_bDebugMode)
                    if (m_ToolsPanel.mouseReleased(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                // MachinePanel
                if (!control && !m_bDebugMode)
                    if (m_MachinePanel.mouseReleased(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                if (!control)
                    if (m_PropertyPanel.mouseReleased(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                if (!control)
                    if (m_LinePanel.mouseReleased(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                if (!control)
                    if (m_EditorPanel.mouseReleased(event.getX(), event.getY(), MouseEvent.BUTTON1))
                        control = true;

                if (!control && !m_bDebugMode)
                    m_NamePanel.mouseReleased(event.getX(), event.getY(), MouseEvent.BUTTON1);
            }
        }
    }

    @Override
    public void paint(Graphics graphics) {
        synchronized (this) {
            Rectangle rect = null;

            // A region queued by repaintContext(x, y, w, h) or by a resize is used if present.
            // Otherwise the whole window is drawn.
            if (m_RedrawRect != null)
                rect = m_RedrawRect;
            else
                rect = new Rectangle(0, 0, (int) getSize().getWidth(), (int) getSize().getHeight());

            // Cleared before drawing, so the next request starts a new region.
            m_RedrawRect = null;

            // Negative origins are clamped to zero while width and height are kept. Example: a
            // queued (-5, 10, 100, 50) is drawn as (0, 10, 100, 50).
            if (rect.x < 0) rect.x = 0;
            if (rect.y < 0) rect.y = 0;

            graphics.setClip(rect.x, rect.y, rect.width, rect.height);

            // The background fill is clipped to the region, so the rest of the buffer keeps what
            // was drawn before.
            m_Graphics.setClip(rect.x, rect.y, rect.width, rect.height);
            m_Graphics.setColor(WINDOW_BACKGROUND_COLOR);
            m_Graphics.fillRect(rect.x, rect.y, rect.width, rect.height);

            // Menu panel
            m_MenuPanel.paint(m_Graphics, rect);

            if (m_Machine != null) {

                // The clip is reset before each remaining panel, so only the menu paints clipped.
                // The others draw fully into the buffer, and the final copy limits what reaches
                // the screen. The editor panel is painted last, so it draws over the others where
                // they overlap.
                m_Graphics.setClip(null);
                m_ToolsPanel.paint(m_Graphics, rect);

                m_Graphics.setClip(null);
                m_MachinePanel.paint(m_Graphics, rect);

                m_Graphics.setClip(null);
                m_PropertyPanel.paint(m_Graphics, rect);

                m_Graphics.setClip(null);
                m_LinePanel.paint(m_Graphics, rect);

                m_Graphics.setClip(null);
                m_NamePanel.paint(m_Graphics, rect);

                m_Graphics.setClip(null);
                m_EditorPanel.paint(m_Graphics, rect);
            }

            graphics.setClip(rect.x, rect.y, rect.width, rect.height);
            m_Graphics.setClip(null);

            // Copies only the region's pixels from the buffer to the same position on screen.
            graphics.drawImage(m_Buffer, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, null);
        }
    }

    @Override
    public void repaintCanvas(Rectangle rect) {
        repaintContext(rect.x, rect.y, rect.width, rect.height);
    }

    @Override
    public void repaintContext() {
        // Drops any queued region so that paint redraws the whole window. It paints at once on the
        // calling thread through getGraphics rather than queuing an AWT repaint.
        synchronized (this) {
            m_RedrawRect = null;
            Graphics graphics = getGraphics();
            paint(graphics);
            graphics.dispose();
        }
    }

    @Override
    public void repaintContext(int x, int y, int w, int h) {
        synchronized (this) {
            // Requests accumulate: the new area is merged with any region not yet painted.
            // Example: a queued (0, 0, 10, 10) plus (20, 20, 10, 10) becomes (0, 0, 30, 30), and
            // that whole union is queued for repaint.
            if (m_RedrawRect != null)
                m_RedrawRect = m_RedrawRect.union(new Rectangle(x, y, w, h));
            else
                m_RedrawRect = new Rectangle(x, y, w, h);
            repaint(m_RedrawRect.x, m_RedrawRect.y, m_RedrawRect.width, m_RedrawRect.height);
        }
    }

    @Override
    public void setMachine(JDTComplexMachine machine) {
        synchronized (this) {
            // Any editor action is dropped before the machine changes.
            m_EditorPanel.setAction(null);
            m_Machine = machine;

            // The line survives a machine change only when its alphabit equals the new machine's.
            // A null machine drops the line, and the first machine creates one.
            if (m_Machine == null)
                m_Line = null;
            else if (m_Line == null)
                m_Line = new JDTLine(m_Machine.getAlphabit());
            else if (!m_Line.isEqualAlphabit(m_Machine.getAlphabit()))
                m_Line = new JDTLine(m_Machine.getAlphabit());

            // Called even when the machine is null, in which case the name panel receives null.
            m_NamePanel.setText(m_Machine);

            repaintContext();
        }
    }

    @Override
    public void update(Graphics graphics) {
        // Calling paint directly skips the background clear that Component.update performs, since
        // the buffer copy already covers the region.
        synchronized (this) {
            paint(graphics);
        }
    }

    // Handle window operations
    @Override
    public void windowActivated(WindowEvent event) {
    }

    @Override
    public void windowClosed(WindowEvent event) {
    }

    // Close operation
    @Override
    public void windowClosing(WindowEvent event) {
        // With a machine loaded, a warning dialog can cancel the close. Otherwise, or when the
        // dialog is not cancelled, the process exits with status 1.
        if (m_Machine != null) {
            JDTWindowWarning windowWarning = new JDTWindowWarning(this, true);

            if (windowWarning.isCancel() == false)
                System.exit(1);
        } else
            System.exit(1);
    }

    @Override
    public void windowDeactivated(WindowEvent event) {
    }

    @Override
    public void windowDeiconified(WindowEvent event) {
    }

    @Override
    public void windowIconified(WindowEvent event) {
    }

    @Override
    public void windowOpened(WindowEvent event) {
    }
}
