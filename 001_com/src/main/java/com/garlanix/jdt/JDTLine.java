package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class of the simulator of the Line of the Turing abstract computer.
 */
public class JDTLine
{

	private IJDTLineObserver _observer = null;

	/**
	 * Alphabit for the machine.
	 */
	private JDTAlphabit m_Alphabit;
	/**
	 * Main line of signs.
	 */
	private Vector m_Array;
	/**
	 * Size of slice.
	 */
	private static final int SIZE = 5;
	/**
	 * Zero position.
	 */
	private long nZero;
	/**
	 * Current position.
	 */
	private long nMachine;

	/**
	 * Constructor.
	 * 
	 * @param p_Alphabit
	 *            Alphabit.
	 */
	public JDTLine(JDTAlphabit p_Alphabit)
	{
		m_Alphabit = p_Alphabit;
		m_Array = new Vector();
		nZero = 0;
		nMachine = 0;

	}

	/**
	 * Constructor.
	 * 
	 * @param p_Line
	 *            Line for cloning.
	 */
	public JDTLine(JDTLine p_Line)
	{
		// Chunks are cloned so edits to the copy leave the source tape unchanged.
		m_Alphabit = new JDTAlphabit(p_Line.m_Alphabit);
		m_Array = new Vector();
		for (Enumeration e = p_Line.m_Array.elements(); e.hasMoreElements();)
			m_Array.add(((char[]) e.nextElement()).clone());
		nZero = p_Line.nZero;
		nMachine = p_Line.nMachine;
	}

	public IJDTLineObserver getObserver()
	{
		return _observer;
	}

	public void SetObserver(IJDTLineObserver observer)
	{
		_observer = observer;
	}

	/**
	 * Gets alphabit of the machine.
	 * 
	 * @return Alphabit.
	 */
	public JDTAlphabit getAlphabit()
	{
		return m_Alphabit;
	}

	/**
	 * Changes Alphabit of the machine.
	 * 
	 * @param p_New
	 *            Reference to the new alphabit of the machine.
	 */
	public void changeAlphabit(JDTAlphabit p_New)
	{
		m_Alphabit = p_New;
		// Cells whose sign the new alphabet lacks become its lambda. No observer is told and no
		// undo is logged.
		for (Enumeration e = m_Array.elements(); e.hasMoreElements();)
		{
			char container[] = (char[]) e.nextElement();
			for (int i = 0; i < container.length; i++)
				if (!m_Alphabit.isSign(container[i]))
					container[i] = m_Alphabit.getLambda();
		}
	}

	/**
	 * Checks alphabit of the machine.
	 * 
	 * @param p_Alphabit
	 *            Reference to the alphabit of the value which is needs to check.
	 * @return True if machine and source alphabit's are equal.
	 */
	public boolean isEqualAlphabit(JDTAlphabit p_Alphabit)
	{
		return m_Alphabit.isEqual(p_Alphabit);
	}

	/**
	 * Position in the line.
	 * 
	 * @param nIndex
	 *            Index of element.
	 */
	private void checkPosition(long nIndex)
	{
		// The tape is a list of SIZE-cell chunks, and nZero counts the chunks left of index 0, so
		// index i lives in chunk (i + nZero * SIZE) / SIZE. Negative indexes subtract SIZE first
		// because division truncates toward zero. With nZero 0, index -1 gives -6 / 5 = -1, so one
		// chunk is prepended and nZero becomes 1. An index of exactly -5 gives -2 and adds one
		// spare chunk.
		long nUnit = 0;
		if (nIndex >= 0)
			nUnit = (nIndex + nZero * SIZE) / SIZE;
		else
			nUnit = (nIndex + nZero * SIZE - SIZE) / SIZE;
		// New chunks are filled with lambda, so cells never written read as lambda. Callers must
		// hold m_Mutex, since this changes the list without taking the lock.
		if (nUnit < 0 || nUnit >= m_Array.size())
		{
			if (nUnit < 0)
			{
				long nCount = -nUnit;
				long unit = 0;
				while (unit < nCount)
				{
					char container[] = new char[SIZE];
					for (int i = 0; i < SIZE; i++)
						container[i] = m_Alphabit.getLambda();
					m_Array.insertElementAt(container, 0);
					unit++;
				}
				nZero += nCount;
			}
			else
			{
				long nCount = nUnit - m_Array.size() + 1;
				long unit = 0;
				while (unit < nCount)
				{
					char container[] = new char[SIZE];
					for (int i = 0; i < SIZE; i++)
						container[i] = m_Alphabit.getLambda();
					m_Array.add(container);
					unit++;
				}
			}
		}
	}

	/**
	 * Returns a value of the element.
	 * 
	 * @param nIndex
	 *            Index of element.
	 * @return A value of the element.
	 */
	public char getValueAt(long nIndex)
	{
		synchronized (m_Mutex)
		{
			// Reading grows the tape to reach nIndex. After that the offset sum is non-negative,
			// so the int division and remainder pick the right cell. With nZero 1, index -1 maps
			// to chunk 0, element 4.
			checkPosition(nIndex);
			int nUnit = (int) (nIndex + nZero * SIZE) / SIZE;
			int nElement = (int) (nIndex + nZero * SIZE) % SIZE;
			char container[] = (char[]) m_Array.get(nUnit);
			return container[nElement];
		}
	}

	/**
	 * Returns a position of the last element.
	 * 
	 * @return A position of the last element.
	 */
	public long getMaxPosition()
	{
		// This is the last index covered by allocated chunks, not the last written sign: 3 chunks
		// with nZero 1 give 9.
		return (m_Array.size() - nZero) * SIZE - 1;
	}

	/**
	 * Fills the line by a string.
	 * 
	 * @param szContent
	 *            Reference to the string of the line.
	 */
	public void fromString(String szContent)
	{
		// Characters outside the alphabet are skipped by setValueAt but still use up an index. The
		// head ends one past the last character, and nothing is logged for undo.
		char chArray[] = szContent.toCharArray();
		for (int i = 0; i < chArray.length; i++)
			setValueAt(i, chArray[i], null);
		setMachinePosition(chArray.length, null);
	}

	/**
	 * Gets content of the line.
	 * 
	 * @return String.
	 */
	public String toString()
	{
		synchronized (m_Mutex)
		{
			StringBuffer szBuffer = new StringBuffer();
			for (Enumeration e = m_Array.elements(); e.hasMoreElements();)
			{
				char container[] = (char[]) e.nextElement();
				for (int i = 0; i < container.length; i++)
					if (m_Alphabit.isSign(container[i]))
						szBuffer.append(container[i]);
			}
			String szRet = szBuffer.toString();
			// trim drops only characters at or below space at either end; non-alphabet cells were
			// already left out.
			szRet = szRet.trim();
			return szRet;
		}
	}

	/**
	 * Sets a value of the element.
	 * 
	 * @param nIndex
	 *            Index of element.
	 * @param value
	 *            Value.
	 */
	public void setValueAt(long nIndex, char value, JDTUndoLogElementAction p_Action)
	{
		synchronized (m_Mutex)
		{
			// Values outside the alphabet are ignored, with no undo entry and no notification.
			if (m_Alphabit.isSign(value))
			{
				checkPosition(nIndex);
				int nUnit = (int) (nIndex + nZero * SIZE) / SIZE;
				int nElement = (int) (nIndex + nZero * SIZE) % SIZE;
				char container[] = (char[]) m_Array.get(nUnit);
				if (p_Action != null)
					p_Action.getAtomicActions().add(
							new JDTUndoAtomicAction(JDTUndoAtomicAction.AtomicActionType.ChangeLine,
									container[nElement]));

				char old_value = container[nElement];
				container[nElement] = value;
				// Observers hear only real changes, and are called while m_Mutex is held.
				if (old_value != value)
				{
					if (_observer != null)
					{
						_observer.OnValueChanged(value, nIndex);
					}
				}
			}
		}
	}

	/**
	 * Returns a value of the element in machine position.
	 * 
	 * @return A value of the element.
	 */
	public char getValueAtMachine()
	{
		return getValueAt(nMachine);
	}

	/**
	 * Roll back changing in undo action.
	 * 
	 * @param p_Action
	 *            Undo action.
	 */
	public void undo(JDTUndoLogElementAction p_Action)
	{
		// roll back in reverse order: the last change is undone first
		for (int i = p_Action.getAtomicActions().size() - 1; i >= 0; i--)
		{
			JDTUndoAtomicAction action = p_Action.getAtomicActions().get(i);
			switch (action.getAtomicActionType())
			{
			case ChangeLine:
				// ChangeLine writes at the current head, not at a stored index. Because replay
				// runs in reverse, later moves are already undone and the head is back where the
				// write happened. The sign stored with move entries is not used here.
				setSignAtMachine(action.getSign(), null);
				break;
			case MoveLeft:
				shiftLeft(null);
				break;
			case MoveRight:
				shiftRight(null);
				break;
			}
		}
	}

	/**
	 * Changes a position of the machine.
	 */
	public void shiftRight(JDTUndoLogElementAction p_Action)
	{
		synchronized (m_Mutex)
		{
			if (p_Action != null)
			{
				p_Action.getAtomicActions().add(
						new JDTUndoAtomicAction(JDTUndoAtomicAction.AtomicActionType.MoveLeft, m_Alphabit.getSignAt(0)));
			}
			// A move right is logged as MoveLeft, its inverse. The tape itself grows only on the
			// next read or write.
			nMachine = nMachine + 1;
			if (_observer != null)
			{
				_observer.OnPositionChanged(nMachine);
			}
		}
	}

	/**
	 * Changes a position of the machine.
	 */
	public void shiftLeft(JDTUndoLogElementAction p_Action)
	{
		synchronized (m_Mutex)
		{
			if (p_Action != null)
			{
				p_Action.getAtomicActions().add(
						new JDTUndoAtomicAction(JDTUndoAtomicAction.AtomicActionType.MoveRight, m_Alphabit.getSignAt(0)));
			}
			nMachine = nMachine - 1;
			if (_observer != null)
			{
				_observer.OnPositionChanged(nMachine);
			}
		}

	}

	/**
	 * Shift right by word.
	 * 
	 * @param p_Action
	 *            Action.
	 */
	public void shiftRightWord(JDTUndoLogElementAction p_Action)
	{
		do
		{
			// Always moves at least one cell, then stops on the first cell holding the alphabet's
			// sign at index 0.
			shiftRight(p_Action);
		} while (getValueAt(getMachinePosition()) != m_Alphabit.getSignAt(0));
	}

	/**
	 * Shift left by word.
	 * 
	 * @param p_Action
	 *            Action.
	 */
	public void shiftLeftWord(JDTUndoLogElementAction p_Action)
	{
		do
		{
			shiftLeft(p_Action);
		} while (getValueAt(getMachinePosition()) != m_Alphabit.getSignAt(0));
	}

	/**
	 * Copy current word.
	 * 
	 * @param p_Action
	 *            Action.
	 */
	public void copyCurrentWord(JDTUndoLogElementAction p_Action)
	{
		synchronized (m_Mutex)
		{
			// This runs only with the head on a sign-0 cell just right of a word. If the cell to
			// its left is also sign 0, the head is restored and nothing is copied.
			if (getValueAt(getMachinePosition()) != m_Alphabit.getSignAt(0))
				return;

			StringBuilder sb = new StringBuilder();
			shiftLeft(p_Action);
			if (getValueAt(getMachinePosition()) == m_Alphabit.getSignAt(0))
			{
				shiftRight(p_Action);
				return;
			}
			else
			{
				char c;
				do
				{
					c = getValueAt(getMachinePosition());
					if (c != m_Alphabit.getSignAt(0))
					{
						sb.append(c);
						shiftLeft(p_Action);
					}
				} while (c != m_Alphabit.getSignAt(0));
			}

			// Finds the last cell in the allocated tape that is not sign 0, and the copy starts
			// two cells after it, leaving one separator. Example: a word "ab" at 0..1, bounded by
			// sign-0 cells, is copied to 3..4, and the head ends at 5.
			long nMaxPosition = getMaxPosition();
			char c;
			do
			{
				c = getValueAt(nMaxPosition);
				if (c == m_Alphabit.getSignAt(0))
					nMaxPosition--;
			} while (c == m_Alphabit.getSignAt(0));

			nMaxPosition += 2;

			// The word was collected right to left, so it is written back reversed.
			for (int i = 0; i < sb.length(); i++)
			{
				setMachinePosition(nMaxPosition + i, p_Action);
				setSignAtMachine(sb.charAt(sb.length() - 1 - i), p_Action);
			}

			shiftRight(p_Action);
		}
	}

	/**
	 * Sets the position.
	 * 
	 * @param nIndex
	 *            Position.
	 */
	public void setMachinePosition(long nIndex, JDTUndoLogElementAction p_Action)
	{
		synchronized (m_Mutex)
		{
			// Moves one cell at a time so every step is logged for undo and reported to the
			// observer. The cost grows with the distance.
			while (nMachine < nIndex)
				shiftRight(p_Action);
			while (nMachine > nIndex)
				shiftLeft(p_Action);
		}
	}

	/**
	 * Gets position in the line.
	 * 
	 * @return Position.
	 */
	public long getMachinePosition()
	{
		return nMachine;
	}

	/**
	 * Check position.
	 * 
	 * @param nIndex
	 *            Value to check.
	 * @return True if the position is equal the value.
	 */
	boolean isMachinePosition(long nIndex)
	{
		return nIndex == nMachine;
	}

	/**
	 * Sets a value of the element in machine position.
	 * 
	 * @param value
	 *            Value.
	 */
	public void setSignAtMachine(char value, JDTUndoLogElementAction p_Action)
	{
		synchronized (m_Mutex)
		{
			setValueAt(nMachine, value, p_Action);
		}
	}

	/**
	 * Object for sync operation.
	 */
	private final Object m_Mutex = new Object();

	/**
	 * Lets callers hold the line's lock across several calls. Java locks are reentrant, so the
	 * methods' own synchronized blocks still work inside it.
	 */
	public Object getMutex()
	{
		return m_Mutex;
	}
}
