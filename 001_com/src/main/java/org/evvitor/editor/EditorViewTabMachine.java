/*
 * Wraps a machine editor tab that holds its editor controller. SetName writes straight onto the
 * tab's caption, both selection paths defer to the base tab, and deselection does nothing.
 */
package org.evvitor.editor;

import javafx.scene.control.Tab;

import org.evvitor.FXMLMachineEditorController;

public class EditorViewTabMachine extends EditorViewTab
{

    private FXMLMachineEditorController _controller;

    public EditorViewTabMachine(Tab _tab, FXMLMachineEditorController controller)
    {
        super(_tab);
        this._controller = controller;
    }

    @Override
    public void SetName(String name)    
    {
        _tab.setText(name);
    }
    
    @Override
    public void Select(Object src)
    {
        super.Select(src);
    }

    @Override
    public void OnSelect(Object src)
    {
        super.OnSelect(src);
    }
    
    @Override
    public void DeSelect()
    {

    }
};
