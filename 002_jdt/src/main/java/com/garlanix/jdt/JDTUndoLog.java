/*
 * Keeps undo elements in a 512-slot ring buffer. Push writes at _position and advances it, moving
 * _start forward when the write index catches up with it, so the oldest entry is dropped. Pop
 * steps _position back and returns null when no entry lies between _start and _position.
 */
package com.garlanix.jdt;

import java.awt.List;

public class JDTUndoLog {

	// Members
	private final int SIZE = 512;

	private JDTUndoLogElement[] _array = new JDTUndoLogElement[SIZE];

	private int _start = 0;
	private int _position = 0;


	private List history;

	// Empty constructor
	public JDTUndoLog() {}

	public boolean HasMore()
	{
		return false;
	}

	public JDTUndoLogElement Pop()
	{
		int lastIndex = _position - 1;
		JDTUndoLogElement element = null;
		if (_position >= _start)
		{
			if (lastIndex >= _start)
			{
				element = _array[lastIndex];
				_position = lastIndex;
			}
		}
		else
		{
			if (lastIndex < 0)
			{
				// In the wrapped case, stepping back from slot 0 continues at the last slot, 511.
				lastIndex = SIZE - 1;
			}

			if (lastIndex >= _start || lastIndex < _position)   // Symulacja przepelnienia
			{
				element = _array[lastIndex];
				_position = lastIndex;
			}
		}
		return element;
	}
	public void Push(JDTUndoLogElement elem)
	{
		_array[_position] = elem;
		_position++;

		if (_position > SIZE - 1)
		{
			_position = 0;
			_start = 1;
		}
		else if (_position == _start)
		{
			_start++;
			if (_start > SIZE - 1)
			{
				_start = 0;
			}
		}
	}
}
