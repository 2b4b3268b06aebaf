/*
 * Receives each machine editor item accepted while a project loads.
 */
package org.evvitor.editor;

public interface ICallbackEditorItemMachine
{
    public void setEditorItemMachine(EditorItemMachine item);
}
