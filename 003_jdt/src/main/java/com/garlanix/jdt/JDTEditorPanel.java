/*
 * Draws and drives a scrollable diagram editing area inside a window context: a white, grid-lined
 * canvas framed by slide buttons, with the current machine's diagram and the active action painted
 * on top. A shared offset point shifts the diagram: slide buttons move it 20 px per press, the
 * center button recenters it, and navigateToFit pulls given bounds into view. Mouse events are
 * hit-tested against the panel and routed to the buttons first, otherwise to the current action,
 * which gets the canvas origin (panel corner plus nSize) and the offset. Holding a slide button
 * starts a timer thread that replays the press every 50 ms until release.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class JDTEditorPanel extends JDTButtonPanel implements JDTActionController
{
   /**
    * Thickness in pixels of the slide-button frame; every coordinate conversion puts the canvas
    * origin nSize pixels right of and below the panel corner.
    */
   private static final int nSize = 42;
   
   /**
    * Scroll offset of the diagram in canvas pixels; the same object is handed to the action and to
    * paintDiagram, and the slide logic changes it in place.
    */
   private final Point       m_Offset;
   
   private final JDTButton   m_ButtonSlideLeft;
   private final JDTButton   m_ButtonSlideRight;
   private final JDTButton   m_ButtonSlideTop;
   private final JDTButton   m_ButtonSlideBottom;
   private final JDTButton   m_ButtonSlideCenter;

   private final JDTEnvironment m_Environment;
   
   private JDTAction m_Action;

   /**
    * Set while a slide button is held; it is read on the timer thread, which is why the press
    * state lives in atomics.
    */
   private AtomicBoolean buttonIsPressed = new AtomicBoolean(false);

   /**
    * Last slide press in panel-relative coordinates, replayed by each timer tick.
    */
   private AtomicInteger pressX = new AtomicInteger(-1);
   private AtomicInteger pressY = new AtomicInteger(-1);
   private AtomicInteger pressButton = new AtomicInteger(-1);

   /**
    * One timer thread per panel, created in the constructor; each held press schedules a fresh
    * task on it because a cancelled TimerTask cannot be scheduled again.
    */
   private Timer timer;
   private TimerTask timerTask;
   
   public JDTEditorPanel(JDTDrawContext p_Context, JDTEnvironment _Environment)
   {
      // The panel size is the context size minus fixed margins, the same ones resize subtracts: a
      // 1000x700 context gives 1000-337=663 wide and 700-199=501 high.
      super(329,
            135, 
            (int)p_Context.getContextDimension().getWidth() - 33 - 294 - 5 - 5, 
            (int)p_Context.getContextDimension().getHeight() - 15 - 144 - 30 - 10,
            p_Context);
      // These rectangles are only an initial layout; resize replaces the bounds of all five
      // buttons.
      addButton(m_ButtonSlideLeft = new JDTButtonImage(new Rectangle(6 + nSize, 6, nSize, nHeight - 3 - nSize * 2),
                                                       "Slide Left",
                                                       JDTResources.m_ImageLeft,
                                                       this,
                                                       null));
      addButton(m_ButtonSlideRight = new JDTButtonImage(new Rectangle(nWidth - 6 - nSize * 2, nHeight - 3 - nSize , nSize, nSize),
                                        "Slide Left",
                                JDTResources.m_ImageRight,
                                this,
                                null));
      addButton(m_ButtonSlideTop = new JDTButtonImage(new Rectangle(nWidth - nSize - 3, 3, nSize , nSize),
                                    "Slide Top",
                            JDTResources.m_ImageTop,
                            this,
                            null));
      addButton(m_ButtonSlideBottom = new JDTButtonImage(new Rectangle(nWidth - nSize - 3, nHeight - 6 - nSize * 2, nSize , nSize),
                                       "Slide Bottom",
                               JDTResources.m_ImageBottom,
                               this,
                               null));
     
      addButton(m_ButtonSlideCenter = new JDTButtonImage(new Rectangle(nWidth - nSize - 3, nHeight - 3 - nSize, nSize , nSize),
                                         "Slide To Center",
                                 JDTResources.m_ImageCenter,
                                 this,
                                 null));
      m_Offset = new Point(0,0);
      m_Environment = _Environment;

      m_Action = null;

      timer = new Timer();
      timerTask = new MousePressedTimer();
   }

   /**
    * The replaced action is cancelled before it is dropped; passing null just clears the current
    * one.
    */
   public void setAction(JDTAction p_Action)
   {
      if(m_Action != null)
         m_Action.cancel();
      m_Action = p_Action;
   }
   
   @Override
   public void repaintAction(Rectangle r_Rect)
   {
      // A null rectangle repaints the whole panel; otherwise only the given area is repainted.
      if(r_Rect == null)
         p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
      else
         p_Context.repaintContext(r_Rect.x, r_Rect.y, r_Rect.width, r_Rect.height);
   }
   
   /**
    * Lays out the frame: left and right buttons become vertical strips and top and bottom become
    * horizontal strips, each spanning the space between the corners, and the center button takes
    * the bottom-right corner. With this.nWidth 663 the top strip starts at x 48 and is
    * 663-12-84=567 wide.
    */
   public void resize(int nWidth, int nHeight)
   {
      this.nHeight = nHeight - 15 - 144 - 30 - 10;
      this.nWidth  = nWidth  - 33 - 294 - 5  - 5;
      
      m_ButtonSlideLeft.setBound(new Rectangle(6, nSize+6, nSize, this.nHeight - 12 - nSize * 2));
      m_ButtonSlideRight.setBound(new Rectangle(this.nWidth - 6 - nSize, nSize+6, nSize, this.nHeight - 12 - nSize * 2));
      m_ButtonSlideTop.setBound(new Rectangle(nSize + 6, 3, this.nWidth - 12 - nSize * 2, nSize));
      m_ButtonSlideBottom.setBound(new Rectangle(nSize + 6, this.nHeight - 6 - nSize, this.nWidth - 12 - nSize * 2, nSize));
      m_ButtonSlideCenter.setBound(new Rectangle(this.nWidth - 6 - nSize, this.nHeight - 6 - nSize, nSize, nSize));
   }

   // Repeats the slide while a slide button is held down
   private class MousePressedTimer extends TimerTask {

      /**
       * Runs on the timer thread; once the press flag is cleared the task cancels itself, so a
       * release ends the repetition at the next tick.
       */
      public void run() {
         if(!buttonIsPressed.get()) {
            cancel();
            return;
         }

         int xNormalized = pressX.get();
         int yNormalized = pressY.get();
         int nButton = pressButton.get();

         // the window paints holding its lock: the offset changes under the same lock
         synchronized(p_Context) {
            // The stored press is offered to each slide button in turn, each followed by
            // releaseMouse, so every tick repeats the same sequence.
            m_ButtonSlideLeft.mousePressed(xNormalized, yNormalized, nButton);
            m_ButtonSlideLeft.releaseMouse();
            m_ButtonSlideRight.mousePressed(xNormalized, yNormalized, nButton);
            m_ButtonSlideRight.releaseMouse();
            m_ButtonSlideBottom.mousePressed(xNormalized, yNormalized, nButton);
            m_ButtonSlideBottom.releaseMouse();
            m_ButtonSlideTop.mousePressed(xNormalized, yNormalized, nButton);
            m_ButtonSlideTop.releaseMouse();
         }
      }
   }
   
   public boolean mousePressed(int x, int y, int nButton)
   {
      // A press while a repeat is running only stops it; nothing else receives this press.
      if(buttonIsPressed.get()) {
         buttonIsPressed.set(false);
         timerTask.cancel();
         return false;
      }

      boolean buttonWasPressed = false;

      // The hit test includes the right and bottom edges; buttons get coordinates relative to the
      // panel corner.
      if(nLeft <= x &&
         nTop <= y &&
         nTop + nHeight >= y &&
         nLeft + nWidth >= x)
      {
         int xNormalized = x - nLeft;
         int yNormalized = y - nTop;
         
         // The center button is checked first and returns early, so it never starts the repeat
         // timer and its press never reaches the action.
         if(m_ButtonSlideCenter.mousePressed(xNormalized, yNormalized, nButton))
            return false;

         // The || chain stops at the first button that reports the press.
         buttonWasPressed = m_ButtonSlideLeft.mousePressed(xNormalized, yNormalized,nButton) ||
                         m_ButtonSlideRight.mousePressed(xNormalized, yNormalized, nButton) ||
                         m_ButtonSlideBottom.mousePressed(xNormalized, yNormalized,nButton) ||
                         m_ButtonSlideTop.mousePressed(xNormalized, yNormalized,nButton);

         if(buttonWasPressed) {
            buttonIsPressed.set(true);
            pressX.set(xNormalized);
            pressY.set(yNormalized);
            pressButton.set(nButton);
            timerTask = new MousePressedTimer();
            // A delay of 0 runs the first tick at once, then one every 50 ms at a fixed rate.
            timer.scheduleAtFixedRate(timerTask, 0, 50);
         }
      }

      // Presses outside every slide button, including those outside the panel, go to the action
      // with the canvas origin and the shared offset.
      if(!buttonWasPressed && m_Action != null)
         m_Action.mousePressed(x, y, nButton, new Point(nLeft + nSize, nTop + nSize), m_Offset);
      
      return false;
   }
   
   public boolean mouseReleased(int x, int y, int  nButton)
   {
      super.mouseReleased(x, y, nButton);
      
      if(m_Action != null)
         m_Action.mouseReleased(x, y, nButton,new Point(nLeft + nSize, nTop + nSize), m_Offset);

      // Clearing the flag does not cancel the task directly; the next tick sees it and cancels
      // itself.
      buttonIsPressed.set(false);
      
      return false;
   }
   
   public boolean mouseMoved(int x, int y)
   {
      super.mouseMoved(x,y);
      
      // Moves are forwarded only inside the panel, while presses and releases reach the action
      // anywhere.
      if(nLeft <= x && nTop <= y && nTop + nHeight >= y && nLeft + nWidth >= x &&
         m_Action != null)
         m_Action.mouseMoved(x,y, new Point(nLeft + nSize, nTop + nSize), m_Offset);

      return false;
   }
   
   /**
    * Called back by the slide buttons. The repaint region is the union of the diagram's screen
    * bounds before and after the offset change, so one repaint erases the old image and draws the
    * new one.
    */
   public void OnButtonPressed(JDTButton p_Button, Object p_Data)
   {
      if(m_Environment.getMachine() == null)
         return;

      Rectangle r_Old = m_Environment.getMachine().getDiagramBounds();
      // r_Tmp keeps the untranslated bounds for centering, since r_Old is translated in place on
      // the next line.
      Rectangle r_Tmp = new Rectangle(r_Old);

      r_Old.translate(nLeft + m_Offset.x + nSize, nTop + m_Offset.y + nSize);
      
      if(p_Button == m_ButtonSlideTop)
         m_Offset.translate(0, 20);
      else if(p_Button == m_ButtonSlideBottom)
         m_Offset.translate(0, -20);
      else if(p_Button == m_ButtonSlideLeft)
         m_Offset.translate(20, 0);
      else if(p_Button == m_ButtonSlideRight)
         m_Offset.translate(-20, 0);
      else if(p_Button == m_ButtonSlideCenter)
      {
         // Centers the diagram in the panel: with nWidth 400 and bounds x 50, width 100, offset.x
         // = (400-100)/2 - 50 = 100, which puts the diagram at 150..250.
         m_Offset.x = (nWidth - r_Tmp.width) / 2 - r_Tmp.x;
         m_Offset.y = (nHeight - r_Tmp.height) / 2 - r_Tmp.y;
      }

      Rectangle r_New = m_Environment.getMachine().getDiagramBounds();
      r_New.translate(nLeft + m_Offset.x + nSize, nTop + m_Offset.y + nSize);
      
      r_New = r_New.union(r_Old);
      
      p_Context.repaintContext(r_New.x, r_New.y, r_New.width, r_New.height);
   }

   /**
    * Changes the offset only as far as needed to bring the bounds into view, keeping a 15 px
    * margin at left and top and holding the right or bottom edge at nWidth-58 or nHeight-58. The
    * right and bottom checks run last, so they win when the bounds are larger than the view.
    */
   private void doNavigateToFit(Rectangle bounds)
   {
      if(bounds.x + m_Offset.x - 15 < 0)
         m_Offset.x = - bounds.x + 15;
      if(bounds.y + m_Offset.y - 15 < 0)
         m_Offset.y = - bounds.y + 15;

      // With bounds x 500, width 40 and nWidth 400, 540 plus the offset exceeds 342, so offset.x
      // becomes -(540-400+58) = -198 and the right edge lands at 342.
      if(bounds.x + bounds.width + m_Offset.x > nWidth - 6 - 48 - 4)
         m_Offset.x = -(bounds.x + bounds.width - nWidth + 58);
      if(bounds.y + bounds.height + m_Offset.y > nHeight - 6 - 48 - 4)
      {

         // nSize + 16 is 58, matching the right-side formula.
         m_Offset.y = -(bounds.y + bounds.height - nHeight + nSize + 16);
      }
   }
   
   public void navigateToFit(JDTMachine p_Machine)
   {
      doNavigateToFit(p_Machine.getBounds());
   }

   public void navigateToFit(JDTTransition p_Transition)
   {
      doNavigateToFit(p_Transition.getBounds());
   }
   
   /**
    * Draws nothing of its own unless the panel intersects the repaint rectangle.
    */
   public void paint(Graphics g, Rectangle rRect)
   {
      super.paint(g, rRect);

      if(nLeft <= rRect.x + rRect.width  && nTop  <= rRect.y + rRect.height&&
         nTop + nHeight >= rRect.y && nLeft + nWidth >= rRect.x)
      {
         
         g.setColor(Color.white);
         
         g.fillRect(nSize + nLeft + 6,
                    nSize + nTop + 6,
                    nWidth - 6 - 48 - nSize ,
                    nHeight - 6 - 48 - nSize);

         
         g.setColor(Color.black);

         // The clipped canvas is smaller than the white area by a 2 px border on each side, so the
         // grid and the diagram stay inside it.
         int nEditorWidth  = nWidth - 6 - 48 - 4 - nSize;
         int nEditorHeight = nHeight - 6 - 48 - 4 - nSize;

         int nEditorLeft = nLeft + nSize + 6 + 2;
         int nEditorTop = nTop + nSize + 6 + 2;
         
         // The clip stays set for the rest of this method, so the diagram and action drawn below
         // are cut to the canvas.
         g.setClip(nEditorLeft, nEditorTop, nEditorWidth, nEditorHeight);
         
         g.setColor(Color.LIGHT_GRAY);

         final int nNetStep = 20;
         
         // Lines are drawn every 20 px from the canvas edge, so a 300 px width gives 16 vertical
         // lines at 0, 20, ..., 300; the grid does not move with the offset.
         for(int i = 0;i <= nEditorWidth / nNetStep;i++)
            g.drawLine(nEditorLeft + i * nNetStep, nEditorTop, nEditorLeft + i * nNetStep, nEditorTop + nEditorHeight);
         for(int i = 0;i <= nEditorHeight / nNetStep;i++)
            g.drawLine(nEditorLeft, nEditorTop + i * nNetStep, nEditorLeft + nEditorWidth, nEditorTop + i * nNetStep);
         
         if(m_Environment.getMachine() != null) {
            // The diagram is drawn from the canvas origin shifted by the offset; the action's
            // overlay is painted after it, so it stays on top.
            m_Environment.getMachine().paintDiagram(g,
                                       rRect,
                                       new Point(nLeft + nSize, nTop + nSize),
                                       m_Offset,
                                       false);
         }
         
         if(m_Action != null)
            m_Action.paint(g, rRect,new Point(nLeft + nSize, nTop + nSize), m_Offset);
      }
   }
}
