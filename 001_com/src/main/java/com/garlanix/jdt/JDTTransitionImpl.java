/*
 * Models one transition of a complex machine diagram: a polyline route from a start machine or
 * free point to a finish machine or free point, with a conditions label placed on one of its
 * segments. Setters, drags, setError and changeAlphabit only mark the route dirty. update(), run
 * at the start of paintRaw, paint, getBounds and isInside, then either lays the route anew or,
 * once a bend has been dragged, moves only its ends, and recomputes the label position. beginDrag,
 * drag and endDrag must be called in that order, sharing the grab index and offset. serialize and
 * deserialize use the same field order and end with the conditions' own data.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

public class JDTTransitionImpl 
    implements JDTTransition,JDTColorsInterface {

    /**
     * Route points. Index 0 and the last index are the anchored ends, index 1 and count()-2 are
     * 20-pixel stubs beside them, and any points between are user-movable bends.
     */
    protected Vector m_Points;

    protected JDTMachine m_StartMachine;
    protected JDTMachine m_FinishMachine;
    protected JDTComplexMachine m_Parent;
    /**
     * Free end used when no start machine is set; setStart(JDTMachine) nulls it so update() takes
     * the machine's output point instead.
     */
    protected Point m_StartPoint;
    protected Point m_FinishPoint;
    /**
     * Cached centre of the conditions label, rewritten by calculateConditionsPoint on each dirty
     * update().
     */
    protected Point m_ConditionsPoint;
    /**
     * Index of the first point of the segment that carries the label; drag keeps it between 1 and
     * m_Points.size()-2, so index+1 is always a valid point.
     */
    protected int n_ConditionsSegment;
    /**
     * Fraction from 0 to 1 along the label segment at which the label centre sits.
     */
    protected double d_ConditionsSegment;

    /**
     * Once true, update() keeps the bends and only re-anchors the two ends and their stubs.
     */
    protected boolean bFixed;
    /**
     * Dirty flag; update() recomputes points and label only when it is set, then clears it.
     */
    protected boolean bChanged;
    /**
     * Index of the bend being dragged, or -1 while the label is being dragged.
     */
    protected int n_DragPoint;
    /**
     * Offset from the cursor to the grabbed bend or label centre, so the item keeps its grab
     * position. It is non-null only between a successful beginDrag and endDrag.
     */
    protected Point m_DragPoint;
    
    protected boolean m_Highlighted;
    protected boolean bError;
    
    protected JDTTransitionConditions m_Conditions;

    /**
     * Half-size of the square hit box around a bend, and the padding that getBounds adds on each
     * side.
     */
    protected final static int PRECISION=5;

    /**
     * Four zero placeholder points and label segment 2 at 0.5 keep the index lookups in
     * calculateConditionsPoint and the drag loops in range before the route is first laid.
     * bChanged starts false, so nothing is recomputed until a setter calls changed().
     */
    public JDTTransitionImpl(JDTComplexMachine p_Parent)
    {
        m_Conditions = new JDTTransitionConditions(p_Parent.getAlphabit());

        m_Parent = p_Parent;
        m_StartMachine = null;
        m_FinishMachine = null;
        m_StartPoint = new Point(0,0);
        m_FinishPoint = new Point(0,0);
        m_ConditionsPoint = new Point(0,0);
        n_ConditionsSegment = 2;
        d_ConditionsSegment = 0.5;

            // With four points, the bend range 2..count()-3 is empty, so beginDrag finds no bend
            // and no segment to split.
            m_Points = new Vector();

            m_Points.add(new Point(0,0));
            m_Points.add(new Point(0,0));
            m_Points.add(new Point(0,0));
            m_Points.add(new Point(0,0));

            bChanged = false;
            bFixed = false;
            bError=false;
            n_DragPoint = 0;
            m_DragPoint = null;

            m_Highlighted = false;
    }
    
    /**
     * Marks the route dirty only so that the next update pass runs; the error flag itself only
     * changes paint colours.
     */
    public void setError(boolean bError)
    {
        this.bError=bError;
        changed();
    }
    public boolean isError()
    {
        return bError;
    }

    /**
     * The conditions may change their text size with the alphabet, so the label rectangle is
     * recomputed on the next update.
     */
    public void changeAlphabit(JDTAlphabit p_New)
    {
        m_Conditions.changeAlphabit(p_New);
        changed();
    }
    /**
     * Each optional end is written as a presence flag followed by x and y as doubles, so
     * deserialize can tell a machine-attached end from a free one.
     */
    public void serialize(DataOutputStream dos) throws IOException {

        if (m_StartPoint!=null)
        {
            dos.writeBoolean(true);
            dos.writeDouble(m_StartPoint.getX());
            dos.writeDouble(m_StartPoint.getY());
        }
        else
            dos.writeBoolean(false);

        if (m_FinishPoint!=null)
        {
            dos.writeBoolean(true);
            dos.writeDouble(m_FinishPoint.getX());
            dos.writeDouble(m_FinishPoint.getY());
        }
        else
            dos.writeBoolean(false);

        // The label point and the route points are always present, so they are written without a
        // flag.
        dos.writeDouble(m_ConditionsPoint.getX());
        dos.writeDouble(m_ConditionsPoint.getY());

        // The point count comes first so that deserialize knows how many coordinate pairs follow.
        dos.writeInt(m_Points.size());
        Point point;
        for (Enumeration e = m_Points.elements();e.hasMoreElements();)
        {
            point=(Point)e.nextElement();
            dos.writeDouble(point.getX());
            dos.writeDouble(point.getY());
        }

        dos.writeInt(n_ConditionsSegment);
        dos.writeDouble(d_ConditionsSegment);
        
        dos.writeBoolean(bFixed);
        
        m_Conditions.serialize(dos);
    }
    /**
     * Reads fields in exactly the order serialize writes them. Coordinates are cast back to int,
     * which restores the original values because they were written from int Points. bChanged is
     * not set, so the loaded route is kept until the next change.
     */
    public void deserialize(DataInputStream dis) throws IOException {

        // Trying to read start point
        if (dis.readBoolean() == true)
        {
            m_StartPoint.x=(int)dis.readDouble();
            m_StartPoint.y=(int)dis.readDouble();
        }
        else
            m_StartPoint=null;

        // Trying to read finish point
        if (dis.readBoolean() == true)
        {
            m_FinishPoint.x=(int)dis.readDouble();
            m_FinishPoint.y=(int)dis.readDouble();
        }
        else
            m_FinishPoint=null;

        m_ConditionsPoint.x=(int)dis.readDouble();
        m_ConditionsPoint.y=(int)dis.readDouble();

        // Old points are cleared and replaced, so the loaded route may have any number of bends.
        int nSize=dis.readInt();
        m_Points.clear();
        Point point;
        for(int i=0;i<nSize;i++)
        {
            point = new Point((int)dis.readDouble(),(int)dis.readDouble());
            m_Points.add(point);
        }

        n_ConditionsSegment=dis.readInt();
        d_ConditionsSegment=dis.readDouble();

        bFixed=dis.readBoolean();
        
        // The conditions data is last, matching serialize.
        m_Conditions.deserialize(dis);
    }

    public JDTTransitionConditions getConditions()
    {
        return m_Conditions;
    }
    public void setHighlighted(boolean bHighlight)
    {
        m_Highlighted=bHighlight;
    }

    /**
     * Detaches this transition from both machines' lists; the machine references themselves are
     * left as they are.
     */
    public void removeChilds()
    {

        if (m_StartMachine!=null) 
            m_StartMachine.removeOutgoingTransition(this);
        if (m_FinishMachine != null) 
            m_FinishMachine.removeIncomingTransition(this);
    }
    /**
     * Relies on m_DragPoint being null on entry, which endDrag ensures. Three tries are made in
     * order, and each runs only if the previous one grabbed nothing. First an existing bend is
     * tried, then the label rectangle, and finally a new bend is inserted on a middle segment
     * under the cursor.
     */
    public void beginDrag(Point p_Point)
    {

        Point p_Current;
    

        // Only bends 2..count()-3 are grabbable. The ends and their stubs are re-anchored by
        // update() and would not keep a drag.
        for (int i=2;m_DragPoint==null && (i<count()-2);i++)
        {
            p_Current=getPointAt(i);
            if (p_Current.x-PRECISION<=p_Point.x &&
                p_Current.x+PRECISION>=p_Point.x &&
                p_Current.y-PRECISION<=p_Point.y &&
                p_Current.y+PRECISION>=p_Point.y )
            {
                // For example, with a bend at (200,50) and a click at (203,48), the offset is
                // (-3,2), so drag keeps the bend 3 left and 2 below the cursor.
                m_DragPoint = new Point(p_Current.x-p_Point.x,p_Current.y-p_Point.y);
                n_DragPoint = i;
            }
        }
        
        if (m_DragPoint==null)
        {
            Rectangle m_ConditionsRectangle = getConditionRectangle();
            if (m_ConditionsRectangle.contains(p_Point))
            {
                m_DragPoint = new Point(m_ConditionsPoint.x-p_Point.x,m_ConditionsPoint.y-p_Point.y);
                // -1 tells drag to slide the label along the route instead of moving a point.
                n_DragPoint = -1;
            }
        }
        
        // Tries segments (2,3) up to (count()-3, count()-2). Because the loop stops as soon as
        // m_DragPoint is set, the growing count() after an insertion is never used to go on.
        if (m_DragPoint == null)
        {
            int nIndex;
            for (int i=2;m_DragPoint==null && (i<count()-2);i++)
            {
                // On a hit, doAddNewPoint has already inserted the new bend, and the index it
                // returns is where that bend now sits.
                nIndex=doAddNewPoint(i,i+1,p_Point);
                if (nIndex>=0)
                {
                    p_Current = getPointAt(nIndex);
                    m_DragPoint = new Point(p_Current.x-p_Point.x,p_Current.y-p_Point.y);
                    n_DragPoint = nIndex;
                }
            }
        }
    }
    /**
     * Does nothing unless beginDrag grabbed something. A bend follows the cursor plus the grab
     * offset. The label is projected onto its segment and may step to the neighbouring segment at
     * most once per call.
     */
    public void drag(Point p_Point)
    {
        if (m_DragPoint!=null)
        {
            // The label's on-screen position is derived from the segment index and fraction, so it
            // only moves once update() runs again.
            changed();
            if (n_DragPoint==-1)
            {
                
                double a,b,dK;
                Point p_Current,p_Prev;
                boolean bDone=false;
                int nIterations=0;
                do {
                    nIterations++;
                    p_Prev = (Point)m_Points.get(n_ConditionsSegment);
                    p_Current = (Point)m_Points.get(n_ConditionsSegment+1);

                    a=p_Current.y-p_Prev.y;
                    b=p_Current.x-p_Prev.x;
                    
                    // The fraction is the projection of the cursor onto the segment. For example,
                    // with the segment (0,0)-(10,0) and the cursor at (15,3), a=0 and b=10, so
                    // dK=150/100=1.5, which lies past the end.
                    dK=a*a+b*b==0 ? 0 : // a segment of no length: its start
                       (a*(p_Point.y-p_Prev.y)+
                        b*(p_Point.x-p_Prev.x))/
                       (a*a+b*b);
                    
                    // Only the first pass may change segment. If the previous or next segment
                    // would be out of range (below 1 or past size-2), the label is pinned to that
                    // end. On the second pass any dK is accepted and clamped, which ends the loop.
                    if (nIterations<2 && dK<0)
                    {
                        // Нужно смотреть предыдущий отрезок
                        if (n_ConditionsSegment>1) 
                            n_ConditionsSegment--;
                        else
                            {dK=0;bDone=true;}
                    }
                    else if (nIterations<2 && dK>1)
                    {
                        // Нужно смотреть следующий отрезок
                        if (n_ConditionsSegment<m_Points.size()-2) 
                            n_ConditionsSegment++;
                        else
                            {dK=1;bDone=true;}
                    }
                    else bDone=true;
                   
                    // Clamping keeps the label on the chosen segment. In the example above, the
                    // next segment's projection is clamped into 0..1.
                    if (bDone)
                    {
                      if (dK<0) dK=0;
                      if (dK>1) dK=1;
                      d_ConditionsSegment=dK;
                      bDone=true;
                    }
                   
                } while(!bDone);
            }
            else
            {
                bFixed=true; // the moved bend stays: update() no longer lays the route anew
                // A new Point object is set, so the grabbed point is replaced rather than mutated.
                m_Points.set(n_DragPoint,new Point(p_Point.x+m_DragPoint.x,p_Point.y+m_DragPoint.y));
            }
        }
    }
    /**
     * The cursor position is not used. Clearing m_DragPoint ends the drag so that the next
     * beginDrag can search again.
     */
    public void endDrag(Point p_Point)
    {
        if (m_DragPoint!=null)
        {
            m_DragPoint=null;
            // Setting bFixed here also covers a bend inserted by beginDrag but never moved, so the
            // next rebuild does not discard it.
            if (n_DragPoint!=-1) bFixed=true;
        }
    }

    public void changed()
    {
             bChanged = true;
    }

    /**
     * Moves the outgoing registration from the old start machine to the new one. Nulling the free
     * point makes update() use the machine's output point.
     */
    public void setStart(JDTMachine p_Machine)
    {
        if (m_StartMachine!=null) 
            m_StartMachine.removeOutgoingTransition(this);
        m_StartMachine = p_Machine;
        m_StartMachine.addOutgoingTransition(this);
        m_StartPoint=null;
        changed();
    }
    /**
     * Switches the start to a free point and unregisters from any start machine.
     */
    public void setStart(Point p_Point)
    {
        if (m_StartMachine!=null) 
            m_StartMachine.removeOutgoingTransition(this);
        m_StartPoint = p_Point;
        m_StartMachine=null;
        changed();
    }
    /**
     * Same as setStart(JDTMachine), for the incoming side and the machine's input point.
     */
    public void setFinish(JDTMachine p_Machine)
    {
        if (m_FinishMachine != null) 
            m_FinishMachine.removeIncomingTransition(this);
        m_FinishMachine = p_Machine;
        m_FinishMachine.addIncomingTransition(this);
        m_FinishPoint=null;
        changed();
    }
    /**
     * Switches the finish to a free point and unregisters from any finish machine.
     */
    public void setFinish(Point p_Point)
    {
        if (m_FinishMachine != null) 
            m_FinishMachine.removeIncomingTransition(this);
        m_FinishPoint = p_Point;
        m_FinishMachine=null;
        changed();
    }

    public JDTMachine getFinish()
    {
        return m_FinishMachine;
    }
    public JDTMachine getStart()
    {
        return m_StartMachine;
    }

    /**
     * Lazy route refresh, so repeated paints and hit tests between changes reuse the same points.
     */
    protected void update()
    {
        if (bChanged)
        {
            // Builds the route start, start+20, finish-20, finish. Then updateSegment(1,2) inserts
            // two elbow points between the stubs.
            if (!bFixed)
            {
                m_Points.clear();
                Point p_Current;

                if (m_StartMachine!=null)
                    m_Points.add(m_StartMachine.getOutputPoint());
                else
                    m_Points.add(m_StartPoint);
                p_Current = (Point)m_Points.get(0);
                m_Points.add(new Point(p_Current.x+20,p_Current.y));

                if (m_FinishMachine!=null)
                    m_Points.add(m_FinishMachine.getInputPoint());
                else
                    m_Points.add(m_FinishPoint);
                p_Current = (Point)m_Points.get(m_Points.size()-1);
                // Inserting before the last element puts the finish stub at size-2, so the stubs
                // sit at 1 and 2 before updateSegment runs.
                m_Points.add(m_Points.size()-1,new Point(p_Current.x-20,p_Current.y));

                // For example, with the output point (100,50) and the input point (300,80), the
                // route becomes (100,50),(120,50),(200,50),(200,80),(280,80),(300,80).
                updateSegment(1,2);
            }
            else
            {
                // Keeps every bend and overwrites only indices 0, 1, size-2 and size-1, so each
                // user-placed bend stays where it was dragged.
                Point p_Current;

                if (m_StartMachine!=null)
                    m_Points.set(0,m_StartMachine.getOutputPoint());
                else
                    m_Points.set(0,m_StartPoint);
                p_Current = (Point)m_Points.get(0);
                m_Points.set(1,new Point(p_Current.x+20,p_Current.y));


                if (m_FinishMachine!=null)
                    m_Points.set(m_Points.size()-1,m_FinishMachine.getInputPoint());
                else
                    m_Points.set(m_Points.size()-1,m_FinishPoint);
                p_Current = (Point)m_Points.get(m_Points.size()-1);
                m_Points.set(m_Points.size()-2,new Point(p_Current.x-20,p_Current.y));
            }
            // Runs after both branches, since the segment the label rides on may have moved.
            calculateConditionsPoint(bFixed);

        }
        bChanged=false;
    }
    /**
     * Linear interpolation between the two segment ends. In the six-point example above, segment 2
     * from (200,50) to (200,80) at 0.5 gives (200,65).
     */
    protected void calculateConditionsPoint(boolean bFixed)
    {
        Point p_One, p_Two;
        p_One = (Point)m_Points.get(n_ConditionsSegment);
        p_Two = (Point)m_Points.get(n_ConditionsSegment+1);
        
        m_ConditionsPoint.x = (int)(p_One.x+(p_Two.x-p_One.x)*d_ConditionsSegment);
        m_ConditionsPoint.y = (int)(p_One.y+(p_Two.y-p_One.y)*d_ConditionsSegment);
    }
    
    /**
     * Inserts an elbow pair between the two indexed points. If the start is left of the end, the
     * elbows are a vertical jog at the mid x. Otherwise they are a horizontal run at the mid y,
     * which is then lifted over machines.
     */
    protected void updateSegment(int nStartPosition,int nEndPosition)
    {
        Point p_Start = (Point)m_Points.get(nStartPosition);
        Point p_End = (Point)m_Points.get(nEndPosition);

        Point p_One,p_Two;

        // Start left of end: the elbows share the mid x and take the start's and end's y.
        if (p_Start.x<p_End.x)
        {
            p_One = new Point((p_Start.x+p_End.x)/2,p_Start.y);
            p_Two = new Point((p_Start.x+p_End.x)/2,p_End.y);

            m_Points.add(nEndPosition,p_One);
            m_Points.add(nEndPosition+1,p_Two);
        }
        else
        {
            // Start at or right of end: the elbows share the mid y, giving a horizontal middle
            // segment that doubles back.
            p_One = new Point(p_Start.x,(p_Start.y+p_End.y)/2);
            p_Two = new Point(p_End.x,(p_Start.y+p_End.y)/2);

            m_Points.add(nEndPosition,p_One);
            m_Points.add(nEndPosition+1,p_Two);
        }

        // Keep lifting the middle segment while it still crosses a machine
        int nIteration=1;
        // Each lift moves the segment to 20 above a machine it crossed, so y only decreases. The
        // cap of 100 bounds the loop if machines keep stacking above.
        while (checkLineIntersectMachine(nEndPosition,nEndPosition+1) && nIteration<100)
            nIteration++;
    }
    /**
     * Tests only a horizontal segment against each machine's bounds. A hit needs the segment's y
     * within the machine's height and the segment spanning the machine's full width. On the first
     * hit, both points are lifted to 20 above that machine and true is returned.
     */
    protected boolean checkLineIntersectMachine(int nStartPosition,int nEndPosition)
    {
        boolean bIntersect = false;
        
        Point p_Start = (Point)m_Points.get(nStartPosition);
        Point p_End = (Point)m_Points.get(nEndPosition);

        java.util.Enumeration e = m_Parent.getMachineCollection();
        JDTMachine p_Current;
        Rectangle r_Rect;

        while (e.hasMoreElements() && !bIntersect)
        {
            p_Current = (JDTMachine)e.nextElement();
            r_Rect = p_Current.getBounds();

            if (p_Start.y==p_End.y)
            {
                if (r_Rect.y<=p_Start.y &&
                    r_Rect.y+r_Rect.height>=p_Start.y)
                {
                    // The segment may run left to right or right to left, so the span test is
                    // written for each direction.
                    if (p_End.x>p_Start.x)
                    {
                        if (p_Start.x<=r_Rect.x &&
                            p_End.x>=r_Rect.x+r_Rect.width)
                            bIntersect=true;
                    }
                    else
                    {
                        if (p_End.x<=r_Rect.x &&
                            p_Start.x>=r_Rect.x+r_Rect.width)
                            bIntersect=true;
                    }
                }
                if (bIntersect)
                {
                    // The points are mutated in place, and they are the same objects held in
                    // m_Points.
                    p_Start.y=r_Rect.y-20;
                    p_End.y=r_Rect.y-20;
                    m_Points.set(nStartPosition,p_Start);
                    m_Points.set(nEndPosition,p_End);
                }
            }
        }
        
        return bIntersect;
    }

    /**
     * Returned as long, so the loops compare int indices against a long.
     */
    protected long count(){return m_Points.size();}

    protected Point getPointAt(int nIndex)
    {
        return (Point)m_Points.get(nIndex);
    }
    protected void setPointAt(int nIndex,Point p_Point)
    {
        m_Points.set(nIndex,p_Point);
    }

    /**
     * JavaFX painting. All coordinates are shifted by p_LeftTop plus p_Canvas. Error colours take
     * precedence over highlighting.
     */
    public void paintRaw(GraphicsContext g,Rectangle rRect,Point p_LeftTop,Point p_Canvas)
    {
          // Refreshes the route first, so the painted points match the latest changes.
          update();

          if (bError)
          {
                g.setFill(javafx.scene.paint.Color.LIGHTPINK);
                g.setStroke(javafx.scene.paint.Color.DARKRED);
          }
          else if (m_Highlighted)
          {
                g.setFill(javafx.scene.paint.Color.WHITE);
                g.setStroke(javafx.scene.paint.Color.DARKBLUE);
          }
          else
          {
                g.setFill(javafx.scene.paint.Color.WHITE);
                g.setStroke(javafx.scene.paint.Color.BLACK);
          }

          g.setLineWidth(1);
          
          g.setLineCap(javafx.scene.shape.StrokeLineCap.BUTT);
          g.setLineJoin(javafx.scene.shape.StrokeLineJoin.MITER);

          g.setEffect(null);
          // Draws one line per consecutive pair of points, from index 1 onward.
          for (int i=1;i<count();i++)
          {
            Point p_Current = getPointAt(i);
            Point p_Last = getPointAt(i-1);
            g.strokeLine(p_Last.x+p_LeftTop.x+p_Canvas.x,p_Last.y+p_LeftTop.y+p_Canvas.y,
                    p_Current.x+p_LeftTop.x+p_Canvas.x,p_Current.y+p_LeftTop.y+p_Canvas.y);
          }
          
          // On a highlighted transition, every draggable bend is drawn as a ring: a 10-pixel black
          // disc with an 8-pixel white disc inset by 1.
          if (m_Highlighted)
          {
                for (int i=2;i<count()-2;i++)
                {
                    Point p_Current = getPointAt(i);
                    
                    g.setFill(javafx.scene.paint.Color.BLACK);
                    g.fillOval(p_Current.x-5+p_LeftTop.x+p_Canvas.x,
                               p_Current.y-5+p_LeftTop.y+p_Canvas.y,
                               10,10);

                    g.setFill(javafx.scene.paint.Color.WHITE);
                    g.fillOval(p_Current.x-5+p_LeftTop.x+p_Canvas.x+1,
                               p_Current.y-5+p_LeftTop.y+p_Canvas.y+1,
                               8,8);
                }
          }
          // The label is drawn only when not all conditions are enabled.
          if (!m_Conditions.isAllEnabled())
          {
                g.setFont(new Font("Arial", 10));		
                g.setTextAlign(TextAlignment.CENTER);
                g.setTextBaseline(javafx.geometry.VPos.CENTER);
                
                Dimension d = m_Conditions.getDimensions(m_Parent.getEnvironment(), 10);

                Point p_DrawString = new Point(m_ConditionsPoint.x+p_LeftTop.x+p_Canvas.x-(int)(d.getWidth()/2.0),
                     m_ConditionsPoint.y+p_LeftTop.y+p_Canvas.y+(int)(d.getHeight()/2.0));
                
                Rectangle p_DrawRect = getConditionRectangle();
                // getConditionRectangle returns a new Rectangle each time, so translating it here
                // does not affect other callers.
                p_DrawRect.translate(p_LeftTop.x+p_Canvas.x, p_LeftTop.y+p_Canvas.y);

                g.setFill(javafx.scene.paint.Color.WHITE);
                g.fillRect(p_DrawRect.x, p_DrawRect.y, p_DrawRect.width, p_DrawRect.height);
                
                if (bError)
                    g.setFill(javafx.scene.paint.Color.LIGHTPINK);
                else
                    g.setFill(javafx.scene.paint.Color.WHITE);
                
                    
                g.fillRect(p_DrawRect.x, p_DrawRect.y, p_DrawRect.width, p_DrawRect.height);
                
                g.setLineWidth(1);
                g.setStroke(javafx.scene.paint.Color.BLACK);

                // The anchor is the text's left-top position plus half the box size, with centred
                // alignment. For text 30 wide centred at x 100, that is 85+20=105.
                g.strokeText(m_Conditions.getAsString(),p_DrawString.x+p_DrawRect.width/2,p_DrawString.y-p_DrawRect.height/2);
            }
    }

    /**
     * AWT painting of the same route, handles and label. Here the label text colour comes from the
     * conditions, and the box border takes the error colour.
     */
    public void paint(Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas)
    {

          update();

          if (bError)
              g.setColor(JDTColorsInterface.ERROR_BACK_COLOR);
          else
              g.setColor(java.awt.Color.black);

          for (int i=1;i<count();i++)
          {
            Point p_Current = getPointAt(i);
            Point p_Last = getPointAt(i-1);
            g.drawLine(p_Last.x+p_LeftTop.x+p_Canvas.x,p_Last.y+p_LeftTop.y+p_Canvas.y,
                    p_Current.x+p_LeftTop.x+p_Canvas.x,p_Current.y+p_LeftTop.y+p_Canvas.y);
          }
          
          if (m_Highlighted)
          {
                for (int i=2;i<count()-2;i++)
                {
                    Point p_Current = getPointAt(i);
                    g.setColor(java.awt.Color.black);
                    g.fillOval(p_Current.x-5+p_LeftTop.x+p_Canvas.x,
                               p_Current.y-5+p_LeftTop.y+p_Canvas.y,
                               10,10);

                    g.setColor(java.awt.Color.white);
                    g.fillOval(p_Current.x-5+p_LeftTop.x+p_Canvas.x+1,
                               p_Current.y-5+p_LeftTop.y+p_Canvas.y+1,
                               8,8);
                }
          }
          if (!m_Conditions.isAllEnabled())
          {
                g.setFont(new java.awt.Font("Arial",java.awt.Font.BOLD, 10));				
                Dimension d = m_Conditions.getDimensions(m_Parent.getEnvironment(), 10);

                Point p_DrawString = new Point(m_ConditionsPoint.x+p_LeftTop.x+p_Canvas.x-(int)(d.getWidth()/2.0),
                     m_ConditionsPoint.y+p_LeftTop.y+p_Canvas.y+(int)(d.getHeight()/2.0));
                
                Rectangle p_DrawRect = getConditionRectangle();
                p_DrawRect.translate(p_LeftTop.x+p_Canvas.x, p_LeftTop.y+p_Canvas.y);

                g.setColor(java.awt.Color.white);
                g.fillRect(p_DrawRect.x, p_DrawRect.y, p_DrawRect.width, p_DrawRect.height);
                
                if (bError)
                    g.setColor(JDTColorsInterface.ERROR_BACK_COLOR);
                else
                    g.setColor(java.awt.Color.black);
                
                    
                g.drawRect(p_DrawRect.x, p_DrawRect.y, p_DrawRect.width, p_DrawRect.height);
                
                g.setColor(m_Conditions.getColor());
                
                // drawString takes a baseline point, so the y is the label centre plus half the
                // text height.
                g.drawString(m_Conditions.getAsString(),p_DrawString.x,p_DrawString.y);
            }
    }
    /**
     * Grows a box from the first route point to cover every point, unions it with the label
     * rectangle, then pads it by PRECISION on each side. For example, points spanning (100,50) to
     * (300,80) give (100,50,200,30) before the union.
     */
    public Rectangle getBounds()
    {
        update();
        Rectangle p_Return=new Rectangle(0,0,0,0);
        Point p_Current;
        for(int i=0;i<count();i++)
        {
            p_Current=getPointAt(i);
            if (i==0)
            {
                p_Return.x=p_Current.x;
                p_Return.y=p_Current.y;
            }
            else
            {
                // Extending left or up moves the origin and widens the box by the same amount, so
                // the far edge stays put.
                if (p_Return.x>p_Current.x) 
                { p_Return.width+=p_Return.x-p_Current.x;
                  p_Return.x=p_Current.x;
                }
                if (p_Return.x+p_Return.width<p_Current.x) 
                {
                  p_Return.width=p_Current.x-p_Return.x;
                }
                if (p_Return.y>p_Current.y) 
                {   p_Return.height+=p_Return.y-p_Current.y;
                    p_Return.y=p_Current.y;
                }
                if (p_Return.y+p_Return.height<p_Current.y) 
                {
                    p_Return.height=p_Current.y-p_Return.y;
                }
            }
        }
        
        Rectangle m_ConditionsRectangle = getConditionRectangle();
        
        // The label rectangle is included whether or not the label is painted.
        p_Return=p_Return.union(m_ConditionsRectangle);
        
        p_Return.x-=PRECISION;
        p_Return.y-=PRECISION;
        p_Return.width+=PRECISION*2;
        p_Return.height+=PRECISION*2;

        return p_Return;
    }
    
    /**
     * Label box centred on m_ConditionsPoint with a 5-pixel margin. For example, text 30x12 at
     * (200,65) gives (180,54,40,22).
     */
    private Rectangle getConditionRectangle()
    {
        Dimension d = m_Conditions.getDimensions(m_Parent.getEnvironment(), 10);
        
        Rectangle m_ConditionsRectangle=new Rectangle((int)(m_ConditionsPoint.x-d.getWidth()/2.0-5),
                                                 (int)(m_ConditionsPoint.y-d.getHeight()/2.0-5),
                                                 (int)(d.getWidth()+10),(int)(d.getHeight()+10));
        return m_ConditionsRectangle;
    }

    /**
     * A hit is within 5 pixels of any segment, or inside the label rectangle. The label rectangle
     * counts even when the label is not painted.
     */
    public boolean isInside(Point p_Point)
    {
        update();

        Point p_Prev,p_Current;

        for (int i=1;i<count();i++)
        {
            p_Prev = getPointAt(i-1);
            p_Current = getPointAt(i);

            if (isInsideLine(p_Prev,p_Current,p_Point)) return true;
        }
        
            Rectangle m_ConditionsRectangle = getConditionRectangle();
            if (m_ConditionsRectangle.contains(p_Point))
            {
                return true;
            }

        
        return false;
    }

    /**
     * Tests whether the cursor lies within 5 pixels of the segment between the two indices. If so,
     * it inserts the nearest point on the segment at nEndIndex and returns nStartIndex+1, which
     * equals nEndIndex for consecutive indices. Otherwise it returns -1.
     */
    protected int doAddNewPoint(int nStartIndex,int nEndIndex,Point p_Point)
    {
        Point p_Prev = getPointAt(nStartIndex);
        Point p_Current = getPointAt(nEndIndex);

        final int nBorderWidth=5;
        boolean bIntersept=false;

        int nIndex=nStartIndex+1;

        Point p_Min=new Point(0,0);
        Point p_Max=new Point(0,0);
        p_Min.x=p_Current.x<p_Prev.x?p_Current.x:p_Prev.x;
        p_Max.x=p_Current.x>p_Prev.x?p_Current.x:p_Prev.x;
        p_Min.y=p_Current.y<p_Prev.y?p_Current.y:p_Prev.y;
        p_Max.y=p_Current.y>p_Prev.y?p_Current.y:p_Prev.y;

           // A quick bounding-box test, widened by the border, rejects far clicks before any
           // trigonometry.
           if (p_Min.x-nBorderWidth<=p_Point.x      &&
               p_Min.y-nBorderWidth<=p_Point.y      &&
               p_Max.x+nBorderWidth>=p_Point.x      &&
               p_Max.y+nBorderWidth>=p_Point.y    )
               bIntersept=true;

        if (bIntersept)
        {
            // A diagonal segment needs the perpendicular distance. For an axis-aligned one, the
            // box test alone decides.
            if (p_Current.x != p_Prev.x   &&   p_Current.y != p_Prev.y)
            {
                double dTg=(double)(p_Current.y-p_Prev.y)/(p_Current.x-p_Prev.x);
                double Fi=Math.atan(dTg);
                double dSin=Math.sin(Fi);
                double dCos=Math.cos(Fi);

                // tan·sin+cos equals 1/cos, so delta is the vertical offset from the line times
                // cos, which is the signed perpendicular distance. For example, with the segment
                // (0,0)-(10,10) and the cursor (6,4), the vertical offset is -2 and delta is about
                // -1.41.
                double delta=(p_Point.y-(p_Point.x-p_Prev.x)*dTg-p_Prev.y)/(dTg*dSin+dCos);
                if (Math.abs(delta)<=nBorderWidth)
                {
                    // tMax is the segment length, and t is where the perpendicular foot lies along
                    // the line. Both carry the sign of the x direction, so the two-sided test
                    // below accepts feet between the ends for either direction. In the example, t
                    // is about 7.07 and tMax about 14.14.
                    double tMax=(p_Current.x-p_Prev.x)/dCos;
                    double t=(p_Point.x+dSin*delta-p_Prev.x)/dCos;

                    if ((t<=tMax && t>=0) || (t>=tMax && t<=0))
                    {
                            double a,b,dK;
                            a=p_Current.y-p_Prev.y;
                            b=p_Current.x-p_Prev.x;
                    // In the example, dK=(10*4+10*6)/200=0.5, so the new bend is (5,5).
                    dK=(a*(p_Point.y-p_Prev.y)+
                        b*(p_Point.x-p_Prev.x))/
                       (a*a+b*b);
                            Point p_New = new Point((int)(p_Prev.x+b*dK),(int)(p_Prev.y+a*dK));
                            m_Points.add(nEndIndex,p_New);
                            return nIndex;
                    }
                }
            }
            else if (p_Current.x == p_Prev.x)
            {
                // Vertical segment: the bend keeps the segment's x and takes the cursor's y. A
                // zero-length segment also falls into this branch.
                Point p_New = new Point(p_Current.x,p_Point.y);
                m_Points.add(nEndIndex,p_New);
                return nIndex;
            }
            else if (p_Current.y == p_Prev.y)
            {
                // Horizontal segment: the bend takes the cursor's x on the segment's y.
                Point p_New = new Point(p_Point.x,p_Current.y);
                m_Points.add(nEndIndex,p_New);
                return nIndex;
            }
        }
        return -1;
    }
    /**
     * Hit test for one segment with a 5-pixel tolerance. It uses the same bounding box and
     * perpendicular-distance test as doAddNewPoint, then accepts points near either end.
     */
    protected boolean isInsideLine(Point p_Prev,Point p_Current,Point p_Point)
    {
        final int nBorderWidth=5;
        boolean bIntersept=false;

        Point p_Min=new Point(0,0);
        Point p_Max=new Point(0,0);
        p_Min.x=p_Current.x<p_Prev.x?p_Current.x:p_Prev.x;
        p_Max.x=p_Current.x>p_Prev.x?p_Current.x:p_Prev.x;
        p_Min.y=p_Current.y<p_Prev.y?p_Current.y:p_Prev.y;
        p_Max.y=p_Current.y>p_Prev.y?p_Current.y:p_Prev.y;

           if (p_Min.x-nBorderWidth<=p_Point.x      &&
               p_Min.y-nBorderWidth<=p_Point.y      &&
               p_Max.x+nBorderWidth>=p_Point.x      &&
               p_Max.y+nBorderWidth>=p_Point.y    )
               bIntersept=true;

        if (bIntersept)
        {
          // A vertical segment is hit whenever the widened box is, and this also avoids dividing
          // by zero below.
          if (p_Current.x == p_Prev.x) return true;

            double dTg=(double)(p_Current.y-p_Prev.y)/(p_Current.x-p_Prev.x);
            double Fi=Math.atan(dTg);
            double dSin=Math.sin(Fi);
            double dCos=Math.cos(Fi);

            // For a horizontal segment, tan is 0, so delta is simply the y difference and t the x
            // difference from the start.
            double delta=(p_Point.y-(p_Point.x-p_Prev.x)*dTg-p_Prev.y)/(dTg*dSin+dCos);
            if (Math.abs(delta)<=nBorderWidth)
          {
            double tMax=(p_Current.x-p_Prev.x)/dCos;
            double t=(p_Point.x+dSin*delta-p_Prev.x)/dCos;

                if (t<=tMax && t>=0) return true;
          if (t>=tMax && t<=0) return true;
          }
          // Hit test within a circle around either end of the segment
          long dLineLength = (long)nBorderWidth *(long)nBorderWidth;
          // Squared distances are compared in long, so large coordinate differences cannot
          // overflow int. The limit is 5 squared, which is 25.
          long dLength = (long)(p_Point.x-p_Prev.x)*(long)(p_Point.x-p_Prev.x)+
                         (long)(p_Point.y-p_Prev.y)*(long)(p_Point.y-p_Prev.y);
          if (dLength<=dLineLength) 
                  return true;
          dLength = (long)(p_Point.x-p_Current.x)*(long)(p_Point.x-p_Current.x)+
                         (long)(p_Point.y-p_Current.y)*(long)(p_Point.y-p_Current.y);
          if (dLength<=dLineLength) 
                  return true;

        }
        return false;
    }

    /**
     * Unlike setStart, this neither registers with the machine nor marks the route changed, so the
     * route is not rebuilt until some other change.
     */
    public void setStartMachine(JDTMachine p_Machine)
    {
        m_StartMachine=p_Machine;
    }
    /**
     * Like setStartMachine, this only stores the reference, without registration or changed().
     */
    public void setFinishMachine(JDTMachine p_Machine)
    {
        m_FinishMachine=p_Machine;
    }
    
    
}
