/*
 * Writes a complex machine with its nested machines and transitions to a data stream and reads it
 * back, turning object references into numeric IDs. doSerialize gives each machine and transition
 * a long ID starting at 1 and writes a record count, then all machine records, then all transition
 * records. It recurses into nested complex machines, and one whose inner object was already
 * written gets only its header plus that inner object's ID. doDeserialize reads the same layout in
 * the same order and rebuilds the links. The ID tables are keyed by object when writing and by
 * Long when reading, so one instance serves a single direction of one whole stream.
 */
package com.garlanix.jdt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class JDTSerializer
{
	private static final int TYPE_MACHINE = 1;
	private static final int TYPE_TRANSITION = 2;
	
	/**
	 * IDs start at 1 because 0 in a transition record means that end has no machine.
	 */
	private long nMachineID = 1;
	private long nTransitionID = 1;
	private long nInnerID = 1;

	Hashtable m_Machines;
	Hashtable m_Transitions;
	Hashtable m_Inner;

	public JDTSerializer()
	{
		m_Machines = new Hashtable();
		m_Transitions = new Hashtable();
		m_Inner = new Hashtable();
	}
	
	public JDTComplexMachine doDeserialize(JDTEnvironment environment, DataInputStream ddis, boolean bAllInfo) throws IOException
	{
		JDTComplexMachine complexmachine = new JDTComplexMachine("Unknown", 
			new JDTAlphabit(),
			environment);

		complexmachine.deserialize(ddis);
		if(!bAllInfo)
		{
			// The caller sets nInnerID just before recursing, so this machine shares the inner
			// object registered under that ID by an earlier full record; the writer emits the full
			// record at an inner object's first occurrence.
			JDTComplexMachineInner complexmachineinner = (JDTComplexMachineInner)m_Inner.get(new Long(nInnerID));
			if(complexmachineinner == null)
				System.out.println("Null!!!");
			complexmachine.setInnerObject(complexmachineinner);
		}
		else
		{
			// Registers this machine's inner object under the current ID so later reference-only
			// records can share it; the top-level call uses the initial value 1.
			m_Inner.put(new Long(nInnerID), complexmachine.getInnerObject());
			// Counts machine plus transition records together, so 3 machines and 2 transitions
			// give 5.
			long nS = ddis.readLong();
			while(nS > 0)
			{
				int nType = ddis.readInt();
				nS--;
				switch(nType)
				{
					case TYPE_MACHINE:
						long nIDm =ddis.readLong();
						int nTypeID = ddis.readInt();
						JDTMachine machine;
						if(nTypeID == JDTMachine.MT_COMPLEX)
						{
							boolean bAll = ddis.readBoolean();
							nInnerID = ddis.readLong();
							// Reads the nested machine's header and, when bAll is set, all of its
							// own records before this loop continues with the next record.
							machine = doDeserialize(environment, ddis, bAll);
							((JDTComplexMachine)machine).setParent(complexmachine);
							m_Machines.put(new Long(nIDm), machine);
							complexmachine.addMachine(machine);
						}
						else
						{
							machine = JDTMachineStub.createMachineByID(nTypeID, complexmachine);
							machine.deserialize(ddis);
							m_Machines.put(new Long(nIDm), machine);
							complexmachine.addMachine(machine);
						}
						break;

					case TYPE_TRANSITION:
						long nIDt = ddis.readLong();
						JDTTransition transition = (JDTTransition)m_Transitions.get(new Long(nIDt));
						if(transition == null)
							transition = new JDTTransitionImpl(complexmachine);
						complexmachine.addTransition(transition);
						JDTMachine linked;
						long nID = ddis.readLong();
						// A 0 means no start machine; otherwise the ID is already in the table,
						// because all machine records of a level precede its transitions.
						if(nID != 0)
						{
							linked = (JDTMachine)m_Machines.get(new Long(nID));
							transition.setStartMachine(linked);
							linked.addOutgoingTransition(transition);
						}
						nID = ddis.readLong();
						if(nID != 0)
						{
							linked = (JDTMachine)m_Machines.get(new Long(nID));
							transition.setFinishMachine(linked);
							linked.addIncomingTransition(transition);
						}
						// The transition's own data follows its two machine IDs, and changed()
						// runs only after both ends are attached.
						transition.deserialize(ddis);
						transition.changed();
						break;
				}
			}
		}
		return complexmachine;
	}
	public void doSerialize(JDTComplexMachine complexmachine, DataOutputStream ddos, boolean bAllInfo) throws IOException
	{
		complexmachine.serialize(ddos);

		if(bAllInfo)
		{
			Enumeration mel = complexmachine.getMachineCollection();
			long nS = 0;
			while(mel.hasMoreElements())
			{
				JDTMachine machine = (JDTMachine)mel.nextElement();
				// This first pass only assigns IDs and counts records, because the count has to be
				// written before any record.
				if(m_Machines.get(machine) == null)
					m_Machines.put(machine, new Long(nMachineID++));
				nS++;
			}
			Enumeration tel = complexmachine.getTransitionCollection();
			while(tel.hasMoreElements())
			{
				JDTTransition transition = (JDTTransition)tel.nextElement();
				if(m_Transitions.get(transition) == null)
					m_Transitions.put(transition, new Long(nTransitionID++));
				nS++;
			}
	
			ddos.writeLong(nS);
			mel = complexmachine.getMachineCollection();
			while(mel.hasMoreElements())
			{
				JDTMachine machine = (JDTMachine)mel.nextElement();
				long nID = ((Long)m_Machines.get(machine)).longValue();
					
				ddos.writeInt(TYPE_MACHINE);
				ddos.writeLong(nID);
				ddos.writeInt(machine.getID());
				if(machine.getID() == JDTMachine.MT_COMPLEX)
				{
					// The inner object was already written by an earlier machine, so this writes
					// the flag false, that inner object's ID and only the header through the
					// non-recursive call.
					if(m_Inner.containsKey(((JDTComplexMachine)machine).getInnerObject()))
					{
						ddos.writeBoolean(false);
						ddos.writeLong(((Long)m_Inner.get(((JDTComplexMachine)machine).getInnerObject())).longValue());
						doSerialize((JDTComplexMachine)machine, ddos, false);
					}
					else
					{
						ddos.writeBoolean(true);
						// The ID is written before it is incremented, so the reader's nInnerID
						// equals the key stored here.
						ddos.writeLong(nInnerID);
						m_Inner.put(((JDTComplexMachine)machine).getInnerObject(), new Long(nInnerID++));
						doSerialize((JDTComplexMachine)machine, ddos, true);
					}
				}
				else
				{
					machine.serialize(ddos);
				}
			}
			tel = complexmachine.getTransitionCollection();
			while(tel.hasMoreElements())
			{
				JDTTransition transition = (JDTTransition)tel.nextElement();
				long nID = ((Long)m_Transitions.get(transition)).longValue();
				ddos.writeInt(TYPE_TRANSITION);
				ddos.writeLong(nID);
				// A missing end is written as 0; present ends are looked up in the table filled by
				// the first pass.
				if(transition.getStart() == null)
					ddos.writeLong(0);
				else
					ddos.writeLong(((Long)m_Machines.get(transition.getStart())).longValue());
				if(transition.getFinish() == null)
					ddos.writeLong(0);
				else
					ddos.writeLong(((Long)m_Machines.get(transition.getFinish())).longValue());
				transition.serialize(ddos);
			}
		}
	}
}
