/*
 * Loads every icon the program draws from the class path into static Image fields, so other code
 * reads them through the class once an instance has been built. The constructor resolves each path
 * through getImage and registers the result with a MediaTracker bound to the given component. It
 * then blocks on waitForAll, which turns AWT's normally lazy image loading into work done during
 * construction. The fields stay null until a constructor has run, and building a second instance
 * reassigns all of them.
 */
package com.garlanix.jdt;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

public class JDTResources
{
	/**
	 * Written only by the constructor; an image whose loading fails is not reported by it, so
	 * callers cannot tell a failed icon from a loaded one.
	 */
	public static Image m_ImageNew;
	public static Image m_ImageOpen;
	public static Image m_ImageSave;
	public static Image m_ImageRun;
	public static Image m_ImageDebug;
	public static Image m_ImageAddMachine;
	public static Image m_ImageInfo;
	public static Image m_ImageArrow;
	public static Image m_ImageDelete;
	public static Image m_ImageLink;
	public static Image m_ImageLeft;
	public static Image m_ImageRight;
	public static Image m_ImageLeftPage;
	public static Image m_ImageRightPage;
	/**
	 * The lower-case l field loads the small variant and the upper-case L field the big one; the r
	 * and R pair below follows the same rule.
	 */
	public static Image m_ImageMachinel;
	public static Image m_ImageMachineL;
	public static Image m_ImageMachiner;
	public static Image m_ImageMachineR;
	public static Image m_ImageMachineK;
	public static Image m_ImageMachineStart;
	public static Image m_ImageMachineFinish;
	public static Image m_ImageMachineLambda;
	public static Image m_ImageTop;
	public static Image m_ImageBottom;
	public static Image m_ImageCenter;
	public static Image m_ImageMachineStartBig;
	public static Image m_ImageMachineFinishBig;
	public static Image m_ImageNewDiagramm;
	public static Image m_ImageMachineComplex;
	public static Image m_ImageTreeUp;
	public static Image m_ImageTreeDown;
	public static Image m_ImageApplay;
	public static Image m_ImageStop;
	public static Image m_ImageUndo;
	public static Image m_ImageStepOver;
	public static Image m_ImageStep;
	public static Image m_ImagePause;
	public static Image m_ImageImage;
	public static Image m_ImageLambda;

    public JDTResources(Toolkit toolkit, Component component)
    {
        // The tracker IDs only group images; waitForAll below waits on every registered image
        // whatever its ID.
        MediaTracker mediaTracker = new MediaTracker(component);
        // Toolkit.getImage returns at once without decoding the data; registering the image with
        // the tracker on the next line is what makes the constructor wait for it.
        m_ImageNew = getImage(toolkit, "Images/New.gif");
        mediaTracker.addImage(m_ImageNew, 1);
        m_ImageOpen = getImage(toolkit, "Images/Open.gif");
        mediaTracker.addImage(m_ImageOpen, 2);
        m_ImageSave = getImage(toolkit, "Images/Save.gif");
        mediaTracker.addImage(m_ImageSave, 3);
        m_ImageRun = getImage(toolkit, "Images/Run.gif");
        mediaTracker.addImage(m_ImageRun, 4);
        m_ImageDebug = getImage(toolkit, "Images/Debug.gif");
        mediaTracker.addImage(m_ImageDebug, 5);
        m_ImageAddMachine = getImage(toolkit, "Images/Add_machin.gif");
        mediaTracker.addImage(m_ImageAddMachine, 6);
        m_ImageInfo = getImage(toolkit, "Images/Info.gif");
        mediaTracker.addImage(m_ImageInfo, 7);
        m_ImageArrow = getImage(toolkit, "Images/Arrow.gif");
        mediaTracker.addImage(m_ImageArrow, 8);
        m_ImageDelete = getImage(toolkit, "Images/Delete.gif");
        mediaTracker.addImage(m_ImageDelete, 9);
        m_ImageLink = getImage(toolkit, "Images/Link.gif");
        mediaTracker.addImage(m_ImageLink, 10);
        m_ImageLeft = getImage(toolkit, "Images/Left.gif");
        mediaTracker.addImage(m_ImageLeft, 11);
        m_ImageRight = getImage(toolkit, "Images/Right.gif");
        mediaTracker.addImage(m_ImageRight, 12);
        m_ImageLeftPage = getImage(toolkit, "Images/Left_Page.gif");
        mediaTracker.addImage(m_ImageLeftPage, 13);
        m_ImageRightPage = getImage(toolkit, "Images/Right_Page.gif");
        mediaTracker.addImage(m_ImageRightPage, 14);
        m_ImageMachinel = getImage(toolkit, "Images/machine_l_small.gif");
        mediaTracker.addImage(m_ImageMachinel, 15);
        m_ImageMachineL = getImage(toolkit, "Images/machine_l_big.gif");
        mediaTracker.addImage(m_ImageMachineL, 16);
        m_ImageMachiner = getImage(toolkit, "Images/machine_r_small.gif");
        mediaTracker.addImage(m_ImageMachiner, 17);
        m_ImageMachineR = getImage(toolkit, "Images/machine_R_big.gif");
        mediaTracker.addImage(m_ImageMachineR, 18);
        m_ImageMachineK = getImage(toolkit, "Images/machine_K.gif");
        mediaTracker.addImage(m_ImageMachineK, 19);
        m_ImageMachineStart = getImage(toolkit, "Images/machine_start.gif");
        mediaTracker.addImage(m_ImageMachineStart, 20);
        m_ImageMachineFinish = getImage(toolkit, "Images/machine_finish.gif");
        mediaTracker.addImage(m_ImageMachineFinish, 21);
        m_ImageMachineLambda = getImage(toolkit, "Images/machine_lambda.gif");
        mediaTracker.addImage(m_ImageMachineLambda, 22);
        m_ImageTop = getImage(toolkit, "Images/Top.gif");
        mediaTracker.addImage(m_ImageTop, 23);
        m_ImageBottom = getImage(toolkit, "Images/Bottom.gif");
        mediaTracker.addImage(m_ImageBottom, 24);
        m_ImageCenter = getImage(toolkit, "Images/Center.gif");
        mediaTracker.addImage(m_ImageCenter, 25);
        m_ImageMachineStartBig = getImage(toolkit, "Images/machine_start_big.gif");
        mediaTracker.addImage(m_ImageMachineStartBig, 26);
        m_ImageMachineFinishBig = getImage(toolkit, "Images/machine_finish_big.gif");
        mediaTracker.addImage(m_ImageMachineFinishBig, 27);
        m_ImageNewDiagramm = getImage(toolkit, "Images/new_diagramm.gif");
        mediaTracker.addImage(m_ImageNewDiagramm, 27);
        m_ImageMachineComplex = getImage(toolkit, "Images/machine_complex.gif");
        mediaTracker.addImage(m_ImageMachineComplex, 28);
        m_ImageTreeUp = getImage(toolkit, "Images/tree_up.gif");
        mediaTracker.addImage(m_ImageTreeUp, 29);
        m_ImageTreeDown = getImage(toolkit, "Images/tree_down.gif");
        mediaTracker.addImage(m_ImageTreeDown, 30);
        m_ImageApplay = getImage(toolkit, "Images/applay.gif");
        mediaTracker.addImage(m_ImageApplay, 31);
        m_ImageStop = getImage(toolkit, "Images/stop.gif");
        mediaTracker.addImage(m_ImageStop, 32);
        m_ImageUndo = getImage(toolkit, "Images/undo.gif");
        mediaTracker.addImage(m_ImageUndo, 33);
        m_ImageStepOver = getImage(toolkit, "Images/step_over.gif");
        mediaTracker.addImage(m_ImageStepOver, 34);
        m_ImageStep = getImage(toolkit, "Images/step.gif");
        mediaTracker.addImage(m_ImageStep, 35);
        m_ImagePause = getImage(toolkit, "Images/pause.gif");
        mediaTracker.addImage(m_ImagePause, 36);
        m_ImageImage = getImage(toolkit, "Images/image.gif");
        mediaTracker.addImage(m_ImageImage, 37);
        m_ImageLambda = getImage(toolkit, "Images/lambda.gif");
        mediaTracker.addImage(m_ImageLambda, 38);
        try
        {
            // Blocks until every registered image has finished loading, been aborted or failed;
            // failures end the wait without an exception.
            mediaTracker.waitForAll();
        }
        catch(InterruptedException e)
        {
            // On interruption the constructor returns early while the fields already hold their
            // Image objects, which AWT may still be loading, so early paints can show them partly
            // drawn.
            return;
        }
    }

    /**
     * Resolves the path through the class loader of the runtime class, so paths are relative to
     * the class-path root and take no leading slash; being protected, a subclass can replace how
     * images are found.
     */
    protected Image getImage(Toolkit toolkit, String path)
    {
        return toolkit.getImage(getClass().getClassLoader().getResource(path));
    }
}
