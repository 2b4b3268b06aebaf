/*
 * Implements a pointer tool for an editor of machines and transitions: it tracks which item lies
 * under the mouse, turns a press into a selection, drags the hovered item and snaps a dragged
 * machine to a 40-pixel grid on release. Model coordinates equal screen coordinates minus the sum
 * of the view's left-top and offset points, and every rectangle passed to the controller's
 * repaintAction is in screen coordinates. Hover state (p_CurrentMachine, p_CurrentTransition,
 * r_Current) is filled by mouseMoved and read by mousePressed and the paint methods. Selection
 * state (p_LastMachine, p_LastTransition) drives the alphabet, enable and power accessors. Each
 * model edit is preceded by a RedoLog call on the undo manager.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javafx.scene.canvas.GraphicsContext;

public class JDTActionPointer implements JDTAction, JDTColorsInterface
{

	protected JDTActionController	m_Controller;
	protected JDTButton				m_Button;
	protected JDTEnvironment		m_Environment;
	
	/**
	 * Hover frame in screen coordinates, already shifted by left-top plus offset and grown by
	 * expandRectangle, so paint draws it without translating it again; null when nothing is
	 * hovered.
	 */
	protected Rectangle				r_Current;
	/**
	 * Item under the mouse; mouseMoved keeps at most one of the machine and the transition
	 * non-null, and a machine wins when both are hit.
	 */
	protected JDTMachine			p_CurrentMachine;
	protected JDTTransition			p_CurrentTransition;
	
	/**
	 * Selected item, set by mousePressed from the hovered one and cleared by deselection, deletion
	 * or cancel.
	 */
	protected JDTMachine			p_LastMachine;
	protected JDTTransition			p_LastTransition;
	protected boolean 				bDrag;
	/**
	 * Non-null only while a drag is in progress. For a machine it holds the press point minus the
	 * machine centre in model coordinates; for a transition it holds the press point itself in
	 * model coordinates.
	 */
	protected Point					m_Drag;
	/**
	 * Screen offset (left-top plus offset) from the latest paint or paintRaw call; it stays null
	 * until one of them has run, and setEnable and cancel translate by it.
	 */
	protected Point					m_LastOffset;
	
	
	public JDTActionPointer (JDTActionController p_Controller, JDTButton p_Button, JDTEnvironment p_Environment)
	{
		m_Environment			= p_Environment;
		m_Button 				= p_Button;
		m_Controller 			= p_Controller;
		r_Current 				= null;
		p_CurrentMachine 		= null;
		p_CurrentTransition 	= null;
		m_Drag 					= null;
		p_LastMachine 			= null;
		p_LastTransition 		= null;
	}

	/**
	 * Uses the selected machine's own alphabet when it is an alphabet source, and otherwise falls
	 * back to the alphabet of the environment's current top machine.
	 */
	public JDTAlphabit getAlphabit()
	{
		if (p_LastMachine != null && p_LastMachine.isAlphabit())
		{
			return ((JDTAlphabitSource)p_LastMachine).getAlphabit();
		}
		else
		{
			return m_Environment.getMachine().getAlphabit();
		}
	}
	/**
	 * A selected transition takes priority over a selected machine; with neither selected, every
	 * character reports false.
	 */
	public boolean isEnabled(char bChar)
	{
		
		if (p_LastTransition != null)
		{
			return p_LastTransition.getConditions().isEnabled(bChar);
		}
		else if (p_LastMachine != null && p_LastMachine.isAlphabit())
		{
			return ((JDTAlphabitSource)p_LastMachine).isEnabled(bChar);
		}
		return false;
	}
	/**
	 * Repaints the union of the transition's bounds before and after the change, each grown by 10
	 * pixels on every side, so both the old and the new extent are redrawn.
	 */
	public void setEnable(char bChar, boolean bEnable)
	{
		if (p_LastTransition != null)
		{
			JDTUndoEditorManager.getInstance().RedoLog();
			Rectangle r_Old = p_LastTransition.getBounds();
			r_Old.translate(m_LastOffset.x, m_LastOffset.y);
			r_Old.x -= 10;
			r_Old.y -= 10;
			r_Old.width += 20;
			r_Old.height += 20;

			p_LastTransition.getConditions().setEnable(bChar, bEnable);
			
			Rectangle r_New = p_LastTransition.getBounds();
			r_New.translate(m_LastOffset.x, m_LastOffset.y);
			r_New.x -= 10;
			r_New.y -= 10;
			r_New.width += 20;
			r_New.height += 20;
					
			m_Controller.repaintAction(r_Old.union(r_New));
		}
		else if (p_LastMachine != null && p_LastMachine.isAlphabit())
		{
			// For a machine only the bounds after the change, including children, are repainted.
			JDTUndoEditorManager.getInstance().RedoLog();
			((JDTAlphabitSource)p_LastMachine).setEnable(bChar, bEnable);
			Rectangle r_Old = new Rectangle(p_LastMachine.getBoundsWithChilds());
			r_Old.translate(m_LastOffset.x, m_LastOffset.y);
			r_Old.x -= 10;
			r_Old.y -= 10;
			r_Old.width += 20;
			r_Old.height += 20;
			m_Controller.repaintAction(r_Old);
		}
	}
	/**
	 * Returns null unless the selected item is a complex machine.
	 */
	public JDTComplexMachine getComplexMachine()
	{
		if (p_LastMachine != null && p_LastMachine.isComplex())
		{
			return (JDTComplexMachine)p_LastMachine;
		}
		return null;
	}
	
	public void changeMachine(JDTComplexMachine p_NewComplexMachine)
	{
		m_Environment.setMachine(p_NewComplexMachine);
	}
	
	/**
	 * Defaults to 1 when no machine is selected.
	 */
	public long getCalculatorValue()
	{
		if (this.p_LastMachine != null)
		{
			return this.p_LastMachine.getPower();
		}
		
		return 1;
	}

	public void setCalculatorValue(long n_Value)
	{
		// Needs both a selected machine and a prior paint, because the repaint rectangle is
		// shifted by m_LastOffset.
		if (this.p_LastMachine != null && m_LastOffset  != null)
		{
			JDTUndoEditorManager.getInstance().RedoLog();
			this.p_LastMachine.setPower(n_Value);
			Rectangle r_Old = this.p_LastMachine.getBounds();
			r_Old.translate(m_LastOffset.x, m_LastOffset.y);
			r_Old.x -= 10;
			r_Old.y -= 10;
			r_Old.width += 20;
			r_Old.height += 20;
			this.m_Controller.repaintAction(r_Old);
		}
	}
	
	public void paint (Graphics g, Rectangle rRect, Point m_LeftTop, Point m_Offset)
	{
		// Stored so that later edits made outside a mouse event can convert model bounds to screen
		// space.
		m_LastOffset = new Point (m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
		if (r_Current != null)
		{
			// Draws four 10-pixel corner brackets just inside r_Current; for a 100x100 frame at
			// (0,0) the top-right bracket runs from x=99 back to x=89.
			g.setColor(Color.black);
			g.drawLine(r_Current.x, r_Current.y, r_Current.x + 10, r_Current.y);
			g.drawLine(r_Current.x, r_Current.y, r_Current.x, r_Current.y + 10);
			
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 11, r_Current.y);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 1, r_Current.y + 10);
			
			g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x + 10, r_Current.y + r_Current.height - 1);
			g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x, r_Current.y + r_Current.height - 11);
			
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, 
					   r_Current.x + r_Current.width - 11, r_Current.y + r_Current.height - 1);
     		g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, 
						   r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 11);
		}
		if (p_LastMachine != null)
		{
			// Selection frame: the item's bounds grown by 8 pixels per side, drawn as a raised
			// outer 3D rectangle with a sunken one inset by one pixel.
			Rectangle r_Tmp = new Rectangle(p_LastMachine.getBounds());
			
			r_Tmp.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Tmp.x -= 8;
			r_Tmp.y -= 8;
			r_Tmp.width += 16;
			r_Tmp.height += 16;
			
			g.setColor(Color.black);
			g.draw3DRect(r_Tmp.x, r_Tmp.y, r_Tmp.width - 1, r_Tmp.height - 1, true);
			g.draw3DRect(r_Tmp.x + 1, r_Tmp.y + 1, r_Tmp.width - 3, r_Tmp.height - 3, false);
		}
		if (p_LastTransition != null)
		{
			Rectangle r_Tmp = new Rectangle(p_LastTransition.getBounds());
					
			r_Tmp.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Tmp.x -= 8;
			r_Tmp.y -= 8;
			r_Tmp.width += 16;
			r_Tmp.height += 16;
					
			g.setColor(Color.black);
			g.draw3DRect(r_Tmp.x, r_Tmp.y, r_Tmp.width - 1, r_Tmp.height - 1, true);
			g.draw3DRect(r_Tmp.x + 1, r_Tmp.y + 1, r_Tmp.width - 3, r_Tmp.height - 3, false);
		}
	}

	
	public void paintRaw (GraphicsContext g, Rectangle rRect, Point m_LeftTop, Point m_Offset)
	{
		m_LastOffset = new Point (m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
		if (this.p_CurrentMachine != null)
		{
			// Machine frames are resized to the nearest multiple of 40 and re-centred on the
			// machine centre. A width of 50 gives (50+20)/40*40 = 40, a width of 60 gives 80; with
			// centre x=100 and width 80, the frame starts at x=60.
			Rectangle r_Tmp = new Rectangle(p_CurrentMachine.getBounds());
			Point center = p_CurrentMachine.getCenter();
			int nWidth = ((r_Tmp.width + 20)  / 40) * 40;
			int nHeight = ((r_Tmp.height + 20)  / 40) * 40;
			r_Tmp.x = center.x - nWidth / 2;
			r_Tmp.y = center.y - nHeight / 2;
			r_Tmp.width = nWidth;
			r_Tmp.height = nHeight;
			
			r_Tmp.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			
			g.setLineWidth(1);
			g.setStroke(javafx.scene.paint.Color.DARKBLUE);

			g.strokeRect(r_Tmp.x,  r_Tmp.y,  r_Tmp.width,  r_Tmp.height);
		}
		if (this.p_LastMachine != null)
		{
			Rectangle r_Tmp = new Rectangle(p_LastMachine.getBounds());
			Point center = p_LastMachine.getCenter();
			int nWidth = ((r_Tmp.width + 20)  / 40) * 40;
			int nHeight = ((r_Tmp.height + 20)  / 40) * 40;
			r_Tmp.x = center.x - nWidth / 2;
			r_Tmp.y = center.y - nHeight / 2;
			r_Tmp.width = nWidth;
			r_Tmp.height = nHeight;
			
			r_Tmp.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			
			g.setLineWidth(1);
			g.setStroke(javafx.scene.paint.Color.DARKBLUE);

			g.strokeRect(r_Tmp.x,  r_Tmp.y,  r_Tmp.width,  r_Tmp.height);

		}
		if (p_LastTransition != null)
		{
			// Transitions keep their own bounds plus an 8-pixel margin and are not rounded to the
			// grid.
			Rectangle r_Tmp = new Rectangle(p_LastTransition.getBounds());
					
			r_Tmp.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Tmp.x -= 8;
			r_Tmp.y -= 8;
			r_Tmp.width += 16;
			r_Tmp.height += 16;
					
			g.setLineWidth(1);
			g.setStroke(javafx.scene.paint.Color.DARKBLUE);
			g.strokeRect(r_Tmp.x,  r_Tmp.y,  r_Tmp.width,  r_Tmp.height);
		}
	}
	
	/**
	 * Grows a rectangle by 40 pixels on each side, so (10,10,20,20) becomes (-30,-30,100,100).
	 */
	private void expandRectangle(Rectangle rect)
	{
		rect.x 		-= 40;
		rect.y		-= 40;
		rect.width 	+= 80;
		rect.height += 80;
	}
	
	/**
	 * View points from the latest mouseMoved call; DeleteSelection uses them to place its repaint
	 * rectangle.
	 */
	private Point last_lefttop = null;
	private Point last_offset = null;
	
	public boolean mouseMoved(int x, int y, Point m_LeftTop, Point m_Offset)
	{
		last_lefttop = m_LeftTop;
		last_offset = m_Offset;
		// While dragging, the first move records one undo step for the whole drag, which is
		// tracked by _started_drag.
		if (m_Drag != null)
		{
			if (!_started_drag)
			{
				JDTUndoEditorManager.getInstance().RedoLog();
				_started_drag = true;
			}
			if (p_CurrentMachine != null)
			{
				Rectangle r_Old = new Rectangle(p_CurrentMachine.getBoundsWithChilds());
				r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				expandRectangle(r_Old);
				// The point passed to move is the old centre shifted by the pointer's travel.
				// Example: centre x=100, left-top plus offset 10, press at screen x=130 gives
				// m_Drag.x=20; moving to screen x=150 passes 150-20-10=120, so the centre follows
				// the pointer by 20.
				p_CurrentMachine.move(new Point (x - m_Drag.x - m_LeftTop.x - m_Offset.x, y - m_Drag.y - m_LeftTop.y - m_Offset.y));
				Rectangle r_New = new Rectangle(p_CurrentMachine.getBoundsWithChilds());
				r_New.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				expandRectangle(r_New);			
				r_Current = new Rectangle(p_CurrentMachine.getBounds());
				r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				expandRectangle(r_Current);
				// Repaints the union of the old and new extents including children, grown by 40,
				// so no trace of the old position remains.
				this.m_Controller.repaintAction(r_Old.union(r_New));
			}
			else if (p_CurrentTransition != null)
			{				
				Rectangle r_Old = new Rectangle(p_CurrentTransition.getBounds());
				r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				expandRectangle(r_Old);
				// Unlike a machine drag, the transition receives the absolute pointer position in
				// model coordinates.
				p_CurrentTransition.drag(new Point (x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));
				Rectangle r_New = new Rectangle(p_CurrentTransition.getBounds());
				r_New.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);			
				expandRectangle(r_New);
				r_Current = new Rectangle(p_CurrentTransition.getBounds());
				r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);			
				expandRectangle(r_Current);
				m_Controller.repaintAction(r_Old.union(r_New));			
			}
		}
		else
		{
			// Without a drag, hit-tests the model point, first against machines.
			JDTMachine p_Machine = m_Environment.getMachine().findMachine(new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));
			// Nothing happens when the same machine stays hovered; otherwise the new frame is set,
			// any transition hover is cleared, and the old frame plus the new machine's extent are
			// repainted.
			if (p_Machine != null && p_Machine != p_CurrentMachine)
			{
				Rectangle r_Old = r_Current;
		
				Rectangle r_Redraw = new Rectangle(p_Machine.getBoundsWithChilds());
		
				r_Current = new Rectangle(p_Machine.getBounds());
				r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				expandRectangle(r_Current);
		
				r_Redraw.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				expandRectangle(r_Redraw);
		
				p_CurrentMachine = p_Machine;
		
				if (p_CurrentTransition != null)
				{
					p_CurrentTransition.setHighlighted(false);
				}
				p_CurrentTransition = null;
		
				if (r_Old != null)
				{
					r_Old = r_Redraw.union(r_Old);
				}
				else
				{
					r_Old = r_Redraw;
				}
				m_Controller.repaintAction(r_Old);
			} 
			else if (p_Machine == null && p_CurrentMachine != null)
			{
				Rectangle r_Old = r_Current;
				
				p_CurrentMachine = null;
				r_Current = null;
				m_Controller.repaintAction(r_Old);
			}
			
			// Transitions are hit-tested only when no machine is hovered, so a machine drawn over
			// a transition takes precedence.
			if (p_CurrentMachine == null)
			{
				JDTTransition p_Transition = m_Environment.getMachine().findTransition(new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));

				if (p_Transition != null && p_Transition != p_CurrentTransition)
				{
					Rectangle r_Old = r_Current;
			
					Rectangle r_Redraw = new Rectangle(p_Transition.getBounds());		
					r_Current = new Rectangle(p_Transition.getBounds());
					
					r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
					expandRectangle(r_Current);
					r_Redraw.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
					expandRectangle(r_Redraw);
			
					if (p_CurrentTransition != null)
					{
						p_CurrentTransition.setHighlighted(false);
					}
					p_CurrentTransition	= p_Transition;
					// Only the hovered transition carries the highlighted flag; the previous one
					// is unflagged first.
					p_CurrentTransition.setHighlighted(true);
					
					if (r_Old != null)
					{
						r_Old = r_Redraw.union(r_Old);
					}
					else
					{
						r_Old = r_Redraw;
					}
					m_Controller.repaintAction(r_Old);
				}
				else if (p_Transition == null && p_CurrentTransition != null)
				{
					Rectangle r_Old = new Rectangle(p_CurrentTransition.getBounds());
					r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
					expandRectangle(r_Old);
					p_CurrentTransition.setHighlighted(false);
					p_CurrentTransition = null;
					r_Current = null;
					m_Controller.repaintAction(r_Old);							
				}
			}			
		}
		// Always returns false, whether or not the move changed anything.
		return false;
	}
	
	/**
	 * Stops the debugger, when one is given, before removing the selection.
	 */
	public void DeleteSelectionSave(JDTDebuger debuger)
	{
		if (debuger != null)
		{
			debuger.doStop();
		}
		DeleteSelection();
	}
	
	public void DeleteSelection()
	{
		Rectangle r_Update = null;
		// A selected machine is removed in preference to a selected transition; the bounds are
		// read before removal, while the item is still in the model.
		if (p_LastMachine != null)
		{
			JDTUndoEditorManager.getInstance().RedoLog();
			r_Update = p_LastMachine.getBoundsWithChilds();
			m_Environment.getMachine().removeMachine(p_LastMachine);
			p_LastMachine = null;
			this.DeselectMachine();
		} 
		else if (p_LastTransition != null)
		{
			JDTUndoEditorManager.getInstance().RedoLog();
			r_Update = p_LastTransition.getBounds();
			m_Environment.getMachine().removeTransition(p_LastTransition);
			p_LastTransition = null;
			this.DeselectMachine();
		}
		// The repaint uses the view points from the last mouseMoved, grown by 10 pixels per side;
		// without a prior mouse move the model still changes but nothing is repainted here.
		if (last_offset != null && last_lefttop != null && r_Update != null)
		{
			r_Update.translate(last_lefttop.x + last_offset.x, last_lefttop.y + last_offset.y);
			r_Update.x -= 10;
			r_Update.y -= 10;
			r_Update.width += 20;
			r_Update.height += 20;
			this.m_Controller.repaintAction(r_Update);
		}
	}
	
	public void SelectMachine(JDTMachine machine)
	{
		this.m_Environment.enableMachine(machine, this, this, this);
	}
	
	public void DeselectMachine()
	{
		this.m_Environment.disableMachine();
	}
	
	private boolean _started_drag = false;
	
	/**
	 * Returns true when the press landed on a hovered machine or transition, false otherwise;
	 * every branch requires that no drag is already running.
	 */
	public boolean mousePressed(int x , int y, int nButton, Point m_LeftTop, Point m_Offset)
	{
		if (m_Drag == null && p_CurrentMachine != null)
			{
				Point p_Center = p_CurrentMachine.getCenter();
				// Starts a possible machine drag. The undo step is deferred to the first
				// mouseMoved, so a plain click that selects a machine records none.
				m_Drag = new Point(x - p_Center.x - m_LeftTop.x - m_Offset.x, y - p_Center.y - m_LeftTop.y - m_Offset.y);
				_started_drag = false;
				
				// A selected transition, or a different selected machine, is deselected and
				// repainted before the hovered machine becomes the selection.
				if (p_LastTransition != p_CurrentTransition && p_LastTransition != null)
				{
					Rectangle r_Old = new Rectangle(p_LastTransition.getBounds());
					r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
					r_Old.x -= 10;
					r_Old.y -= 10;
					r_Old.width += 20;
					r_Old.height += 20;

					p_LastTransition = null;
					this.DeselectMachine();
					m_Controller.repaintAction(r_Old);
				}
				if (p_LastMachine != p_CurrentMachine && p_LastMachine != null)
				{
					Rectangle r_Old = new Rectangle(p_LastMachine.getBounds());
					r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
					r_Old.x -= 10;
					r_Old.y -= 10;
					r_Old.width += 20;
					r_Old.height += 20;

					p_LastMachine = null;
					this.DeselectMachine();
					m_Controller.repaintAction(r_Old);
				}
				
				p_LastMachine = p_CurrentMachine;
				
				this.SelectMachine(p_LastMachine);
				
				// Repaints the newly selected machine so its selection frame appears.
				Rectangle r_Old = new Rectangle(p_LastMachine.getBounds());
				r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10;
				r_Old.y -= 10;
				r_Old.width += 20;
				r_Old.height += 20;
				m_Controller.repaintAction(r_Old);
				return true;
				
            }
            else if (m_Drag == null && p_CurrentTransition != null)
			{
				// Pressing on a transition always drops a machine selection first.
				if (p_LastMachine != null)
				{
					Rectangle r_Old = new Rectangle(p_LastMachine.getBounds());
					r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
					r_Old.x -= 10;
					r_Old.y -= 10;
					r_Old.width += 20;
					r_Old.height += 20;

					p_LastMachine = null;
					this.DeselectMachine();
					m_Controller.repaintAction(r_Old);
				}
				if (p_LastTransition != p_CurrentTransition)
				{
					// снимаем выделение с последнего здесь
					if (p_LastTransition != null)
					{
						Rectangle r_Old = new Rectangle(p_LastTransition.getBounds());
						r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
						r_Old.x -= 10;
						r_Old.y -= 10;
						r_Old.width += 20;
						r_Old.height += 20;

						p_LastTransition = null;
						this.DeselectMachine();
						m_Controller.repaintAction(r_Old);
					}
					p_LastTransition = p_CurrentTransition;
					if (p_LastTransition != null)
					{
						// Selecting a transition passes this tool to the environment's alphabet
						// editor with false as the second argument.
						m_Environment.enableAlphabit(this, false);
						Rectangle r_Old = new Rectangle(p_LastTransition.getBounds());
						r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
						r_Old.x -= 10;
						r_Old.y -= 10;
						r_Old.width += 20;
						r_Old.height += 20;
						m_Controller.repaintAction(r_Old);
					}
				} 
				else if (p_CurrentTransition != null)
				{
					m_Drag = new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y);
					JDTUndoEditorManager.getInstance().RedoLog();
					p_CurrentTransition.beginDrag(m_Drag);			
				}
				return true;
			}
            
            // A press on empty space clears any selection.
            if (m_Drag == null)
			{
				if (p_LastMachine != null)
				{
					Rectangle r_Old = new Rectangle(p_LastMachine.getBounds());
					r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
					r_Old.x -= 10;
					r_Old.y -= 10;
					r_Old.width += 20;
					r_Old.height += 20;

					p_LastMachine = null;
					this.DeselectMachine();
					m_Controller.repaintAction(r_Old);
				}
				if (p_LastTransition != null)
				{
					Rectangle r_Old = new Rectangle(p_LastTransition.getBounds());
					r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
					r_Old.x -= 10;
					r_Old.y -= 10;
					r_Old.width += 20;
					r_Old.height += 20;

					p_LastTransition = null;
					this.DeselectMachine();
					m_Controller.repaintAction(r_Old);
				}
			}
		return false;
	}

	/**
	 * Moves the centre to the middle of the 40-pixel cell that holds it: (97,130) becomes
	 * (2*40+20, 3*40+20) = (100,140). Java division truncates toward zero, so a centre at x=-10
	 * snaps to 20.
	 */
	public void snapMachine(JDTMachine machine)
	{
		Point center = machine.getCenter();
		int x = center.x;
		int y = center.y;
		x/=40;y/=40;
		x*=40;y*=40;
		x += 20;y += 20;
		machine.move(new Point(x, y));
    }
    
	public boolean mouseReleased(int x , int y, int nButton, Point m_LeftTop, Point m_Offset)
	{
		// Only a drag started by mousePressed is finished here; a release without one is ignored
		// and returns false.
		if (m_Drag != null)
		{
			if (p_CurrentMachine != null)
			{
				// Snaps the machine to the grid and repaints the union of its extents before and
				// after the snap, each grown by 10 pixels.
				Rectangle r_Old = new Rectangle(p_CurrentMachine.getBoundsWithChilds());
				r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Old.x -= 10;
				r_Old.y -= 10;
				r_Old.width += 20;
				r_Old.height += 20;
				this.snapMachine(p_CurrentMachine);
				Rectangle r_New = new Rectangle(p_CurrentMachine.getBoundsWithChilds());
				r_New.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_New.x -= 10;
				r_New.y -= 10;
				r_New.width += 20;
				r_New.height += 20;			
				r_Current = new Rectangle(p_CurrentMachine.getBounds());
				r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Current.x -= 10;
				r_Current.y -= 10;
				r_Current.width += 20;
				r_Current.height += 20;			
				this.m_Controller.repaintAction(r_Old.union(r_New));
			}
			// The drag ends before the transition is told, so the next mouseMoved goes back to
			// hover tracking.
			m_Drag = null;
			if (p_CurrentTransition != null)
			{
				// Hands the transition the release point in model coordinates, matching the point
				// given to beginDrag.
				p_CurrentTransition.endDrag(new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));
			}
		}
		return false;
	}

	public void cancel()
	{
		// Clears both selections using m_LastOffset, so a prior paint is required, and then
		// unselects the tool's button.
		if (this.p_LastMachine != null)
			{
				Rectangle r_Old = new Rectangle(p_LastMachine.getBounds());
				r_Old.translate(m_LastOffset.x, m_LastOffset.y);
				r_Old.x -= 10;
				r_Old.y -= 10;
				r_Old.width += 20;
				r_Old.height += 20;

				p_LastMachine = null;
				DeselectMachine();
				m_Controller.repaintAction(r_Old);
			}
			if (p_LastTransition != null)
			{
				Rectangle r_Old = new Rectangle(p_LastTransition.getBounds());
				r_Old.translate(m_LastOffset.x, m_LastOffset.y);
				r_Old.x -= 10;
				r_Old.y -= 10;
				r_Old.width += 20;
				r_Old.height += 20;

				p_LastTransition = null;
				DeselectMachine();
				m_Controller.repaintAction(r_Old);
			}
			if (m_Button != null)
			{
				m_Button.setSelected(false);
			}
	}
	
	/**
	 * Does nothing; hover and selection state carry over unchanged.
	 */
	public void enable()
	{
	
	}
	
}
