/*
 * Keeps up to 512 undo entries in a fixed ring. Push writes at _position and advances it, moving
 * _start forward to drop the oldest entry when the write index catches up with it. Pop steps
 * _position back one slot and returns that entry, or null when no entry lies between _start and
 * _position.
 */
package com.garlanix.jdt;

import java.awt.List;

public class JDTUndoLog
{
	private JDTUndoLogElement[]	_array = new JDTUndoLogElement[512];
    private final int	        SIZE = 512;
    private int					_position = 0,
								_start = 0;
	private List				history;
	
	public void Push(JDTUndoLogElement el)
	{
		_array[_position] = el;
	    int nextPosition = _position + 1;
	    if (nextPosition > SIZE - 1)
	    {
	        // Next position over array
	        _position = 0;
	        if (_start == 0) _start = 1;
	    }
	    else
	    {
	    	if (nextPosition == _start)
	    	{
	            // We need remove first element
	            _start = _start + 1;
	            if (_start > SIZE - 1) _start = 0;
	    	}
	        _position = nextPosition;
	    }
	}
	
    public JDTUndoLogElement Pop()
    {
        int prevPosition = _position - 1;
        JDTUndoLogElement els = null;
        if (_position >= _start)
        {
        	if (prevPosition >= _start)
        	{
	            els = _array[prevPosition];
	            _position = prevPosition;
        	}
        	else
        		els = null;
        }
        else
        {
            if (prevPosition < 0) prevPosition = SIZE - 1;
        	// After wrapping, the valid slots run from _start to the array end and then from 0 up
        	// to _position; e.g. _start 5 and _position 2 give prevPosition 1, which is below
        	// _position, so slot 1 is returned.
        	if (prevPosition >= _start || prevPosition < _position)
        	{
	            els = _array[prevPosition];
	            _position = prevPosition;
        	}
        	else
        		els = null;
        }
	
        return els;
    }
    
    public boolean HasMore()
    {
    	return false;
    }
}
