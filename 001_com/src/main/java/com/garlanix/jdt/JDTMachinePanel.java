/*
 * Lays out nine machine-type buttons in a strip along the bottom of the draw context and turns a
 * press into a new placing action. Each button's payload is its JDTMachine type constant.
 * OnButtonPressed passes that constant, the shared controller and the environment to a new
 * JDTActionBasicMachine. resize keeps the strip anchored using the constructor's formulas.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

public class JDTMachinePanel extends JDTButtonPanel {
    private static final int nSize = 42;
    private JDTActionController m_ActionController;
    private JDTEnvironment m_Environment;

    public JDTMachinePanel(JDTDrawContext p_Context, JDTActionController m_ActionController,
                           JDTEnvironment m_Environment) {

        // Top is the context height minus 61 and width is the context width minus 16, so 800x600
        // gives top 539 and width 784; the height nSize + 6 leaves a 3-pixel margin around the
        // buttons.
        super(8, (int) p_Context.getContextDimension().getHeight() - nSize - 6 - 10 - 3, (int) p_Context.getContextDimension().getWidth() - 6 - 5 - 5, nSize + 6, p_Context);

        this.m_ActionController = m_ActionController;
        this.m_Environment = m_Environment;

        // Buttons step by nSize + 3 = 45 pixels, so the ninth (i = 8) spans x 363 to 405.
        addButton(new JDTButtonImage(new Rectangle(3, 3, nSize, nSize), "Start Machine", JDTResources.m_ImageMachineStart, this, new Integer(JDTMachine.MT_START)));
        addButton(new JDTButtonImage(new Rectangle(3 + nSize + 3, 3, nSize, nSize), "Finish Machine", JDTResources.m_ImageMachineFinish, this, new Integer(JDTMachine.MT_FINISH)));
        addButton(new JDTButtonImage(new Rectangle(3 + 2 * nSize + 2 * 3, 3, nSize, nSize), "Left Shift", JDTResources.m_ImageMachinel, this, new Integer(JDTMachine.MT_LEFT)));
        addButton(new JDTButtonImage(new Rectangle(3 + 3 * nSize + 3 * 3, 3, nSize, nSize), "Left Shift By Word", JDTResources.m_ImageMachineL, this, new Integer(JDTMachine.MT_LEFT_WORD)));
        addButton(new JDTButtonImage(new Rectangle(3 + 4 * nSize + 4 * 3, 3, nSize, nSize), "Right Shift", JDTResources.m_ImageMachiner, this, new Integer(JDTMachine.MT_RIGHT)));
        addButton(new JDTButtonImage(new Rectangle(3 + 5 * nSize + 5 * 3, 3, nSize, nSize), "Right Shift By Word", JDTResources.m_ImageMachineR, this, new Integer(JDTMachine.MT_RIGHT_WORD)));
        addButton(new JDTButtonImage(new Rectangle(3 + 6 * nSize + 6 * 3, 3, nSize, nSize), "Copy Machine", JDTResources.m_ImageMachineK, this, new Integer(JDTMachine.MT_COPY)));
        addButton(new JDTButtonImage(new Rectangle(3 + 7 * nSize + 7 * 3, 3, nSize, nSize), "Write Machine", JDTResources.m_ImageMachineLambda, this, new Integer(JDTMachine.MT_WRITE)));
        addButton(new JDTButtonImage(new Rectangle(3 + 8 * nSize + 8 * 3, 3, nSize, nSize), "Complex Machine", JDTResources.m_ImageMachineComplex, this, new Integer(JDTMachine.MT_COMPLEX)));
    }

    public void OnButtonPressed(JDTButton p_Button, Object p_Data) {
        // Null payloads are ignored; every button built here carries an Integer, so the cast holds
        // for them.
        if (p_Data != null)
        {
            m_ActionController.setAction(new JDTActionBasicMachine(((Integer) p_Data).intValue(), m_ActionController, p_Button, m_Environment));
            p_Button.setSelected(true);
        }
    }

    public void resize(int nWidth, int nHeight) {
        // Only the width and top follow the new size; the strip height stays fixed.
        this.nWidth = nWidth - 6 - 5 - 5;
        nTop = nHeight - nSize - 6 - 10 - 3;
    }
}
