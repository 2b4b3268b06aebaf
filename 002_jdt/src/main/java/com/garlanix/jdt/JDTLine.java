/*
 * Holds an unbounded line of characters in blocks of SIZE chars inside a Vector, and grows the
 * Vector at either end when an index falls outside it. nZero maps the logical index 0 to a block,
 * and nMachine is the machine's current position. Writes and moves can record atomic steps in a
 * JDTUndoLogElementAction, and undo replays them backwards. Sign 0 of the alphabit marks word
 * boundaries for the word moves and copyCurrentWord.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

public class JDTLine {
	
	private static final int SIZE = 5;

	private Vector m_Array; /* Vecteur de case de char[SIZE] */	
	
	private JDTAlphabit m_Alphabit;
	
	/**
	 * Block index in the Vector that contains logical index 0; it grows whenever blocks are
	 * prepended.
	 */
	private long nZero; /* indice dans le vecteur du bloc contenant la case 0 */
	
	private long nMachine;

	public JDTLine(JDTAlphabit p_Alphabit) {
		m_Alphabit = p_Alphabit;		
		m_Array = new Vector();
		nZero = 0;		
		nMachine = 0;		
	}

	/**
	 * Deep copy: the alphabit is rebuilt and each block is cloned, so edits to one line do not
	 * change the other.
	 */
	public JDTLine(JDTLine dLine) {
		m_Alphabit = new JDTAlphabit(dLine.m_Alphabit);		
		m_Array = new Vector();
		for (Enumeration e = dLine.m_Array.elements() ; e.hasMoreElements() ;) {
			m_Array.add(((char[])e.nextElement()).clone());
		}
		nZero = dLine.nZero;		
		nMachine = dLine.nMachine;
	}
	
	/**
	 * Makes sure the block for nIndexPos exists, filling new blocks with the lambda sign. Example:
	 * nZero 0 and position -1 give (-1 - 5)/5 = -1, so one block is prepended and nZero becomes 1.
	 */
	private void checkPosition(long nIndexPos) {
		/* nZero correspond a la première case indexé à 0 */		
		/* nIndexPos la position hypothétique a atteindre */
		/* si nPos >= 0 et nPos < SIZE (donc nZero == 0 puisque il n'y a pas de 
		 * cellule à gauche) alors nCaseIndex = 0 
		 */
		long nCaseIndex;
		if (nIndexPos >= 0) {
			// Non-negative positions need no adjustment: nZero 1 and position 7 give block (5 +
			// 7)/5 = 2, so a Vector of size 2 gets one more block.
			nCaseIndex = (nZero*SIZE + nIndexPos)/SIZE;
		}
		else {
			// Subtracting SIZE offsets the truncation toward zero of Java integer division for
			// negative sums.
			nCaseIndex = (nZero*SIZE + nIndexPos - SIZE)/SIZE;
		}
		if ((nCaseIndex < 0) || (nCaseIndex >= m_Array.size())) {
			if (nCaseIndex < 0) {
				for(long nNum = 0; nNum < - nCaseIndex; nNum++) {
					char cTab[] = new char[SIZE]; 
					for (int v = 0; v < SIZE; v++) {
						cTab[v] = m_Alphabit.getLambda();
					}
					m_Array.insertElementAt(cTab, 0);
				}
				// Prepending shifts every block right, so nZero moves by the same count to keep
				// logical indices stable.
				nZero += - nCaseIndex;					
			}
			else {
				long nSizeArray = m_Array.size();
				for(long nNum = 0; nNum < nCaseIndex - nSizeArray + 1; nNum++) {
					char cTab[] = new char[SIZE]; 
					for (int v = 0; v < SIZE; v++) {
						cTab[v] = m_Alphabit.getLambda();
					}
					m_Array.add(cTab);
				}
			}
		}	
	}
	
	/**
	 * Cells holding a character that the new alphabit rejects are reset to its lambda.
	 */
	public void changeAlphabit(JDTAlphabit p_Alphabit) {
		m_Alphabit = p_Alphabit;		
		for (Enumeration e = m_Array.elements() ; e.hasMoreElements() ;) {  
			char[] cValues = (char[])e.nextElement();
			for (int nNum = 0; nNum < cValues.length; nNum++) {
				if (!m_Alphabit.isSign(cValues[nNum])) {
					cValues[nNum] = m_Alphabit.getLambda();
				}
			}
		}  
	}
	
	/* Copie le mot sur lequel la position machine se trouve */
	public void copyCurrentWord(JDTUndoLogElementAction dUndoAction) {
		// Needs the machine on a sign-0 cell just right of a word. It reads the word leftwards,
		// finds the last cell before the right end whose value is not sign 0, and writes the word
		// in its original order starting two cells after it. If cells past the word hold sign 0,
		// "ab" ending before index 3 is copied to 4..5 and the machine ends at 6. An empty word
		// restores the position and returns.
		if (getValueAt(getMachinePosition()) != m_Alphabit.getSignAt(0)) {
			return ;
		}
		StringBuilder dString = new StringBuilder();		
		shiftLeft(dUndoAction);	
		if (getValueAt(getMachinePosition()) == m_Alphabit.getSignAt(0)) {
			shiftRight(dUndoAction);
			return;
		}
		for (;;) {
			char cValue = getValueAt(getMachinePosition());
			if (cValue != m_Alphabit.getSignAt(0)) {				
				dString.append(cValue);
				shiftLeft(dUndoAction);	
			}
			else {
				break;
			}
		}
		// This scan starts at getMaxPosition and moves left while cells hold sign 0.
		long nCursor;
		for (nCursor = getMaxPosition(); 
		     getValueAt(nCursor) == m_Alphabit.getSignAt(0); nCursor--);
		for (int nNum = 0; nNum <  dString.length(); nNum++) {
			setMachinePosition(nCursor + 2 + nNum, dUndoAction);
			setSignAtMachine(dString.charAt(dString.length() - 1 - nNum), dUndoAction);
		}
		shiftRight(dUndoAction);
	}

	public void fromString(String p_stStrin) {
		char tCharArray[] = p_stStrin.toCharArray();
		for (int nValue = 0; nValue < tCharArray.length; nValue++) {
			setValueAt(nValue, tCharArray[nValue], null);
		}
		setMachinePosition(tCharArray.length, null);
	}
	
	long getMachinePosition() {
		return nMachine;
	}
	
	/**
	 * Highest logical index currently stored: 3 blocks with nZero 1 give (3 - 1)*5 - 1 = 9.
	 */
	public long getMaxPosition() {
		return (m_Array.size() - nZero)*SIZE - 1;
	}
	
	public char getValueAt(long nIndexPos) {
		synchronized (m_Array) {
			checkPosition(nIndexPos);
			// The cast applies before the division, and the same sum modulo SIZE gives the slot in
			// the block.
			int nRealPos = (int)(nZero*SIZE + nIndexPos)/SIZE;
			int nIndexInCase = (int)(nZero*SIZE + nIndexPos);
			char[] cValues = (char[])m_Array.get(nRealPos);
			return cValues[nIndexInCase % SIZE];
		}
	}
	
	public char getValueAtMachine() {
		return getValueAt(nMachine);
	}
	
	public boolean isEqualAlphabit(JDTAlphabit dAlphabit) {
		return m_Alphabit.isEqual(dAlphabit);
	}
	
	boolean isMachinePosition(long nIndexPos) {
		if (nIndexPos == nMachine) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Moves one cell at a time so each step is logged for undo; the number of entries equals the
	 * distance moved.
	 */
	void setMachinePosition(long nIndexPos, JDTUndoLogElementAction dUndoAction) {
		while (nMachine < nIndexPos) {
			shiftRight(dUndoAction);
		}
		while (nMachine > nIndexPos) {
			shiftLeft(dUndoAction);
		}
	}
	
	void setSignAtMachine(char cValue, JDTUndoLogElementAction dUndoAction) {
		setValueAt(nMachine, cValue, dUndoAction);
	}
	
	public void setValueAt(long nIndexPos, char cValue, JDTUndoLogElementAction dUndoAction) {
		synchronized (m_Array) {
			// Characters that are not signs of the alphabit are silently ignored, and nothing is
			// logged for them.
			if (!m_Alphabit.isSign(cValue)) {
				return;
			}
			checkPosition(nIndexPos);
			int nRealPos = (int)(nZero*SIZE + nIndexPos)/SIZE;
			int nIndexInCase = (int)(nZero*SIZE + nIndexPos) % SIZE;
			char[] cValues = (char[])m_Array.get(nRealPos);
            // Only the old character is logged, not the index; undo writes it back at the machine
            // position.
            if (dUndoAction != null) {
            	dUndoAction.getAtomicActions().add(
            		new JDTUndoAtomicAction(JDTUndoAtomicAction.AtomicActionType.ChangeLine,cValues[nIndexInCase]));
            }
			cValues[nIndexInCase] = cValue;
		}
	}

	
	/**
	 * Logs the inverse move (MoveRight) for undo. The line does not grow here; that happens on the
	 * next read or write.
	 */
	public void shiftLeft(JDTUndoLogElementAction dUndoAction) {
		if (dUndoAction != null) {
			dUndoAction.getAtomicActions().add(
				new JDTUndoAtomicAction(
						JDTUndoAtomicAction.AtomicActionType.MoveRight,m_Alphabit.getSignAt(0)));
		}
		nMachine--;
	}
	
	/**
	 * Always moves at least one cell, then stops on the first cell holding sign 0.
	 */
	public void shiftLeftWord(JDTUndoLogElementAction dUndoAction) {
		do {
			shiftLeft(dUndoAction);
		} while (getValueAt(getMachinePosition()) != m_Alphabit.getSignAt(0));
	}
	
	public void shiftRight(JDTUndoLogElementAction dUndoAction) {
		if (dUndoAction != null) {
			dUndoAction.getAtomicActions().add(
				new JDTUndoAtomicAction(
						JDTUndoAtomicAction.AtomicActionType.MoveLeft, m_Alphabit.getSignAt(0)));
		}
		nMachine++;
	}
	
	public void shiftRightWord(JDTUndoLogElementAction dUndoAction) {
		do {
			shiftRight(dUndoAction);
		} while (getValueAt(getMachinePosition()) != m_Alphabit.getSignAt(0));
	}
	
	/**
	 * Concatenates every valid sign from the leftmost block onward, ignoring the machine position,
	 * then trims the ends.
	 */
	public String toString() {
		synchronized (m_Array) {
			StringBuffer dStringBuffer = new StringBuffer();
			for (Enumeration e = m_Array.elements() ; e.hasMoreElements() ;) {  
				char[] cValues = (char[])e.nextElement();
				for (int nNum = 0; nNum < cValues.length; nNum++) {
					if (m_Alphabit.isSign(cValues[nNum])) {
						dStringBuffer.append(cValues[nNum]);
					}
				}
			}			
			return dStringBuffer.toString().trim();
		}
	}
	
	public void undo(JDTUndoLogElementAction dUndoAction) {
		// Replays the steps in reverse order, so the position after each undone move matches the
		// one recorded when the later write happened. It passes null so that undoing logs nothing.
		for (int nNum = dUndoAction.getAtomicActions().size() - 1; nNum >= 0; nNum--) {
			JDTUndoAtomicAction dAtomicAction = dUndoAction.getAtomicActions().get(nNum);
			if (dAtomicAction.getAtomicActionType() == JDTUndoAtomicAction.AtomicActionType.ChangeLine) {
				setSignAtMachine(dAtomicAction.getSign(), null);
			}
			else if (dAtomicAction.getAtomicActionType() == JDTUndoAtomicAction.AtomicActionType.MoveRight) {
				shiftRight(null);
			}
			else if (dAtomicAction.getAtomicActionType() == JDTUndoAtomicAction.AtomicActionType.MoveLeft) {
				shiftLeft(null);
			}
		}		
	}
}
