package com.garlanix.jdt;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

public class JDTResources
{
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
        MediaTracker mediatracker = new MediaTracker(component);
        Image image = getImage(toolkit, "Images/New.gif");
        m_ImageNew = image;
        mediatracker.addImage(image, 1);
        Image image1 = getImage(toolkit, "Images/Open.gif");
        m_ImageOpen = image1;
        mediatracker.addImage(image1, 2);
        Image image2 = getImage(toolkit, "Images/Save.gif");
        m_ImageSave = image2;
        mediatracker.addImage(image2, 3);
        Image image3 = getImage(toolkit, "Images/Run.gif");
        m_ImageRun = image3;
        mediatracker.addImage(image3, 4);
        Image image4 = getImage(toolkit, "Images/Debug.gif");
        m_ImageDebug = image4;
        mediatracker.addImage(image4, 5);
        Image image5 = getImage(toolkit, "Images/Add_machin.gif");
        m_ImageAddMachine = image5;
        mediatracker.addImage(image5, 6);
        Image image6 = getImage(toolkit, "Images/Info.gif");
        m_ImageInfo = image6;
        mediatracker.addImage(image6, 7);
        Image image7 = getImage(toolkit, "Images/Arrow.gif");
        m_ImageArrow = image7;
        mediatracker.addImage(image7, 8);
        Image image8 = getImage(toolkit, "Images/Delete.gif");
        m_ImageDelete = image8;
        mediatracker.addImage(image8, 9);
        Image image9 = getImage(toolkit, "Images/Link.gif");
        m_ImageLink = image9;
        mediatracker.addImage(image9, 10);
        Image image10 = getImage(toolkit, "Images/Left.gif");
        m_ImageLeft = image10;
        mediatracker.addImage(image10, 11);
        Image image11 = getImage(toolkit, "Images/Right.gif");
        m_ImageRight = image11;
        mediatracker.addImage(image11, 12);
        Image image12 = getImage(toolkit, "Images/Left_Page.gif");
        m_ImageLeftPage = image12;
        mediatracker.addImage(image12, 13);
        Image image13 = getImage(toolkit, "Images/Right_Page.gif");
        m_ImageRightPage = image13;
        mediatracker.addImage(image13, 14);
        Image image14 = getImage(toolkit, "Images/machine_l_small.gif");
        m_ImageMachinel = image14;
        mediatracker.addImage(image14, 15);
        Image image15 = getImage(toolkit, "Images/machine_l_big.gif");
        m_ImageMachineL = image15;
        mediatracker.addImage(image15, 16);
        Image image16 = getImage(toolkit, "Images/machine_r_small.gif");
        m_ImageMachiner = image16;
        mediatracker.addImage(image16, 17);
        Image image17 = getImage(toolkit, "Images/machine_R_big.gif");
        m_ImageMachineR = image17;
        mediatracker.addImage(image17, 18);
        Image image18 = getImage(toolkit, "Images/machine_K.gif");
        m_ImageMachineK = image18;
        mediatracker.addImage(image18, 19);
        Image image19 = getImage(toolkit, "Images/machine_start.gif");
        m_ImageMachineStart = image19;
        mediatracker.addImage(image19, 20);
        Image image20 = getImage(toolkit, "Images/machine_finish.gif");
        m_ImageMachineFinish = image20;
        mediatracker.addImage(image20, 21);
        Image image21 = getImage(toolkit, "Images/machine_lambda.gif");
        m_ImageMachineLambda = image21;
        mediatracker.addImage(image21, 22);
        Image image22 = getImage(toolkit, "Images/Top.gif");
        m_ImageTop = image22;
        mediatracker.addImage(image22, 23);
        Image image23 = getImage(toolkit, "Images/Bottom.gif");
        m_ImageBottom = image23;
        mediatracker.addImage(image23, 24);
        Image image24 = getImage(toolkit, "Images/Center.gif");
        m_ImageCenter = image24;
        mediatracker.addImage(image24, 25);
        Image image25 = getImage(toolkit, "Images/machine_start_big.gif");
        m_ImageMachineStartBig = image25;
        mediatracker.addImage(image25, 26);
        Image image26 = getImage(toolkit, "Images/machine_finish_big.gif");
        m_ImageMachineFinishBig = image26;
        mediatracker.addImage(image26, 27);
        Image image27 = getImage(toolkit, "Images/new_diagramm.gif");
        m_ImageNewDiagramm = image27;
        mediatracker.addImage(image27, 27);
        Image image28 = getImage(toolkit, "Images/machine_complex.gif");
        m_ImageMachineComplex = image28;
        mediatracker.addImage(image28, 28);
        Image image29 = getImage(toolkit, "Images/tree_up.gif");
        m_ImageTreeUp = image29;
        mediatracker.addImage(image29, 29);
        Image image30 = getImage(toolkit, "Images/tree_down.gif");
        m_ImageTreeDown = image30;
        mediatracker.addImage(image30, 30);
        Image image31 = getImage(toolkit, "Images/applay.gif");
        m_ImageApplay = image31;
        mediatracker.addImage(image31, 31);
        Image image32 = getImage(toolkit, "Images/stop.gif");
        m_ImageStop = image32;
        mediatracker.addImage(image32, 32);
        Image image33 = getImage(toolkit, "Images/undo.gif");
        m_ImageUndo = image33;
        mediatracker.addImage(image33, 33);
        Image image34 = getImage(toolkit, "Images/step_over.gif");
        m_ImageStepOver = image34;
        mediatracker.addImage(image34, 34);
        Image image35 = getImage(toolkit, "Images/step.gif");
        m_ImageStep = image35;
        mediatracker.addImage(image35, 35);
        Image image36 = getImage(toolkit, "Images/pause.gif");
        m_ImagePause = image36;
        mediatracker.addImage(image36, 36);
        Image image37 = getImage(toolkit, "Images/image.gif");
        m_ImageImage = image37;
        mediatracker.addImage(image37, 37);
        Image image38 = getImage(toolkit, "Images/lambda.gif");
        m_ImageLambda = image38;
        mediatracker.addImage(image38, 38);
        try
        {
            mediatracker.waitForAll();
        }
        catch(InterruptedException interruptedexception)
        {
            return;
        }
    }

    protected Image getImage(Toolkit toolkit, String s)
    {
        ClassLoader classloader = getClass().getClassLoader();
        return toolkit.getImage(classloader.getResource(s));
    }
}
