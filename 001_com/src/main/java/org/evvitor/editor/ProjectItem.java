/*
 * Holds one project: its name, a shared alphabit, the machine editor items and the file name used
 * for saving. A project is built either from a name and alphabit or from a stream, which is read
 * in the order doSerialize writes: alphabit, a long count, then each machine. Removing a machine
 * also strips it by name from the other machines. Both constructors register the project with the
 * undo manager singleton as its replacer.
 */
package org.evvitor.editor;

import com.garlanix.jdt.IProjectMachineReplacer;
import com.garlanix.jdt.JDTAlphabit;
import com.garlanix.jdt.JDTComplexMachine;
import com.garlanix.jdt.JDTSerializer;
import com.garlanix.jdt.JDTUndoEditorManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.evvitor.IViewContainer;

//##############################################################################
// Элемент проекта
public class ProjectItem implements IProjectMachineReplacer
{
    // Название проекта
    private final String _name;
    /**
     * Defaults to the project name plus ".jdtp" and changes only through setLast_file_name.
     */
    private String _last_file_name;
    // Элемент 
    private EditorItemProject _item;
    /**
     * Machine editor items in insertion order, searched by name for lookups and duplicate checks.
     */
    private ArrayList<EditorItemMachine> _items;
    // Алфавит машин проекта
    private JDTAlphabit _alphabit;
    private IViewContainer _controller;
        
//____________________________________________
// Переменные и свойства   
//
    public JDTAlphabit getAlphabit() {
        return _alphabit;
    }
    
//____________________________________________
//
    
    /** Constructor on known name and alphabit
        @param name - name of a project
        @param alphabit - predefined alphabit        
     */
    public ProjectItem(String name, JDTAlphabit alphabit, IViewContainer controller)
    {
        _name = name;
        // For example, a project named demo starts with demo.jdtp.
        _last_file_name = _name + ".jdtp";
        _alphabit = alphabit;
        _item = new EditorItemProject(name, this);
        _items = new ArrayList<>();                
        _controller = controller;        
        
        JDTUndoEditorManager.getInstance().SetReplacer(this);        
    }
    
    /** Constructor on known inver file and callback
        @param name - name of a project
        @param dis - input data stream of file
        @param callback_machine - call back for each loaded machine        
        @throws IOException        
     */
    public ProjectItem(  String name
                       , IViewContainer controller
                       , DataInputStream dis                       
                       , ICallbackEditorItemMachine callback_machine,
                         ICallbackEditorItemProject callback_project) throws IOException
    {
        _name = name;
        _last_file_name = _name + ".jdtp";
        _alphabit = new JDTAlphabit();
        _item = new EditorItemProject(_name, this);
        _items = new ArrayList<>();        
        _controller = controller;
        
        _alphabit.deserialize(dis);        
        // The project is handed out before any machine is read, so the callback sees the alphabit
        // set but an empty item list.
        callback_project.setEditorItemProject(this);
        ArrayList<JDTComplexMachine> replace_list = new ArrayList<>();
        long size = dis.readLong();
        for(int i = 0; i < size; ++i)
        {
            // Each machine gets a fresh item with an empty name, which is passed to the
            // deserializer.
            EditorItemMachine item = new EditorItemMachine("", this, _controller);
            JDTComplexMachine machine = new JDTSerializer().doDeserialize(item, dis, true);
            // A machine is kept only when no item in _items already has its name and its alphabit
            // equals the project's. Otherwise it is read and dropped, and the stream still moves
            // on to the next machine.
            if (isContainMachine(machine.getMachineName()) == false &&
                getAlphabit().isEqual(machine.getAlphabit()))
            {
                item.setMachine(machine);
                replace_list.add(machine);
                callback_machine.setEditorItemMachine(item);
            }
        }
        
        // This runs only after every kept machine is read, so each one's replaceInnerMachines gets
        // the full list, including machines that come later in the stream.
        for(JDTComplexMachine m : replace_list)
            m.replaceInnerMachines(replace_list);
        
        JDTUndoEditorManager.getInstance().SetReplacer(this);        
    }

//____________________________________________________________________________
//
    
    /** Return last saved filename
        @return: filename 
    */
    public String getLast_file_name() {
        return _last_file_name;
    }

    public void setLast_file_name(String _last_file_name) {
        this._last_file_name = _last_file_name;
    }
    
    
    
//____________________________________________________________________________
//
    /** Save project to stream
        @param dos - output stream on file        
     */
    public void doSerialize(DataOutputStream dos) throws IOException
    {
        _alphabit.serialize(dos);
        // The count is written as a long to match readLong in the stream constructor.
        dos.writeLong(_items.size());
        for(EditorItemMachine item : _items)
            new JDTSerializer().doSerialize(item.getMachine(), dos, true);
    }

    /**
     * Linear scan with exact, case-sensitive comparison; it returns false when the list is empty.
     */
    public boolean isContainMachine(String name)
    {
        for(EditorItemMachine item : _items)
            if (item.getName().compareTo(name) == 0)
                return true;
        return false;
    }
    
    /**
     * Same scan as isContainMachine, but it returns the first matching item, or null when none
     * matches.
     */
    public EditorItemMachine getMachine(String name)
    {
        for(EditorItemMachine item : _items)
            if (item.getName().compareTo(name) == 0)
                return item;
        return null;
    }
    
    public void addMachine(EditorItemMachine machine)
    {
        _items.add(machine);        
    }
    
    public void removeMachine(EditorItemMachine machine)
    {
        // The name is taken before the item leaves the list. Then every remaining machine drops
        // its inner machines with that name.
        String name = machine.getMachine().getName();
        _items.remove(machine);
        for(EditorItemMachine item : _items)
            item.getMachine().removeComplexMachineByName(name);
    }
    
    public EditorItemProject getItem() {
        return _item;
    }

    @Override
    public void ReplaceInnerMachine(JDTComplexMachine machine) {
        // Collects the machines of all current items so the given machine's inner machines can be
        // replaced from them.
        ArrayList<JDTComplexMachine> replace_list = new ArrayList<>();
        for(EditorItemMachine ei : _items)
            replace_list.add(ei.getMachine());
        
        for(JDTComplexMachine m : replace_list)
            machine.replaceInnerMachines(replace_list);
    }

    

};
