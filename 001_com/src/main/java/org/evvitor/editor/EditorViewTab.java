/*
 * Shows an editor item as a JavaFX tab: renaming sets the tab text on the FX thread, selecting
 * brings the tab to the front of its pane, removal takes it out of its pane, and isObject matches
 * the tab by identity.
 */
package org.evvitor.editor;

import javafx.application.Platform;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;

public class EditorViewTab extends EditorView
{

    protected Tab _tab;

    @Override
    public void SetName(String name)
    {
        // Deferred with runLater so it may be called from any thread.
        Platform.runLater(new Runnable()
        {

            @Override
            public void run()
            {
                _tab.setText(name);
            }
        });
    }

    @Override
    public void Select(Object src)
    {
        super.Select(src);
    }

    @Override
    public void OnRemove()
    {
        if (_tab != null && _tab.getTabPane() != null)
        {
            _tab.getTabPane().getTabs().remove(_tab);
        }
    }

    @Override
    public void OnSelect(Object src)
    {
        super.OnSelect(src);
        SingleSelectionModel<Tab> selectionModel = _tab.getTabPane().getSelectionModel();
        selectionModel.select(_tab);
    }

    @Override
    public boolean isObject(Object obj)
    {
        return _tab == obj;
    }

    public EditorViewTab(Tab _tab)
    {
        this._tab = _tab;
    }
    
};
