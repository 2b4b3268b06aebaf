package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

// Property panel, which hosts the calculator, alphabet, complex machine and debug panels
public class JDTPropertyPanel extends JDTButtonPanel 
{
    private static final int nSize = 42;
    
    // Calculator panel (with real numbers)
    private JDTPanelCalculator m_Calculator;    

    // Alphabet panel (with symbols)
    private JDTPanelAlphabet   m_Alphabet;

    // Complex machine panel (with composition of machines)
    private JDTPanelComplex    m_Complex;

    // Debug panel
    private JDTPanelDebug      m_Debug;
    
    // Visibility flags
    private boolean            bComplex;
    private boolean            bCalculator;
    private boolean            bAlphabet;
    private boolean            bDebug;
    
    // Constructor
    // Parameters:
    //   Reference to draw context
    //   Reference to the editor panel
    //   Reference to environment
    public JDTPropertyPanel(JDTDrawContext p_Context, JDTEditorPanel m_Editor, JDTEnvironment m_Parent) 
    {
        super(8, 84, 318, (int)(p_Context.getContextDimension().getHeight()) - 12 - 96 - 30 - 10, p_Context);
        m_Calculator = new JDTPanelCalculator(p_Context);
        m_Alphabet   = new JDTPanelAlphabet(p_Context);
        m_Complex    = new JDTPanelComplex(p_Context);
        m_Debug      = new JDTPanelDebug(p_Context, m_Editor, m_Parent);
        bComplex     = false;
        bCalculator  = false;
        bAlphabet    = false;
        bDebug       = false;
    }
    
    // Gets reference to the debugging facilities
    public JDTDebuggerCallback getDebuggerCallback()
    {
        return m_Debug;
    }
    
    // Enables debug state with parameters as follows:
    //  Reference to debug engine
    public synchronized void enableDebug(JDTDebugger m_Debugger)
    {
        boolean bRepaint = !bDebug;

        bDebug = true;
                
        if(bRepaint) m_Debug.enableDebug(m_Debugger); 
        if(bRepaint) p_Context.repaintContext();
    }
    
    // Disables debug state
    public synchronized void disableDebug()
    {
        boolean bRepaint = bDebug;
        
        bDebug = false;
        
        if(bRepaint) m_Debug.disableDebug(); 
        if(bRepaint) p_Context.repaintContext();
    }
    
    // Enables complex machine state with parameters as follows:
    //  Complex machine to show
    public synchronized void enableComplex(JDTComplexMachineSource p_Complex)
    {
        boolean bRepaint = !bComplex;

        bComplex = true;
                
        if(bRepaint) m_Complex.enableComplex(p_Complex); 
        if(bRepaint) p_Context.repaintContext();
    }
        
    // Disables complex machine state
    public synchronized void disableComplex()
    {
        boolean bRepaint = bComplex;

        bComplex = false;
        
        if(bRepaint) m_Complex.disableComplex(); 
        if(bRepaint) p_Context.repaintContext();
    }
    
    // Enables calculator state with parameters as follows:
    //  Calculator callback (to make callback, when value is entered)
    public synchronized void enableCalculator(JDTCalculatorCallback p_Callback)
    {
        boolean bRepaint = !bCalculator || bAlphabet;

        bCalculator = true;
        bAlphabet = false;
                
        if(bRepaint) m_Calculator.enableCalculator(p_Callback); 
        if(bRepaint) m_Alphabet.disableAlphabet();
        if(bRepaint) p_Context.repaintContext();
    }
        
    // Disables calculator state
    public synchronized void disableCalculator()
    {
        boolean bRepaint = bCalculator;
        
        bCalculator = false;
        
        if(bRepaint) m_Calculator.disableCalculator(); 
        if(bRepaint) p_Context.repaintContext();
    }
    
    // Enables alphabet panel state with parameters as follows:
    //  The alphabet to work with
    //  Flag for single symbol mode
    public synchronized void enableAlphabet(JDTAlphabetSource p_Alphabet, boolean bSingle)
    {
        boolean bRepaint = !bAlphabet;

        bCalculator = false;
        bAlphabet = true;
                
        if(bRepaint) m_Calculator.disableCalculator();
        if(bRepaint) m_Alphabet.enableAlphabet(p_Alphabet, bSingle);
        if(bRepaint) p_Context.repaintContext();
    }
        
    // Disables alphabet state
    public synchronized void disableAlphabet()
    {
        boolean bRepaint = bAlphabet;

        bAlphabet = false;
        
        if(bRepaint) m_Alphabet.disableAlphabet(); 
        if(bRepaint) p_Context.repaintContext();
    }
    
    // Resizes the property panel to fit the requested size
    // Parameters:
    //  Width of the area
    //  Height of the area
    public void resize(int nWidth, int nHeight)
    {
        this.nHeight = nHeight - 12 - 96 - 30 - 10;
    }
    
    // Mouse move handler
    // Parmaters: current mouse coordinates
    // Return: true if the coordinates fall into panel area, otherwise false
    public boolean mouseMoved(int x, int y)
    {
        boolean bReturn = false;

        if(!bReturn) bReturn = super.mouseMoved(x, y);
                
        if(!bReturn && bCalculator) bReturn = m_Calculator.mouseMoved(x, y);
        if(!bReturn && bAlphabet) bReturn = m_Alphabet.mouseMoved(x, y);
        if(!bReturn && bComplex) bReturn = m_Complex.mouseMoved(x, y);
        if(!bReturn && bDebug) bReturn = m_Debug.mouseMoved(x, y);
        
        return bReturn;
    }
    
    // Mouse press handler
    // Parmaters: pressed mouse coordinates
    // Return: true if the coordinates fall into panel area, otherwise false
    public boolean mousePressed(int x, int y, int nButton)
    {
        boolean bReturn = false;
        
        if(!bReturn) bReturn = super.mousePressed(x, y, nButton);
        
        if(!bReturn && bCalculator) bReturn = m_Calculator.mousePressed(x, y, nButton);
        if(!bReturn && bAlphabet) bReturn = m_Alphabet.mousePressed(x, y, nButton);
        if(!bReturn && bComplex) bReturn = m_Complex.mousePressed(x, y, nButton);
        if(!bReturn && bDebug) bReturn = m_Debug.mousePressed(x, y, nButton);
    
        return bReturn;
    }
    
    // Mouse release handler
    // Parmaters: released mouse coordinates
    // Return: true if the coordinates fall into panel area, otherwise false
    public boolean mouseReleased(int x, int y, int nButton)
    {
        boolean bReturn = false;

        if(!bReturn) bReturn = super.mouseReleased(x, y, nButton);
                 
        if(!bReturn && bCalculator) bReturn = m_Calculator.mouseReleased(x, y, nButton);
        if(!bReturn && bAlphabet) bReturn = m_Alphabet.mouseReleased(x, y, nButton);
        if(!bReturn && bComplex) bReturn = m_Complex.mouseReleased(x, y, nButton);
        if(!bReturn && bDebug) bReturn = m_Debug.mouseReleased(x, y, nButton);
        
        return bReturn;
    }

    // Panel paint function
    // Parameters:
    //   Draw context
    //   Paint rectangle
    public synchronized void paint(Graphics g, Rectangle rRect)
    {
        super.paint(g, rRect);

        // Quick optimization
        if((nLeft > rRect.x + rRect.width) || 
           (nTop > rRect.y + rRect.height) || 
           (nTop + nHeight < rRect.y) ||
           (nLeft + nWidth < rRect.x)) return;

        if(bCalculator) m_Calculator.paint(g, rRect); 
        if(bAlphabet) m_Alphabet.paint(g, rRect);
        if(bComplex) m_Complex.paint(g, rRect);
        if(bDebug) m_Debug.paint(g, rRect);
    }
}
