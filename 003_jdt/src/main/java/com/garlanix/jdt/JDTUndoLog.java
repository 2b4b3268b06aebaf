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
	    int position1 = _position + 1;
	    if (position1 > SIZE - 1)
	    {
	        // Next position over array
	        _position = 0;
	        if (_start == 0) _start = 1;
	    }
	    else
	    {
	    	if (position1 == _start)
	    	{
	            // We need remove first element
	            _start = _start + 1;
	            if (_start > SIZE - 1) _start = 0;
	    	}
	        _position = position1;
	    }
	}
	
    public JDTUndoLogElement Pop()
    {
        int position1 = _position - 1;
        JDTUndoLogElement els = null;
        if (_position >= _start)
        {
        	if (position1 >= _start)
        	{
	            els = _array[position1];
	            _position = position1;
        	}
        	else
        		els = null;
        }
        else
        {
            if (position1 < 0) position1 = SIZE - 1;
        	if (position1 >= _start || position1 < _position)
        	{
	            els = _array[position1];
	            _position = position1;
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
