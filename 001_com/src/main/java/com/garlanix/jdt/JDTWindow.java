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

// This class implements main window of application.
public class JDTWindow extends Frame implements	WindowListener,
		ComponentListener,
		MouseListener,
		MouseMotionListener,
		KeyListener,
		JDTColorsInterface,
		JDTDrawContext,
		JDTEnvironment, JDTDebugEnabler
{
//Fields

	private JDTMachinePanel			m_MachinePanel;		// panel for machine
	private JDTEditorPanel			m_EditorPanel;		// panel for edit actions
	private JDTLinePanel			m_LinePanel;		// panel for line
	private JDTToolsPanel			m_ToolsPanel;		// panel for tools
	private JDTMenuPanel			m_MenuPanel;		// panel for main menu
	private JDTNamePanel			m_NamePanel;		// panel for name
	private JDTPropertyPanel		m_PropertyPanel;	// panel for properties

	/**
	 * Union of areas waiting to be painted; null means the whole window.
	 */
	private Rectangle				m_RedrawRect;		// rectangle to repaint
	private BufferedImage			m_Buffer;			// drawing canvas
	private Graphics				m_Graphics;			// drawing canvas context
	
	/**
	 * Null while no machine is open; then only the menu panel is painted and gets input.
	 */
	private JDTComplexMachine		m_Machine;			// layer edited
	private JDTLine					m_Line;				// text line
	
	/**
	 * While true, input reaches only the property, line and editor panels.
	 */
	private boolean					m_bDebugMode;		// true - means that debug started

	// Constructor
	public JDTWindow() 
	{
		super("JDT Version 2.1");
		// The instance is discarded; it is built with the toolkit before the panels and the icon
		// that read JDTResources.
		new JDTResources(getToolkit());

		m_Machine = null;
		m_Line = null;
		m_bDebugMode = false;
		
		// to deal with events
		addWindowListener(this);
		addComponentListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);

		// define appearance
		setBounds(10, 10, 800, 600);
		setBackground(WINDOW_BACKGROUND_COLOR);
		// No layout manager: panels are not AWT children but are positioned by resize() and
		// painted into the buffer.
		setLayout(null);

		// create panels
		m_EditorPanel = new JDTEditorPanel(this, this);
		// The editor panel is created first because the other panels take it as an argument.
		m_MenuPanel = new JDTMenuPanel(this, this, m_EditorPanel);
		m_ToolsPanel = new JDTToolsPanel(this, m_EditorPanel, this);
		m_MachinePanel = new JDTMachinePanel(this, m_EditorPanel, this);
		m_PropertyPanel = new JDTPropertyPanel(this, m_EditorPanel, this);
		m_LinePanel = new JDTLinePanel(this, this);
		m_NamePanel = new JDTNamePanel(this);
		
		// buffered image
		createBuffer();
		
		// define icon and show
		setIconImage(JDTResources.m_ImageMachineComplex);
		// Shown last, so the first paint finds every panel and the buffer already created.
		setVisible(true);
	}
	
	public JDTLine getLine()
	{
		return m_Line; 
	}

	public Container getAWTContainer()
	{
		return this; 
	}
	
	public JDTDebugerCallback getDebugerCallback()
	{
		return m_PropertyPanel.getDebugerCallback();
	}

	public synchronized void enableDebug(JDTDebuger p_Debuger)
    {
		m_bDebugMode = true;
		// Closes any open edit action before input is restricted to the debug panels.
		m_EditorPanel.setAction(null);
		
		m_PropertyPanel.enableDebug(p_Debuger);
	}
	public synchronized void disableDebug()
	{
		m_bDebugMode = false;
		m_PropertyPanel.disableDebug();
	}
	
	/**
	 * The three flags are independent, so one machine can enable several property sections.
	 */
	public void enableMachine (
		JDTMachine				machine, 
		JDTCalculatorCallback	p_Callback,
		JDTAlphabitSource		p_Alphabit,
		JDTComplexMachineSource	p_Complex)
	{
		// calculator state 
		if(machine.isPowerCalculator()) enableCalculator(p_Callback, machine); 

		// complex state 
		if(machine.isComplex()) enableComplex(p_Complex); 

		// alphabit state 
		if(machine.isAlphabit()) enableAlphabit (p_Alphabit, true);
	}

	/**
	 * Disables all three sections whatever the current machine supports.
	 */
	public void disableMachine	()
	{
		// disable complex up
		disableComplex();

		// disable calculator up
		disableCalculator();

		// disable alphabit up
		disableAlphabit();
	}
	
	// Inform panels property panel	
	public synchronized void enableComplex (
		JDTComplexMachineSource	p_Complex)
	{
		m_PropertyPanel.enableComplex(p_Complex);
	}

	public synchronized void disableComplex ()
	{
		m_PropertyPanel.disableComplex();
	}
	
	// Inform panels property panel	
	public synchronized void enableCalculator (
		JDTCalculatorCallback	p_Callback,
		JDTMachine				machine)
	{
		m_PropertyPanel.enableCalculator(p_Callback, machine);
	}

	public synchronized void disableCalculator	()
	{
		m_PropertyPanel.disableCalculator();
	}
	
	// Inform panels property panel	
	public synchronized void enableAlphabit (
		JDTAlphabitSource	p_Alphabit,
		boolean				bSingle)
	{
		m_PropertyPanel.enableAlphabit(p_Alphabit, bSingle);
	}

	public synchronized void disableAlphabit ()
	{
		m_PropertyPanel.disableAlphabit();
	}
	
	
	// Repaint given rectangle of canvas
	public void repaintCanvas	(Rectangle rect)
	{
		// rect must not be null.
		repaintContext (rect.x, rect.y, rect.width, rect.height);
	}
	
	// Set new layer		
	public synchronized void setMachine (JDTComplexMachine p_Machine)
	{
		// close all opened edit fields
		m_EditorPanel.setAction(null);

		// The line is rebuilt only when there is none or its alphabet differs from the new
		// machine's; otherwise its content is kept.
		m_Machine = p_Machine;
		if(m_Machine == null) 
		{
			m_Line = null;
		}
		else if(m_Line == null) 
		{
			m_Line = new JDTLine (m_Machine.getAlphabit());
		}
		else if(!m_Line.isEqualAlphabit(m_Machine.getAlphabit()))
		{
			m_Line = new JDTLine (m_Machine.getAlphabit());
		}
			
		// set name
		m_NamePanel.setText(p_Machine);
		repaintContext();
	}

// change alphabit	
	public void changeAlphabit (JDTAlphabit p_NewAlphabit)
	{
		// Needs an open machine and an existing line. The alphabet change goes to the root, so the
		// whole machine tree shares it.
		m_Line.changeAlphabit(p_NewAlphabit);
		
		JDTComplexMachine p_Top = m_Machine;
		while(p_Top.getParent() != null) p_Top = p_Top.getParent();
		p_Top.changeAlphabit(p_NewAlphabit);
		
		repaintContext();
	}
	
	// Function returns current layer		
	public JDTComplexMachine getMachine ()
	{
		return m_Machine;
	}
	
	public JDTComplexMachine getRootMachine ()
	{
		// m_Machine must not be null; walks parents up to the top machine.
		JDTComplexMachine result = m_Machine;
		
		while(result.getParent() != null) result = result.getParent(); 
		
		return result;
	}
	
//	 Entry point
	public static void main(String[] szArgv) 
	{
		new JDTWindow();
	}
	
//**********************************  Repaint operations *********************************** //
	// Update method		
	public synchronized void update(Graphics g)
	{
		paint(g);
	}
	
	// Paint method		
	public synchronized void paint(Graphics g)
	{
		Rectangle	r_Rect;
		
		// verify what to repaint
		if(m_RedrawRect != null)
		{
			r_Rect = m_RedrawRect;
		}
		else
		{
			r_Rect = new Rectangle(0, 0, (int)getSize().getWidth(), (int)getSize().getHeight());
		}
			
		// Consumed here, so later repaintContext calls start a new union.
		m_RedrawRect = null;
		
		// clip rect
		if(r_Rect.x < 0) r_Rect.x = 0;
		if(r_Rect.y < 0) r_Rect.y = 0;
		
		g.setClip(r_Rect.x, r_Rect.y, r_Rect.width, r_Rect.height);
		// Both the screen and the buffer are clipped to the dirty area.
		m_Graphics.setClip(r_Rect.x, r_Rect.y, r_Rect.width, r_Rect.height);
		
		// fill background color
		m_Graphics.setColor(WINDOW_BACKGROUND_COLOR);
		m_Graphics.fillRect(r_Rect.x, r_Rect.y, r_Rect.width, r_Rect.height);

		// paint menu area
		m_MenuPanel.paint (m_Graphics, r_Rect);
			
		// paint if area defined
		if(m_Machine != null) 
		{
			// The clip is cleared before each panel, so one panel's clip never carries into the
			// next; each panel gets r_Rect to decide what to redraw.
			m_Graphics.setClip(null);
			m_ToolsPanel.paint (m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_MachinePanel.paint (m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_PropertyPanel.paint (m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_LinePanel.paint (m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_NamePanel.paint (m_Graphics, r_Rect);
			m_Graphics.setClip(null);
			m_EditorPanel.paint (m_Graphics, r_Rect);
		}

		// Copy buffered image		
		g.setClip(r_Rect.x, r_Rect.y, r_Rect.width, r_Rect.height);
		m_Graphics.setClip(null);
		// Copies only the dirty area to the same place on screen, e.g. rect (10, 20, 100, 50)
		// copies (10, 20)-(110, 70) onto (10, 20)-(110, 70).
		g.drawImage (
			m_Buffer,
			r_Rect.x,
			r_Rect.y,
			r_Rect.x + r_Rect.width,
			r_Rect.y + r_Rect.height,
			r_Rect.x,
			r_Rect.y,
			r_Rect.x + r_Rect.width,
			r_Rect.y + r_Rect.height,
			null
		);
	}

	public Image doDrawDiagramToImage()
	{
		// The diagram bounds must have positive width and height, or the BufferedImage constructor
		// throws IllegalArgumentException.
		Rectangle rect = getMachine().getDiagramBounds();
		BufferedImage image = new BufferedImage(
			(int)rect.getWidth(),
			(int)rect.getHeight(),
			BufferedImage.TYPE_INT_RGB
		);
		BufferedImage image_dst = new BufferedImage(
			(int)rect.getWidth(),
			(int)rect.getHeight(),
			BufferedImage.TYPE_INT_RGB
		);
		// fill background using one context so the color applies
		Graphics background = image.getGraphics();
		background.setColor(WINDOW_BACKGROUND_COLOR);
		background.fillRect(0, 0, rect.width, rect.height);
		// Passes the negated bounds origin, e.g. bounds starting at (40, 30) give (-40, -30).
		getMachine().paintDiagram(
			image.getGraphics(),
			rect,
			new Point(0, 0),
			new Point(-rect.x, -rect.y),
			true
		);
		image_dst.getGraphics().drawImage (
			image, -rect.x, -rect.y,
			null
		);
		return (image);
	}
	
	// Add a part of layer to the area to repaint		
	public synchronized void repaintContext (
		int nLeft, 
		int nTop, 
		int nWidth, 
		int nHeight)
	{
		// Dirty areas accumulate until paint consumes them, e.g. (0, 0, 10, 10) and (50, 50, 10,
		// 10) become (0, 0, 60, 60).
		if(m_RedrawRect != null)
			m_RedrawRect = m_RedrawRect.union (new Rectangle(nLeft, nTop, nWidth, nHeight));
		else
			m_RedrawRect = new Rectangle(nLeft, nTop, nWidth, nHeight);
					
		repaint (m_RedrawRect.x, m_RedrawRect.y, m_RedrawRect.width, m_RedrawRect.height);
	}
	
	// Repaint oll context of layer
	public synchronized void repaintContext ()
	{
		// Paints the whole window at once on the calling thread instead of scheduling a repaint.
		m_RedrawRect = null;		

		Graphics g = getGraphics();
		try
		{
			paint (g);
		}
		finally
		{
			// getGraphics creates a new context, so it is released even if paint throws.
			g.dispose();
		}
	}

	public Dimension getContextDimension()
	{
		return getSize();
	}
//*********************** Interface functions implementations *********************** // 
	public void mouseClicked(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
//*********************** Mouse handling functions *********************** // 
	public void mousePressed(MouseEvent e) 
	{
		// The first panel returning true consumes the event, so the order is the priority. The
		// menu is asked even with no machine open.
		boolean	bReturn = false;
		
		// ask menu panel
		if(!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.mousePressed(e.getX(), e.getY(), 1);
		
		// if machine opened
		if(m_Machine != null)
		{
			// ask tools panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.mousePressed(e.getX(), e.getY(), 1);

			// ask machine panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.mousePressed(e.getX(), e.getY(), 1);

			// ask property panel
			if(!bReturn)
				bReturn = m_PropertyPanel.mousePressed(e.getX(), e.getY(), 1);

			// ask line panel
			if(!bReturn)
				bReturn = m_LinePanel.mousePressed(e.getX(), e.getY(), 1);

			// ask editor panel
			if(!bReturn)
				bReturn = m_EditorPanel.mousePressed(e.getX(), e.getY(), 1);

			// ask name panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.mousePressed(e.getX(), e.getY(), 1);
		}
	}
	
	/**
	 * Key handling happens only on key press; panels get the code and the char through keyTyped.
	 */
	public synchronized void keyPressed(KeyEvent e) 
	{
		boolean	bReturn = false;
		
		// ask menu panel
		if(!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.keyTyped(e.getKeyCode(), e.getKeyChar());
		
		// if machine opened
		if(m_Machine != null)
		{
			// ask tools panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.keyTyped(e.getKeyCode(), e.getKeyChar());

			// ask machine panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.keyTyped(e.getKeyCode(), e.getKeyChar());

			// ask property panel
			if(!bReturn)
				bReturn = m_PropertyPanel.keyTyped(e.getKeyCode(), e.getKeyChar());

			// ask line panel
			if(!bReturn)
				bReturn = m_LinePanel.keyTyped(e.getKeyCode(), e.getKeyChar());

			// ask editor panel
			if(!bReturn)
				bReturn = m_EditorPanel.keyTyped(e.getKeyCode(), e.getKeyChar());

			// ask name panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.keyTyped(e.getKeyCode(), e.getKeyChar());
		}
	}
	
	/**
	 * Empty so that each key is handled once, in keyPressed.
	 */
	public synchronized void keyReleased(KeyEvent e) {}
	
	public synchronized void keyTyped(KeyEvent e) {}
	
	public synchronized void mouseReleased(MouseEvent e) 
	{
		boolean	bReturn = false;
		
		// ask menu panel
		if(!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.mouseReleased(e.getX(), e.getY(), 1);
		
		// if machine opened
		if(m_Machine != null)
		{
			// ask tools panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.mouseReleased(e.getX(), e.getY(), 1);

			// ask machine panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.mouseReleased(e.getX(), e.getY(), 1);

			// ask property panel
			if(!bReturn)
				bReturn = m_PropertyPanel.mouseReleased(e.getX(), e.getY(), 1);

			// ask line panel
			if(!bReturn)
				bReturn = m_LinePanel.mouseReleased(e.getX(), e.getY(), 1);

			// ask editor panel
			if(!bReturn)
				bReturn = m_EditorPanel.mouseReleased(e.getX(), e.getY(), 1);

			// ask name panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.mouseReleased(e.getX(), e.getY(), 1);
		}
	}
	
	/**
	 * Drags are passed to panels as plain moves.
	 */
	public synchronized void mouseDragged(MouseEvent e) 
	{
		boolean	bReturn = false;
		
		// ask menu panel
		if(!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.mouseMoved(e.getX(), e.getY());
		
		// if machine opened
		if(m_Machine != null)
		{
			// ask tools panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.mouseMoved(e.getX(), e.getY());

			// ask machine panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.mouseMoved(e.getX(), e.getY());

			// ask property panel
			if(!bReturn)
				bReturn = m_PropertyPanel.mouseMoved(e.getX(), e.getY());

			// ask line panel
			if(!bReturn)
				bReturn = m_LinePanel.mouseMoved(e.getX(), e.getY());

			// ask editor panel
			if(!bReturn)
				bReturn = m_EditorPanel.mouseMoved(e.getX(), e.getY());

			// ask name panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.mouseMoved(e.getX(), e.getY());
		}
	}
	
	public synchronized void mouseMoved(MouseEvent e) 
	{
		boolean	bReturn = false;
		
		// ask menu panel
		if(!bReturn && !m_bDebugMode)
			bReturn = m_MenuPanel.mouseMoved(e.getX(), e.getY());
		
		// if machine opened
		if(m_Machine != null)
		{
			// ask tools panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_ToolsPanel.mouseMoved(e.getX(), e.getY());

			// ask machine panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_MachinePanel.mouseMoved(e.getX(), e.getY());

			// ask property panel
			if(!bReturn)
				bReturn = m_PropertyPanel.mouseMoved(e.getX(), e.getY());

			// ask line panel
			if(!bReturn)
				bReturn = m_LinePanel.mouseMoved(e.getX(), e.getY());

			// ask editor panel
			if(!bReturn)
				bReturn = m_EditorPanel.mouseMoved(e.getX(), e.getY());

			// ask name panel
			if(!bReturn && !m_bDebugMode)
				bReturn = m_NamePanel.mouseMoved(e.getX(), e.getY());
		}
	}
	
//*********************** Component handling functions *********************** // 
	public void componentHidden	(ComponentEvent e) {}
	
	public void componentMoved	(ComponentEvent e) {}
	
	/**
	 * Sized to the whole frame and replaced on each resize, so old content is lost. In the
	 * constructor it runs after setBounds, giving 800 x 600; a zero size would make BufferedImage
	 * throw.
	 */
	private void createBuffer()
	{
		m_Buffer = new BufferedImage(
			(int)getSize().getWidth(), 
			(int)getSize().getHeight(), 
			BufferedImage.TYPE_INT_RGB
		); 
		m_Graphics = m_Buffer.createGraphics();
	}
	
	public void componentResized(ComponentEvent e) 
	{
		// The new buffer is empty, so the whole window must be redrawn.
		m_RedrawRect = new Rectangle(0, 0, (int)getSize().getWidth(), (int)getSize().getHeight());
		
		createBuffer();
		
		// The listener is registered before the panels exist, so a resize during construction can
		// find some still null.
		if(m_MenuPanel != null) m_MenuPanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
		if(m_ToolsPanel != null) m_ToolsPanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
		if(m_MachinePanel != null) m_MachinePanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
		if(m_PropertyPanel != null) m_PropertyPanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
		if(m_LinePanel != null) m_LinePanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
		if(m_EditorPanel != null) m_EditorPanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
		if(m_NamePanel != null) m_NamePanel.resize((int)getSize().getWidth(), (int)getSize().getHeight());
	}
	
	public void componentShown(ComponentEvent e) {}
	
//************************************* WindowListener methods **************************** // 
	// when is activated
	public void windowActivated	(WindowEvent e) {}

		// when is closed
	public void windowClosed	(WindowEvent e) {}

		// when is closing
	public void windowClosing	(WindowEvent e) 
	{
	    // With a machine open, the modal warning blocks here until closed; only Cancel keeps the
	    // window. Both paths exit with status 1.
	    if(m_Machine != null)
		{
			JDTWindowWarning warning = new JDTWindowWarning(this, true);
			if(!warning.isCancel()) System.exit(1);
		}
		else
		{
			System.exit(1);
		}
	}

	// when is deactivated
	public void windowDeactivated	(WindowEvent e) {}
	
	// when is deiconified
	public void windowDeiconified	(WindowEvent e) {}

	// when is iconified
	public void windowIconified	(WindowEvent e) {}

// when is opened
	public void windowOpened	(WindowEvent e) {}
}
