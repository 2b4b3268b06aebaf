/*
 * Keeps, per complex machine, a stack of serialized snapshots and restores them through one shared
 * instance. RedoLog serializes the machine supplied by the source and pushes the bytes. Undo pops
 * the newest bytes, deserializes them with the source's environment, hands the result to the
 * replacer, copies its inner object into the current machine and repaints. SetComplexMachineSource
 * must be called before either works; a missing source or machine is only reported on standard
 * output.
 */
package com.garlanix.jdt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Stack;

public class JDTUndoEditorManager 
{
	static private JDTUndoEditorManager _instance = null;
	
	private IComplexMachineSource _source = null;
	private IProjectMachineReplacer _replacer = null;
	
	/**
	 * Snapshot stacks keyed by machine; a stack is created on the first RedoLog for that machine.
	 */
	private HashMap<JDTComplexMachine,Stack<byte[]>> _map = new HashMap<JDTComplexMachine,Stack<byte[]>>();
	
	/**
	 * Creates the single instance on first use; synchronized so that concurrent first calls share
	 * one object.
	 */
	static synchronized public JDTUndoEditorManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new JDTUndoEditorManager();
		}
		return _instance;
	}
	
	private JDTUndoEditorManager()
	{
		
	}
	
	public void SetReplacer(IProjectMachineReplacer replacer)
	{
		_replacer = replacer;
	}
	
	public void SetComplexMachineSource(IComplexMachineSource source)
	{
		_source = source;
	}
	
	public void Undo()
	{
		try
		{
			if (_source != null)
			{
				JDTComplexMachine machine = _source.getComplexMachine();
				if (machine!= null)
				{
					// With no stack, or an empty stack, for the machine, Undo does nothing.
					Stack stack = null;
					if (_map.containsKey(machine))
					{
						stack = _map.get(machine);
						if (stack.size() > 0)
						{
							byte[] array = (byte[])stack.pop();
							if (array != null)
							{
								JDTComplexMachine pop_machine = DeSerialize(array,_source.getEnvironment());							
								_replacer.ReplaceInnerMachine(pop_machine);
								// Only the inner object is swapped, so the machine object the
								// source returns stays the same one.
								machine.setInnerObject(pop_machine.getInnerObject());
								_source.getDrawContext().repaintContext();
							}							
						}						
					}
				}
				else
				{
					System.out.println("Undo Manager: Machine is null!");
				}
			}
			else
			{
				System.out.println("Undo Manager: Source is null!");
			}			
		}
		catch(IOException ex)
		{
			System.out.println("DeSerialization error");
		}
	}
	
	public void RedoLog()
	{
		try	
		{
			if (_source != null)
			{
				JDTComplexMachine machine = _source.getComplexMachine();
				if (machine!= null)
				{
					Stack stack = null;
					if (_map.containsKey(machine))
					{
						stack = _map.get(machine);
					}
					else
					{
						stack = new Stack();
						_map.put(machine, stack);
					}
					byte[] array = Serialize(machine);
					stack.push(array);
				}
				else
				{
					System.out.println("Undo Manager: Machine is null!");
				}
			}
			else
			{
				System.out.println("Undo Manager: Source is null!");
			}
		}
		catch(IOException ex)
		{
			System.out.println("Serialization error");
		}
	}
	
	private byte[] Serialize(JDTComplexMachine machine) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		// Both directions pass true to JDTSerializer, so snapshots are written and read with the
		// same flag.
		new JDTSerializer().doSerialize(machine, dos,true);
		
        dos.flush();
        dos.close();
        
        return baos.toByteArray();		
	}
	
	private JDTComplexMachine DeSerialize(byte[] array, JDTEnvironment env) throws IOException
	{
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
		
		JDTComplexMachine result = null;
		
		try
		{
			result = new JDTSerializer().doDeserialize(env, dis, true);
		}
		finally
		{
			dis.close();
		}

		return result;
	}
}
