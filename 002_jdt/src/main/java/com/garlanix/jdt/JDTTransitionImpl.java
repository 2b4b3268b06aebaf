/*
 * Models one transition as a right-angled polyline, running from a start machine's output point or
 * a free start point to a finish machine's input point or a free finish point, with a conditions
 * label placed along it. Setters and drags only mark the object dirty. update(), called at the
 * start of paint, getBounds and isInside, then rebuilds the route from its endpoints; for a route
 * fixed by a bend drag, it keeps the interior points and refreshes only the endpoints and their
 * stubs. Mouse handling runs beginDrag, any number of drag calls, then endDrag, sharing the
 * grabbed index and cursor offset between them. serialize and deserialize use the same field
 * order.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class JDTTransitionImpl implements JDTTransition,JDTColorsInterface {
	/**
	 * Hit tolerance in pixels and padding for boxes; four times it (20) is the length of the
	 * horizontal stub leaving the start and entering the finish.
	 */
	protected static final int PRECISION = 5;
	
	/**
	 * Dirty flag set by changed() and consumed by update(), which recomputes the route only while
	 * it is true.
	 */
	protected boolean bChanged;
	protected Point m_StartPoint;
	protected Point m_FinishPoint;
	protected JDTMachine m_StartMachine;
	protected JDTMachine m_FinishMachine;
	protected JDTComplexMachine m_Parent;
	
	/**
	 * Route vertices: index 0 is the start, 1 its stub, the last is the finish and the one before
	 * it its stub; only indices 2 to size-3 are interior bends that can be grabbed.
	 */
	protected Vector m_Points;
	
	protected JDTTransitionConditions m_Conditions;
	protected Point m_ConditionsPoint;
	/**
	 * The label sits on the segment from point n_ConditionsSegment to the next one, at fraction
	 * d_ConditionsSegment (0 to 1) of its length.
	 */
	protected double d_ConditionsSegment;
	protected int n_ConditionsSegment;
	
	/**
	 * Set by endDrag after a bend was moved; from then on update() keeps the interior points
	 * instead of re-routing.
	 */
	protected boolean bFixed;
	protected boolean bError;
	
	/**
	 * Index of the grabbed bend, or -1 when the label is grabbed; m_DragPoint holds the offset
	 * from cursor to the grabbed item and is null while nothing is dragged.
	 */
	protected int n_DragPoint;
	protected Point m_DragPoint;
	
	protected boolean m_Highlighted;
	
	public JDTTransitionImpl(JDTComplexMachine parent) {
		super();
		m_Conditions = new JDTTransitionConditions(parent.getAlphabit());
		m_Parent = parent;
		m_StartMachine = null;
		m_FinishMachine = null;
		m_StartPoint = new Point(0,0);
		m_FinishPoint = new Point(0,0);
		m_ConditionsPoint = new Point(0,0);
		n_ConditionsSegment = 2;
		d_ConditionsSegment = 0.5;
		// Four placeholder points keep the default label segment 2 (points 2 and 3) valid before
		// the first update() builds the real route.
		m_Points = new Vector();
		m_Points.add(new Point(0,0));
		m_Points.add(new Point(0,0));
		m_Points.add(new Point(0,0));
		m_Points.add(new Point(0,0));
		
		bChanged = false;
		bFixed = false;
		bError = false;
		
		n_DragPoint = 0;
		m_DragPoint = null;
		
		m_Highlighted = false;
	}

	/**
	 * Label box: the text size from the conditions at font size 10, centred on m_ConditionsPoint
	 * and grown by PRECISION on every side, so a 40x12 text gives a 50x22 box.
	 */
	private Rectangle getConditionRectangle() {
		Dimension d = m_Conditions.getDimensions(m_Parent.getEnvironment(), 10);
		return new Rectangle((int)(m_ConditionsPoint.x - d.getWidth()/2 - PRECISION), (int)(m_ConditionsPoint.y - d.getHeight()/2 - PRECISION), 
						(int)(d.getWidth() + 2 * PRECISION), (int)(d.getHeight() + 2 * PRECISION));
	}

	/**
	 * Works on m_Points as they stand, without calling update(). Priority is: an existing interior
	 * bend within PRECISION on both axes, then the label box, then a new bend inserted on the
	 * first segment from 1-2 up to the one ending at count()-2 that passes near p; the end stubs
	 * are never split. If nothing matches, m_DragPoint stays null and later drag calls do nothing.
	 */
	public void beginDrag(Point p) {
		// The null check on m_DragPoint stops at the first hit, so the lowest matching index wins.
		for(int i=2; m_DragPoint == null && i<count() - 2; i++) {
			Point p_Point = getPointAt(i);
			if((p_Point.x - PRECISION <= p.x) && (p_Point.x + PRECISION >= p.x) && (p_Point.y - PRECISION <= p.y) && (p_Point.y + PRECISION >= p.y)) {
				m_DragPoint = new Point(p_Point.x - p.x, p_Point.y - p.y);
				n_DragPoint = i;
			}
		}
		if((m_DragPoint == null) && getConditionRectangle().contains(p)) {
			m_DragPoint = new Point(m_ConditionsPoint.x - p.x, m_ConditionsPoint.y - p.y);
			n_DragPoint = -1;
		}
		if(m_DragPoint == null) {
			// doAddNewPoint inserts between i and i+1 and returns i+1, so the list grows by one
			// and the loop ends on that same pass.
			for(int i=1; m_DragPoint == null && i<count() - 2; i++) {
				int n_NewIndex = doAddNewPoint(i, i+1, p);
				if(n_NewIndex >= 0) {
					Point p2 = getPointAt(n_NewIndex);
					m_DragPoint = new Point(p2.x - p.x, p2.y - p.y);
					n_DragPoint = n_NewIndex;
				}
			}
		}
	}

	/**
	 * Linear interpolation on the chosen segment: with points (0,0) and (40,20) and fraction 0.5,
	 * the label centre is (20,10), truncated to int.
	 */
	protected void calculateConditionsPoint(boolean bFixed) {
		Point p1 = (Point)m_Points.get(n_ConditionsSegment);
		Point p2 = (Point)m_Points.get(n_ConditionsSegment + 1);
		m_ConditionsPoint.x = (int)(p1.x + (p2.x - p1.x) * d_ConditionsSegment);
		m_ConditionsPoint.y = (int)(p1.y + (p2.y - p1.y) * d_ConditionsSegment);
	}

	public void changeAlphabit(JDTAlphabit aNewAlphabit) {
		m_Conditions.changeAlphabit(aNewAlphabit);
		changed();
	}
	
	public void changed() {
		bChanged = true;
	}

	/**
	 * Only a horizontal segment is tested. If it lies within a machine's vertical span and covers
	 * that machine's full width, both ends are lifted to 20 pixels above the machine's top,
	 * changing the listed point objects in place. Returns true after the first such machine, so
	 * callers repeat the test until the moved segment clears every machine.
	 */
	protected boolean checkLineIntersectMachine(int n_StartPoint, int n_FinishPoint) {
		Point p1 = (Point)m_Points.get(n_StartPoint);
		Point p2 = (Point)m_Points.get(n_FinishPoint);
		
		Enumeration machines = m_Parent.getMachineCollection();
		boolean bInter = false;
		while(machines.hasMoreElements() && !bInter) {
			Rectangle machine = ((JDTMachine)machines.nextElement()).getBounds();
			if((p1.y == p2.y)) {
				if((machine.y <= p1.y) && ((machine.y + machine.height) >= p1.y)) {
					if(p2.x > p1.x) {
						if((p1.x <= machine.x) && (p2.x >= (machine.x + machine.width))) bInter = true;
					} else {
						if((p2.x <= machine.x) && (p1.x >= (machine.x + machine.width))) bInter = true;
					}
				}
				if(bInter) {
					p1.y = machine.y - 4*PRECISION;
					p2.y = machine.y - 4*PRECISION;
					m_Points.set(n_StartPoint, p1);
					m_Points.set(n_FinishPoint, p2);
				}
			}
		}
		return bInter;
	}
	protected long count() {
		return m_Points.size();
	}
	/**
	 * Reads fields in exactly the order serialize writes them; coordinates come back as doubles
	 * and are cast to int. The point list is replaced by the stored one, and the machine
	 * references are not touched here.
	 */
	public void deserialize(DataInputStream s) throws IOException {
		if(s.readBoolean()) {
			m_StartPoint.x = (int)s.readDouble();
			m_StartPoint.y = (int)s.readDouble();
		} else m_StartPoint = null;
		if(s.readBoolean()) {
			m_FinishPoint.x = (int)s.readDouble();
			m_FinishPoint.y = (int)s.readDouble();
		} else m_FinishPoint = null;

		m_ConditionsPoint.x = (int)s.readDouble();
		m_ConditionsPoint.y = (int)s.readDouble();
		int n_Points = s.readInt();
		m_Points.clear();
		for(int i=0; i< n_Points; i++) {
			Point p = new Point((int)s.readDouble(), (int)s.readDouble());
			m_Points.add(p);
		}
		n_ConditionsSegment = s.readInt();
		d_ConditionsSegment = s.readDouble();
		bFixed = s.readBoolean();
		
		m_Conditions.deserialize(s);
	}

	// Inserts a new point on the segment (i, j) near p; returns its index or -1.
	protected int doAddNewPoint(int i, int j, Point p) {
		Point p1 = getPointAt(i);
		Point p2 = getPointAt(j);
		int k = i+1;
		Point pMin = new Point(0,0);
		Point pMax = new Point(0,0);
		pMin.x = p2.x<p1.x?p2.x:p1.x;
		pMax.x = p2.x>p1.x?p2.x:p1.x;
		pMin.y = p2.y<p1.y?p2.y:p1.y;
		pMax.y = p2.y>p1.y?p2.y:p1.y;
		// Pre-check: p must lie in the segment's bounding box widened by PRECISION. Axis-aligned
		// segments insert straight away, with p snapped onto the segment's line; the new point
		// goes in at index j, which is i+1 when called from beginDrag.
		boolean b_NeedInnser = p.x>=(pMin.x-PRECISION) && p.y>=(pMin.y-PRECISION) && p.x<=(pMax.x+PRECISION) && p.y<=(pMax.y+PRECISION);
		if(b_NeedInnser) {
			if((p2.x == p1.x) || (p2.y == p1.y)) {
				if(p2.x == p1.x) {
					Point pNew = new Point(p2.x, p.y);
					m_Points.add(j, pNew);
					return k;
				}
				if(p2.y == p1.y) {
					Point pNew = new Point(p.x, p2.y);
					m_Points.add(j, pNew);
					return k;
				}
			} else {
				// d_TAngel is the slope; for that angle, d_TAngel*sin+cos equals 1/cos, so
				// d_LenArc is the vertical offset times cos, the signed perpendicular distance
				// from p to the line.
				double d_TAngel = (double)(p2.y - p1.y)/(double)(p2.x - p1.x);
				double d_SinAlpha = Math.sin(Math.atan(d_TAngel));
				double d_CosAlpha = Math.cos(Math.atan(d_TAngel));
				
				double d_YDiff = p.y - (((double)(p.x - p1.x)*d_TAngel) + p1.y);
				double d_LenArc = d_YDiff/(d_TAngel*d_SinAlpha + d_CosAlpha);
				if(Math.abs(d_LenArc) <= PRECISION) {
					// d_CurrentLine is p's position along the line measured from p1 and d_LenLine
					// the segment length; both are negative when p2 lies left of p1, hence the two
					// range tests.
					double d_LenLine = ((double)(p2.x-p1.x))/d_CosAlpha;
					double d_CurrentLine = (d_LenArc*d_SinAlpha + (double)p.x - (double)p1.x)/d_CosAlpha;
					b_NeedInnser = (d_CurrentLine <= d_LenLine) && (d_CurrentLine >= 0) ||
									(d_CurrentLine >= d_LenLine) && (d_CurrentLine <= 0);
					if(b_NeedInnser) {
						double d_Dy = p2.y - p1.y;
						double d_Dx = p2.x - p1.x;
						// Projects p onto the segment: with p1 (0,0), p2 (10,10) and p (6,4), sp
						// is (60+40)/200 = 0.5 and the new point is (5,5).
						double sp = (p.x - p1.x)*d_Dx + (p.y - p1.y)*d_Dy;
						double d_LenSquared = d_Dx*d_Dx + d_Dy*d_Dy;
						sp/=d_LenSquared;
						Point pNew = new Point((int)(p1.x + sp*d_Dx), (int)(p1.y + sp*d_Dy));
						m_Points.add(j, pNew);
						return k;
					}
				}
			}
		}
		return -1;
	}

	public void drag(Point p) {
		if(m_DragPoint != null) {
			changed();
			// Label drag: the cursor is projected onto the current label segment to get the
			// fraction; m_ConditionsPoint itself is recomputed from it at the next update().
			if(n_DragPoint == -1) {
				boolean bStop = false;
				// the conditions label may move to a neighbouring segment at most once per drag step
				for(int i=1; !bStop; i++) {
					Point p1 = (Point)m_Points.get(n_ConditionsSegment);
					Point p2 = (Point)m_Points.get(n_ConditionsSegment + 1);
					
					double d_Dy = p2.y - p1.y;
					double d_Dx = p2.x - p1.x;
					double sp = (p.x - p1.x)*d_Dx + (p.y - p1.y)*d_Dy;
					double d_LenSquared = d_Dx*d_Dx + d_Dy*d_Dy;
					// A zero-length segment gives fraction 0 rather than dividing by zero.
					d_ConditionsSegment = (d_LenSquared == 0) ? 0 : sp/d_LenSquared;
					// Only on the first pass may the label step to the previous segment (not below
					// index 1) or the next one (not beyond size-2); the second pass projects again
					// on the new segment and clamps to 0..1. For example, a fraction of 1.3 on
					// segment 2 of six points moves it to segment 3.
					if((i < 2) && (d_ConditionsSegment < 0) && (n_ConditionsSegment > 1)) n_ConditionsSegment--;
					else if((i < 2) && (d_ConditionsSegment > 1) && (n_ConditionsSegment < m_Points.size() - 2)) n_ConditionsSegment++;
					else {
						if(d_ConditionsSegment < 0) d_ConditionsSegment = 0;
						if(d_ConditionsSegment > 1) d_ConditionsSegment = 1;
						
						bStop = true;
					}
				}
			} else {
				// Bend drag: the point is replaced by the cursor plus the offset saved in
				// beginDrag, so the bend keeps its distance from the cursor.
				m_Points.set(n_DragPoint, new Point(p.x+m_DragPoint.x, p.y+m_DragPoint.y));
			}
		}
	}
	public void endDrag(Point p) {
		if(m_DragPoint != null) {
			m_DragPoint = null;
			// Only a bend drag fixes the route; moving the label leaves automatic routing on.
			if(n_DragPoint != -1) bFixed = true;
		}
	}
	/**
	 * Grows a rectangle from the first point to cover every vertex, then adds the label box even
	 * when paint would skip the label, and pads by PRECISION all round.
	 */
	public Rectangle getBounds() {
		update();
		Rectangle r = new Rectangle(0,0,0,0);
		for(int i=0; i<count(); i++) {
			Point p = getPointAt(i);
			if(i == 0) {
				r.x = p.x;
				r.y = p.y;
			} else {
				if(r.x > p.x) {
					r.width += r.x - p.x;
					r.x = p.x;
				}
				if(r.x + r.width < p.x) {
					r.width = p.x - r.x;
				}
				if(r.y > p.y) {
					r.height += r.y - p.y;
					r.y = p.y;
				}
				if(r.y + r.height < p.y) {
					r.height = p.y - r.y;
				}
			}
		}
		r = r.union(getConditionRectangle());
		r.x-=PRECISION;
		r.y-=PRECISION;
		r.width+=PRECISION*2;
		r.height+=PRECISION*2;
		
		return r;
	}
	public JDTTransitionConditions getConditions() {
		return m_Conditions;
	}
	public JDTMachine getFinish() {
		return m_FinishMachine;
	}
	protected Point getPointAt(int n_Index) {
		return (Point)m_Points.get(n_Index);
	}
	public JDTMachine getStart() {
		return m_StartMachine;
	}
	public boolean isError() {
		return bError;
	}
	/**
	 * True if p is within PRECISION of any segment or endpoint, or inside the label box.
	 */
	public boolean isInside(Point p) {
		update();
		boolean bInside = false;
		for(int i=1; !bInside && i<count(); i++) {
			Point p1 = getPointAt(i-1);
			Point p2 = getPointAt(i);
			bInside |= isInsideLine(p1, p2, p); 
		}
		if(!bInside) {
			Rectangle r = getConditionRectangle();
			bInside |= r.contains(p);
		}
		return bInside;
	}
	/**
	 * Same bounding-box and perpendicular-distance test as doAddNewPoint, but it only answers. A
	 * vertical segment passes once p is in the widened box, and the squared-distance checks in
	 * long accept points within PRECISION of either end.
	 */
	protected boolean isInsideLine(Point p1, Point p2, Point p3) {
		Point pMin = new Point(0,0);
		Point pMax = new Point(0,0);
		pMin.x = p2.x<p1.x?p2.x:p1.x;
		pMax.x = p2.x>p1.x?p2.x:p1.x;
		pMin.y = p2.y<p1.y?p2.y:p1.y;
		pMax.y = p2.y>p1.y?p2.y:p1.y;
		boolean b_NeedInnser = p3.x>=(pMin.x-PRECISION) && p3.y>=(pMin.y-PRECISION) && p3.x<=(pMax.x+PRECISION) && p3.y<=(pMax.y+PRECISION);
		if(b_NeedInnser) {
			if(p2.x == p1.x) {
				return true;
			} else {
				double d_TAngel = (double)(p2.y - p1.y)/(double)(p2.x - p1.x);
				double d_SinAlpha = Math.sin(Math.atan(d_TAngel));
				double d_CosAlpha = Math.cos(Math.atan(d_TAngel));
				
				double d_YDiff = p3.y - (((double)(p3.x - p1.x)*d_TAngel) + p1.y);
				double d_LenArc = d_YDiff/(d_TAngel*d_SinAlpha + d_CosAlpha);
				if(Math.abs(d_LenArc) <= PRECISION) {
					double d_LenLine = ((double)(p2.x-p1.x))/d_CosAlpha;
					double d_CurrentLine = (d_LenArc*d_SinAlpha + (double)p3.x - (double)p1.x)/d_CosAlpha;
					if((d_CurrentLine <= d_LenLine) && (d_CurrentLine >= 0)) return true;
					if((d_CurrentLine >= d_LenLine) && (d_CurrentLine <= 0)) return true;
				}
			}
			if((long)(p3.x - p1.x)*(p3.x - p1.x) + (long)(p3.y - p1.y)*(p3.y - p1.y) <= (long)PRECISION*PRECISION) return true;
			if((long)(p3.x - p2.x)*(p3.x - p2.x) + (long)(p3.y - p2.y)*(p3.y - p2.y) <= (long)PRECISION*PRECISION) return true;
		}
		return false;
	}
	public void paint(Graphics g, Rectangle aUpdateRect, Point p, Point aPlotOffset) {
		update();
		
		// Every segment is offset by both p and aPlotOffset; an error draws the line in
		// ERROR_BACK_COLOR.
		if(bError) g.setColor(ERROR_BACK_COLOR);
		else g.setColor(Color.black);
		for(int i=1; i<count(); i++) {
      Point p1 = getPointAt(i);
      Point p2 = getPointAt(i-1);
			g.drawLine(p2.x + p.x + aPlotOffset.x, p2.y + p.y + aPlotOffset.y, p1.x + p.x + aPlotOffset.x, p1.y + p.y + aPlotOffset.y);
		}
		if(m_Highlighted) {
			// Highlighting draws a 10-pixel handle on each grabbable bend, the same index range
			// beginDrag tests: a black disc with a white disc one pixel inside.
			for(int i=2; i<count()-2; i++) {
	      Point p1 = getPointAt(i);
	      g.setColor(Color.black);
				g.fillOval(p1.x - PRECISION + p.x + aPlotOffset.x, p1.y - PRECISION + p.y + aPlotOffset.y, PRECISION*2, PRECISION*2);
				g.setColor(Color.white);
				g.fillOval(p1.x - PRECISION + p.x + aPlotOffset.x + 1, p1.y - PRECISION + p.y + aPlotOffset.y + 1, PRECISION*2-2, PRECISION*2-2);
			}
		}
		// The label is drawn only while some condition is not enabled. The string's baseline is
		// put half its height below the centre, so the text sits roughly centred in the box
		// measured at the same size 10.
		if(!m_Conditions.isAllEnabled()) {
			g.setFont(new Font("Arial", Font.BOLD, 10));
			Dimension d = m_Conditions.getDimensions(m_Parent.getEnvironment(), 10);
			Point pPlot = new Point(m_ConditionsPoint.x + p.x + aPlotOffset.x - (int)(d.getWidth()/2), m_ConditionsPoint.y + p.y + aPlotOffset.y + (int)(d.getHeight()/2));
			Rectangle r = getConditionRectangle();
			r.translate(p.x + aPlotOffset.x, p.y + aPlotOffset.y);
			g.setColor(Color.white);
			g.fillRect(r.x, r.y, r.width, r.height);
			if(bError) g.setColor(ERROR_BACK_COLOR);
			else g.setColor(Color.black);
			g.drawRect(r.x, r.y, r.width, r.height);
			g.setColor(m_Conditions.getColor());
			g.drawString(m_Conditions.getAsString(), pPlot.x, pPlot.y);
		}
	}
	/**
	 * Unregisters this transition from both machines; the machine fields themselves keep their
	 * values.
	 */
	public void removeChilds() {
		if(m_StartMachine != null) m_StartMachine.removeOutgoingTransition(this);
		if(m_FinishMachine != null) m_FinishMachine.removeIncomingTransition(this);
	}
	/**
	 * Format: a presence flag and x,y doubles for each free endpoint, the label centre, the point
	 * count and points, the label segment and fraction, the fixed flag, then the conditions.
	 */
	public void serialize(DataOutputStream s) throws IOException {
		if(m_StartPoint != null) {
			s.writeBoolean(true);
			s.writeDouble(m_StartPoint.getX());
			s.writeDouble(m_StartPoint.getY());
		} else s.writeBoolean(false);
		if(m_FinishPoint != null) {
			s.writeBoolean(true);
			s.writeDouble(m_FinishPoint.getX());
			s.writeDouble(m_FinishPoint.getY());
		} else s.writeBoolean(false);
		s.writeDouble(m_ConditionsPoint.getX());
		s.writeDouble(m_ConditionsPoint.getY());
		s.writeInt(m_Points.size());
		
		for(Enumeration enumeration = m_Points.elements(); enumeration.hasMoreElements(); ) {
			Point p = (Point)enumeration.nextElement();
			s.writeDouble(p.getX());
			s.writeDouble(p.getY());
		}
		s.writeInt(n_ConditionsSegment);
		s.writeDouble(d_ConditionsSegment);
		s.writeBoolean(bFixed);
		m_Conditions.serialize(s);
	}
	public void setError(boolean e) {
		bError = e;
		changed();
	}
	/**
	 * f must be non-null, since it is registered right away; attaching to a machine drops any free
	 * finish point.
	 */
	public void setFinish(JDTMachine f) {
		if(m_FinishMachine != null) m_FinishMachine.removeIncomingTransition(this);
		m_FinishMachine = f;
		m_FinishMachine.addIncomingTransition(this);
		m_FinishPoint = null;
		changed();
	}
	/**
	 * The free point is stored as given, and the old machine is told to forget this transition.
	 */
	public void setFinish(Point p) {
		if(m_FinishMachine != null) m_FinishMachine.removeIncomingTransition(this);
		m_FinishPoint = p;
		m_FinishMachine = null;
		changed();
	}
	/**
	 * Sets only the reference: there is no registration with the machine and no changed(), unlike
	 * setFinish.
	 */
	public void setFinishMachine(JDTMachine f) {
		m_FinishMachine = f;
	}
	public void setHighlighted(boolean h) {
		m_Highlighted = h;
	}
	protected void setPointAt(int n_Index, Point p) {
		m_Points.set(n_Index, p);
	}
	public void setStart(JDTMachine s) {
		if(m_StartMachine != null) m_StartMachine.removeOutgoingTransition(this);
		m_StartMachine = s;
		m_StartMachine.addOutgoingTransition(this);
		m_StartPoint = null;
		changed();
	}
	public void setStart(Point p) {
		if(m_StartMachine != null) m_StartMachine.removeOutgoingTransition(this);
		m_StartPoint = p;
		m_StartMachine = null;
		changed();
	}
	public void setStartMachine(JDTMachine s) {
		m_StartMachine = s;
	}
	/**
	 * Unfixed: builds start, start+20 in x, finish-20 in x and finish, then splits the middle
	 * segment with two bends, six points in all. Fixed: the same four end slots are refreshed in
	 * place and the interior bends stay. In both cases the label centre is recomputed.
	 */
	protected void update() {
		if(bChanged) {
			if(!bFixed) {
				m_Points.clear();
				if(m_StartMachine != null) m_Points.add(m_StartMachine.getOutputPoint());
				else m_Points.add(m_StartPoint);
				Point sp = (Point)m_Points.get(0);
				m_Points.add(new Point(sp.x + 4*PRECISION, sp.y));
				if(m_FinishMachine != null) m_Points.add(m_FinishMachine.getInputPoint());
				else m_Points.add(m_FinishPoint);
				Point fp = (Point)m_Points.get(m_Points.size() - 1);
				m_Points.add(m_Points.size() - 1,new Point(fp.x - 4*PRECISION, fp.y));
			
				updateSegment(1,2);
			} else {
				if(m_StartMachine != null) m_Points.set(0, m_StartMachine.getOutputPoint());
				else m_Points.set(0,m_StartPoint);
				Point sp = (Point)m_Points.get(0);
				m_Points.set(1,new Point(sp.x + 4*PRECISION, sp.y));
				if(m_FinishMachine != null) m_Points.set(m_Points.size() - 1,m_FinishMachine.getInputPoint());
				else m_Points.set(m_Points.size() - 1,m_FinishPoint);
				Point fp = (Point)m_Points.get(m_Points.size() - 1);
				m_Points.set(m_Points.size() - 2, new Point(fp.x - 4*PRECISION, fp.y));
			}
			calculateConditionsPoint(bFixed);
		}
		bChanged = false;
	}
	/**
	 * Routes between two points with two right-angle bends. Going right, both bends share the mid
	 * x, so (20,0) to (100,40) gives (60,0) and (60,40); otherwise they share the mid y. The
	 * middle segment is then lifted over blocking machines, with up to 100 checks.
	 */
	protected void updateSegment(int n_Start, int n_Finish) {
		Point p1 = (Point)m_Points.get(n_Start);
		Point p2 = (Point)m_Points.get(n_Finish);
		if(p1.x < p2.x) {
			Point pTurn1 = new Point((p1.x + p2.x)/2, p1.y);
			Point pTurn2 = new Point((p1.x + p2.x)/2, p2.y);
			m_Points.add(n_Finish, pTurn1);
			m_Points.add(n_Finish + 1, pTurn2);
		} else {
			Point pTurn1 = new Point(p1.x, (p1.y + p2.y)/2);
			Point pTurn2 = new Point(p2.x, (p1.y + p2.y)/2);
			m_Points.add(n_Finish, pTurn1);
			m_Points.add(n_Finish + 1, pTurn2);
		}
		int nAttempt = 1;
		while(checkLineIntersectMachine(n_Finish, n_Finish+1) && (nAttempt < 100)) nAttempt++;
	}
}
