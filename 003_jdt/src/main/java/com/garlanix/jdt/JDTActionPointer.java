/*
 * Implements the selection and move tool of an editor of machines and the transitions between
 * them. mouseMoved tracks the item under the cursor in p_CurrentMachine or p_CurrentTransition,
 * with machines winning over transitions. mousePressed turns that hovered item into the selection
 * held in p_LastMachine or p_LastTransition and enables the environment's calculator,
 * complex-machine and alphabet panels with this object as their source; mouseReleased finishes a
 * drag. The panels call back into getAlphabet, setEnable, setCalculatorValue and the like, which
 * act on the selection. Model coordinates become screen coordinates by adding m_LeftTop and
 * m_Offset; the callbacks get no such arguments and reuse the sum that paint last stored in
 * m_LastOffset, so paint must run before them.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;


/**
 * Serves both as the mouse action installed in the controller and as the data source that the
 * environment's alphabet, calculator and complex-machine panels read from and write to while
 * something is selected.
 */
public class JDTActionPointer implements	JDTAction,
											JDTCalculatorCallback,
											JDTAlphabetSource,
											JDTComplexMachineSource,
											JDTColorsInterface
{
	protected JDTActionController		m_Controller;
	protected JDTButton					m_Button;
	protected JDTEnvironment			m_Environment;

	/**
	 * Screen rectangle of the hovered item, its bounds grown by 10 pixels per side; paint draws
	 * corner brackets on it, and null means nothing is hovered.
	 */
	protected Rectangle					r_Current;
	/**
	 * Item under the cursor as found by mouseMoved; at most one of the two is non-null, and a
	 * machine takes priority over a transition.
	 */
	protected JDTMachine				p_CurrentMachine;
	protected JDTTransition				p_CurrentTransition;

	/**
	 * Selected item, set by mousePressed; selecting one kind clears the other, and the panel
	 * callbacks read and change whichever is set.
	 */
	protected JDTMachine				p_LastMachine;
	protected JDTTransition				p_LastTransition;

	protected boolean					bDrag;
	/**
	 * Null unless a drag is in progress. For a machine it holds the press point minus the
	 * machine's center in model coordinates; for a transition it holds the absolute model point of
	 * the press.
	 */
	protected Point						m_Drag;
	/**
	 * Sum of m_LeftTop and m_Offset from the latest paint call; it stays null until the first
	 * paint.
	 */
	protected Point						m_LastOffset;


	public	JDTActionPointer(JDTActionController	m_Controller,
							 JDTButton				m_Button,
							 JDTEnvironment			m_Environment)
	{
		this.m_Environment = m_Environment;
		this.m_Button = m_Button;

		this.m_Controller = m_Controller;

		this.r_Current = null;
		this.p_CurrentMachine = null;
		this.p_CurrentTransition = null;
		this.m_Drag = null;

		this.p_LastMachine = null;
		this.p_LastTransition = null;
	}


	/**
	 * Uses the selected machine's own alphabet when it is an alphabet machine, otherwise falls
	 * back to the alphabet of the environment's current machine; a selected transition plays no
	 * part here.
	 */
	public JDTAlphabet	getAlphabet()
	{
		return	p_LastMachine != null && p_LastMachine.isAlphabet() ?
				((JDTAlphabetSource)p_LastMachine).getAlphabet() :
				m_Environment.getMachine().getAlphabet() ;
	}

	/**
	 * A selected transition answers from its conditions, otherwise a selected alphabet machine
	 * answers; with neither selected, the character counts as disabled.
	 */
	public boolean isEnabled(char bChar)
	{
		if (p_LastTransition != null)
		{
			return	p_LastTransition.getConditions().isEnabled(bChar) ;
		}
		else
			return	p_LastMachine != null && p_LastMachine.isAlphabet() ?
					((JDTAlphabetSource)p_LastMachine).isEnabled(bChar) :
					false;
	}

	/**
	 * For a transition, the repaint joins its padded bounds before and after the change, so that
	 * any change in its bounds caused by the new conditions is covered. For a machine, only its
	 * bounds with children after the change are repainted. Both cases reach screen coordinates
	 * through m_LastOffset.
	 */
	public void setEnable(char bChar, boolean bEnable)
	{
		if (p_LastTransition != null)
		{
			Rectangle	r_Old = p_LastTransition.getBounds();
			r_Old.translate(m_LastOffset.x, m_LastOffset.y);
			r_Old.x -= 10; r_Old.y -= 10;
			r_Old.width += 20; r_Old.height += 20;

			p_LastTransition.
				getConditions().setEnable(bChar, bEnable);

			Rectangle	r_New = p_LastTransition.getBounds();
			r_New.translate(m_LastOffset.x, m_LastOffset.y);
			r_New.x -= 10; r_New.y -= 10;
			r_New.width += 20; r_New.height += 20;
	
			m_Controller.repaintAction(r_Old.union(r_New));
		}
		else if (p_LastMachine != null && p_LastMachine.isAlphabet())
		{
			((JDTAlphabetSource)p_LastMachine).
				setEnable(bChar, bEnable);

			Rectangle	r_Old =
				new Rectangle(p_LastMachine.getBoundsWithChildren());

			r_Old.translate(m_LastOffset.x, m_LastOffset.y);
			r_Old.x -= 10; r_Old.y -= 10;
			r_Old.width += 20; r_Old.height += 20;
	
			m_Controller.repaintAction(r_Old);
		}
	}


	/**
	 * Returns the selected machine only when it is complex, else null.
	 */
	public JDTComplexMachine	getComplexMachine(){

		return	p_LastMachine != null && p_LastMachine.isComplex() ?
				((JDTComplexMachine)p_LastMachine) :
				null ;
	}

	/**
	 * Replaces the environment's current machine with the given one; the hover and selection
	 * fields here are left unchanged.
	 */
	public void	changeMachine(JDTComplexMachine p_NewComplexMachine){
		m_Environment.setMachine(p_NewComplexMachine);
	}


	/**
	 * Power of the selected machine, or 1 when no machine is selected.
	 */
	public long	getCalculatorValue(){

		return p_LastMachine != null ? p_LastMachine.getPower() : 1;
	}

	/**
	 * Does nothing until a machine is selected and paint has stored m_LastOffset; the repaint
	 * covers the machine's padded bounds as they are after setPower.
	 */
	public void	setCalculatorValue(long nValue){

		if (p_LastMachine != null && m_LastOffset != null)
		{
			p_LastMachine.setPower(nValue);

			Rectangle	r_Old = p_LastMachine.getBounds();
			r_Old.translate(m_LastOffset.x, m_LastOffset.y);
			r_Old.x -= 10; r_Old.y -= 10;
			r_Old.width += 20; r_Old.height += 20;

			m_Controller.repaintAction(r_Old);
		}
	}


	/**
	 * Draws the hover brackets and selection frames on the given graphics and records the screen
	 * offset that the panel callbacks rely on.
	 */
	public void	paint(Graphics g, Rectangle r, Point m_LeftTop, Point m_Offset)
	{
		m_LastOffset = new Point
			(
				m_LeftTop.x + m_Offset.x,
				m_LeftTop.y + m_Offset.y
			);

		if (r_Current != null)
		{
			// Eight 10-pixel strokes, two per corner, mark the corners of r_Current; the width - 1
			// and height - 1 terms keep the right and bottom strokes on the rectangle's last pixel
			// column and row.
			g.setColor(Color.black);
			g.drawLine(r_Current.x, r_Current.y, r_Current.x + 10,						r_Current.y);
			g.drawLine(r_Current.x, r_Current.y, r_Current.x,							r_Current.y + 10);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 11, r_Current.y);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 1,	r_Current.y + 10);
			g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x + 10,	r_Current.y + r_Current.height - 1);
			g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x,		r_Current.y + r_Current.height - 11);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, r_Current.x + r_Current.width - 11, r_Current.y + r_Current.height - 1);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 11);
		}

		if (p_LastMachine != null)
		{
			Rectangle	r_Tmp;

			// The frame sits 8 pixels outside the bounds, inside the 10-pixel pad used for every
			// repaint rectangle, so a repaint of the padded bounds also clears the frame.
			r_Tmp = new Rectangle(p_LastMachine.getBounds());
			r_Tmp.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Tmp.x -= 8; r_Tmp.y -= 8;
			r_Tmp.width += 16; r_Tmp.height += 16;

			g.setColor(Color.black);
			// draw3DRect covers width + 1 by height + 1 pixels, hence the - 1 and - 3; a raised
			// outer rectangle with a sunken one a pixel inside gives a two-line frame.
			g.draw3DRect(r_Tmp.x, r_Tmp.y, r_Tmp.width - 1, r_Tmp.height - 1, true);
			g.draw3DRect(r_Tmp.x + 1, r_Tmp.y + 1, r_Tmp.width - 3, r_Tmp.height - 3, false);
		}

		if (p_LastTransition != null)
		{
			Rectangle	r_Tmp;

			r_Tmp = new Rectangle(p_LastTransition.getBounds());
			r_Tmp.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Tmp.x -= 8; r_Tmp.y -= 8;
			r_Tmp.width += 16; r_Tmp.height += 16;

			g.setColor(Color.black);
			g.draw3DRect(r_Tmp.x, r_Tmp.y, r_Tmp.width - 1, r_Tmp.height - 1, true);
			g.draw3DRect(r_Tmp.x + 1, r_Tmp.y + 1, r_Tmp.width - 3, r_Tmp.height - 3, false);
		}
	}

	/**
	 * While m_Drag is set, it moves the grabbed machine or drags the grabbed transition; otherwise
	 * it updates the hover state. It returns false in every case.
	 */
	public boolean	mouseMoved(int x, int y, Point m_LeftTop, Point m_Offset)
	{
		if (m_Drag != null)
		{
			if (p_CurrentMachine != null)
			{
				// Bounds with children are taken before the move, so the repaint also covers the
				// old area of the children.
				Rectangle	r_Old = new Rectangle(p_CurrentMachine.getBoundsWithChildren());
				r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10; r_Old.y -= 10;
				r_Old.width += 20; r_Old.height += 20;

				// Passing the cursor's model point minus m_Drag keeps the grab offset from the
				// press. Example: center (100,50) grabbed at model (104,47) gives m_Drag (4,-3),
				// and a later model cursor at (130,60) yields (126,63).
				p_CurrentMachine.move
					(
						new Point
						(
							x - m_Drag.x - m_LeftTop.x - m_Offset.x,
							y - m_Drag.y - m_LeftTop.y - m_Offset.y
						)
					);

				r_Current = new Rectangle(p_CurrentMachine.getBounds());
				r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Current.x -= 10; r_Current.y -= 10;
				r_Current.width += 20; r_Current.height += 20;

				m_Controller.repaintAction(r_Old.union(r_Current));
			}
			else if (p_CurrentTransition != null)
			{
				Rectangle	r_Old = new Rectangle(p_CurrentTransition.getBounds());
				r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10; r_Old.y -= 10;
				r_Old.width += 20; r_Old.height += 20;

				// Unlike a machine, the transition gets the absolute model point of the cursor,
				// because beginDrag already received the press point.
				p_CurrentTransition.drag
					(
						new Point
						(
							x - m_LeftTop.x - m_Offset.x,
							y - m_LeftTop.y - m_Offset.y
						)
					);

				Rectangle	r_New = new Rectangle(p_CurrentTransition.getBounds());
				r_New.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_New.x -= 10; r_New.y -= 10;
				r_New.width += 20; r_New.height += 20;

				r_Current = new Rectangle(p_CurrentTransition.getBounds());
				r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Current.x -= 10; r_Current.y -= 10;
				r_Current.width += 20; r_Current.height += 20;
				m_Controller.repaintAction(r_Old.union(r_New));
			}
		}
		else
		{
			// Screen point to model point: subtract m_LeftTop and m_Offset.
			JDTMachine	p_Machine = m_Environment.getMachine().findMachine
				(new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));

			// A newly hovered machine replaces any hovered transition; the repaint joins the old
			// hover rectangle with the machine's padded bounds with children, so the old brackets
			// are erased.
			if (p_Machine != null && p_Machine != p_CurrentMachine)
			{
				Rectangle	r_Old = r_Current;

				Rectangle	r_Redraw = new Rectangle(p_Machine.getBoundsWithChildren());
				r_Redraw.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Redraw.x -= 10; r_Redraw.y -= 10;
				r_Redraw.width += 20; r_Redraw.height += 20;

				r_Current = new Rectangle(p_Machine.getBounds());
				r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Current.x -= 10; r_Current.y -= 10;
				r_Current.width += 20; r_Current.height += 20;

				p_CurrentMachine = p_Machine;

				if (p_CurrentTransition != null)
				{
					p_CurrentTransition.setHighlighted(false);
				}

				p_CurrentTransition = null;
				if (r_Old != null) r_Old = r_Redraw.union(r_Old);else	r_Old = r_Redraw;
				m_Controller.repaintAction(r_Old);
			}
			else if (p_Machine == null && p_CurrentMachine != null)
			{
				Rectangle	r_Old = r_Current;

				p_CurrentMachine = null;
				r_Current = null;
				m_Controller.repaintAction(r_Old);
			}

			// Transitions are looked up only when no machine is under the cursor.
			if (p_CurrentMachine == null)
			{
				JDTTransition	p_Transition = m_Environment.getMachine().findTransition
					(new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));

				// The previous transition is unhighlighted before the new one is highlighted, and
				// the old brackets and the new area are repainted together.
				if (p_Transition != null && p_Transition != p_CurrentTransition)
				{
					Rectangle	r_Old = r_Current;
					Rectangle	r_Redraw = new Rectangle(p_Transition.getBounds());
					r_Redraw.translate
					(
						m_LeftTop.x + m_Offset.x,
						m_LeftTop.y + m_Offset.y
					);
					r_Redraw.x -= 10; r_Redraw.y -= 10;
					r_Redraw.width += 20; r_Redraw.height += 20;

					r_Current = new Rectangle(p_Transition.getBounds());
					r_Current.translate
					(
						m_LeftTop.x + m_Offset.x,
						m_LeftTop.y + m_Offset.y
					);
					r_Current.x -= 10; r_Current.y -= 10;
					r_Current.width += 20; r_Current.height += 20;

					if (p_CurrentTransition != null)
					{
						p_CurrentTransition.setHighlighted(false);
					}

					p_CurrentTransition = p_Transition;
					p_CurrentTransition.setHighlighted(true);

					if (r_Old != null) r_Old = r_Redraw.union(r_Old);else	r_Old = r_Redraw;
					m_Controller.repaintAction(r_Old);
				}
				else if (p_Transition == null && p_CurrentTransition != null)
				{
					Rectangle	r_Old = new Rectangle(p_CurrentTransition.getBounds());
					r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
					r_Old.x -= 10; r_Old.y -= 10;
					r_Old.width += 20; r_Old.height += 20;

					p_CurrentTransition.setHighlighted(false);
					p_CurrentTransition = null;
					r_Current = null;
					m_Controller.repaintAction(r_Old);
				}
			}
		}

		return false;
	}

	/**
	 * The right button (BUTTON3) ends this action by passing null to setAction. Otherwise the
	 * hovered item decides what happens: a machine is selected and a drag starts; a transition is
	 * selected on the first press and dragged on a press while it is already selected; empty space
	 * clears the selection. Returns true only when the press hits a machine or transition while no
	 * drag is running.
	 */
	public boolean	mousePressed(int x, int y, int nButton, Point m_LeftTop, Point m_Offset)
	{
		if (nButton == MouseEvent.BUTTON3)
		{
			m_Controller.setAction(null);
			return	false;
		}

		if	(
			(m_Drag == null) && (p_CurrentMachine != null)
			)
		{
			Point	p_Center = p_CurrentMachine.getCenter();

			m_Drag = new Point
				(
					x - p_Center.x - m_LeftTop.x - m_Offset.x,
					y - p_Center.y - m_LeftTop.y - m_Offset.y
				);

			// mouseMoved sets p_CurrentTransition to null whenever it picks up a new machine, so a
			// previously selected transition is dropped here and its alphabet panel is disabled.
			if (p_LastTransition != p_CurrentTransition &&
				p_LastTransition != null)
			{
				Rectangle	r_Old = new Rectangle(p_LastTransition.getBounds());
				r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10; r_Old.y -= 10;
				r_Old.width += 20; r_Old.height += 20;

				p_LastTransition = null;
				m_Environment.disableAlphabet();

				m_Controller.repaintAction(r_Old);
			}

			// When a different machine was selected, its panels are disabled before those of the
			// new one are enabled, so no panel stays bound to the old machine.
			if (p_LastMachine != p_CurrentMachine &&
				p_LastMachine != null)
			{
				Rectangle	r_Old = new Rectangle(p_LastMachine.getBounds());
				r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10; r_Old.y -= 10;
				r_Old.width += 20; r_Old.height += 20;

				p_LastMachine = null;
				m_Environment.disableComplex();
				m_Environment.disableCalculator();
				m_Environment.disableAlphabet();

				m_Controller.repaintAction(r_Old);
			}

			p_LastMachine = p_CurrentMachine;

			// Each panel is enabled only for a capability the machine reports; one machine may
			// enable several panels, and pressing the selected machine again re-enables them.
			if (p_LastMachine.isPowerCalculator())
				m_Environment.enableCalculator(this);

			if (p_LastMachine.isComplex())
				m_Environment.enableComplex(this);

			if (p_LastMachine.isAlphabet())
				m_Environment.enableAlphabet(this, true);

			Rectangle	r_Old = new Rectangle(p_LastMachine.getBounds());
			r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Old.x -= 10; r_Old.y -= 10;
			r_Old.width += 20; r_Old.height += 20;

			m_Controller.repaintAction(r_Old);

			return	true;
		}

		// Selecting a transition first drops any selected machine.
		if (m_Drag == null && p_CurrentTransition != null)
		{
			if (p_LastMachine != null)
			{
				Rectangle	r_Old = new Rectangle
					(p_LastMachine.getBounds());
				r_Old.translate(m_LeftTop.x + m_Offset.x,
							m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10; r_Old.y -= 10;
				r_Old.width += 20; r_Old.height += 20;

				p_LastMachine = null;
				m_Environment.disableComplex();
				m_Environment.disableCalculator();
				m_Environment.disableAlphabet();

				m_Controller.repaintAction(r_Old);
			}

			// The first press on a transition selects it; a press on the transition that is
			// already selected starts dragging it instead.
			if (p_LastTransition != p_CurrentTransition)
			{
				if (p_LastTransition != null)
				{
					Rectangle	r_Old = new Rectangle
						(p_LastTransition.getBounds());
					r_Old.translate(m_LeftTop.x + m_Offset.x,
								m_LeftTop.y + m_Offset.y);
					r_Old.x -= 10; r_Old.y -= 10;
					r_Old.width += 20; r_Old.height += 20;

					p_LastTransition = null;
					m_Environment.disableAlphabet();

					m_Controller.repaintAction(r_Old);
				}

				p_LastTransition = p_CurrentTransition;

				if (p_LastTransition != null)
				{
					m_Environment.enableAlphabet(this, false);

					Rectangle	r_Old = new Rectangle
						(p_LastTransition.getBounds());
					r_Old.translate(m_LeftTop.x + m_Offset.x,
								m_LeftTop.y + m_Offset.y);
					r_Old.x -= 10; r_Old.y -= 10;
					r_Old.width += 20; r_Old.height += 20;

					m_Controller.repaintAction(r_Old);
				}
			}
			else
			{
				if (p_CurrentTransition != null)
				{

					// Here m_Drag is the absolute model point of the press, not an offset.
					m_Drag = new Point
						(
							x - m_LeftTop.x - m_Offset.x,
							y - m_LeftTop.y - m_Offset.y
						);
		
					p_CurrentTransition.beginDrag(m_Drag);
				}
			}

			return	true;
		}

		// A press on empty space while no drag runs clears both selections and disables their
		// panels.
		if (m_Drag == null)
		{
			if (p_LastMachine != null)
			{
				Rectangle	r_Old = new Rectangle
					(p_LastMachine.getBounds());
				r_Old.translate(m_LeftTop.x + m_Offset.x,
							m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10; r_Old.y -= 10;
				r_Old.width += 20; r_Old.height += 20;

				p_LastMachine = null;
				m_Environment.disableComplex();
				m_Environment.disableCalculator();
				m_Environment.disableAlphabet();

				m_Controller.repaintAction(r_Old);
			}

			if (p_LastTransition != null)
			{
				Rectangle	r_Old = new Rectangle
					(p_LastTransition.getBounds());
				r_Old.translate(m_LeftTop.x + m_Offset.x,
							m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10; r_Old.y -= 10;
				r_Old.width += 20; r_Old.height += 20;

				p_LastTransition = null;
				m_Environment.disableAlphabet();

				m_Controller.repaintAction(r_Old);
			}
		}

		return	false;
	}

	/**
	 * Ends a drag: a machine is snapped to the grid and moved once more, and a transition gets
	 * endDrag at the model point of the release. It always returns false.
	 */
	public boolean	mouseReleased(int x, int y, int nButton, Point m_LeftTop, Point m_Offset)
	{
		if (m_Drag != null)
		{
			if (p_CurrentMachine != null)
			{
				int	nStep;
				int	new_x;
				int	new_y;

				nStep = 10;

				// snap the dropped position to a grid of nStep pixels
				new_x = x - m_Drag.x - m_Offset.x;
				new_y = y - m_Drag.y - m_Offset.y;
				// m_Offset is removed before snapping and m_LeftTop after it. Example: x 137,
				// m_Drag.x 4, m_Offset.x 20 and m_LeftTop.x 5 give 113, which snaps to 110 and
				// becomes 105. Integer division truncates toward zero, so -7 snaps to 0.
				new_x = (new_x / nStep)*nStep - m_LeftTop.x;
				new_y = (new_y / nStep)*nStep - m_LeftTop.y;

				Rectangle	r_Old = new Rectangle(p_CurrentMachine.getBoundsWithChildren());
				r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10; r_Old.y -= 10;
				r_Old.width += 20; r_Old.height += 20;

				p_CurrentMachine.move(new Point(new_x, new_y));

				// The old and new padded bounds with children are repainted together, erasing the
				// drag position and drawing the snapped one.
				Rectangle	r_New = new Rectangle(p_CurrentMachine.getBoundsWithChildren());
				r_New.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_New.x -= 10; r_New.y -= 10;
				r_New.width += 20; r_New.height += 20;
							
				r_Current = new Rectangle(p_CurrentMachine.getBounds());
				r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Current.x -= 10; r_Current.y -= 10;
				r_Current.width += 20; r_Current.height += 20;

				m_Controller.repaintAction(r_Old.union(r_New));
			}
			
			// Clearing m_Drag sends later mouseMoved calls back to hover tracking.
			m_Drag = null;

			if (p_CurrentTransition != null)
			{
				p_CurrentTransition.endDrag
					(
						new Point
						(
							x - m_LeftTop.x - m_Offset.x,
							y - m_LeftTop.y - m_Offset.y
						)
					);
			}
		}

		return	false;
	}

	/**
	 * Clears the selection, disables the panels it enabled, repaints using m_LastOffset from the
	 * latest paint, and unselects the tool button; the hover state is left as it is.
	 */
	public void	cancel()
	{
		if (p_LastMachine != null)
		{
			Rectangle	r_Old = new Rectangle(p_LastMachine.getBounds());
			r_Old.translate(m_LastOffset.x, m_LastOffset.y);
			r_Old.x -= 10; r_Old.y -= 10;
			r_Old.width += 20; r_Old.height += 20;

			p_LastMachine = null;
			m_Environment.disableCalculator();
			m_Environment.disableComplex();
			m_Environment.disableAlphabet();

			m_Controller.repaintAction(r_Old);
		}
	
		if (p_LastTransition != null)
		{
			Rectangle	r_Old = new Rectangle(p_LastTransition.getBounds());
			r_Old.translate(m_LastOffset.x, m_LastOffset.y);
			r_Old.x -= 10; r_Old.y -= 10;
			r_Old.width += 20; r_Old.height += 20;

			p_LastTransition = null;
			m_Environment.disableAlphabet();

			m_Controller.repaintAction(r_Old);
		}
		m_Button.setSelected(false);
	}

}
