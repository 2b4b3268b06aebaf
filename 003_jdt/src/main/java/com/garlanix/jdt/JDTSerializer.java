/*
 * Writes a complex machine and, recursively, its nested machines and transitions to a binary
 * stream, and rebuilds them from the same layout. Each component gets a numeric ID from a counter.
 * The tables map object to ID while writing and ID to object while reading, so transition records
 * can name their end machines by ID. Complex machines sharing one inner object are written in full
 * once and later only by inner ID. Tables and counters persist across recursive calls, so IDs stay
 * unique over the whole nested tree handled by one instance.
 */
package com.garlanix.jdt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

// Helper class for serialization/deserialization
public class JDTSerializer 
{
    // List of machines
    Hashtable m_Machines;
    /**
     * Inner objects of complex machines: inner object to ID when writing, ID to inner object when
     * reading.
     */
    Hashtable m_Inner;
    
    // List of transitions
    Hashtable m_Transitions;
    
    // Counters
    private long nMachineID;
    /**
     * IDs start at 1 because 0 is written for a missing start or finish machine of a transition.
     */
    private long nInnerID;
    private long nTransitionID;
    
    // Component type identifiers
    private static final int TYPE_MACHINE    = 1;
    private static final int TYPE_TRANSITION = 2;
    
    // Constructor
    public JDTSerializer()
    {
        m_Machines   = new Hashtable();
        m_Inner      = new Hashtable();
        m_Transitions   = new Hashtable();
        
        nMachineID=1;
        nInnerID=1;
        nTransitionID=1;
    }
    
    // Function, which executes serialization of the complex machine
    // Parameters:
    // The complex machine instance
    // Destination
    // Flag, defining, if the components of the machine are written too
    public void doSerialize(JDTComplexMachine p_Machine, DataOutputStream dos, boolean bInner) throws IOException
    {
        // Serialize the machine
        p_Machine.serialize(dos);
        
        // Without components only the machine's own data is written; the reader then takes the
        // contents from the inner ID written just before this call.
        if(bInner==false)
        {
            return;
        }
        
        // Serialize all the components
        // Machines
        // Calculate total number of components
        long nTotalComponents=0;
        
        Enumeration e;
        
        // First pass assigns IDs and counts components, so the count can be written before any
        // record; a machine already in the table keeps its ID but is still counted.
        e = p_Machine.getMachineCollection();
        while(e.hasMoreElements())
        {
            JDTMachine jdtMachine = (JDTMachine)e.nextElement();
            
            if(m_Machines.get(jdtMachine)==null)
            {
                m_Machines.put(jdtMachine,new Long(nMachineID));
                nMachineID++;
            }

            nTotalComponents++;
        }
          
        e = p_Machine.getTransitionCollection();
        while(e.hasMoreElements())
        {
            JDTTransition jdtTransition = (JDTTransition)e.nextElement();
            
            if(m_Transitions.get(jdtTransition)==null)
            {
                m_Transitions.put(jdtTransition,new Long(nTransitionID));
                nTransitionID++;
            }

            nTotalComponents++;
        }
    
        // Write total number of components  
        dos.writeLong(nTotalComponents);
        
        long nID;
        
        // Each machine record is: type int, ID long, machine type int, then its data. For machines
        // A and B joined by one transition, the count is 3 and the IDs are A=1, B=2.
        e = p_Machine.getMachineCollection();
        while(e.hasMoreElements())
        {
            JDTMachine jdtMachine = (JDTMachine)e.nextElement();
            nID = ((Long)m_Machines.get(jdtMachine)).longValue();
            
            dos.writeInt(TYPE_MACHINE);
            dos.writeLong(nID);
            dos.writeInt(jdtMachine.getID());
            
            if(jdtMachine.getID()==JDTMachine.MT_COMPLEX)
            {
                // The first complex machine with a given inner object writes true, a fresh inner
                // ID and its full contents; any later one with the same inner object writes false,
                // the known ID and only its own data.
                if(m_Inner.containsKey(((JDTComplexMachine)jdtMachine).getInnerObject())==false)
                {
                    dos.writeBoolean(true);
                    dos.writeLong(nInnerID);
                    
                    m_Inner.put((((JDTComplexMachine)jdtMachine).getInnerObject()),new Long(nInnerID));
                    nInnerID++;
            
                    doSerialize((JDTComplexMachine)jdtMachine,dos,true);
                }
                else
                {
                    dos.writeBoolean(false);
                    dos.writeLong(((Long)m_Inner.get(((JDTComplexMachine)jdtMachine).getInnerObject())).longValue());

                    doSerialize((JDTComplexMachine)jdtMachine,dos,false);
                }
            }
            else
            {
                jdtMachine.serialize(dos);
            }
        }
        
        // Transitions follow all machines, so on reading every referenced machine ID is already
        // mapped. Record: type, ID, start ID, finish ID, data; in the example above that is 2, 1,
        // 1, 2.
        e = p_Machine.getTransitionCollection();
        while(e.hasMoreElements())
        {
            JDTTransition jdtTransition = (JDTTransition)e.nextElement();
            nID = ((Long)m_Transitions.get(jdtTransition)).longValue();
            
            dos.writeInt(TYPE_TRANSITION);
            dos.writeLong(nID);        

            if(jdtTransition.getStart()==null)
            {
                dos.writeLong(0);
            }
            else
            {
                long nIDStart = ((Long)m_Machines.get(jdtTransition.getStart())).longValue();
                dos.writeLong(nIDStart);
            }

            if(jdtTransition.getFinish()==null)
            {
                dos.writeLong(0);
            }
            else
            {
                long nIDFinish = ((Long)m_Machines.get(jdtTransition.getFinish())).longValue();
                dos.writeLong(nIDFinish);
            }
            
            jdtTransition.serialize(dos);
        }

    }
    
    // Function, which executes deserialization of the complex machine
    // Parameters:
    // The complex machine environment
    // Source
    // Flag, defining, if the components of the machine are read too
    public JDTComplexMachine doDeserialize(JDTEnvironment m_Environment, DataInputStream is, boolean bInner) throws IOException
    {
        // Create the machine itself
        JDTComplexMachine p_Return = null;
        
        // Create all the components
        // Machines
        // Read total number of components  
        long nTotalComponents=0;
        
        p_Return = new JDTComplexMachine("Unknown", new JDTAlphabet(), m_Environment);
        // Reads the machine's own data first, mirroring the first write in doSerialize.
        p_Return.deserialize(is);

        if(bInner==false)
        {
            // For a shared machine, nInnerID was just set by the caller from the stream, so this
            // picks the inner object registered when the full copy was read.
            p_Return.setInnerObject((JDTComplexMachineInner)m_Inner.get(new Long(nInnerID)));
            
            return p_Return;
        }

        // Registers this machine's inner object under the current nInnerID so later shared
        // machines carrying that ID can reuse it.
        m_Inner.put(new Long(nInnerID),p_Return.getInnerObject());

        nTotalComponents = is.readLong();
        
        while(nTotalComponents>0)
        {
            int nType = is.readInt();
            nTotalComponents--;
            
            switch(nType)
            {
                case TYPE_MACHINE:
                {
                    long nID = is.readLong();
                    int nTypeID = is.readInt();

                    // Complex machines carry the shared flag and inner ID before their data;
                    // nInnerID is overwritten here and read by the recursive call.
                    if(nTypeID == JDTMachine.MT_COMPLEX)
                    {
                        boolean bInnerLocal = is.readBoolean();
                        nInnerID = is.readLong();

                        JDTComplexMachine stub = doDeserialize(m_Environment, is, bInnerLocal);
                        stub.setParent(p_Return);

                        m_Machines.put(new Long(nID), stub);
                        p_Return.addMachine(stub);
                    }
                    else
                    {
                        // Other machine types are built from their type ID and then fill
                        // themselves from the stream.
                        JDTMachine stub = JDTMachineStub.createMachineByID(nTypeID, p_Return);
                        stub.deserialize(is);

                        m_Machines.put(new Long(nID), stub);
                        p_Return.addMachine(stub);
                    }
                    break;
                }
                
                case TYPE_TRANSITION:
                {
                    long nID = is.readLong();
                    
                    // Uses a transition already stored under this ID in m_Transitions if there is
                    // one.
                    JDTTransition stub = (JDTTransition)m_Transitions.get(new Long(nID));
                    
                    // Reuse a known transition, otherwise create a new one
                    if(stub==null) stub = new JDTTransitionImpl(p_Return);
      
                    p_Return.addTransition(stub);
                    
                    // An ID of 0 means no machine at that end; otherwise the machine must already
                    // be in m_Machines from an earlier record.
                    long nIDStart = is.readLong();
                    
                    if(nIDStart!=0)
                    {
                        JDTMachine start = (JDTMachine)m_Machines.get(new Long(nIDStart));
                        stub.setStartMachine(start);
                        start.addOutgoingTransition(stub);
                    }
                    
                    long nIDFinish = is.readLong();
  
                    if(nIDFinish!=0)
                    {
                        JDTMachine finish = (JDTMachine)m_Machines.get(new Long(nIDFinish));
                        stub.setFinishMachine(finish);
                        finish.addIncomingTransition(stub);
                    }
                    
                    // Transition data is read after both ends are linked, then changed() lets it
                    // react to the new data and ends.
                    stub.deserialize(is);
                    stub.changed();
                    break;
                }
            }
        }

        return p_Return;
    }
}
