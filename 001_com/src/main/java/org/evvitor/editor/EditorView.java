package org.evvitor.editor;

/* Base class for View of EditorItem.
*   Here are all functions a view should provide
 */
public class EditorView
{


    public EditorView()
    {

    }

    /* Language
     */
    public void SetName(String name)
    {

    }

    /* Interaction         
     */
    public void Select(Object src)
    {

    }

    public void DeSelect()
    {

    }

    public void OnSelect(Object src)
    {

    }

    public void OnDeSelect()
    {

    }

    /* Manage Tree of EditorItems
     */
    public boolean isObject(Object obj)
    {
        return false;
    }

    public void OnRemove()
    {

    }
};
