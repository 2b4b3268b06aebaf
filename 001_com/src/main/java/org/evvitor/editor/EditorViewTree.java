/*
 * Shows an editor item as a node in a TreeView: selecting switches the view to single selection
 * mode and selects that node, and removal searches the tree from its root to detach it.
 */
package org.evvitor.editor;

import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

/* Tree view oF EditorItem
    View yourself in the form of item of tree view. 
*/
public class EditorViewTree extends EditorView
{
    private final TreeItem<EditorItem> _item;    
    private final TreeView _view;
    private EditorItem _parent;
    
    public EditorViewTree(  TreeView view            
                            , TreeItem<EditorItem> item
                            , EditorItem parent)
    {
        this._item = item;
        this._view = view;
        this._parent = parent;
    }    

    @Override
    public void SetName(String name)
    {
    }
    
    @Override
    public void OnRemove()
    {
        // The outcome is only printed to standard output; a node that is not in the tree leaves
        // the tree unchanged.
        if (RecurseRemove(_view.getRoot()))
            System.out.println("Tree View Removed");
        else
            System.out.println("Tree View Not Removed");
    }
    
    /**
     * Depth-first search by identity that removes the first match and stops. For example, with
     * root children A and B and the node under B, A's subtree is searched without a hit, then B's,
     * where the node is removed at its index and true returns up through the calls.
     */
    private boolean RecurseRemove(TreeItem<EditorItem> parent)
    {
        for(int i = 0; i < parent.getChildren().size(); i++)
        {
            TreeItem<EditorItem> item = parent.getChildren().get(i);
            if (item == _item) {
                parent.getChildren().remove(i);
                return true;
            }
            else
                if (RecurseRemove(item))
                    return true;
        }
        return false;
    }

    @Override
    public boolean isObject(Object obj)
    {
        return _item == obj;
    }
    
    @Override
    public void Select(Object src)
    {
        super.Select(src);
    }
    
    @Override
    public void OnSelect(Object src)
    {
        super.Select(src);
        _view.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        _view.getSelectionModel().select(_item);
    }

}
