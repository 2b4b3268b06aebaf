/*
 * Ties a debug editor tab to its debug controller: both selection paths run the base handling and
 * then report true to the controller.
 */
package org.evvitor.editor;

import javafx.scene.control.Tab;

import org.evvitor.FXMLMachineDebugController;

public class EditorViewTabDebug extends EditorViewTab
{

    private FXMLMachineDebugController _controller;

    public EditorViewTabDebug(Tab _tab, FXMLMachineDebugController controller)
    {
        super(_tab);
        this._controller = controller;
    }

    @Override
    public void Select(Object src)
    {
        super.Select(src);
        _controller.OnSelected(true);
    }

    @Override
    public void OnSelect(Object src)
    {
        super.OnSelect(src);
        _controller.OnSelected(true);
    }
    
    @Override
    public void DeSelect()
    {
        // The base class is not called here; only the controller is told, with false.
        _controller.OnSelected(false);
    }
};
