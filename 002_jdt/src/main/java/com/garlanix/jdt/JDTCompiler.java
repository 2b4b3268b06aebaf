/*
 * Checks a complex machine and every nested complex machine it reaches, on a background thread,
 * and reports problems through the callback. The constructor starts the thread, so run begins at
 * once. run takes machines from a queue and runs five checks on each: exactly one start node, at
 * least one finish node, connected nodes, every sign covered and no sign taken twice. It then
 * queues the nested complex machines and finally calls done once with whether any check failed.
 * Every callback therefore arrives on this thread, not on the caller's.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JDTCompiler extends Thread{

	private JDTComplexMachine m_Machine;
	private JDTCompilerCallback m_Callback;
	/**
	 * Inner objects already checked, used as a set with the same object as key and value. It is
	 * keyed by the inner rather than the wrapper, so machines that share one inner are checked
	 * once.
	 */
	private Hashtable m_Compiled;
	
	
	/**
	 * Counts nodes of the start type; zero or more than one is an error. Example: two start nodes
	 * give nError 2 and the "More then one" report. Errors are filed against the parent, or
	 * against the machine itself when it is the root.
	 */
	private boolean doCheckStart(JDTComplexMachine ma)
	{
		long nError = 0;
		
		Enumeration enumer = ma.getMachineCollection();
		while(enumer.hasMoreElements())
		{
			JDTMachine temp = (JDTMachine)enumer.nextElement();
		
			// Current machine is machine "Start" (ID 7).
			if(temp.getID() == JDTMachine.MT_START)
				nError++;
			
		}
		
		if(nError <= 0)
		{
			JDTComplexMachine up = ma.getParent();
			if(up == null)
				up = ma;
			
			m_Callback.addErrorMachine(up,ma,"Start machine is not defined");
			return false;
		}
		else
		if(nError > 1)
		{
			JDTComplexMachine up = ma.getParent();
			if(up == null)
				up = ma;
			
			m_Callback.addErrorMachine(up,ma,"More then one start machine are defined");
			return false;
			
		}
		else return true;
	}
	
	/**
	 * Only the absence of a finish node is an error; any count above zero passes.
	 */
	private boolean doCheckFinish(JDTComplexMachine ma)
	{
		long nError = 0;
		
		Enumeration enumer = ma.getMachineCollection();
		while(enumer.hasMoreElements())
		{
			JDTMachine temp = (JDTMachine)enumer.nextElement();
		
			// Current machine is machine "Finish" (ID 8).
			if(temp.getID() == JDTMachine.MT_FINISH)
				nError++;
			
		}
		
		if(nError <= 0)
		{
			JDTComplexMachine up = ma.getParent();
			if(up == null)
				up = ma;
			
			m_Callback.addErrorMachine(up,ma,"End machine is not defined");
			return false;
		}
		else return true;
	}
	
	
	/**
	 * Start nodes need an outgoing transition, finish nodes an incoming one, and every other node
	 * needs both, so a node missing both gets two reports. All nodes are visited, so every problem
	 * is listed and not just the first.
	 */
	private boolean doCheckConnection(JDTComplexMachine ma)
	{
		long nError = 0;
		Enumeration enumer = ma.getMachineCollection();
		while(enumer.hasMoreElements())
		{
			JDTMachine temp = (JDTMachine)enumer.nextElement();
			
			// 7: "Start" machine
			if(temp.getID() == JDTMachine.MT_START)
			{
				Enumeration out = temp.getOutgoingTransitions();
				if(!out.hasMoreElements())
				{
					m_Callback.addErrorMachine(ma,temp,"No outgoing transitions from this machine.");
					nError++;
				}
			}
			else
			// 8: "Finish" machine
			if(temp.getID() == JDTMachine.MT_FINISH)
			{
				Enumeration in = temp.getIncomingTransitions();
				if(!in.hasMoreElements())
				{
					m_Callback.addErrorMachine(ma,temp,"No incoming transitions from this machine.");
					nError++;
				}
			}
			else
			{
				Enumeration out = temp.getOutgoingTransitions();
				if(!out.hasMoreElements())
				{
					m_Callback.addErrorMachine(ma,temp,"No outgoing transitions from this machine.");
					nError++;
				}
					
				Enumeration in = temp.getIncomingTransitions();
				if(!in.hasMoreElements())
				{
					m_Callback.addErrorMachine(ma,temp,"No incoming transitions from this machine.");
					nError++;
				}
			}	
		}
		
		if(nError <= 0)
			return true;
		else
			return false;
	}
	
	
	private boolean doCheckAllCases(JDTComplexMachine ma)
	{
		long nError = 0;
		
		Enumeration enumer = ma.getMachineCollection();
		while(enumer.hasMoreElements())
		{
			JDTMachine temp = (JDTMachine)enumer.nextElement();
			
			// "Finish" machine has no outgoing transitions.
			if(temp.getID() == JDTMachine.MT_FINISH)
				continue;
			
			// table starts as the alphabet in string form, and each outgoing transition's
			// conditions strip their signs from it; the loop stops once nothing is left. Example:
			// alphabet "abc" with transitions covering a and c leaves "b", which is reported.
			String table = ma.getAlphabit().toString();
			
			Enumeration outgoing = temp.getOutgoingTransitions();
			while(outgoing.hasMoreElements() && table.length() > 0)
			{
				JDTTransition t = (JDTTransition)outgoing.nextElement();
				
				JDTTransitionConditions cc = t.getConditions();
				table = cc.removeFromString(table);		
			}
			
			if(table.length() > 0)
			{
				m_Callback.addErrorMachine(ma,temp,"No transitions for signs \""+table+"\"");
				nError++;
			}
		}
			
		if(nError > 0)
			return false;
		else
			return true;
	}
	
	
	private boolean doCheckDublicate(JDTComplexMachine ma)
	{
		long nError = 0;
		

		Enumeration enumer = ma.getMachineCollection();
		while(enumer.hasMoreElements())
		{
			JDTMachine temp = (JDTMachine)enumer.nextElement();
			
			// "Finish" machine has no outgoing transitions.
			if(temp.getID() == JDTMachine.MT_FINISH)
				continue;
			
			// Used collects the signs claimed by earlier transitions of this node. Each transition
			// is tested against every sign in Used before its own signs are merged in. So with
			// Used holding "ab", a transition enabled for b gets one report for b, and each
			// overlapping sign is reported separately.
			String Used = "";
			
			Enumeration outgoing = temp.getOutgoingTransitions();
			while(outgoing.hasMoreElements())
			{
				JDTTransition t = (JDTTransition)outgoing.nextElement();
				
				JDTTransitionConditions cc = t.getConditions();
				for(int i = 0; i < Used.length(); i++)
				{
					 if(cc.isEnabled(Used.charAt(i)))
					 {
					 	m_Callback.addErrorTransition(ma,t,"More then one transition fo sign \""+Used.charAt(i)+"\"");
					 	nError++;
					 }
				}
				
				Used = cc.addToString(Used);
			}
		}
			
		if(nError > 0)
			return false;
		else
			return true;
	}
		
	
	public JDTCompiler(JDTComplexMachine m, JDTCompilerCallback c)
	{
		m_Machine = m;
		m_Compiled=  new Hashtable();
		m_Callback = c;
		// The thread starts inside the constructor, so all fields must be assigned before this
		// call.
		start();
	}
	
	public void run()
	{
		boolean bError = false;
		
		// Used as a FIFO queue: items are taken from index 0 and appended at the end, which gives
		// breadth-first order.
		Vector stackToCompile = new Vector();
		stackToCompile.add(m_Machine);
		
		while(stackToCompile.size() > 0)
		{
			JDTComplexMachine current = (JDTComplexMachine)stackToCompile.get(0);
			stackToCompile.remove(current);
			
			// A machine can be queued twice before it is processed; this check skips the later
			// copy.
			if(m_Compiled.containsKey(current.getInnerObject()))
				continue;
			else
				m_Compiled.put(current.getInnerObject(),current.getInnerObject());
			
			// Every check runs even after a failure, so the callback receives all errors in one
			// pass.
			if(!doCheckStart(current))
				bError = true;
			
			if(!doCheckFinish(current))
				bError = true;
			
			if(!doCheckConnection(current))
				bError = true;
			
			if(!doCheckAllCases(current))
				bError = true;
				
			if(!doCheckDublicate(current))
				bError = true;
		
			Enumeration enumer = current.getMachineCollection();
			while(enumer.hasMoreElements())
			{
				JDTMachine temp = (JDTMachine)enumer.nextElement();
				
				// 9: complex machine
				if(temp.getID() == JDTMachine.MT_COMPLEX)
				{
					// Only children whose inner has not been checked yet are queued; the check at
					// the loop head handles the rest.
					if(!m_Compiled.containsKey(((JDTComplexMachine)temp).getInnerObject()))
						stackToCompile.add(temp);
				}
			}
		}
		
		// Called once, after the queue empties; true means at least one check failed.
		m_Callback.done(bError);
	}
}
