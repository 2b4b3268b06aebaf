/*
 * Main AWT frame that loads resources, builds seven panels and receives its own window, resize,
 * mouse, wheel and key events. Drawing is double-buffered: callers mark dirty areas with
 * repaintContext, and paint has every panel draw into an off-screen image, then copies only the
 * dirty part to the screen. Each input event is offered to the panels in a fixed order until one
 * returns true. In debug mode the menu, tools, machine and name panels are skipped. Apart from the
 * menu, panels are painted and receive input only while a machine is set. The window also holds
 * the current machine and its input line, replacing the line when the machine's alphabet differs.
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
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

public class JDTWindow extends Frame implements
WindowListener,
ComponentListener,
MouseListener,
MouseMotionListener,
MouseWheelListener,
KeyListener,
JDTColorsInterface,
JDTDrawContext,
JDTEnvironment,
JDTDebugEnabler
{
	private JDTMachinePanel 	m_MachinePanel;
	
	private JDTEditorPanel		m_EditorPanel;
	
	private JDTLinePanel		m_LinePanel;
	
	private JDTToolsPanel		m_ToolsPanel;
	private JDTMenuPanel		m_MenuPanel;
	private JDTNamePanel		m_NamePanel;
	private JDTPropertyPanel	m_PropertyPanel;
	
	/**
	 * Area still waiting to be redrawn. repaintContext(int, int, int, int) grows it by union, and
	 * paint consumes it and resets it to null; null makes paint cover the whole window.
	 */
	private Rectangle			m_RedrawRect;
	/**
	 * Off-screen image the size of the frame that every panel draws into; createBuffer replaces it
	 * and m_Graphics on each resize.
	 */
	private BufferedImage		m_Buffer;
	private Graphics			m_Graphics;
	private JDTComplexMachine	m_Machine;
	private JDTLine				m_Line;

	/**
	 * While true, the menu, tools, machine and name panels get no mouse or key input, and the
	 * editor's current action is cleared on entry.
	 */
	private boolean				m_bDebugMode;

	public JDTWindow()
	{
		super("JDT Version 2.1");
		
		// The instance is not kept. It runs before the panels are built and before setIconImage
		// reads the static JDTResources.m_ImageMachineComplex.
		new JDTResources(getToolkit(), this);
		
		m_Machine = null;
		m_Line = null;
		m_bDebugMode = false;
		
		addWindowListener(this);
		addComponentListener(this);		
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		addKeyListener(this);
		setBounds(10, 10, 800, 600);
	    setBackground(WINDOW_BACKGROUND_COLOR);
	    // With no layout manager, the panels are not laid out by AWT; each is sized through
	    // resize() and painted by hand into the buffer.
	    setLayout(null);
	    
	    // The editor panel is built first because the menu, tools, machine and property panels
	    // take it as an argument; likewise the line panel precedes the name panel.
	    m_EditorPanel = new JDTEditorPanel(this, this);
	    //Panels
	    m_MenuPanel = new JDTMenuPanel(this, this, m_EditorPanel);
	    
	    m_ToolsPanel = new JDTToolsPanel(this, m_EditorPanel, this);
	    
	    m_MachinePanel = new JDTMachinePanel(this, m_EditorPanel, this);
	    
	    m_PropertyPanel = new JDTPropertyPanel(this, m_EditorPanel, this);
	    
	    m_LinePanel = new JDTLinePanel(this, this);
	    
	    m_NamePanel = new JDTNamePanel(this, this, m_LinePanel);
	    
	    // Uses the 800x600 size just set by setBounds.
	    createBuffer();
	    
	    this.setIconImage(JDTResources.m_ImageMachineComplex);
	    
	    // Shown last, once the panels and buffer exist, because showing triggers resize and paint
	    // calls that use them.
	    setVisible(true);
	}
	
	public JDTLine getLine()
	{
		return m_Line;
	}
	
	public void setLine(JDTLine p_Line)
	{
		m_Line = p_Line;
	}

	public Container getAWTContainer()
	{
		return this;
	}
	
	public JDTDebuggerCallback getDebuggerCallback()
	{
		return m_PropertyPanel.getDebuggerCallback();
	}
	
	public synchronized void enableDebug(JDTDebugger p_Debugger)
	{
		m_bDebugMode = true;
		// Any editor action in progress is cancelled before the property panel switches to the
		// debugger.
		m_EditorPanel.setAction(null);
		m_PropertyPanel.enableDebug(p_Debugger);
	}
	
	public synchronized void disableDebug()
	{
		m_bDebugMode = false;
		m_PropertyPanel.disableDebug();
	}
	
	public synchronized void enableComplex(JDTComplexMachineSource p_Complex)
	{
		m_PropertyPanel.enableComplex(p_Complex);
	}
	
	public synchronized void disableComplex()
	{
		m_PropertyPanel.disableComplex();
	}
	
	public synchronized void enableCalculator(JDTCalculatorCallback p_Callback)
	{
		m_PropertyPanel.enableCalculator(p_Callback);
	}
	
	public synchronized void disableCalculator()
	{
		m_PropertyPanel.disableCalculator();
	}
	
	public synchronized void enableAlphabet(JDTAlphabetSource p_Alphabet, boolean bSingle)
	{
		m_PropertyPanel.enableAlphabet(p_Alphabet, bSingle);
	}
	
	public synchronized void disableAlphabet()
	{
		m_PropertyPanel.disableAlphabet();
	}
	
	public void repaintCanvas(Rectangle rect)
	{
		repaintContext(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Keeps the existing input line when its alphabet matches the new machine's. Otherwise a fresh
	 * line is built from that alphabet, and a null machine clears the line. The name panel is told
	 * even when p_Machine is null, and the whole window is then redrawn at once.
	 */
	public synchronized void setMachine(JDTComplexMachine p_Machine)
	{
		m_EditorPanel.setAction(null);
	    m_Machine = p_Machine;
	    if (m_Machine == null)
	    	m_Line = null;
	    else
	    	if (m_Line == null)
	    	{
	    		m_Line = new JDTLine(m_Machine.getAlphabet());
	    	}
	    	else
				if (!m_Line.isEqualAlphabet(m_Machine.getAlphabet()))
				{
		    		m_Line = new JDTLine(m_Machine.getAlphabet());
				}
		
	    m_NamePanel.setText(p_Machine);
	    repaintContext();
	}
	
	/**
	 * Requires both a line and a machine. The alphabet is changed on the line and on the topmost
	 * parent machine, not only on the one being edited.
	 */
	public void changeAlphabet(JDTAlphabet p_NewAlphabet)
	{
		m_Line.changeAlphabet(p_NewAlphabet);
		JDTComplexMachine p_Top = m_Machine;
		while (p_Top.getParent() != null)
				p_Top = p_Top.getParent();
		p_Top.changeAlphabet(p_NewAlphabet);
		repaintContext();
	}

	public JDTComplexMachine getMachine()	
	{
		return m_Machine;
	}
	
	/**
	 * Follows m_Parent up to the top machine; expects m_Machine to be set.
	 */
	public JDTComplexMachine getRootMachine()
	{
		JDTComplexMachine result = m_Machine;
		while (result.m_Parent != null)
			result = result.m_Parent;
		return result;
	}
	
	public static void main(String[] args)
	{	
		new JDTWindow();
	}
	
	/**
	 * Replaces the default update, which clears the window before painting, so the buffer copy is
	 * drawn straight over the old pixels.
	 */
	public synchronized void update(Graphics g)
	{
		paint(g);
	}

	public synchronized void paint(Graphics g)
	{
		Rectangle r_Rect;
		// Uses the pending dirty area or, when none is pending, the whole window, and clears the
		// pending area so later requests start fresh.
		if (m_RedrawRect != null)
			r_Rect = m_RedrawRect;
		else
			r_Rect = new Rectangle(0, 0, (int)getSize().getWidth(), (int)getSize().getHeight());
		m_RedrawRect = null;
		// A negative origin is moved to 0, but the width is kept; e.g. a request at (-5, 10, 20,
		// 20) paints from x 0 with width 20.
		if (r_Rect.x < 0)
			r_Rect.x = 0;
		if (r_Rect.y < 0)
			r_Rect.y = 0;
		g.setClip(r_Rect.x, r_Rect.y, r_Rect.width, r_Rect.height);
		
		m_Graphics.setClip(r_Rect.x, r_Rect.y, r_Rect.width, r_Rect.height);
		m_Graphics.setColor(WINDOW_BACKGROUND_COLOR);
		m_Graphics.fillRect(r_Rect.x, r_Rect.y, r_Rect.width, r_Rect.height);
		// The menu draws under the dirty-area clip, while each later panel draws with the clip
		// reset to null and receives r_Rect to decide what to draw.
		m_MenuPanel.paint(m_Graphics, r_Rect);
		if (m_Machine != null)
		{
			m_Graphics.setClip(null);
			m_ToolsPanel.paint(m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_MachinePanel.paint(m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_PropertyPanel.paint(m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_LinePanel.paint(m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_NamePanel.paint(m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_EditorPanel.paint(m_Graphics, r_Rect);
		}
		g.setClip(r_Rect.x, r_Rect.y, r_Rect.width, r_Rect.height);
		m_Graphics.setClip(null);
		// The source and destination rectangles are the same, so only the dirty part of the buffer
		// is copied to the screen.
		g.drawImage(m_Buffer,
				r_Rect.x, r_Rect.y, r_Rect.x + r_Rect.width, r_Rect.y + r_Rect.height,
				r_Rect.x, r_Rect.y, r_Rect.x + r_Rect.width, r_Rect.y + r_Rect.height, null);
	}
	
	public Image doDrawDiagramToImage() 
	{
		// The new images are sized to the diagram bounds. The diagram is painted with an offset of
		// (-rect.x, -rect.y), so its top-left corner lands at (0, 0) of image, and image is the
		// one returned.
		Rectangle rect = getMachine().getDiagramBounds();
		BufferedImage image = new BufferedImage((int)rect.getWidth(),(int)rect.getHeight(),BufferedImage.TYPE_INT_RGB),
					image_dst = new BufferedImage((int)rect.getWidth(),(int)rect.getHeight(),BufferedImage.TYPE_INT_RGB); 

		// Same Graphics for color and fill, otherwise the color is lost
		Graphics background = image.getGraphics();
		background.setColor(WINDOW_BACKGROUND_COLOR);
		background.fillRect(0, 0, rect.width, rect.height);
		
		getMachine().paintDiagram(image.getGraphics(), rect, new Point(0,0), new Point(-rect.x, -rect.y), true);
		image_dst.getGraphics().drawImage(image, -rect.x,-rect.y, null);
		return image;
	}
	
	/**
	 * Merges the area into any pending one and asks AWT for a repaint of the merged area; e.g. a
	 * pending (0,0,10,10) plus (20,0,5,5) becomes (0,0,25,10).
	 */
	public synchronized void repaintContext(int nLeft, int nTop, int nWidth, int nHeight)
	{
		if (m_RedrawRect != null)
		{
			m_RedrawRect = m_RedrawRect.union(new Rectangle(nLeft, nTop, nWidth, nHeight));
		}
		else
		{
			m_RedrawRect = new Rectangle(nLeft, nTop, nWidth, nHeight);
		}
		repaint(m_RedrawRect.x, m_RedrawRect.y, m_RedrawRect.width, m_RedrawRect.height);
		
	}
	
	/**
	 * Synchronous full redraw: clearing the dirty area makes paint cover the whole window, and the
	 * Graphics from getGraphics is disposed even if painting throws.
	 */
	public synchronized void repaintContext()
	{
		m_RedrawRect = null;
		Graphics g = getGraphics();
		try
		{
			paint(g);
		}
		finally
		{
			g.dispose();
		}
	}
	
	public Dimension getContextDimension()
	{
		return this.getSize();
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}
	
	public void mousePressed(MouseEvent e)
	{
		// The first panel that returns true stops the chain, so the order below decides which
		// panel wins where panels overlap. Property, line and editor panels still take clicks in
		// debug mode.
		boolean bReturn = false;
		if (!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.mousePressed(e.getX(), e.getY(), e.getButton());
	    if (m_Machine != null)
	    {
			if (!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.mousePressed(e.getX(), e.getY(), e.getButton());
			if (!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.mousePressed(e.getX(), e.getY(), e.getButton());
			if (!bReturn)
				bReturn = m_PropertyPanel.mousePressed(e.getX(), e.getY(), e.getButton());
			if (!bReturn)
				bReturn = m_LinePanel.mousePressed(e.getX(), e.getY(), e.getButton());
			if (!bReturn)
				bReturn = m_EditorPanel.mousePressed(e.getX(), e.getY(), e.getButton());
			if (!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.mousePressed(e.getX(), e.getY(), e.getButton());
	    }
	}
	
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		// The wheel always goes to the line panel, whether or not a machine is set or debugging is
		// on.
		m_LinePanel.mouseWheelMoved(e.getUnitsToScroll());
	}
	
	/**
	 * Keys follow the same panel order and debug rules as mouse presses, passing both the key code
	 * and the character.
	 */
	public synchronized void keyPressed(KeyEvent e)
	{
		boolean bReturn = false;
		if (!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.keyTyped(e.getKeyCode(), e.getKeyChar());
	    if (m_Machine != null)
	    {
			if (!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.keyTyped(e.getKeyCode(), e.getKeyChar());
			if (!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.keyTyped(e.getKeyCode(), e.getKeyChar());
			if (!bReturn)
				bReturn = m_PropertyPanel.keyTyped(e.getKeyCode(), e.getKeyChar());
			if (!bReturn)
				bReturn = m_LinePanel.keyTyped(e.getKeyCode(), e.getKeyChar());
			if (!bReturn)
				bReturn = m_EditorPanel.keyTyped(e.getKeyCode(), e.getKeyChar());
			if (!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.keyTyped(e.getKeyCode(), e.getKeyChar());
	    }
	}

	public synchronized void keyReleased(KeyEvent e)
	{
	}

	public synchronized void keyTyped(KeyEvent e)
	{
	}

	/**
	 * Button 1 is passed for every release, whatever button was actually let go.
	 */
	public synchronized void mouseReleased(MouseEvent e)
	{
		boolean bReturn = false;
		if (!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.mouseReleased(e.getX(), e.getY(), 1);
	    if (m_Machine != null)
	    {
			if (!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.mouseReleased(e.getX(), e.getY(), 1);
			if (!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.mouseReleased(e.getX(), e.getY(), 1);
			if (!bReturn)
				bReturn = m_PropertyPanel.mouseReleased(e.getX(), e.getY(), 1);
			if (!bReturn)
				bReturn = m_LinePanel.mouseReleased(e.getX(), e.getY(), 1);
			if (!bReturn)
				bReturn = m_EditorPanel.mouseReleased(e.getX(), e.getY(), 1);
			if (!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.mouseReleased(e.getX(), e.getY(), 1);
	    }
	}

	/**
	 * A drag is reported to the panels as an ordinary move, with the same order and debug rules as
	 * mouseMoved.
	 */
	public synchronized void mouseDragged(MouseEvent e)
	{
		boolean bReturn = false;
		if (!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.mouseMoved(e.getX(), e.getY());
	    if (m_Machine != null)
	    {
			if (!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn)
				bReturn = m_PropertyPanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn)
				bReturn = m_LinePanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn)
				bReturn = m_EditorPanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.mouseMoved(e.getX(), e.getY());
	    }
	}

	
	public synchronized void mouseMoved(MouseEvent e)
	{
		boolean bReturn = false;
		if (!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.mouseMoved(e.getX(), e.getY());
	    if (m_Machine != null)
	    {
			if (!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn)
				bReturn = m_PropertyPanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn)
				bReturn = m_LinePanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn)
				bReturn = m_EditorPanel.mouseMoved(e.getX(), e.getY());
			if (!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.mouseMoved(e.getX(), e.getY());
	    }
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}
	
	/**
	 * Disposes the old Graphics before replacing it. The new buffer takes the current frame size,
	 * and a zero width or height would make the BufferedImage constructor throw.
	 */
	private void createBuffer()
	{
	    if (m_Graphics != null)
	    	m_Graphics.dispose();
	    m_Buffer = new BufferedImage((int)getSize().getWidth(), (int)getSize().getHeight(), BufferedImage.TYPE_INT_RGB);
	    m_Graphics = m_Buffer.createGraphics();
	}

	public void componentResized(ComponentEvent e)
	{
		// Marks the whole window dirty and rebuilds the buffer at the new size before resizing the
		// panels. The null checks let this run when a resize event arrives before the constructor
		// has built every panel.
		m_RedrawRect = new Rectangle(0, 0, (int)getSize().getWidth(), (int)getSize().getHeight());
		createBuffer();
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

	public void componentShown(ComponentEvent e)
	{
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
	{
		// With a machine loaded, the modal warning blocks here until one of its buttons closes it.
		// The program exits with status 1 unless Cancel was chosen, and with no machine it exits
		// at once.
		if (m_Machine != null)
		{
			JDTWindowWarning warning = new JDTWindowWarning(this, true);
			if (!warning.isCancel())
				System.exit(1);
		}
		else
			System.exit(1);
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}
}
