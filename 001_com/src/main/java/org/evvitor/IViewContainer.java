/*
 * Contract for a view holder that exposes its tab pane and its tree of editor items.
 */
package org.evvitor;

import javafx.scene.control.TabPane;
import javafx.scene.control.TreeView;

import org.evvitor.editor.EditorItem;

public interface IViewContainer {
    public TabPane getTabPane();
    public TreeView<EditorItem> getTreeView();
}
