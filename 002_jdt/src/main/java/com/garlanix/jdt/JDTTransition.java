/*
 * Declares the contract for a transition drawn between a start and a finish JDTMachine. Its
 * methods cover linking endpoints by machine or by point, painting with offsets, hit-testing,
 * dragging, highlight and error flags, and binary serialization. It also exposes a
 * JDTTransitionConditions object, and changeAlphabit passes an alphabet change on to the
 * transition. The interface gives no order in which to call these methods.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface JDTTransition
{
  public void deserialize(DataInputStream inputstream) throws IOException;

  public void serialize(DataOutputStream outputstream) throws IOException;

  public void setStart(JDTMachine machine);

  public void setFinish(JDTMachine machine);

  public void setStart(Point point);

  public void setFinish(Point point);

  public void setHighlighted(boolean flag);

  public void setError(boolean flag);

  public void removeChilds();

  public void changed();

  public void drag(Point dragpoint);

  public void beginDrag(Point dragpoint);

  public void endDrag(Point dragpoint);

  public void setFinishMachine(JDTMachine finishmachine);

  public void setStartMachine(JDTMachine startmachine);

  public void paint(Graphics g, Rectangle rect, Point offset, Point scrollOffset);

  public boolean isInside(Point insidePoint);

  public Rectangle getBounds();

  public void changeAlphabit(JDTAlphabit alphabit);

  public JDTMachine getStart();

  public JDTMachine getFinish();

  public JDTTransitionConditions getConditions();

  public boolean isError();
}
