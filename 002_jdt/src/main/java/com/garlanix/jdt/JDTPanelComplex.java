/*
 * Provides a panel for naming and reusing complex machines. enableComplex adds an AWT text field
 * and list to the drawing container and fills the list with the names gathered from the topmost
 * machine of the current machine's parent chain; disableComplex removes them again. Choosing a
 * list entry copies its name into the field. The Change Name button either puts in the machine
 * already registered under the typed name or, for an unknown name, a copy of the current machine
 * made by serializing and deserializing it. paint draws only the buttons and caption, since the
 * AWT components draw themselves.
 */
package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class JDTPanelComplex extends JDTButtonPanel implements ItemListener {
    private static final int nSize = 42;
    private int nButtonTop;
    TextField m_Name;
    List m_List;
    /**
     * Maps each name shown in m_List to its JDTComplexMachine. It is rebuilt by every
     * enableComplex call, and the Change Name button uses it to choose between reuse and copy.
     */
    Hashtable m_Result;
    JDTComplexMachineSource p_ComplexSource;

    private String szCaption;

    public JDTPanelComplex(JDTDrawContext pContext) {
	// The panel starts at y 357, and its height is the context height less 420, so it grows with
	// the drawing area.
	super(8, 229 + 128, 318, (int) pContext.getContextDimension()
		.getHeight()
		- 420, pContext);
	addButton(new JDTButtonImage(
		new Rectangle(5, 5, nSize, nSize),
		"Move To Child Diagramm", JDTResources.m_ImageTreeDown, this, new Integer(
			1)));
	// Offset nWidth - 47 = 271, just right of the name field, which starts at offset 6 with width
	// nWidth - 15 - nSize = 261 and so ends at 267.
	addButton(new JDTButtonImage(new Rectangle(nWidth - 3 - 2 - nSize,
		45, nSize, nSize), "Change Name",
		JDTResources.m_ImageApplay, this, new Integer(2)));
	p_ComplexSource = null;
	szCaption = "Complex Machine";
	// Set before any layout, because enableComplex, OnButtonPressed and paint all derive positions
	// from it.
	nButtonTop = 90;
    }
    public void disableComplex() {
	System.out.println("Disable complex");
	if (m_Name != null)
	    p_Context.getAWTContainer().remove(m_Name);
	if (m_List != null)
	    p_Context.getAWTContainer().remove(m_List);
	m_Name = null;
	m_List = null;
	// Lays the container out again without the removed components. m_Name and m_List stay null
	// until the next enableComplex.
	p_Context.getAWTContainer().doLayout();

    }
    public void enableComplex(JDTComplexMachineSource pMachine) {
	System.out.println("Enable complex");
	p_ComplexSource = pMachine;
	m_Name = new TextField(pMachine.getComplexMachine().getName());
	m_List = new List();
	p_Context.getAWTContainer().add(m_Name);
	p_Context.getAWTContainer().add(m_List);
	m_List.addItemListener(this);
	// The field sits nButtonTop - nSize = 48 pixels below nTop and is one key high. The list
	// starts 48 pixels further down, at offset 96, and its height nHeight - 96 fills the rest of
	// the panel.
	m_Name.setBounds(nLeft + 3 * 2,
		+(nTop + (nButtonTop - nSize) - 3)+3, nWidth - 3 * 5 - nSize, nSize);
	m_List.setBounds(nLeft + 3 * 2, +(nTop + 48 + (nButtonTop - nSize) - 3)+3, nWidth - 3 * 3,
		+nHeight - ((nButtonTop - nSize) + 48));
	m_Result = new Hashtable();
	JDTComplexMachine pCoMa = pMachine.getComplexMachine();
	// Climbs to the topmost parent so that collection starts from the root of the hierarchy rather
	// than from the current machine.
	while (pCoMa.getParent() != null) {
	    pCoMa = pCoMa.getParent();
	}
	pCoMa.getComplexMachines(m_Result);
	Enumeration eName = m_Result.keys();
	// Names appear in Hashtable key order, which is not sorted.
	while (eName.hasMoreElements()) {
	    String szKey = (String) eName.nextElement();
	    m_List.add(szKey);
	}
    }
    public void itemStateChanged(ItemEvent pEvent) {
	// For an AWT List, the event item is the Integer index of the affected entry, which is turned
	// back into its text here.
	int iItem = ((Integer) pEvent.getItem()).intValue();
	String szKey = m_List.getItem(iItem);
	m_Name.setText(szKey);
    }
    public void OnButtonPressed(JDTButton pButton, Object pVoid) {
	if (pVoid != null) {
	    switch (((Integer) pVoid).intValue()) {
	    case 1:
		// Repaints the 177 by 39 strip 48 pixels below nTop, where the name field lies, before
		// acting.
		Rectangle pDRect = new Rectangle(nLeft + 3 * 2, nTop
			+ nButtonTop - nSize, 4 * nSize + 9, nSize - 3);
		p_Context.repaintContext(pDRect.x, pDRect.y, pDRect.width,
			pDRect.height);
		p_ComplexSource.changeMachine(p_ComplexSource
			.getComplexMachine());
		break;
	    case 2:
		pDRect = new Rectangle(nLeft + 3 * 2, nTop + nButtonTop
			- nSize, 4 * nSize + 9, nSize - 3);
		p_Context.repaintContext(pDRect.x, pDRect.y, pDRect.width,
			pDRect.height);
		// A known name passes the registered instance itself to replaceMachineBy. Any other name
		// gets a freshly built copy of the current machine.
		if (m_Result.containsKey(m_Name.getText())) {
		    p_ComplexSource.getComplexMachine().replaceMachineBy(
			    (JDTComplexMachine) m_Result.get(m_Name.getText()),
			    m_Name.getText());
		    p_Context.repaintContext();
		} else {
		    try {
			// Round trip through a byte array: the current machine is written with JDTSerializer
			// and read back into the same environment, giving a new machine object built from the
			// serialized data.
			ByteArrayOutputStream pOutputStream = new ByteArrayOutputStream();
			DataOutputStream pCTarget = new DataOutputStream(
				pOutputStream);
			JDTSerializer pSerializer = new JDTSerializer();
			pSerializer.doSerialize(p_ComplexSource
				.getComplexMachine(), pCTarget, true);
			pOutputStream.close();
			ByteArrayInputStream pInputStream = new ByteArrayInputStream(
				pOutputStream.toByteArray());
			DataInputStream pCSource = new DataInputStream(
				pInputStream);
			JDTComplexMachine pCopy = new JDTSerializer().doDeserialize(
				p_ComplexSource.getComplexMachine()
					.getEnvironment(), pCSource, true);
			p_ComplexSource.getComplexMachine().replaceMachineBy(
				pCopy, m_Name.getText());

			p_Context.repaintContext();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
		break;
	    }
	}
    }
    public void resize(int iWidth, int iHeight) {
    }

    public void paint(Graphics g, Rectangle pClient) {
	super.paint(g, pClient);
	// Skips the caption when the panel lies wholly outside the clip rectangle. The caption uses
	// the same centring as the calculator panel: baseline nTop + 22 + half the font height - 4.
	if (nLeft > pClient.x + pClient.width
		|| nTop > pClient.y + pClient.height
		|| nTop + nHeight < pClient.y || nLeft + nWidth < pClient.x)
	    return;
	// Paint Caption of panel
	g.setFont(new Font("Arial", Font.BOLD, 14));
	int dy = g.getFontMetrics().getHeight() / 2;
	int dx = g.getFontMetrics().stringWidth(szCaption) / 2;
	Point pPoint = new Point(nLeft + nWidth / 2 - dx, ((dy + nTop
		+ (nButtonTop - (3 + nSize)) / 2) - 4));
	g.setColor(TEXT_COLOR);
	g.drawString(szCaption, pPoint.x, pPoint.y);
    }
}
