/*
 * Holds an unbounded line of alphabet signs and a head position on it. Cells live in 5-char chunks
 * in a Vector, and nZero counts the chunks that lie left of index 0, so any long index, negative
 * too, maps to a chunk and a slot. Chunks filled with the alphabet's lambda are added on either
 * side on demand, by reads as well as writes. Head moves and cell writes can log their inverse
 * into an undo element, which undo replays backwards to restore the line. Word operations treat
 * the alphabet's sign 0 as the separator.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

public class JDTLine
{
   private JDTAlphabet m_Alphabet;
   private Vector      m_Array;
   private static final int SIZE = 5;
   /**
    * Number of chunks before index 0; it grows when cells left of the stored range are touched.
    */
   private long nZero;
   /**
    * Head position as a logical index, not limited to the stored chunks.
    */
   private long nMachine;
   
   public JDTLine(JDTAlphabet p_Alphabet)
   {
      m_Alphabet = p_Alphabet;
      m_Array = new Vector();
      nZero = 0;
      nMachine = 0;
   }

   /**
    * Deep copy: the alphabet and every chunk are duplicated, so edits to either line leave the
    * other alone.
    */
   public JDTLine(JDTLine m_Other)
   {
      m_Alphabet = new JDTAlphabet(m_Other.m_Alphabet);
      m_Array = new Vector();
      for(Object array : m_Other.m_Array)
         m_Array.add(((char [])array).clone());
      nZero = m_Other.nZero;
      nMachine = m_Other.nMachine;
   }
   
   /**
    * Cells holding a sign the new alphabet lacks become its lambda, changed in place in every
    * chunk.
    */
   public void changeAlphabet(JDTAlphabet p_New)
   {
      m_Alphabet = p_New;
      
      Enumeration e = m_Array.elements();
      
      while(e.hasMoreElements())
      {
         char []array = (char [])e.nextElement();
       
         for(int i = 0;i < array.length;i++)
            if(!m_Alphabet.isSign(array[i]))
            {
               array[i] = m_Alphabet.getLambda();
            }
      }
   }

   public boolean isEqualAlphabet(JDTAlphabet m_Alphabet)
   {
      return this.m_Alphabet.isEqual(m_Alphabet);
   }
   
   /**
    * Grows the storage so nIndex has a chunk. Negative indices get an extra -SIZE because Java
    * division truncates toward zero: with nZero 0, index -1 gives (-1-5)/5 = -1, so one chunk is
    * prepended and nZero becomes 1.
    */
   private void checkPosition(long nIndex)
   {
      long nUnit = 0;

      if(nIndex >= 0)
         nUnit = (nIndex + nZero * SIZE) / SIZE;
      else
         nUnit = (nIndex + nZero * SIZE - SIZE) / SIZE;

      if(nUnit < 0 || nUnit >= m_Array.size())
      {
         if(nUnit < 0)
         {
            long nCount = - nUnit;

            for(long i = 0;i < nCount;i+=1 )
            {
               char array[] = new char[SIZE];

               for(int j = 0;j < SIZE;j++)
                  array[j] = m_Alphabet.getLambda();
              
               m_Array.insertElementAt(array,0);
            }

            // Raising nZero keeps every existing index pointing at the same cell after the
            // prepend.
            nZero+=nCount;
         }
         else
         {
            // With two chunks, nZero 0 and index 12, the unit is 2, so one chunk is appended.
            long nCount = nUnit - m_Array.size() + 1;

            for(long i = 0;i < nCount;i+=1 )
            {
               char array[] = new char[SIZE];
               
               for(int j = 0;j < SIZE;j++)
                  array[j] = m_Alphabet.getLambda();
              
               m_Array.add(array);
            }
         }
      }
   }
   
   public char getValueAt(long nIndex)
   {
      char c;

      synchronized(m_Array)
      {
         checkPosition(nIndex);

         // After checkPosition the sum is non-negative, so plain division works: nZero 1 and index
         // -1 give 4, which is chunk 0, slot 4.
         int nUnit = (int)(nIndex + nZero * SIZE) / SIZE;
         int nElement = (int)(nIndex + nZero * SIZE) % SIZE;
         char []array = (char [])m_Array.get(nUnit);

         c = array[nElement];
      }
      
      return c;
   }

   public long getMaxPosition()
   {
      // Last index covered by the stored chunks: 3 chunks with nZero 1 give 9.
      return (m_Array.size() - nZero ) * SIZE - 1;
   }
   
   /**
    * setValueAt skips chars outside the alphabet and leaves those cells unchanged; the head ends
    * just after the text.
    */
   public void fromString(String input)
   {
      char[] chars = input.toCharArray();

      for(int i = 0;i < chars.length;i++)
         setValueAt(i, chars[i], null);

      setMachinePosition(chars.length, null);
   }

   /**
    * Concatenates the signs of every chunk from left to right and drops any char not in the
    * alphabet.
    */
   public String toString()
   {
      String s;

      synchronized(m_Array)
      {
         StringBuffer sb = new StringBuffer();

         Enumeration e = m_Array.elements();

         while(e.hasMoreElements())
         {
            char []array = (char [])e.nextElement();

            for(int i = 0;i < array.length;i++)
               if(m_Alphabet.isSign(array[i]))
                  sb.append(array[i]);
         }

         String output = sb.toString();
         // TODO: very dangerous (left and right spaces must not be trimmed)
         // but where is left space from?
         output = output.trim();

         s = output;
      }

      return s;
   }

   public void setValueAt(long nIndex, char bSign, JDTUndoLogElementAction undo)
   {
      synchronized(m_Array)
      {
         // Signs outside the alphabet are ignored silently, touching neither storage nor the undo
         // log.
         if(m_Alphabet.isSign(bSign))
         {
            checkPosition(nIndex);

            int nUnit = (int)(nIndex + nZero * SIZE) / SIZE;
            int nElement = (int)(nIndex + nZero * SIZE) % SIZE;
            char []array = (char [])m_Array.get(nUnit);

            // The old char is logged before it is overwritten, so undo can write it back.
            if(undo != null)
               undo.getAtomicActions().add(new JDTUndoAtomicAction(JDTUndoAtomicAction.AtomicActionType.ChangeLine, array[nElement]));

            array[nElement] = bSign;
         }
      }
   }

   public char getValueAtMachine()
   {
      return getValueAt(nMachine);
   }
   
   /**
    * Reverse order matters: a ChangeLine entry writes at the current head, which is the original
    * cell only after the later moves have been undone.
    */
   public void undo(JDTUndoLogElementAction undo)
   {
      Vector<JDTUndoAtomicAction> actions = (Vector<JDTUndoAtomicAction>)undo.getAtomicActions();
      for(int i = actions.size() - 1;i >= 0;i--) // the last action first
      {
         JDTUndoAtomicAction action = actions.get(i);
         switch(action.getAtomicActionType())
         {
         case ChangeLine:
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
   
   public void shiftRight(JDTUndoLogElementAction undo)
   {
      // Logs the opposite move; undo does not read the sign stored with a move.
      if(undo != null)
         undo.getAtomicActions().add(new JDTUndoAtomicAction(JDTUndoAtomicAction.AtomicActionType.MoveLeft, m_Alphabet.getSignAt(0)));
      nMachine++;
   }
   
   public void shiftLeft(JDTUndoLogElementAction undo)
   {
      if(undo != null)
         undo.getAtomicActions().add(new JDTUndoAtomicAction(JDTUndoAtomicAction.AtomicActionType.MoveRight, m_Alphabet.getSignAt(0)));
      nMachine--;
   }

   /**
    * Moves at least one cell, then stops on the first cell holding the alphabet's sign 0; every
    * step is logged.
    */
   public void shiftRightWord(JDTUndoLogElementAction undo)
   {
      do
      {
         shiftRight(undo);
      }while(getValueAt(getMachinePosition()) != m_Alphabet.getSignAt(0));
   }

   public void shiftLeftWord(JDTUndoLogElementAction undo)
   {
      do
      {
         shiftLeft(undo);
      }while(getValueAt(getMachinePosition())!= m_Alphabet.getSignAt(0));
   }

   /**
    * Acts only with the head on sign 0: the word ending just left of the head is copied one
    * separator cell past the last non-separator cell of the line. With '_' as sign 0, a line "ab"
    * followed by separators and the head at 2, the left walk collects "ba" and ends at -1. The
    * last word cell is 1, so "ab" is written at 3 and 4 and the head ends at 5.
    */
   public void copyCurrentWord(JDTUndoLogElementAction undo)
   {
      if(getValueAt(getMachinePosition()) == m_Alphabet.getSignAt(0))
      {
         StringBuilder szWord = new StringBuilder();

         shiftLeft(undo);

         // Two separators in a row mean there is no word; the step left is undone and nothing is
         // copied.
         if(getValueAt(getMachinePosition()) == m_Alphabet.getSignAt(0))
            shiftRight(undo);
         else
         {
            char cSign;
            
            do{
               cSign = getValueAt(getMachinePosition());
               if(cSign != m_Alphabet.getSignAt(0) )
               {
                  szWord.append(cSign);
                  shiftLeft(undo);
               }
            }while(cSign != m_Alphabet.getSignAt(0) );

            // Scans down from the last stored index past the trailing separators to the last word
            // cell.
            long nMaxPosition = getMaxPosition();
            
            do{
               cSign = getValueAt(nMaxPosition);
               if(cSign == m_Alphabet.getSignAt(0))
                  nMaxPosition--;
            }while(cSign == m_Alphabet.getSignAt(0));

            // Adding 2 leaves a single separator between the original line and the copy.
            nMaxPosition+=2;

            // szWord holds the word backwards, so reading it from the end restores the original
            // order.
            for(int i = 0;i < szWord.length();i++)
            {
               setMachinePosition(nMaxPosition + i, undo);
               setSignAtMachine(szWord.charAt(szWord.length() - 1 - i), undo);
            }

            shiftRight(undo);
         }
      }
   }

   /**
    * Moves one cell at a time so each step is logged separately for undo.
    */
   void setMachinePosition(long nIndex, JDTUndoLogElementAction undo)
   {
      while(nMachine < nIndex)
         shiftRight(undo);
      while(nMachine > nIndex)
         shiftLeft(undo);
   }

   long getMachinePosition()
   {
      return nMachine;
   }

   boolean isMachinePosition(long nIndex)
   {
      return nIndex == nMachine;
   }

   void setSignAtMachine(char bSign, JDTUndoLogElementAction undo)
   {
      setValueAt(nMachine, bSign, undo);
   }
}
