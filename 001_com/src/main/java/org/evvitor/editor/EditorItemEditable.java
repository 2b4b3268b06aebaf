/*
 * Editor item that also acts as the JDTEnvironment of a complex machine and draws into an
 * off-screen image. The first constructor builds a new machine from the project's alphabet and
 * passes this item as the machine's environment, leaving the line null. The second constructor
 * wraps a given machine and builds a line from the same alphabet instead. Drawing goes through
 * getGraphics, which always targets whatever image setBuffer last stored.
 */
package org.evvitor.editor;

import com.garlanix.jdt.JDTAlphabitSource;
import com.garlanix.jdt.JDTCalculatorCallback;
import com.garlanix.jdt.JDTComplexMachine;
import com.garlanix.jdt.JDTComplexMachineSource;
import com.garlanix.jdt.JDTDebuger;
import com.garlanix.jdt.JDTEnvironment;
import com.garlanix.jdt.JDTLine;
import com.garlanix.jdt.JDTMachine;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class EditorItemEditable extends EditorItem implements JDTEnvironment {
    private JDTComplexMachine _machine;
    private JDTLine _line;
    private ProjectItem _project;
    private BufferedImage _buffer = null;
    
    public EditorItemEditable(String name, ProjectItem project) {
        super(name);
        
        // Starts as a 10 by 10 ARGB image so that getGraphics works before a real buffer is set.
        _buffer  = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        _project = project;
        // Passes this before construction ends, so the machine can see the item while _line is
        // still null.
        _machine = new JDTComplexMachine(name, _project.getAlphabit(), this);
    }

    public EditorItemEditable(String name, ProjectItem project, JDTComplexMachine machine) {
        super(name);
        
        _buffer  = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        _project = project;
        // Only this constructor creates a line, so getLine returns null for items built by the
        // other constructor.
        _line    = new JDTLine(_project.getAlphabit());
        _machine = machine;
    }
    
    public ProjectItem getProject(){ return _project; }
    
    /**
     * A null buffer here makes later getGraphics calls throw a NullPointerException.
     */
    public void setBuffer(BufferedImage buffer){
        _buffer = buffer;
    }
    
    public BufferedImage getBuffer(){
        return _buffer;
    }
    
    // JDTEnvironment
    @Override public JDTComplexMachine getMachine() {
        return _machine;
    }

    @Override public JDTLine getLine() {
        return _line;
    }

    @Override public void setMachine(JDTComplexMachine p_Machine) {
        _machine = p_Machine;
    }

    @Override public void enableMachine(
            JDTMachine machine,
            JDTCalculatorCallback p_Callback,
            JDTAlphabitSource p_Alphabit,
            JDTComplexMachineSource p_Complex)
    {    }

    @Override public void disableMachine() {
    }

    @Override public void enableCalculator(JDTCalculatorCallback p_Callback, JDTMachine machine) {
    }

    @Override public void disableCalculator() {
    }

    @Override public void enableAlphabit(JDTAlphabitSource p_Alphabit, boolean bSingle) {
    }

    @Override public void disableAlphabit() {
    }

    /**
     * Each call creates a new Graphics for the current buffer, which the caller should dispose.
     */
    @Override public Graphics getGraphics() {
        return _buffer.getGraphics();
    }

    @Override public void repaintCanvas(Rectangle rect) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override public void enableComplex(JDTComplexMachineSource p_Complex) {
    }

    @Override public void disableComplex() {
    }

    @Override public void enableDebug(JDTDebuger m_Debuger) {
    }

    @Override public void disableDebug() {
    }
}
