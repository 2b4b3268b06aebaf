/*
 * Callback a button uses to request a repaint of its own area and to report a press.
 */
package com.garlanix.jdt;

public interface JDTButtonHandler
{
public void redrawButton(JDTButton a_Button);
public abstract void OnButtonPressed(JDTButton a_Button, Object a_Data);
}
