/*
 * Writes a complex machine and everything nested in it to a binary stream and reads it back in the
 * same record order. Machines and transitions get numeric IDs from counters kept in the instance,
 * so IDs stay unique across nested levels, and transitions name their endpoints by those IDs.
 * Complex machines sharing one inner object store its content once and refer to it afterwards by
 * an inner ID.
 */
package com.garlanix.jdt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class JDTSerializer 
{
	private final static int TYPE_MACHINE = 1;
	private final static int TYPE_TRANSITION = 2;
	
	/**
	 * When writing, these tables map objects to their IDs; when reading, they map stream IDs back
	 * to objects.
	 */
	Hashtable m_Machines;
	Hashtable m_Inner;
	Hashtable m_Transitions;
	
	/**
	 * IDs start at 1 so that 0 can mark a transition end with no machine.
	 */
	private long nMachineID = 1;
	private long nInnerID = 1;
	private long nTransitionID = 1;
	
	public JDTSerializer()
	{
		m_Machines = new Hashtable();
		m_Transitions = new Hashtable();
		m_Inner = new Hashtable();
	}
	
	public void doSerialize(JDTComplexMachine p_Machine, DataOutputStream dos,boolean bInner) throws IOException 
	{
		p_Machine.serialize(dos);
		
		// With bInner false only the machine's own data goes out, for an inner object whose
		// content was already stored.
		if (!bInner) return;
		
		long nTotalComponents = 0;
		
		// Numerate
		for (Enumeration e = p_Machine.getMachineCollection();e.hasMoreElements();)
		{
			JDTMachine stub = (JDTMachine)e.nextElement();			
			if (m_Machines.get(stub) == null)
			{				
				m_Machines.put(stub, new Long(nMachineID++));
			}
			nTotalComponents++;
		}
		
		// Numerate
		for (Enumeration e = p_Machine.getTransitionCollection();e.hasMoreElements();)
		{
			JDTTransition stub = (JDTTransition)e.nextElement();
			if (m_Transitions.get(stub) == null)
			{
				m_Transitions.put(stub, new Long(nTransitionID++));				
			}
			nTotalComponents++;
		}

		// Store
		
		dos.writeLong(nTotalComponents);
		
		// Machines go out before transitions so the reader holds every endpoint before a
		// transition refers to it.
		for (Enumeration e = p_Machine.getMachineCollection();e.hasMoreElements();)
		{			
			JDTMachine stub = (JDTMachine)e.nextElement();
			long nID = ((Long)m_Machines.get(stub)).longValue();			
			dos.writeInt(TYPE_MACHINE);	
			dos.writeLong(nID);
			dos.writeInt(stub.getID());
			
			if (stub.getID() == JDTMachine.MT_COMPLEX)
			{
				if (m_Inner.containsKey(((JDTComplexMachine)stub).getInnerObject()))
				{
					dos.writeBoolean(false); // No inner
					dos.writeLong(((Long)m_Inner.get(((JDTComplexMachine)stub).getInnerObject())).longValue());
					// Inner content already stored, reference it only
					doSerialize((JDTComplexMachine)stub,dos,false);					
				}
				else
				{
					dos.writeBoolean(true); // New inner content
					dos.writeLong(nInnerID);
					// The inner object is registered before recursing, so any later machine
					// sharing it, even inside this content, writes only a reference.
					m_Inner.put(((JDTComplexMachine)stub).getInnerObject(), new Long(nInnerID++));
					// Do New inner serialization
					doSerialize((JDTComplexMachine)stub,dos,true);
				}		
				
			}	
			else
			{
				stub.serialize(dos);				
			}
			
		}
		
		for (Enumeration e = p_Machine.getTransitionCollection();e.hasMoreElements();)
		{
			JDTTransition stub = (JDTTransition)e.nextElement();
			long nID = ((Long)m_Transitions.get(stub)).longValue();
			dos.writeInt(TYPE_TRANSITION);
			dos.writeLong(nID);
			
			if (stub.getStart() == null)
			{
				dos.writeLong(0);
			}
			else
			{
				// Start and finish machines must have been numbered in this call or an earlier
				// one, or unboxing the missing ID throws.
				long nIDStart = ((Long)m_Machines.get(stub.getStart())).longValue();
				dos.writeLong(nIDStart);
			}
			
			if (stub.getFinish() == null)
			{
				dos.writeLong(0);
			}
			else
			{
				long nIDFinish = ((Long)m_Machines.get(stub.getFinish())).longValue();
				dos.writeLong(nIDFinish);
			}			
			stub.serialize(dos);
		}
	}

	public JDTComplexMachine doDeserialize(JDTEnvironment m_Environment, DataInputStream is,boolean bInner) throws IOException 
	{
		JDTComplexMachine p_Return = null;
		int nType = -1;
		long nTotalComponents = 0;
		
		p_Return = new JDTComplexMachine("Unknown",new JDTAlphabit(),m_Environment);
		p_Return.deserialize(is);
		
		if (!bInner)
		{
			// Need Only Inner!!!
			JDTComplexMachineInner stubInner = (JDTComplexMachineInner)
					m_Inner.get(new Long(nInnerID));
			if (stubInner == null)
			{
				System.out.println("Null!!!");
			}
			p_Return.setInnerObject(stubInner);
			
			return p_Return;
		}
		else
		{
			// If new Inner
			m_Inner.put(new Long(nInnerID),p_Return.getInnerObject());
		}
		
		nTotalComponents = is.readLong();
		
		while (nTotalComponents > 0)
		{
			nType = is.readInt();
			
			// The count drops for every record, including a tag matching neither case, which reads
			// nothing more.
			nTotalComponents--;
			
			switch (nType)
			{
				case TYPE_MACHINE:
					long nID = is.readLong();	
					int nTypeID = is.readInt();
					if (nTypeID == JDTMachine.MT_COMPLEX)
					{						
						boolean bInnerLocal = is.readBoolean();
						nInnerID = is.readLong();						
						JDTMachine stub = doDeserialize(m_Environment,is,bInnerLocal);
						((JDTComplexMachine)stub).setParent(p_Return);
						m_Machines.put(new Long(nID), stub);
						p_Return.addMachine(stub);
					}
					else
					{
						JDTMachine stub = JDTMachineStub.createMachineByID(nTypeID, p_Return);
						stub.deserialize(is);
						m_Machines.put(new Long(nID),stub);
						p_Return.addMachine(stub);
					}
					break;				
				case TYPE_TRANSITION:
					 nID = is.readLong();
					 JDTTransition stub = (JDTTransition)m_Transitions.get(new Long(nID));
					 if (stub == null)
					 {
						 stub = new JDTTransitionImpl(p_Return);
					 }
					 p_Return.addTransition(stub);					 
					 long nIDStart = is.readLong();
					 // An ID of 0 means no start machine; otherwise the machine comes from those
					 // read earlier and is linked in both directions.
					 if (nIDStart != 0)
					 {
						 JDTMachine start = (JDTMachine)m_Machines.get(new Long(nIDStart));
						 stub.setStartMachine(start);
						 start.addOutgoingTransition(stub);
					 }
					 long nIDFinish = is.readLong();
					 if (nIDFinish != 0)
					 {
						 JDTMachine finish = (JDTMachine)m_Machines.get(new Long(nIDFinish));
						 stub.setFinishMachine(finish);
						 finish.addIncomingTransition(stub);
					 }
					 stub.deserialize(is);
					 stub.changed();
					
					break;				
			}				
		}
		return p_Return;
	}

}
