/*
 * Keeps undo entries in a 512-slot ring buffer: Push stores at _position and advances it, and Pop
 * steps back and returns entries newest first, or null once _position meets _start.
 */
package com.garlanix.jdt;

import java.awt.List;

public class JDTUndoLog
{
	private JDTUndoLogElement[] _array;
	private final int SIZE = 512;
	private int _position;
	private int _start;
	
	private List history;
	
	public JDTUndoLog()
	{
		_array = new JDTUndoLogElement[SIZE];
		_start = 0;
		_position = 0;
	}
	
	public void Push(JDTUndoLogElement element)
	{
		_array[_position] = element;
		
		int new_position = _position+1;
		if (new_position > 511)
		{
			new_position = 0;
		}
		// When the write index catches up with _start, the oldest entry is dropped, so at most 511
		// entries can be popped.
		if (new_position == _start)
		{
			_start++;
			if (_start > 511) _start = 0;
		}
		
		_position = new_position;
	}
	
	public JDTUndoLogElement Pop()
	{
		int new_position = _position - 1;
		JDTUndoLogElement result = null;
		if (_position == _start)
		{	// pass (underflow)
		}
		else
		{
			if (new_position < 0) new_position = 511;
			result = _array[new_position];			
			_position = new_position;
		}
		return result;
	}

	public boolean HasMore()
	{
		return false;
	}
}
