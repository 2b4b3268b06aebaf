/*
 * Mode that deletes machines and transitions under the cursor. mouseMoved hit-tests the diagram,
 * keeps at most one target in p_CurrentMachine or p_CurrentTransition, and repaints the old and
 * new targets so that paint can draw corner brackets around the current one. A press other than a
 * right click removes that target from the environment's machine and repaints its former area,
 * while a right click ends the mode. The press acts on the target chosen by the last move and
 * ignores the press point.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class JDTActionDelete implements JDTAction
{
	/*
	** Membres protégés.
	*/
	protected JDTActionController m_Controller;
	protected JDTButton m_Button;
	protected JDTEnvironment m_Environment;

	/**
	 * At most one of these two is non-null, because finding a machine clears the transition and
	 * the other branch clears the machine.
	 */
	protected JDTMachine p_CurrentMachine;
	protected JDTTransition p_CurrentTransition;

	/*
	** Membres publics.
	*/
	public JDTActionDelete(		JDTActionController m_Controller,
								JDTButton m_Button,
								JDTEnvironment m_Environment)
	{
		this.m_Environment = m_Environment;
		this.m_Button = m_Button;
		this.m_Controller = m_Controller;

		p_CurrentMachine = null;
		p_CurrentTransition = null;
	}
	
	public void	paint(Graphics g, Rectangle rRect, java.awt.Point m_LeftTop, java.awt.Point m_Offset)
	{
		Rectangle r_Current;

		/*
		** On trace le repere sur l'automate courant.
		*/
		r_Current = null;

		// A machine target is framed using bounds that include its children.
		if(p_CurrentMachine != null)
			r_Current = p_CurrentMachine.getBoundsWithChildren();

		else if(p_CurrentTransition != null)
			r_Current = p_CurrentTransition.getBounds();

		if(r_Current != null)
		{
			// Converts to screen space and grows the box by 10 pixels per side, so bounds
			// (50,50,30,20) with a combined shift of (5,5) become (45,45,50,40).
			r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Current.x -= 10;
			r_Current.y -= 10;
			r_Current.width += 20;
			r_Current.height += 20;
			
			g.setColor(Color.black);

                	// Each corner gets two 10-pixel strokes, and the -1 keeps the right and bottom
                	// brackets inside the grown rectangle.
                	g.drawLine(r_Current.x, r_Current.y, r_Current.x + 10, r_Current.y);
                	g.drawLine(r_Current.x, r_Current.y, r_Current.x, r_Current.y + 10);

                	g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 11, r_Current.y);
                	g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 1, r_Current.y + 10);

                	g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x + 10, r_Current.y + r_Current.height - 1);
                	g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x, r_Current.y + r_Current.height - 11);

                	g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, r_Current.x + r_Current.width - 11, r_Current.y + r_Current.height - 1);
                	g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 11);
		}
	}
	
	public boolean  mouseMoved(int x, int y, java.awt.Point m_LeftTop, java.awt.Point m_Offset)
	{
		JDTMachine p_Machine;
		JDTTransition p_Transition;
		Rectangle r_Update;

		/*
		** Calcul le repere cible.
		*/
		p_Machine = m_Environment.getMachine().findMachine(new java.awt.Point(			x - m_LeftTop.x - m_Offset.x,
																							y - m_LeftTop.y - m_Offset.y));

		/*
		** Creation du repere.
		*/
		r_Update = null;

		// Machines take priority over transitions, which are searched only when no machine lies
		// under the cursor.
		if(p_Machine != null)
		{
			if(p_CurrentTransition != null)
			{
				r_Update = p_CurrentTransition.getBounds();
				p_CurrentTransition = null;
			}

			// When the machine target changes, the repaint area covers both the old and the new
			// highlight.
			if(p_CurrentMachine != p_Machine)
			{
				if(p_CurrentMachine != null)
				{
					if(r_Update == null)
						r_Update = p_CurrentMachine.getBoundsWithChildren();
					else
						r_Update = r_Update.union(p_CurrentMachine.getBoundsWithChildren());
				}

				p_CurrentMachine = p_Machine;

				if(r_Update == null)
					r_Update = p_CurrentMachine.getBoundsWithChildren();
				else
						r_Update = r_Update.union(p_CurrentMachine.getBoundsWithChildren());
			}
		}
		else
		{
			p_Transition = m_Environment.getMachine().findTransition(new java.awt.Point(											x - m_LeftTop.x - m_Offset.x,
																														y - m_LeftTop.y - m_Offset.y));
			
			if(p_CurrentMachine != null)
			{
				r_Update = p_CurrentMachine.getBoundsWithChildren();
				p_CurrentMachine = null;
			}

			// A null p_Transition clears the selection when the cursor is over no target, and the
			// old bracket is still repainted away.
			if(p_Transition != p_CurrentTransition)
			{
				if(p_CurrentTransition != null)
				{
					if(r_Update == null)
						r_Update = p_CurrentTransition.getBounds();
					else
						r_Update = r_Update.union(p_CurrentTransition.getBounds());
				}

				p_CurrentTransition = p_Transition;

				if(p_CurrentTransition != null)
				{
					if(r_Update == null)
						r_Update = p_CurrentTransition.getBounds();
					else
						r_Update = r_Update.union(p_CurrentTransition.getBounds());
				}
			}
		}

		/*
		** Repaint.
		*/
		if(r_Update != null)
		{
			// Uses the same 10-pixel margin as paint so that the repaint area includes the
			// brackets drawn outside the bounds.
			r_Update.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Update.x -= 10;
			r_Update.y -= 10;
			r_Update.width += 20;
			r_Update.height += 20;
			
			m_Controller.repaintAction(r_Update);
		}


		return(false);
	}
	
	public boolean  mousePressed(int x, int y, int nButton, java.awt.Point m_LeftTop, java.awt.Point m_Offset)
	{
		Rectangle r_Update;

		/*
		** Deactive le bouton.
		*/
		if(nButton == MouseEvent.BUTTON3)
		{
			// A right click ends the mode without deleting anything.
			m_Controller.setAction(null);
			return(false);
		}

		/*
		** Efface.
		*/
		r_Update = null;

		// The bounds are read before removal so that the emptied area can be repainted.
		if(p_CurrentMachine != null)
		{
			r_Update = p_CurrentMachine.getBoundsWithChildren();
			m_Environment.getMachine().removeMachine(p_CurrentMachine);
			p_CurrentMachine = null;
		}
		else if(p_CurrentTransition != null)
		{
			r_Update = p_CurrentTransition.getBounds();
			m_Environment.getMachine().removeTransition(p_CurrentTransition);
			p_CurrentTransition = null;
		}

		if(r_Update != null)
		{
			r_Update.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Update.x -= 10;
			r_Update.y -= 10;
			r_Update.width += 20;
			r_Update.height += 20;
			
			m_Controller.repaintAction(r_Update);
		}

		return(false);
	}

	public boolean  mouseReleased(int x, int y, int nButton, java.awt.Point m_LeftTop, java.awt.Point m_Offset)
	{
		return(false);
	}

	public void	cancel()
	{
		/*
		** Realease le bouton.
		*/
		m_Button.setSelected(false);
	}
}
