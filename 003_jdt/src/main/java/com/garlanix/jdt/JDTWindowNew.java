/*
 * Modal dialog that collects a name and a character set for a new machine. The constructor places
 * a name field and a grid of one-character toggle buttons, all unselected, and then shows itself.
 * Clicking a character flips its background between blue and pale yellow. Done gathers every
 * pale-yellow character into a JDTAlphabet and, if any were chosen, gives the owner a new
 * JDTComplexMachine built from the field's text and that alphabet.
 */
package com.garlanix.jdt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Window to create new Machine
 *
 */
public class JDTWindowNew extends Dialog
	implements	WindowListener, ActionListener, ComponentListener,
				MouseListener, MouseMotionListener, JDTColorsInterface
{
	/**
	 * Offered characters, 78 starting with a space; at 14 per row they fill six rows below the
	 * name field.
	 */
	private static final String szSource =
	" 0123456789-+=_~abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%^&*()";
	
	/**
	 * Owner window that receives the new machine on Done.
	 */
	private JDTWindow				m_Parent;
	/**
	 * Name entry, read only when Done is pressed; its text is passed as typed, even if empty.
	 */
	private TextField       		m_Name;
	
    public JDTWindowNew(JDTWindow parent)
    {
        // Modal, so the owner gets no input while this dialog is open.
        super(parent, "New Machine", true);

        m_Parent = parent;
        
        setBounds(10, 10, 450, 400);                
        setBackground(WINDOW_BACKGROUND_COLOR);
        
        // Null layout, so each child is placed only by its own setBounds call.
        setLayout(null);
        
        Button	done_Button = new Button("Done");
        Button  cancel_Button = new Button("Cancel");
        Label	name_Label = new Label("Enter Machine Name");
        Label	alphabet_Label = new Label("Select Alphabet");
        m_Name = new TextField("Unnamed");
        
        add(done_Button);
        add(cancel_Button);
        add(name_Label);
        add(alphabet_Label);
        add(m_Name);
        
        name_Label.setBounds(150, 40, 270, 30);
        m_Name.setBounds(150, 70, 270, 30);
        alphabet_Label.setBounds(150, 100, 270, 30);
        done_Button.setBounds(250, 350, 80, 30);
        cancel_Button.setBounds(350, 350, 80, 30);
        
        done_Button.addActionListener(this);
        cancel_Button.addActionListener(this);
        
        addWindowListener(this);
        addComponentListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
		        
        for (int i = 0; i < szSource.length(); i++)
        {
        	// Index i maps to column i % 14 and row i / 14; the last character, i = 77, lands in
        	// row 5, column 7, at x 290, y 230.
        	int		y = i / 14;
        	Button		b= new Button(""+szSource.charAt(i));
        	
        	b.addActionListener(this);
        	// Every character starts unselected, so the user picks the whole alphabet.
        	b.setBackground(BLUE_BACKGROUND_COLOR);
        	
        	add(b);            	
        	
	    	b.setBounds((i % 14) * 20 + 150, y * 20 + 130, 20, 20);        	
        }
        
                
        // Blocks until the dialog is disposed, because it is modal.
        setVisible(true);
    }               
    
    public void actionPerformed(ActionEvent e)
    {
        // Only Buttons are registered for actions, so the cast holds.
        Button      l = (Button)e.getSource();
        // Same RGB as the selection colour; Color.equals matches by value, not identity.
        final Color color = new Color(255, 255, 205);
                
        if (l.getLabel().equals("Done") )
        {        	
        	JDTAlphabet	result = new JDTAlphabet();
        	
        	// The single-character test drops Done and Cancel, and the labels and the text field
        	// are not Buttons.
        	for (int i = 0; i < getComponentCount(); i++)
        	{
        		Component	c = getComponent(i);
        		
        		if (c instanceof Button)
        		{
        			String lb = ((Button)c).getLabel();
        			
        			if (lb.length() != 1) continue;
        		
		        	if (color.equals(((Button)c).getBackground()))
        			{
	        			result.addSign(lb.charAt(0));
	        			result.addSign(lb.charAt(0));
        			}
	        	}	        		
        	}
        	
        	// An empty selection creates no machine and keeps the dialog open.
        	if (result.getSignsCount() > 0)
        	{
		        // The new machine gets the field's current text, the chosen alphabet and the owner
		        // window.
		        m_Parent.setMachine(new JDTComplexMachine(m_Name.getText(), result, m_Parent));
		        dispose();	        		        	
        	}
        }
        else if (l.getLabel().equals("Cancel") )
        {
	        dispose();
        }
        else
        {
        	// Grid buttons toggle selection by swapping background colours.
        	if (l.getBackground().equals(color))
        		l.setBackground(BLUE_BACKGROUND_COLOR);
        	else
	        	l.setBackground(color);
        }
    }

    /**
     * Empty callbacks from here on; all behaviour goes through actionPerformed.
     */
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
    
    /**
     * Always false; the children rely on fixed pixel bounds.
     */
    public boolean isResizable()
    {
        return false;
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

    /**
     * Paints the shared image at (5, 25) at its own width and height, inside a lock on the dialog.
     */
    public void paint(Graphics g)
    {
        synchronized (this)
        {
            g.drawImage(
                JDTResources.m_ImageNewDiagram,
                5, 25,
                JDTResources.m_ImageNewDiagram.getWidth(null),
                JDTResources.m_ImageNewDiagram.getHeight(null),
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
