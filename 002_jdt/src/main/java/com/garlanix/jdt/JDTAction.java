package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/** Dieses Interface trennt die JDTDrawingArea von den Operationen, die der Benutzer
 durchführen kann. Auf Ereignisse wie Mausbewegungen, Malen für den Benutzer wird
 reagiert. Die Reaktionen sind vollständig gekapselt von der JDTDrawingArea, welche
 Meldungen wie, "Event weiterleiten" oder "Event wurde bearbeitet" von einem JDTAction
 interpretiert. */

public interface JDTAction
{
	/** Abbrechen einer Aktion. Das Button wird in nicht gedrückten Zustand versetzt */
	
	public void cancel();
	
	/** Mausbewegungen */
	public boolean mouseMoved( int nX, int nY, Point ptDisplayOffset, Point ptVSBOffset );
	
	/** Maustaste wurde gedrückt */
	public boolean mousePressed( int nX, int nY, int nMods, Point ptDisplayOffset, Point ptVSBOffset );
	
	/** Maustaste wurde losgelassen */
	public boolean mouseReleased( int nX, int nY, int nMods, Point ptDisplayOffset, Point ptVSBOffset );

	/** Zeichnet noch einmal die Aktion */

	public void paint( Graphics g, Rectangle rWorld, Point ptDisplayOffset, Point ptVSBOffset );
}
