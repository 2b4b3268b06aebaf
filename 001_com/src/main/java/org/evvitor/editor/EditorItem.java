/*
 * Named item that keeps a list of editor views and forwards events to them. Removing a view calls
 * its OnRemove before dropping it, and renaming pushes the new name to every view. A null
 * selection source goes to all views, while any other source goes only to views whose isObject
 * accepts it. On deselection, matching views get DeSelect and the rest get OnDeSelect. Both
 * selection methods also lock the item.
 */
package org.evvitor.editor;

import java.util.Vector;

public class EditorItem {
    protected String _name;
    /**
     * A Vector, so each single add or remove locks the list, but the loops over it are not locked
     * as a whole.
     */
    protected Vector<EditorView> _views;
    
    public EditorItem(String name) {
        _name = name;
        _views = new Vector<EditorView>();
    }
    
    public void AddView(EditorView view){
        _views.add(view);
    }

    public void RemoveView(EditorView view){
        view.OnRemove();
        _views.remove(view);
    }
    
    public void RemoveAllViews(){
        for(EditorView view : _views) 
        {
            view.OnRemove();
        }
        _views.removeAllElements();
    }
    
    public synchronized void OnSelect(Object src)
    {
        if( src == null ){
            for(EditorView view : _views) {
                view.OnSelect(src);
            }            
        }
        else{
            for(EditorView view : _views) {
                if( view.isObject(src) )
                    view.OnSelect(src);
            }
        }
    }
    
    public synchronized void OnDeSelect(Object src)
    {
        for(EditorView view : _views) {
            if( !view.isObject(src) )
                view.OnDeSelect();
            else view.DeSelect();
        }
    }
    
    public void setName(String name) {
        _name = name;
        for(EditorView view : _views) {
            view.SetName(_name);
        }
    }

    public String getName() {
        return _name;
    }
    
    @Override public String toString(){
        return _name;
    }
}
