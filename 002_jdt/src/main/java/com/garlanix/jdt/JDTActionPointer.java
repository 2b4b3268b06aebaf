/*
 * Implements the pointer tool: it tracks which machine or transition is under the cursor, selects
 * one on a press, drags it, and draws hover and selection frames. mouseMoved sets the hovered item
 * and its frame r_Current. mousePressed turns the hovered item into the selection and enables the
 * environment's calculator, complex and alphabit panels that fit it. mouseReleased ends a drag.
 * The panels call back through the JDTCalculatorCallback, JDTAlphabitSource and
 * JDTComplexMachineSource methods here, which read or change the selection. Adding p and s turns
 * model coordinates into view coordinates; paint stores that sum so the callbacks, which get no
 * offsets, can compute repaint areas.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTActionPointer implements JDTAction, JDTCalculatorCallback, JDTAlphabitSource, JDTComplexMachineSource, JDTColorsInterface {

	/**
	 * Hover, selection and drag state all start empty. m_LastOffset stays null until the first
	 * paint.
	 */
	public JDTActionPointer (JDTActionController controller, JDTButton button, JDTEnvironment env) {
		super();
		m_Environment = env;
		m_Button = button;
		m_Controller = controller;
		r_Current = null;
		p_CurrentMachine = null;
		p_CurrentTransition = null;
		m_Drag = null;
		p_LastMachine = null;
		p_LastTransition = null;
	}

	/**
	 * Drops the selection, disables the panels it had enabled, and deselects the tool button.
	 * Repaint areas use m_LastOffset, because no offsets are passed in; the 10-pixel margin covers
	 * the 8-pixel selection frame that paint draws.
	 */
	public void cancel() {
		Rectangle r;

		if (p_LastMachine != null) {
			r = new Rectangle(p_LastMachine.getBounds());
			r.translate(m_LastOffset.x, m_LastOffset.y);
			r.x -= 10;
			r.y -= 10;
			r.width += 20;
			r.height += 20;
			p_LastMachine = null;
			m_Environment.disableCalculator();
			m_Environment.disableComplex();
			m_Environment.disableAlphabit();
			m_Controller.repaintAction(r);
		}
		if (p_LastTransition != null) {
			r = new Rectangle(p_LastTransition.getBounds());
			r.translate(m_LastOffset.x, m_LastOffset.y);
			r.x -= 10;
			r.y -= 10;
			r.width += 20;
			r.height += 20;
			p_LastTransition = null;
			m_Environment.disableAlphabit();
			m_Controller.repaintAction(r);
		}
		m_Button.setSelected(false);
	}

	public void changeMachine(JDTComplexMachine ct) {
		m_Environment.setMachine(ct);
	}

	/**
	 * Gives the selected machine's alphabit when it has one, otherwise the alphabit of the
	 * environment's current machine.
	 */
	public JDTAlphabit getAlphabit() {
		if (p_LastMachine != null && p_LastMachine.isAlphabit()) {
			return ((JDTAlphabitSource)p_LastMachine).getAlphabit();
		}
		return m_Environment.getMachine().getAlphabit();
	}
	
	/**
	 * The selected machine's power, or 1 when no machine is selected.
	 */
	public long getCalculatorValue() {
		if (p_LastMachine != null) {
			return p_LastMachine.getPower();
		}
		return 1;
	}

	public JDTComplexMachine getComplexMachine() {
		if (p_LastMachine != null && p_LastMachine.isComplex()) {
			return (JDTComplexMachine)p_LastMachine;
		}
		return null;
	}

	/**
	 * A selected transition is checked first, through its conditions; then an alphabit machine.
	 * With neither selected, every character reads as disabled.
	 */
	public boolean isEnabled(char c) {
		if (p_LastTransition != null) {
			return p_LastTransition.getConditions().isEnabled(c);
		}
		if (p_LastMachine != null && p_LastMachine.isAlphabit()) {
			return ((JDTAlphabitSource)p_LastMachine).isEnabled(c);
		}
		return false;
	}

	/**
	 * Always returns false. While a drag runs, it moves the dragged item; otherwise it updates the
	 * hover state, giving machines priority over transitions.
	 */
	public boolean mouseMoved(int x, int y, Point p, Point s) {
		if (m_Drag != null) {
			if (p_CurrentMachine != null) {
				// Repaint area before the move, including child machines, so the old position is
				// cleared.
				Rectangle dr, r = new Rectangle(p_CurrentMachine.getBoundsWithChilds());
				r.translate(p.x + s.x, p.y + s.y);	
				r.x -= 10;
				r.y -= 10;
				r.width += 20;
				r.height += 20;
				// m_Drag holds the cursor offset from the machine centre, so the centre follows
				// the cursor. Example: centre (100,50), p+s=(20,30), press at (130,90) gives
				// m_Drag (10,10); moving to (150,100) passes (120,60), so the centre moved by
				// (20,10) like the cursor.
				p_CurrentMachine.move(
						new Point((x - m_Drag.x - p.x - s.x),
						(y - m_Drag.y - p.y - s.y)));
				dr = new Rectangle(p_CurrentMachine.getBoundsWithChilds());
				dr.translate(p.x + s.x, p.y + s.y);	
				dr.x -= 10;
				dr.y -= 10;
				dr.width += 20;
				dr.height += 20;
				// The hover frame surrounds the machine alone, not its children.
				r_Current = new Rectangle(p_CurrentMachine.getBounds());
				r_Current.translate(p.x + s.x, p.y + s.y);	
				r_Current.x -= 10;
				r_Current.y -= 10;
				r_Current.width += 20;
				r_Current.height += 20;
				// The union repaints both the old and the new position in one call.
				m_Controller.repaintAction(r.union(dr));
			} else if (p_CurrentTransition != null) {
				Rectangle dr, r = new Rectangle(p_CurrentTransition.getBounds());
				r.translate(p.x + s.x, p.y + s.y);	
				r.x -= 10;
				r.y -= 10;
				r.width += 20;
				r.height += 20;
				// Unlike a machine, a transition gets the plain model-space cursor position;
				// beginDrag already received the starting point.
				p_CurrentTransition.drag(
						new Point((x - p.x - s.x),
						(y - p.y - s.y)));
				dr = new Rectangle(p_CurrentTransition.getBounds());
				dr.translate(p.x + s.x, p.y + s.y);	
				dr.x -= 10;
				dr.y -= 10;
				dr.width += 20;
				dr.height += 20;
				r_Current = new Rectangle(p_CurrentTransition.getBounds());
				r_Current.translate(p.x + s.x, p.y + s.y);	
				r_Current.x -= 10;
				r_Current.y -= 10;
				r_Current.width += 20;
				r_Current.height += 20;
				m_Controller.repaintAction(r.union(dr));
				return false;
			}
		} else {
			// Converts the cursor to model coordinates before hit-testing.
			JDTMachine m = m_Environment.getMachine().findMachine(new Point(x - p.x - s.x, y - p.y - s.y));
			// Only a change of hovered machine causes work, so moving within the same machine
			// repaints nothing.
			if (m != null && m != p_CurrentMachine) {
                Rectangle ra = r_Current;
                Rectangle ma = new Rectangle(m.getBoundsWithChilds());
				r_Current = new Rectangle(m.getBounds());
				r_Current.translate(p.x + s.x, p.y + s.y);	
				r_Current.x -= 10;
				r_Current.y -= 10;
				r_Current.width += 20;
				r_Current.height += 20;
				ma.translate(p.x + s.x, p.y + s.y);	
				ma.x -= 10;
				ma.y -= 10;
				ma.width += 20;
				ma.height += 20;
                p_CurrentMachine = m;
				// Hovering a machine clears any transition highlight, keeping at most one hovered
				// item.
				if (p_CurrentTransition != null) {
					p_CurrentTransition.setHighlighted(false);
				}
				p_CurrentTransition = null;
                Rectangle r;
                // ra is null when nothing was hovered before, so only the new frame is repainted.
                if (ra != null) {
	                r = ma.union(ra);
                } else {
                    r = ma;
                }
                m_Controller.repaintAction(r);
            } else if (m == null && p_CurrentMachine != null) {
                Rectangle ra = r_Current;
                p_CurrentMachine = null;
                r_Current = null;
                m_Controller.repaintAction(ra);
            }
            // Transitions are searched only when no machine is under the cursor.
            if (p_CurrentMachine == null) {
                JDTTransition t = m_Environment.getMachine().findTransition(new Point(x - p.x - s.x, y - p.y - s.y));
                if (t != null && t != p_CurrentTransition) {
                    Rectangle ra = r_Current;
                    Rectangle ma = new Rectangle(t.getBounds());
                    r_Current = new Rectangle(t.getBounds());
                    r_Current.translate(p.x + s.x, p.y + s.y);
                    r_Current.x -= 10;
                    r_Current.y -= 10;
                    r_Current.width += 20;
                    r_Current.height += 20;
                    ma.translate(p.x + s.x, p.y + s.y);	
                    ma.x -= 10;
                    ma.y -= 10;
                    ma.width += 20;
                    ma.height += 20;
                    if (p_CurrentTransition != null) {
                        p_CurrentTransition.setHighlighted(false);
                    }
                    p_CurrentTransition = t;
                    p_CurrentTransition.setHighlighted(true);
                    Rectangle r;
                    if (ra != null) {
                        r = ma.union(ra);
                    } else {
                        r = ma;
                    }
                    m_Controller.repaintAction(r);
                    return false;
                } else if (t == null && p_CurrentTransition != null) {
                    Rectangle ma = new Rectangle(p_CurrentTransition.getBounds());
                    ma.translate(p.x + s.x, p.y + s.y);	
                    ma.x -= 10;
                    ma.y -= 10;
                    ma.width += 20;
                    ma.height += 20;
                    p_CurrentTransition.setHighlighted(false);
                    p_CurrentTransition = null;
                    r_Current = null;
                    m_Controller.repaintAction(ma);
                    return false;
                }
            }
        }
        return false;
	}

	/**
	 * Only acts when no drag is running. Returns true when a machine or transition was hovered,
	 * false on a press over empty space.
	 */
	public boolean mousePressed(int x, int y, int m, Point p, Point s) {
		if (m_Drag == null && p_CurrentMachine != null) {
			Point c = p_CurrentMachine.getCenter();
			// Offset of the press from the machine centre in model space, kept for the whole drag.
			m_Drag = new Point((x - c.x - p.x - s.x), (y - c.y - p.y - s.y));
			Rectangle r;
			// A different item was selected before, so its frame is repainted away and the panels
			// it opened are disabled.
			if (p_LastTransition != p_CurrentTransition && p_LastTransition != null) {
				r = new Rectangle(p_LastTransition.getBounds());
				r.translate(p.x + s.x, p.y + s.y);	
				r.x -= 10;
				r.y -= 10;
				r.width += 20;
				r.height += 20;
				p_LastTransition = null;
				m_Environment.disableAlphabit();
				m_Controller.repaintAction(r);
			}
			if (p_LastMachine != p_CurrentMachine && p_LastMachine != null) {
				r = new Rectangle(p_LastMachine.getBounds());
				r.translate(p.x + s.x, p.y + s.y);	
				r.x -= 10;
				r.y -= 10;
				r.width += 20;
				r.height += 20;
				p_LastMachine = null;
				m_Environment.disableComplex();
				m_Environment.disableCalculator();
				m_Environment.disableAlphabit();
				m_Controller.repaintAction(r);
			}
			// The pressed machine becomes the selection; each panel is enabled only if the machine
			// supports it.
			p_LastMachine = p_CurrentMachine;
			if (p_LastMachine.isPowerCalculator()) {
				m_Environment.enableCalculator(this);
			}
			if (p_LastMachine.isComplex()) {
				m_Environment.enableComplex(this);
			}
			if (p_LastMachine.isAlphabit()) {
				// Machines pass true as the second argument, transitions pass false.
				m_Environment.enableAlphabit(this, true);
			}
			r = new Rectangle(p_LastMachine.getBounds());
			r.translate(p.x + s.x, p.y + s.y);	
			r.x -= 10;
			r.y -= 10;
			r.width += 20;
			r.height += 20;
			m_Controller.repaintAction(r);
		} else {
			// A transition needs two presses: the first selects it, a press on the already
			// selected transition starts its drag.
			if (m_Drag == null && p_CurrentTransition != null) {
				Rectangle r;
				if (p_LastMachine != null) {
					r = new Rectangle(p_LastMachine.getBounds());
					r.translate(p.x + s.x, p.y + s.y);	
					r.x -= 10;
					r.y -= 10;
					r.width += 20;
					r.height += 20;
					p_LastMachine = null;
					m_Environment.disableComplex();
					m_Environment.disableCalculator();
					m_Environment.disableAlphabit();
					m_Controller.repaintAction(r);
				}
				if (p_LastTransition != p_CurrentTransition) {
					if (p_LastTransition != null) {
						r = new Rectangle(p_LastTransition.getBounds());
						r.translate(p.x + s.x, p.y + s.y);	
						r.x -= 10;
						r.y -= 10;
						r.width += 20;
						r.height += 20;
						p_LastTransition = null;
						m_Environment.disableAlphabit();
						m_Controller.repaintAction(r);
					}
					p_LastTransition = p_CurrentTransition;
					if (p_LastTransition != null) {
						m_Environment.enableAlphabit(this, false);
						r = new Rectangle(p_LastTransition.getBounds());
						r.translate(p.x + s.x, p.y + s.y);	
						r.x -= 10;
						r.y -= 10;
						r.width += 20;
						r.height += 20;
						m_Controller.repaintAction(r);
						return true;
					}
				} else {
					if (p_CurrentTransition != null) {
						// For transitions m_Drag stores the model-space press point rather than an
						// offset.
						m_Drag = new Point((x - p.x - s.x), (y - p.y - s.y));
						p_CurrentTransition.beginDrag(m_Drag);
						return true;
					}
				}
			} else {
				// A press over empty space clears any selection; when a drag is running the press
				// is ignored.
				if (m_Drag == null) {
					if (p_LastMachine != null) {
						Rectangle r = new Rectangle(p_LastMachine.getBounds());
						r.translate(p.x + s.x, p.y + s.y);	
						r.x -= 10;
						r.y -= 10;
						r.width += 20;
						r.height += 20;
						p_LastMachine = null;
						m_Environment.disableComplex();
						m_Environment.disableCalculator();
						m_Environment.disableAlphabit();
						m_Controller.repaintAction(r);
					}
					if (p_LastTransition != null) {
						Rectangle r = new Rectangle(p_LastTransition.getBounds());
						r.translate(p.x + s.x, p.y + s.y);	
						r.x -= 10;
						r.y -= 10;
						r.width += 20;
						r.height += 20;
						p_LastTransition = null;
						m_Environment.disableAlphabit();
						m_Controller.repaintAction(r);
					}
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Always returns false.
	 */
	public boolean mouseReleased(int x, int y, int m, Point p, Point s) {
		if (m_Drag != null) {
			System.out.println("end drag");
			if (p_CurrentMachine != null) {
				Rectangle dr, r = new Rectangle(p_CurrentMachine.getBoundsWithChilds());
				r.translate(p.x + s.x, p.y + s.y);	
				r.x -= 10;
				r.y -= 10;
				r.width += 20;
				r.height += 20;
				// snap the dropped machine to a 10-pixel grid
				p_CurrentMachine.move(
						new Point(((x - m_Drag.x - s.x)/10) * 10 - p.x,
						((y - m_Drag.y - s.y)/10)  * 10 - p.y));
				dr = new Rectangle(p_CurrentMachine.getBoundsWithChilds());
				dr.translate(p.x + s.x, p.y + s.y);	
				dr.x -= 10;
				dr.y -= 10;
				dr.width += 20;
				dr.height += 20;
				r_Current = new Rectangle(p_CurrentMachine.getBounds());
				r_Current.translate(p.x + s.x, p.y + s.y);	
				r_Current.x -= 10;
				r_Current.y -= 10;
				r_Current.width += 20;
				r_Current.height += 20;
				m_Controller.repaintAction(r.union(dr));
			}
			// The drag ends for both kinds of item; a transition then gets endDrag with the
			// model-space release point.
			m_Drag = null;
			if (p_CurrentTransition != null) {
				p_CurrentTransition.endDrag(
						new Point(x - p.x - s.x, y - p.y - s.y));
			}
		}
		return false;
	}

	/**
	 * Draws on top of the model: corner marks around the hovered item and a double frame around
	 * the selection.
	 */
	public void paint(Graphics g, Rectangle r, Point p, Point s) {
		// Saved for callbacks that are not given p and s.
		m_LastOffset = new Point(p.x + s.x, p.y + s.y);
		if (r_Current != null) {
			g.setColor(Color.black);
			// Each corner gets two 10-pixel strokes along the edges of r_Current, which already
			// has a 10-pixel margin.
			g.drawLine(r_Current.x, r_Current.y, r_Current.x + 10, r_Current.y);
			g.drawLine(r_Current.x, r_Current.y, r_Current.x , r_Current.y + 10);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 11, r_Current.y);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 1, r_Current.y + 10);
			g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x + 10, r_Current.y + r_Current.height - 1);
			g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x, r_Current.y + r_Current.height - 11);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, r_Current.x + r_Current.width - 11, r_Current.y + r_Current.height - 1);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 11);
		}
		if (p_LastMachine != null) {
			// The selection frame uses an 8-pixel margin, inside the 10-pixel repaint areas used
			// elsewhere.
			Rectangle rr = new Rectangle(p_LastMachine.getBounds());
			rr.translate(p.x + s.x, p.y + s.y);	
			rr.x -= 8;
			rr.y -= 8;
			rr.width += 16;
			rr.height += 16;
			g.setColor(Color.black);
			// A raised and an inset 3D rectangle, one pixel apart, form the double frame.
			g.draw3DRect(rr.x, rr.y, rr.width - 1, rr.height - 1, true);
			g.draw3DRect(rr.x + 1, rr.y + 1, rr.width - 3, rr.height - 3, false);
		}
		if (p_LastTransition != null) {
			Rectangle rr = new Rectangle(p_LastTransition.getBounds());
			rr.translate(p.x + s.x, p.y + s.y);	
			rr.x -= 8;
			rr.y -= 8;
			rr.width += 16;
			rr.height += 16;
			g.setColor(Color.black);
			g.draw3DRect(rr.x, rr.y, rr.width - 1, rr.height - 1, true);
			g.draw3DRect(rr.x + 1, rr.y + 1, rr.width - 3, rr.height - 3, false);
		}
	}

	/**
	 * Does nothing until paint has stored m_LastOffset, so a value set before the first paint is
	 * not applied.
	 */
	public void setCalculatorValue(long l) {
		if (p_LastMachine != null) {
			if (m_LastOffset != null) {
				p_LastMachine.setPower(l);
				Rectangle r = p_LastMachine.getBounds();
				r.translate(m_LastOffset.x, m_LastOffset.y);	
				r.x -= 10;
				r.y -= 10;
				r.width += 20;
				r.height += 20;
				m_Controller.repaintAction(r);
			}
		}
	}

	public void setEnable(char c, boolean e) {
		Rectangle r;
		// The area is taken before and after the change so the union covers any change in the
		// transition's size.
		if (p_LastTransition != null) {
			r = p_LastTransition.getBounds();
			r.translate(m_LastOffset.x, m_LastOffset.y);	
			r.x -= 10;
			r.y -= 10;
			r.width += 20;
			r.height += 20;
			p_LastTransition.getConditions().setEnable(c, e);
			Rectangle rr = p_LastTransition.getBounds();
			rr.translate(m_LastOffset.x, m_LastOffset.y);	
			rr.x -= 10;
			rr.y -= 10;
			rr.width += 20;
			rr.height += 20;
			m_Controller.repaintAction(r.union(rr));
		} else if (p_LastMachine != null && p_LastMachine.isAlphabit()) {
			((JDTAlphabitSource)p_LastMachine).setEnable(c, e);
			r = new Rectangle(p_LastMachine.getBoundsWithChilds());
			r.translate(m_LastOffset.x, m_LastOffset.y);	
			r.x -= 10;
			r.y -= 10;
			r.width += 20;
			r.height += 20;
			m_Controller.repaintAction(r);
		}
	}
	
	/**
	 * Sum of p and s from the last paint; null before the first paint.
	 */
	protected Point m_LastOffset;
	protected JDTEnvironment m_Environment;
	protected JDTButton m_Button;
	protected JDTActionController m_Controller;
	/**
	 * Hover frame in view coordinates with a 10-pixel margin; null when nothing is hovered.
	 */
	protected Rectangle r_Current;
	/**
	 * Hovered machine; set only while no drag is running.
	 */
	protected JDTMachine p_CurrentMachine;
	/**
	 * Hovered transition; it carries the highlight.
	 */
	protected JDTTransition p_CurrentTransition;
	/**
	 * Non-null only during a drag: an offset from the centre for machines, a start point for
	 * transitions.
	 */
	protected Point m_Drag;
	/**
	 * Selected machine, whose panels are enabled in the environment.
	 */
	protected JDTMachine p_LastMachine;
	protected JDTTransition p_LastTransition;
	protected boolean bDrag;
}
