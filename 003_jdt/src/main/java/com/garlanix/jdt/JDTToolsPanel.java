package com.garlanix.jdt;

import java.awt.Rectangle;

// Tools panel for the Rabbit
public class JDTToolsPanel extends JDTButtonPanel
{
    private static final int nSize = 42;
    
    private JDTActionController m_ActionController;
    private JDTEnvironment      m_Environment;
    
    // Constructor
    public JDTToolsPanel(
        // Drawing context 
        JDTDrawContext p_Context,
                
        // Current action controller        
        JDTActionController m_ActionController,
        
        // Current machine environment        
        JDTEnvironment m_Environment) 
    {
        super(329, 33, 4 * (nSize + 3) + 3, nSize+6, p_Context);
        
        this.m_ActionController = m_ActionController;
        this.m_Environment      = m_Environment;
        
        // Selection tool
        addButton(new JDTButtonImage(new Rectangle(3, 3, nSize, nSize), "Selection tool", JDTResources.m_ImageArrow, this, 1));
        // Destruction tool
        addButton(new JDTButtonImage(new Rectangle(3 + nSize + 3, 3, nSize, nSize), "Destruction tool", JDTResources.m_ImageDelete, this, 2));
        // Transition creation tool
        addButton(new JDTButtonImage(new Rectangle(3 + 2 * (nSize + 3), 3, nSize, nSize), "Transition tool", JDTResources.m_ImageLink, this, 3));
        // Go to parent tool
        addButton(new JDTButtonImage(new Rectangle(3 + 3 * (nSize + 3), 3, nSize, nSize), "Move to parent diagram", JDTResources.m_ImageTreeUp, this, 4));
    }
    
    // Callback
    public void OnButtonPressed(JDTButton p_Button, Object p_Data)
    {
        // Dispatch on the button data
        if(p_Data!=null)
        {
            switch(((Integer)p_Data).intValue())
            {
                // Selection tool
                case 1:
                    m_ActionController.setAction(new JDTActionPointer(m_ActionController, p_Button, m_Environment));
                    p_Button.setSelected(true);
                    break;
                    
                // Transition tool
                case 3:
                    m_ActionController.setAction(new JDTActionTransition(m_ActionController, p_Button, m_Environment));
                    p_Button.setSelected(true);
                    break;

                // Destruction tool
                case 2:
                    m_ActionController.setAction(new JDTActionDelete(m_ActionController, p_Button, m_Environment));
                    p_Button.setSelected(true);
                    break;
                    
                // Go to parent tool
                case 4:
                    // Moves to the parent diagram, if there is one
                    if(m_Environment.getMachine().getParent()!=null)
                    {
                        m_Environment.setMachine(m_Environment.getMachine().getParent());
                    }

                    break;
                    
            }
        }
    }
    
    // Ignores resize; the panel keeps its fixed size
    public void resize(int nWidth, int nHeight) 
    {
    }

}
