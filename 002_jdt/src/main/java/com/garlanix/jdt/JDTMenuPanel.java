/*
 * Toolbar of six image buttons along the top of the editor window. Each button carries an Integer
 * event code, and OnButtonPressed turns that code into a dialog or debugger opened against the
 * parent window. Every action except New and Open is ignored while the parent holds no machine.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

//### Main editor buttons like New/Open etc.
public class JDTMenuPanel extends JDTButtonPanel
{
    /**
     * Edge length of each square button; buttons sit 3 pixels apart, so button k starts at x = 3 +
     * k*45 (the sixth at 228, ending at 270 inside the 318-wide panel).
     */
    private static final int nSize = 42;

    private JDTWindow       m_Parent;
    private JDTEditorPanel   m_Editor;

    // Constructors ///////////////////////////////////////////////////////////

    public JDTMenuPanel(JDTDrawContext p_Context, JDTWindow p_Parent,
        JDTEditorPanel p_Editor)
    {
        // Panel at (8, 33), 318 wide and 48 high: room for 42-pixel buttons with a 3-pixel margin.
        super(8, 33, 318, 48, p_Context);

        m_Parent = p_Parent;
        m_Editor  = p_Editor;

        // add menu buttons
        JDTButton btn;

        // The Integer is the event code handed back as param to OnButtonPressed; these buttons use
        // codes 1, 2, 3, 5, 6 and 7.
        btn = new JDTButtonImage(new Rectangle(3, 3, nSize, nSize), "New Diagram",
            JDTResources.m_ImageNew, this, new Integer(1) /* EVENT NEW       */);
            addButton(btn);

        btn = new JDTButtonImage(new Rectangle(3+nSize+3, 3, nSize, nSize), "Open Diagram",
            JDTResources.m_ImageOpen, this, new Integer(2) /* EVENT OPEN    */);
            addButton(btn);

        btn = new JDTButtonImage(new Rectangle(3+2*(nSize+3), 3, nSize, nSize), "Save Diagram",
            JDTResources.m_ImageSave, this, new Integer(3) /* EVENT SAVE    */);
            addButton(btn);

        btn = new JDTButtonImage(new Rectangle(3+3*(nSize+3), 3, nSize, nSize), "Debug Diagram",
            JDTResources.m_ImageDebug, this, new Integer(5) /* EVENT DEBUG   */);
            addButton(btn);

        btn = new JDTButtonImage(new Rectangle(3+4*(nSize+3), 3, nSize, nSize), "Alphabit",
            JDTResources.m_ImageAddMachine, this, new Integer(6) /* EVENT ALPHABIT   */);
            addButton(btn);

        btn = new JDTButtonImage(new Rectangle(3+5*(nSize+3), 3, nSize, nSize), "Image",
            JDTResources.m_ImageImage, this, new Integer(7) /* EVENT IMAGE   */);
            addButton(btn);
    }

    // Methods ////////////////////////////////////////////////////////////////

    public void resize(int nWidth, int nHeight)
    {
        // NO PROCESSING
    }

//IMPLEMENTS (JDTButtonHandler)

    public void OnButtonPressed(JDTButton p_Button, Object param)
    {
        // A null param is ignored, and any other param must be an Integer or the cast throws.
        if(param != null)
        {
            int iEvent = ((Integer)param).intValue();
            switch(iEvent)
            {
            case 1: // NEW MACHINE
                // The button's mouse capture is released before the new window is created.
                p_Button.releaseMouse();
                new JDTWindowNew(m_Parent);
                return;
            case 2: // OPEN MACHINE
                p_Button.releaseMouse();
                // JDTWindowSave serves loading, saving and GIF export, told apart by its two flags
                // and its title.
                new JDTWindowSave(m_Parent, false, "Load Machine", false);
                return;
            case 3: // SAVE MACHINE
                // Saving, debugging, alphabet editing and image export need a loaded machine;
                // without one the press does nothing and the mouse is not released.
                if(m_Parent.getMachine() == null)
                    return;
                p_Button.releaseMouse();
                new JDTWindowSave(m_Parent, true, "Save Machine", false);
                return;
            case 4: // EXECUTE MACHINE
                if(m_Parent.getMachine() == null)
                    return;
                p_Button.releaseMouse();
                new JDTDebuger(m_Parent, m_Editor, false, m_Parent.getLine(), m_Parent.getDebugerCallback(), m_Parent.getMachine(), m_Parent, null);
                return;
            case 5: // DEBUG MACHINE
                if(m_Parent.getMachine() == null)
                    return;
                p_Button.releaseMouse();
                // The debugger receives the parent's current line, callback and machine, with its
                // third argument set to true.
                new JDTDebuger(m_Parent, m_Editor, true, m_Parent.getLine(), m_Parent.getDebugerCallback(), m_Parent.getMachine(), m_Parent, null);
                return;
            case 6: // ENABLE ALPHABIT
                if(m_Parent.getMachine() == null)
                    return;
                p_Button.releaseMouse();
                new JDTWindowAlphabit(m_Parent);
                return;
            case 7: // SAVE IMAGE
                if(m_Parent.getMachine() == null)
                    return;
                p_Button.releaseMouse();
                new JDTWindowSave(m_Parent, true, "Save GIF Image", true);
                return;
            }
        }
    }
}
