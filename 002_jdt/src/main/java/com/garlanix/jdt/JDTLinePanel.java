/*
 * Shows a horizontal strip of cells from the environment's line: a scrolling window of nPage cells
 * that starts at line index nLeftPosition, with the machine's cell drawn raised and each cell
 * labelled with its character. Four image buttons scroll the window by one cell or by one page
 * through OnButtonPressed. Arrow keys move the machine along the line, a typed alphabet sign is
 * written under the machine, and a click on a cell moves the machine to it. Each handler changes
 * state and then repaints the panel's rectangle. Because paint calls autoFitMachine first, the
 * window is pulled back to contain the machine cell before any cell is drawn.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class JDTLinePanel extends JDTButtonPanel
{
	JDTEnvironment m_Environment;
    private JDTButton m_ButtonRight;
    private JDTButton m_ButtonRightPage;
    /**
     * Side in pixels of each square button. It also centres the 28-pixel cell row vertically:
     * (42-28)/2 puts the cells 7 pixels below the buttons' top edge at y 3.
     */
    private static final int nSize = 42;
	/**
	 * nLeftPosition is the line index shown in the first visible cell, and nPage is the number of
	 * visible cells.
	 */
	private long nPosition,nPage,nLeftPosition;
	private int nSizeCell;
    
    //------------------------------------------------------------------------
    public JDTLinePanel(JDTEnvironment env,JDTDrawContext ctx)
    {
        // The width expression here is the same one resize assigns to nWidth, so both subtract 337
        // pixels from the context width.
        super(329,42*2,(int)ctx.getContextDimension().getWidth()-33-294-5-5,48,ctx);
        
        m_Environment = env;
        addButton(new JDTButtonImage(new Rectangle(3,3,nSize,nSize),"Page Left",
        		JDTResources.m_ImageLeftPage,this,new Integer(1) ));
        addButton(new JDTButtonImage(new Rectangle(48,3,nSize,nSize),"Left",
        		JDTResources.m_ImageLeft,this,new Integer(2) ));
        // The two right-hand buttons are placed from nWidth so they sit against the panel's right
        // edge. resize moves them with the same formulas.
        m_ButtonRight = new JDTButtonImage(new Rectangle(nWidth-6-nSize*2,
        		3,nSize,nSize),"Right",JDTResources.m_ImageRight,this,new Integer(3) );
        addButton(m_ButtonRight);
        m_ButtonRightPage = new JDTButtonImage(new Rectangle(nWidth-3-(nSize),
        		3,nSize,nSize),"Page Left",JDTResources.m_ImageRightPage,this,new Integer(4) );
        addButton(m_ButtonRightPage);
        nSizeCell = 28;
        nPosition = 0;
        nLeftPosition = 0;
        nPage = 0;
        calculatePage();
    }
    //------------------------------------------------------------------------
    private void calculatePage()
    {
    	// A 90-pixel margin is kept on each side for the buttons, and each cell takes 28 pixels
    	// plus a 3-pixel gap. For nWidth 800 this gives (800-180)/31 = 20 cells, and integer
    	// division drops any partial cell.
    	nPage = (nWidth - 90*2)/(nSizeCell+3);    	
    }
    //------------------------------------------------------------------------
    public void OnButtonPressed(JDTButton Button,Object obj)
    {
        if(obj!=null)
        {
            // The Integer tag given to each button in the constructor selects the scroll. No
            // bounds are applied here; the next paint's autoFitMachine pulls the window back if
            // the machine cell has left it.
            switch(((Integer)obj).intValue())
            {
            case 1: //left page
            	nLeftPosition += nPage;
                break;
            case 2: //left
            	nLeftPosition++;
                break;
            case 3: //right
            	nLeftPosition--;
                break;
            case 4: //right page
            	nLeftPosition -= nPage;
                break;
            }
            
            p_Context.repaintContext(nLeft,nTop,nWidth,nHeight);
        }
    }
    //------------------------------------------------------------------------
    public void autoFitMachine()
    {
    	// Moves the window as little as possible to show the machine. With nPage 20, nLeftPosition
    	// 0 and the machine at 25, the window becomes 6..25, with the machine in the last cell.
    	if(  m_Environment.getLine().getMachinePosition() < nLeftPosition  )
    		nLeftPosition = m_Environment.getLine().getMachinePosition();
    	else
    		if(  m_Environment.getLine().getMachinePosition() >  nLeftPosition+nPage-1  )
        		nLeftPosition = m_Environment.getLine().getMachinePosition() - nPage+1;
    }
    //------------------------------------------------------------------------
    protected void drawLabel(Graphics g,String s,Point pCenter,int nFontHeight)
    {
        g.setFont(new Font("Times New Roman", Font.BOLD, nFontHeight));
        // the given point is shifted in place to the text origin
        Point pDraw = pCenter;
        // The eight black copies offset by one pixel around the final white copy give the text a
        // one-pixel black outline.
        pDraw.y += g.getFontMetrics().getHeight()/2;
        pDraw.x -= (g.getFontMetrics().stringWidth(s))/2;
        g.setColor(Color.black);
        g.drawString(s,pDraw.x-1,pDraw.y-1);
        g.drawString(s,pDraw.x-1,pDraw.y);
        g.drawString(s,pDraw.x-1,pDraw.y+1);
        g.drawString(s,pDraw.x,pDraw.y-1);
        g.drawString(s,pDraw.x,pDraw.y+1);
        g.drawString(s,pDraw.x+1,pDraw.y-1);
        g.drawString(s,pDraw.x+1,pDraw.y);
        g.drawString(s,pDraw.x+1,pDraw.y+1);
        g.setColor(Color.white);
        g.drawString(s,pDraw.x,pDraw.y);
    }
    //------------------------------------------------------------------------
	public boolean keyTyped(int k, char c)
	{
		// The left arrow moves the machine one cell with no undo log element (null). It then
		// scrolls one cell only if the machine has passed the window's left edge.
		if(k==KeyEvent.VK_LEFT)
		{
			m_Environment.getLine().shiftLeft(null);
			if(  m_Environment.getLine().getMachinePosition() < nLeftPosition  )
				nLeftPosition--;
			p_Context.repaintContext(nLeft,nTop,nWidth,nHeight);
			return true;
		}
		
		if(k==KeyEvent.VK_RIGHT)
		{
			m_Environment.getLine().shiftRight(null);
			if(  m_Environment.getLine().getMachinePosition() >= nLeftPosition+nPage  )
				nLeftPosition++;
			p_Context.repaintContext(nLeft,nTop,nWidth,nHeight);
			return true;
		}
		
		// Any other key is written at the machine position only when the machine's alphabet
		// accepts the character. Returning false tells the caller the key was not consumed.
		if(  m_Environment.getMachine().getAlphabit().isSign(c)  )
		{
			m_Environment.getLine().setSignAtMachine(c, null);
			p_Context.repaintContext(nLeft,nTop,nWidth,nHeight);
			return true;
		}
		
		return false;
	}
    //------------------------------------------------------------------------
	public boolean mousePressed(int x, int y, int Modifiers)
    {
        // Inclusive bounds test. Presses on the buttons are handed to the base class first.
        if(nLeft<=x && nTop<=y && nTop+nHeight>=y && nLeft+nWidth>=x)
        {
            if(super.mousePressed(x,y,Modifiers))
                return false;
            
            System.out.println("x="+x+", y="+y);
            
            // Accepts only the vertical band of the cell row, nTop+10 through nTop+38, given the
            // 42-pixel buttons and 28-pixel cells.
            if(  y>=nTop+3+(nSize-nSizeCell)/2 && y<=nTop+3+(nSize-nSizeCell)/2+nSizeCell   )
            {
                System.out.println("y ok");

                // Takes the cell index from the x offset past the row's start at nLeft+93, with 31
                // pixels per cell and gap. For example, x = nLeft+163 gives 70/31 = 2, the third
                // visible cell, so the machine moves to nLeftPosition+2.
                long xIndex = (  x-(nLeft+3+90)  )/(nSizeCell+3);
                
                if(  xIndex>=0 && xIndex<nPage   )
                {
                	System.out.println("x ok");
                	
                	m_Environment.getLine().setMachinePosition(xIndex+nLeftPosition, null);
                	p_Context.repaintContext(nLeft,nTop,nWidth,nHeight);
                	
                	return true;
                }
            }            
        }
        return false;
    }
	//------------------------------------------------------------------------
	public void paint(Graphics g,Rectangle Rgn)
	{
		super.paint(g,Rgn);
		
		// Skips drawing when the clip region does not touch the panel.
		if(  !(nLeft<=Rgn.x+Rgn.width && nTop<=Rgn.y+Rgn.height &&
				nTop+nHeight>=Rgn.y && nLeft+nWidth>=Rgn.x)   )
	            return;
		
		g.setColor(PANEL_BACKGROUND_COLOR);
		
		autoFitMachine();
		
		for(int a=0;a<nPage;a++)
        {
			// Cell a starts 31*a pixels right of nLeft+93 and is drawn 27 pixels square, so a
			// 4-pixel gap separates neighbouring cells.
			Point pDraw = new Point(nLeft+3+90+(nSizeCell+3)*a,nTop+3+(nSize-nSizeCell)/2);
			Dimension DD = new Dimension(nSizeCell-1,nSizeCell-1);
			
			// The machine cell is drawn as a sunk outer and a raised inner 3D rectangle. Other
			// cells are filled dark and given a black border.
			if(  m_Environment.getLine().isMachinePosition(nLeftPosition+a)  )
			{
				g.draw3DRect(pDraw.x,pDraw.y,DD.width,DD.height,false);
        		g.draw3DRect(pDraw.x+1,pDraw.y+1,DD.width-2,DD.height-2,true);
			}
			else
			{
				g.setColor(DARK_PANEL_BACKGROUND_COLOR);
				g.fillRect(pDraw.x,pDraw.y,DD.width,DD.height);
			    g.setColor(Color.black);
			    g.drawRect(pDraw.x,pDraw.y,DD.width,DD.height);
			}
			
			char sign = m_Environment.getLine().getValueAt(nLeftPosition+a);
			// Moves pDraw to the cell centre. drawLabel then shifts this same Point, which is
			// created anew on each pass.
			pDraw.x += DD.width/2;
			pDraw.y += DD.height/2;
			
			drawLabel(g,""+sign,pDraw,12);
        }
	}
    //------------------------------------------------------------------------
    public void resize(int w, int h)
    {
        // After the right-hand buttons and the page size are recomputed, nLeftPosition stays as it
        // is until the next paint refits it.
        nWidth = w-33-294-5-5;
        m_ButtonRight.setBound(new Rectangle(
        		nWidth-6-nSize*2,
        		m_ButtonRight.getBounds().y,
        		m_ButtonRight.getBounds().width,
        		m_ButtonRight.getBounds().height) );
        m_ButtonRightPage.setBound(new Rectangle(
        		nWidth-3-nSize,
        		m_ButtonRightPage.getBounds().y,
        		m_ButtonRightPage.getBounds().width,
        		m_ButtonRightPage.getBounds().height) );
        calculatePage();
    }
}
