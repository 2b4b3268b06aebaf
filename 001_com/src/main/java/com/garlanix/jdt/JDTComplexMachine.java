/*
 * A composite state that draws as a labelled box in its parent's diagram while holding a whole
 * diagram of its own. Its states, transitions, alphabet and environment live in a separate inner
 * object, and most methods simply delegate to it. setInner, replaceMachineBy and
 * replaceInnerMachines let several complex machines point at one inner object, so content edited
 * through one is seen through all of them. The box size comes from the ".name." label measured
 * with the environment's graphics, so a rename recomputes the bounds and tells attached
 * transitions to update.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javafx.scene.canvas.GraphicsContext;

public class JDTComplexMachine extends JDTMachineStub	implements Serializable
{
	/**
	 * May be shared with other complex machines; the compiler treats it as the machine's identity.
	 */
	private JDTComplexMachineInner		m_Inner;

    public JDTComplexMachine(String szName,	JDTAlphabit p_Alphabit,	JDTEnvironment p_Environment)
	{
		super(szName, calculateDimension(szName, p_Environment), null, MT_COMPLEX);

		m_Inner = new JDTComplexMachineInner(szName, p_Alphabit, p_Environment);
		// A null parent marks a root, which the compiler uses as its own error container.
		setParent(null);
	}

    public JDTComplexMachine(JDTComplexMachine p_Parent)
	{
		// A new child is named "Unknown" and is sized with the parent's environment. Its inner
		// object is built from the parent's alphabet and environment.
		super("Unknown", calculateDimension("Unknown", p_Parent.getEnvironment()), null, MT_COMPLEX);

		m_Inner = new JDTComplexMachineInner(p_Parent.getAlphabit(), p_Parent.getEnvironment());
		setParent(p_Parent);
	}
    
    public void changeAlphabit(JDTAlphabit p_New)
    {
    	m_Inner.changeAlphabit(p_New);
    }
    
    public JDTComplexMachineInner getInnerObject()
    {
    	return m_Inner;
    }
    
    public void setInnerObject(JDTComplexMachineInner p_Inner)
    {
    	m_Inner = p_Inner;
    }

    /**
     * This changes only the content and the parent; the name and the box size stay unchanged.
     */
    public void setInner(JDTComplexMachine p_Src, JDTComplexMachine p_Parent)
    {
    	m_Inner = p_Src.m_Inner;
    	setParent(p_Parent);
    }
    
    public void replaceMachineBy(JDTComplexMachine p_New, String szName)
    {
       	// The name is set through setName, not assigned directly, so the size is recomputed and
       	// attached transitions are notified.
       	m_Inner = p_New.m_Inner;
		setName(szName);
    }
    
	public void serialize(DataOutputStream	dos) throws IOException
    {
    	// This order must match deserialize: base data, then the name, then the inner object's
    	// data.
    	super.serialize(dos);
    	
    	dos.writeUTF(szName);
    	
   		m_Inner.serialize(dos);
    }

    /*
     * Replaces the inner objects of nested complex machines with those of
     * the given machines. Only machines that have the same names are affected.
     */
	public void replaceInnerMachines(List<JDTComplexMachine> machines)
    {
		// Only the first nested machine found for each name is in the table, and the receiver
		// itself is not, so only those machines are repointed.
		Hashtable	h = new Hashtable();
		
		getComplexMachines(h);
		
		for(JDTComplexMachine c : machines) {
			if(h.containsKey( c.getName() )) {
				JDTComplexMachine	machine = (JDTComplexMachine)h.get(c.getName());
				machine.m_Inner = c.m_Inner;
			}
		}
    }

    public void deserialize(DataInputStream	dis) throws IOException
    {
    	super.deserialize(dis);
    	
    	szName = dis.readUTF();
    	
   		// Reads into the existing inner object, so this relies on the constructors having created
   		// m_Inner.
   		m_Inner.deserialize(dis);
    }

	public Point getInputPoint()
	{
		// Anchors sit 8 px above the bottom edge, 10 px in from the left or right side. For
		// example, bounds (100,50,80,40) give input (110,82) and output (170,82).
		Rectangle		r_Bounds	= getBounds();
		Point			p_Input		= new Point( r_Bounds.x + 10,
												 r_Bounds.y + r_Bounds.height - 8);

		return(p_Input);
	}

	public Point getOutputPoint()
	{
		Rectangle		r_Bounds	= getBounds();
		Point			p_Output	= new Point( r_Bounds.x + r_Bounds.width - 10,
												 r_Bounds.y + r_Bounds.height - 8);

		return(p_Output);
	}
	
	public void paint(	Graphics		g,
						Rectangle		rRect,
						Point			p_LeftTop,
						Point			p_Canvas)
	{
		super.paint(g, rRect, p_LeftTop, p_Canvas);
		
		// The box centre in canvas coordinates is the diagram position plus the scroll origin plus
		// the canvas offset.
		Point p_Draw = new Point( m_Bounds.x + p_LeftTop.x   + p_Canvas.x + m_Bounds.width  / 2,
								  m_Bounds.y + p_LeftTop.y   + p_Canvas.y + m_Bounds.height / 2);

		String szLabel = "." + szName + ".";
		drawLabel(g,  szLabel, p_Draw, 12);
		
		// The power label is drawn only when it is not 1, in size 10 near the top-right corner.
		if(nPower != 1)
		{
			Rectangle	r_Bounds = getBounds();
			
			p_Draw.x = r_Bounds.x + r_Bounds.width - 10 + p_LeftTop.x + p_Canvas.x;
			p_Draw.y = r_Bounds.y + 5					+ p_LeftTop.y + p_Canvas.y;
		
			drawLabel(g, "" + nPower, p_Draw, 10);
		}
}

    public void paintRaw(	GraphicsContext		g,
    					 	Rectangle			rRect,
    					 	Point				p_LeftTop,
    					 	Point				p_Canvas)
    {
    	// This mirrors paint for a JavaFX GraphicsContext, with the same label positions and
    	// sizes.
    	super.paintRaw( g, rRect, p_LeftTop, p_Canvas);
    	
    	final Point p_Draw = new Point(m_Bounds.x + p_LeftTop.x   + p_Canvas.x + m_Bounds.width  / 2,
    			m_Bounds.y + p_LeftTop.y   + p_Canvas.y + m_Bounds.height / 2);
				 								  
		String szLabel = "." + szName + ".";
		drawLabelRaw(g, szLabel, p_Draw, 12);
		
		if(nPower != 1)
		{
			final Rectangle	r_Bounds = getBounds();
			
			p_Draw.x = r_Bounds.x + r_Bounds.width - 10 + p_LeftTop.x + p_Canvas.x;
			p_Draw.y = r_Bounds.y + 5					+ p_LeftTop.y + p_Canvas.y;
		
			drawLabelRaw(g, "" + nPower, p_Draw, 10);
		}
	}
	
	public void setName(String szName)
	{
		this.szName = szName;
		m_Size = calculateDimension(szName, m_Inner.getEnvironment());
		// The top-left corner is kept and only the width and height follow the new label.
		// Transitions are told they changed because their anchor points derive from these bounds.
		m_Bounds = new Rectangle(m_Bounds.x, m_Bounds.y, (int)m_Size.getWidth(), (int)m_Size.getHeight());

		Enumeration		e;
	
		e = m_Incoming.elements();
		while(e.hasMoreElements())
		{
			JDTTransition	stub = (JDTTransition)e.nextElement();
			stub.changed();
		}
	
		e = m_Outgoing.elements();
		while(e.hasMoreElements())
		{
			JDTTransition	stub = (JDTTransition)e.nextElement();
			stub.changed();
		}
	}

	// inner methods
	public void getComplexMachines(Hashtable 		m_Result)
	{
		m_Inner.getComplexMachines(m_Result);
	}

	public JDTEnvironment getEnvironment()
	{
		return(m_Inner.getEnvironment());
	}
	
	public JDTAlphabit getAlphabit()
	{
		return(m_Inner.getAlphabit());
	}

	// modify methods
/*
     * Removes all complex machines with the given name.
     */
    public void removeComplexMachineByName(String name) {
    	// Only direct children are matched, because findComplexMachineByName does not search
    	// nested diagrams.
    	Vector<JDTComplexMachine>	machines = m_Inner.findComplexMachineByName(name);
    	for(JDTComplexMachine m : machines) {
    		removeMachine(m);
    	}
    }

    public void removeMachine(JDTMachine p_Machine)
	{
		m_Inner.removeMachine(p_Machine);
	}
	
	public void removeTransition(JDTTransition p_Transition)
	{
		m_Inner.removeTransition(p_Transition);
	}

	public Enumeration getMachineCollection()
	{
		return(m_Inner.getMachineCollection());
	}

	public Enumeration getTransitionCollection()
	{
		return(m_Inner.getTransitionCollection());
	}

	public void paintDiagram(	Graphics		g,
								Rectangle		rRect,
								Point			p_LeftTop,
								Point			p_Canvas,
								boolean			bAll)
	{
		m_Inner.paintDiagram(g, rRect, p_LeftTop, p_Canvas, bAll);
	}

	public JDTMachine findMachine(Point p_Point)
	{
		return(m_Inner.findMachine(p_Point));
	}
	
	public JDTTransition findTransition(Point p_Point)
	{
		return(m_Inner.findTransition(p_Point));
	}
	
	public Rectangle getDiagramBounds()
	{
		return(m_Inner.getDiagramBounds());
	}

	public void addMachine(JDTMachine p_Machine)
	{
		m_Inner.addMachine(p_Machine);
	}
	
	public void addTransition(JDTTransition p_Transition)
	{
		m_Inner.addTransition(p_Transition);
	}

	// privates
	private static Dimension calculateDimension(String			szName,
												JDTEnvironment	m_Environment)
	{
		// The label width and font height are each padded by 20 px in bold italic Arial 12; for
		// example, 40×15 gives 60×35. Without a graphics context the size is 0×0.
		String szLabel = "." + szName + ".";

		if(m_Environment.getGraphics() != null)
		{
			FontMetrics f = m_Environment.getGraphics().getFontMetrics(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
			Dimension dReturn = new Dimension(f.stringWidth(szLabel) + 20, f.getHeight() + 20);
	
			return(dReturn);
		}

		return(new Dimension(0, 0));
	}
	
	public boolean isComplex()
	{
		return(true);
	}

	void paintDiagramRaw(	GraphicsContext				g,
							Rectangle					rRect,
							Point						p_LeftTop,
							Point						p_Canvas,
							boolean						bAll)
	{
		m_Inner.paintDiagramRaw(g, rRect, p_LeftTop, p_Canvas, bAll);
	}

}
