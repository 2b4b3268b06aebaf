/*
 * Runs on its own thread and checks a complex machine and every complex machine nested in it,
 * breadth first, reporting each problem to the callback. Each distinct inner object is checked
 * once by five checks: exactly one start machine, at least one finish machine, required
 * transitions present, every alphabet sign handled, and no sign on two transitions. When the queue
 * is empty, done is called once with whether any check failed.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JDTCompiler
	extends Thread
{

	private JDTComplexMachine			m_Machine;
	/**
	 * Inner objects already checked, used as a visited set; keying by inner object means nodes
	 * sharing one inner object are checked once.
	 */
	private Hashtable					m_Compiled;
	private JDTCompilerCallback			m_Callback;

	public JDTCompiler( JDTComplexMachine p_Machine, JDTCompilerCallback p_Callback )
	{
		m_Machine = p_Machine;
		m_Compiled = new Hashtable();
		m_Callback = p_Callback;
		// Called last so the new thread sees all three fields already assigned.
		start();
	}

	@Override
	public void run()
	{
		boolean				bErrors = false;
		JDTComplexMachine	p_Machine;
		Vector				m_ToGo = new Vector();
		m_ToGo.add( m_Machine );

		while ( true )
		{
			if ( m_ToGo.size() <= 0 )
			{
				break;
			}
			p_Machine = ( JDTComplexMachine )m_ToGo.get( 0 );
			// Taking the head and then removing it makes the Vector a FIFO queue, so nesting
			// levels are checked in order.
			m_ToGo.remove( p_Machine );
			// Skips an inner object already checked, which also stops the walk if a machine
			// contains itself.
			if ( m_Compiled.containsKey( p_Machine.getInnerObject() ) )
			{
				continue;
			}
			m_Compiled.put( p_Machine.getInnerObject(), p_Machine.getInnerObject() );
			// Every check runs even after one fails, so one pass reports all problems rather than
			// just the first.
			if ( !doCheckStart( p_Machine ) )
			{ bErrors = true; }
			if ( !doCheckFinish( p_Machine ) )
			{ bErrors = true; }
			if ( !doCheckConnection( p_Machine ) )
			{ bErrors = true; }
			if ( !doCheckAllCases( p_Machine ) )
			{ bErrors = true; }
			if ( !doCheckDuplicate( p_Machine ) )
			{ bErrors = true; }
			Enumeration e = p_Machine.getMachineCollection();
			while ( e.hasMoreElements() )
			{
				JDTMachine stub = ( JDTMachine )e.nextElement();
				if ( stub.getID() == JDTMachine.MT_COMPLEX )
				{
					// Only unvisited inner objects are queued; a duplicate queued twice is still
					// dropped by the check at the top of the loop.
					if ( m_Compiled.containsKey( ( ( JDTComplexMachine )stub ).getInnerObject() ) == false )
					{
						m_ToGo.add( stub );
					}
				}
			}
		}
		m_Callback.done( bErrors );
	}

	/**
	 * Counts start machines; zero and more than one each give one error, attached to the parent
	 * when there is one, otherwise to the machine itself.
	 */
	private boolean doCheckStart( JDTComplexMachine p_Machine )
	{
		long		nCount = 0;
		Enumeration	e = p_Machine.getMachineCollection();
		while ( e.hasMoreElements() )
		{
			JDTMachine stub = ( JDTMachine )e.nextElement();
			if ( stub.getID() == JDTMachine.MT_START )
			{
				nCount++;
			}
		}
		if ( nCount == 0 )
		{
			JDTComplexMachine p_Cur = p_Machine.getParent();
			if ( p_Cur == null )
			{ p_Cur = p_Machine; }
			m_Callback.addErrorMachine( p_Cur, p_Machine, "Starting machine is not defined" );
			return false;
		}
		if ( nCount > 1 )
		{
			JDTComplexMachine p_Cur = p_Machine.getParent();
			if ( p_Cur == null )
			{ p_Cur = p_Machine; }
			m_Callback.addErrorMachine( p_Cur, p_Machine, "More then one starting machine defined" );
			return false;
		}
		return true;
	}

	/**
	 * Unlike the start check, any number of finish machines above zero passes.
	 */
	private boolean doCheckFinish( JDTComplexMachine p_Machine )
	{
		long		nCount = 0;
		Enumeration	e = p_Machine.getMachineCollection();
		while ( e.hasMoreElements() )
		{
			JDTMachine stub = ( JDTMachine )e.nextElement();
			if ( stub.getID() == JDTMachine.MT_FINISH )
			{
				nCount++;
			}
		}
		if ( nCount == 0 )
		{
			JDTComplexMachine p_Cur = p_Machine.getParent();
			if ( p_Cur == null )
			{ p_Cur = p_Machine; }
			m_Callback.addErrorMachine( p_Cur, p_Machine, "Final machine is not defined" );
			return false;
		}
		return true;
	}

	/**
	 * A start machine needs an outgoing transition, a finish machine an incoming one, and any
	 * other machine both, so a machine with neither adds two errors.
	 */
	private boolean doCheckConnection( JDTComplexMachine p_Machine )
	{
		long		nCount = 0;
		Enumeration	e = p_Machine.getMachineCollection();
		while ( e.hasMoreElements() )
		{
			JDTMachine stub = ( JDTMachine )e.nextElement();
			if ( stub.getID() == JDTMachine.MT_START )
			{
				Enumeration en = stub.getOutgoingTransitions();
				if ( en.hasMoreElements() == false )
				{
					m_Callback.addErrorMachine( p_Machine, stub, "No outgoing transitions from this machine." );
					nCount++;
				}
			}
			else if ( stub.getID() == JDTMachine.MT_FINISH )
			{
				Enumeration en = stub.getIncomingTransitions();
				if ( en.hasMoreElements() == false )
				{
					m_Callback.addErrorMachine( p_Machine, stub, "No incoming transitions to this machine." );
					nCount++;
				}
			}
			else
			{
				Enumeration en = stub.getOutgoingTransitions();
				if ( en.hasMoreElements() == false )
				{
					m_Callback.addErrorMachine( p_Machine, stub, "No outgoing transitions from this machine." );
					nCount++;
				}
				en = stub.getIncomingTransitions();
				if ( en.hasMoreElements() == false )
				{
					m_Callback.addErrorMachine( p_Machine, stub, "No incoming transitions to this machine." );
					nCount++;
				}
			}
		}
		if ( nCount > 0 )
		{ return false; }
		return true;
	}

	/**
	 * For every machine but a finish machine, starts from the alphabet's full string form and lets
	 * each outgoing transition's conditions strip signs from it; whatever remains has no
	 * transition and is reported. The loop stops early once the string is empty.
	 */
	private boolean doCheckAllCases( JDTComplexMachine p_Machine )
	{
		long		nCount = 0;
		Enumeration	e = p_Machine.getMachineCollection();
		while ( e.hasMoreElements() )
		{
			JDTMachine stub = ( JDTMachine )e.nextElement();
			if ( stub.getID() != JDTMachine.MT_FINISH )
			{
				String szString = p_Machine.getAlphabet().toString();
				Enumeration en = stub.getOutgoingTransitions();
				while ( en.hasMoreElements() && ( szString.length() > 0 ) )
				{
					JDTTransition trans = ( JDTTransition )en.nextElement();
					JDTTransitionConditions cond = trans.getConditions();
					szString = cond.removeFromString( szString );
				}
				if ( szString.length() > 0 )
				{
					m_Callback.addErrorMachine( p_Machine, stub, "No transitions for signs \"" + szString + "\"" );
					nCount++;
				}
			}
		}
		if ( nCount > 0 )
		{ return false; }
		return true;
	}

	private boolean doCheckDuplicate( JDTComplexMachine p_Machine )
	{
		long		nCount = 0;
		Enumeration	e = p_Machine.getMachineCollection();
		while ( e.hasMoreElements() )
		{
			JDTMachine stub = ( JDTMachine )e.nextElement();
			if ( stub.getID() != JDTMachine.MT_FINISH )
			{
				// Signs claimed by earlier outgoing transitions of this machine; each new
				// transition is tested against them before its own signs are added.
				String		szString = "";
				Enumeration en = stub.getOutgoingTransitions();
				while ( en.hasMoreElements() )
				{
					JDTTransition		trans = ( JDTTransition )en.nextElement();
					JDTTransitionConditions cond = trans.getConditions();
					for ( int i = 0; i < szString.length(); i++ )
					{
						if ( cond.isEnabled( szString.charAt( i ) ) )
						{
							// One error per shared sign, attached to the later transition; for
							// example, if the first transition enables a and b and the second
							// enables a, only the second is reported, once.
							m_Callback.addErrorTransition( p_Machine, trans, "More then one transition for sign \"" + szString.charAt( i ) + "\"" );
							nCount++;
						}
					}
					szString = cond.addToString( szString );
				}
			}
		}
		if ( nCount > 0 )
		{ return false; }
		return true;
	}
}
