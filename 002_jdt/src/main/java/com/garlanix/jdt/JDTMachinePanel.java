/*
 * Builds the bottom toolbar of machine kinds: nine 42 px image buttons, each tagged with its MT_
 * constant, laid out in a strip at the foot of the drawing context. Pressing a button sets a new
 * JDTActionBasicMachine for that kind on the action controller and marks the button selected.
 * resize keeps the strip pinned to the bottom edge using the same offsets as the constructor.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

public class JDTMachinePanel extends JDTButtonPanel
{
    /**
     * Button side length; buttons step 45 px apart, so 42 leaves a 3 px gap between them.
     */
    private static final int nSize = 42;
    private JDTEnvironment m_Environment;
    private JDTActionController m_ActionController;
    
	//------------------------------------------------------------------------
	public JDTMachinePanel(JDTDrawContext ctx,JDTActionController actionController,JDTEnvironment env)
	{
        // The strip starts at x 8, is 48 px tall and its top sits 61 px above the bottom edge. For
        // a 600 px high context its top is 539, and its width is the context width less 16.
        super(8,(int)ctx.getContextDimension().getHeight()-48-10-3,
        		(int)ctx.getContextDimension().getWidth()-6-5-5,48,ctx);
        m_ActionController = actionController;
        m_Environment = env;
        addButton(new JDTButtonImage( new Rectangle(3,0+3,nSize,nSize),"Start Machine",
        		JDTResources.m_ImageMachineStart,this,new Integer(JDTMachine.MT_START) ));
        addButton(new JDTButtonImage(new Rectangle(3+45,0+3,nSize,nSize),"Finish Machine",
        		JDTResources.m_ImageMachineFinish,this,new Integer(JDTMachine.MT_FINISH) ));
        
        addButton(new JDTButtonImage(new Rectangle(3+45*2,0+3,nSize,nSize),"Left Shift",
        		JDTResources.m_ImageMachinel,this,new Integer(JDTMachine.MT_LEFT) ));
        addButton(new JDTButtonImage(new Rectangle(3+45*3,0+3,nSize,nSize),"Left Shift By Word",
        		JDTResources.m_ImageMachineL,this,new Integer(JDTMachine.MT_LEFT_WORD) ));
        addButton(new JDTButtonImage(new Rectangle(3+45*4,0+3,nSize,nSize),"Right Shift",
        		JDTResources.m_ImageMachiner,this,new Integer(JDTMachine.MT_RIGHT) ));
        addButton(new JDTButtonImage(new Rectangle(3+45*5,0+3,nSize,nSize),"Right Shift By Word",
        		JDTResources.m_ImageMachineR,this,new Integer(JDTMachine.MT_RIGHT_WORD) ));

        addButton(new JDTButtonImage(new Rectangle(3+45*6,0+3,nSize,nSize),
        		"Copy Machine",JDTResources.m_ImageMachineK,this,new Integer(JDTMachine.MT_COPY) ));
        addButton(new JDTButtonImage(new Rectangle(3+45*7,0+3,nSize,nSize),
        		"Write Machine",JDTResources.m_ImageMachineLambda,this,new Integer(JDTMachine.MT_WRITE) ));
        addButton(new JDTButtonImage(new Rectangle(3+45*8,0+3,nSize,nSize),
        		"Complex Machine",JDTResources.m_ImageMachineComplex,this,new Integer(JDTMachine.MT_COMPLEX) ));
	}
	//------------------------------------------------------------------------
    public void OnButtonPressed(JDTButton Button,Object obj)
    {
    	// A null tag is ignored; any other tag must be an Integer machine kind, or the cast fails.
    	if(obj!=null)
        {
            m_ActionController.setAction(new JDTActionBasicMachine
            		(((Integer)obj).intValue(),m_ActionController,Button,m_Environment ));
            Button.setSelected(true);
        }
    }
    //------------------------------------------------------------------------
	public void resize(int w, int h)
	{
	    // Must use the same offsets as the constructor, or the strip would drift away from the
	    // bottom edge after a resize.
	    nWidth = w-6-5-5;
	    nTop = h-48-10-3;
	}
}
