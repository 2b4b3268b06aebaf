/*
 * Represents the project itself in the editor: it keeps the ProjectItem and shows itself as the
 * root of the project tree, registering a tree view so that machine items added later can hang
 * beneath it.
 */
package org.evvitor.editor;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class EditorItemProject extends EditorItem
{

    private ProjectItem _project;

    public ProjectItem getProject()
    {
        return _project;
    }

    public EditorItemProject(String _name, ProjectItem project)
    {
        super(_name);
        this._project = project;
    }

    private static ImageView LoadImage(String name)
    {
        return new ImageView(new Image(ClassLoader.getSystemResource("images/" + name).toExternalForm()));
    }

    public synchronized void addTreeView(TreeView view)
    {
        TreeItem<EditorItem> tree_item = new TreeItem<>(this, LoadImage("toolbars/tree/project.gif"));
        view.setRoot(tree_item);
        AddView(new EditorViewTree(view, tree_item, this));
    }
};
