/*
 * Receives the project item while it loads, after its alphabit is read.
 */
package org.evvitor.editor;

public interface ICallbackEditorItemProject
{
    public void setEditorItemProject(ProjectItem machine);
}
