/*
 * Shows the results of checking the current diagram in a modal dialog and lets the user jump to
 * each reported problem. The constructor creates a JDTCompiler over the parent's current machine,
 * with this dialog as its callback, and then blocks in setVisible. The compiler reports problems
 * through addErrorMachine and addErrorTransition and finishes by calling done. Each list row has a
 * matching Element at the same index in m_Elements. Selecting a row flags that machine or
 * transition and navigates the editor to it. The button reads Cancel until done relabels it Done;
 * either path clears the flag, disposes the dialog and notifies the CompilerCallback.
 */
package com.garlanix.jdt;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Window to show compile process
 *
 */
public class JDTWindowCompile extends Dialog
	implements	WindowListener, ActionListener, ComponentListener,
				MouseListener, MouseMotionListener, ItemListener,
				JDTColorsInterface,
				JDTCompilerCallback				
{
	private JDTWindow				m_Parent;
	private JDTEditorPanel			m_Editor;
	/**
	 * Holds one Element per row of m_List, in the same order, so a list index selects its Element.
	 */
	private Vector					m_Elements;
	private Button					m_Done;				
	private List					m_List;
	private JDTCompiler				m_Compiler;
	private CompilerCallback		m_Callback;
	/**
	 * These are the machine or transition currently flagged as in error. itemStateChanged leaves
	 * at most one of the two non-null, and both are unflagged before the dialog closes.
	 */
	private JDTMachine				m_ErrorMachine;
	private JDTTransition			m_ErrorTransition;
	/**
	 * Set by done and passed to the callback when Done is pressed. The Cancel path reports true
	 * regardless of this field.
	 */
	private boolean					m_bErrors;	
	
    public JDTWindowCompile(JDTWindow parent, JDTEditorPanel editor, CompilerCallback callback)
    {
        super(parent, "Checking the Diagram ", true);

        m_Parent = parent;
        m_Editor = editor;
        m_Callback = callback;
        m_bErrors = true;
        
        setBounds(10, 10, 600, 400);                
        setBackground(WINDOW_BACKGROUND_COLOR);
        
        setLayout(null);
                                
        Label	errors_Label = new Label("Errors");
        m_List = new List();
        m_Done = new Button("Cancel");
                
        add(m_Done);
        add(m_List);
        add(errors_Label);
        
        errors_Label.setBounds(150, 20, 420, 30);
        m_List.setBounds(150, 50, 420, 280);
        m_Done.setBounds(490, 350, 80, 30);
        
        m_Done.addActionListener(this);
        
        m_List.addItemListener(this);
        
        addWindowListener(this);
        addComponentListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        
        m_ErrorMachine = null;
        m_ErrorTransition = null;
        m_Elements = new Vector();
        
        // The compiler must exist before setVisible, because the modal setVisible call does not
        // return until the dialog is disposed.
        m_Compiler = new JDTCompiler(parent.getMachine(), this);
                        
        setVisible(true);
    }               
    
    public void actionPerformed(ActionEvent e)
    {
        Button      l = (Button)e.getSource();
                
        // The label becomes Done only through done, so this branch runs after the check has
        // finished and reports its real outcome.
        if (l.getLabel().equals("Done") )
        {        	
        	if (m_ErrorMachine != null)
	        	m_ErrorMachine.setError(false);
	        	
        	if (m_ErrorTransition != null)
	        	m_ErrorTransition.setError(false);
        	
        	m_Parent.repaintContext();
	        dispose();
	        // The callback runs after dispose, so the dialog is already gone when the caller
	        // learns the outcome.
	        m_Callback.onCompileComplete(m_bErrors);
	        return;
        }
        
        if (l.getLabel().equals("Cancel") )
        {
        	// Stops the running check before cleanup. A cancelled check is always reported to the
        	// callback as having errors.
        	m_Compiler.interrupt();
        	
        	if (m_ErrorMachine != null)
	        	m_ErrorMachine.setError(false);
	        	
        	if (m_ErrorTransition != null)
	        	m_ErrorTransition.setError(false);
	        	
        	m_Parent.repaintContext();
	        dispose();
	        m_Callback.onCompileComplete(true);
	        return;
        }
    }
    
    /**
     * Ties one list row to the complex machine that owns the problem and to either the faulty
     * machine or the faulty transition, with the other one null. The summary row added by done has
     * both null.
     */
    class Element
    {
    	public JDTTransition	m_Transition;
    	public JDTMachine		m_Machine;
    	public JDTComplexMachine				m_Parent;
    	
    	public Element(JDTComplexMachine parent, JDTMachine machine, JDTTransition transition)
    	{
    		m_Parent = parent;
    		m_Machine = machine;
    		m_Transition = transition;
    	}
    }

    public void addErrorMachine(JDTComplexMachine parent, JDTMachine machine, String text)
    {
    	// The lock adds the Element and its list row as a pair, so their indices stay aligned.
    	synchronized(this)
    	{
    		m_Elements.add(new Element(parent, machine, null));
    		m_List.add(text);
    	}
    }

    public void addErrorTransition(JDTComplexMachine parent, JDTTransition transition, String text)
    {
    	synchronized(this)
    	{
    		m_Elements.add(new Element(parent, null, transition));
    		m_List.add(text);
    	}
    }

    public void componentHidden(ComponentEvent e)
    {
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentResized(ComponentEvent e)
    {
    }

    public void componentShown(ComponentEvent e)
    {
    }

    public void done(boolean bErrors)
    {
    	synchronized(this)
    	{
    		m_bErrors = bErrors;
		    
		    // On success, the list gets one summary row with the number of entries in the current
		    // machine's collection. For example, 5 entries give "No errors (total elements): 5".
		    if (!bErrors)
		    {
		    	int	nCount = 0;
		    	Enumeration	en = m_Parent.getMachine().getMachineCollection();
		    	
		    	while (en.hasMoreElements())
		    	{
		    		en.nextElement();
		    		nCount++;
		    	}
		    	
    			addErrorMachine(m_Parent.getMachine(), null, "No errors (total elements): " + nCount);
		    }
		    
		    // Relabelling moves actionPerformed from the Cancel branch to the Done branch.
		    m_Done.setLabel("Done");
	    }
    }
        
    public boolean isResizable()
    {
        return false;
    }

    public void itemStateChanged(ItemEvent e)
    {
    	// For a java.awt.List the item is the Integer index of the changed row, which is also the
    	// index into m_Elements.
    	int		idx = ((Integer)e.getItem()).intValue();
    	
    	// The previous flag is always cleared first. Selecting the summary row, whose Element has
    	// neither machine nor transition, therefore only removes any flag.
    	if (m_ErrorMachine != null)
	    	m_ErrorMachine.setError(false);
	    	
    	if (m_ErrorTransition != null)
	    	m_ErrorTransition.setError(false);
	    	    
	    m_ErrorTransition = null;
	    m_ErrorMachine = null;
	        	
	    if (((Element)m_Elements.get(idx)).m_Machine != null)
	    {
	    	JDTComplexMachine	parent = ((Element)m_Elements.get(idx)).m_Parent;
	    	
	    	m_ErrorMachine = ((Element)m_Elements.get(idx)).m_Machine;
	    	m_ErrorMachine.setError(true);
	    	
	    	m_Editor.navigateToFit(m_ErrorMachine);    	
	    	
	        // If the owning complex machine is already displayed, a repaint shows the new flag;
	        // otherwise the parent switches to that machine.
	        if (m_Parent.getMachine() == parent)
        		m_Parent.repaintContext();	    	
        	else
	        	m_Parent.setMachine(parent);	    		      
	    }
	    else
	    if (((Element)m_Elements.get(idx)).m_Transition != null)
	    {
	    	JDTComplexMachine	parent = ((Element)m_Elements.get(idx)).m_Parent;
	    	
	    	m_ErrorTransition = ((Element)m_Elements.get(idx)).m_Transition;
	    	m_ErrorTransition.setError(true);
	    	
	    	m_Editor.navigateToFit(m_ErrorTransition);    	
	    	
        	if (m_Parent.getMachine() != parent)
	            m_Parent.setMachine(parent);
            else
		        m_Parent.repaintContext();
    	}
    }

    public void mouseClicked(MouseEvent e) 
    {    	
    }
    
    public void mouseDragged(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void paint(Graphics g)
    {
        synchronized (this)
        {
            g.drawImage(
                JDTResources.m_ImageNewDiagramm,
                5, 25,
                JDTResources.m_ImageNewDiagramm.getWidth(null),
                JDTResources.m_ImageNewDiagramm.getHeight(null),
                null);
        }
    }
    
    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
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
