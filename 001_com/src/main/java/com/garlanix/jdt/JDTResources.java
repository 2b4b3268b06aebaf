/*
 * Loads every GUI image once into public static fields, and the panels and buttons read those
 * fields directly, for example JDTResources.m_ImageStop. The constructor is what fills them, so
 * one instance must be built before any panel that uses an image is created, or that panel gets
 * null. Each image is found by its relative path through getImage.
 */
package com.garlanix.jdt;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class JDTResources
{
	/**
	 * These static fields are shared by all code in the program; building a new instance reloads
	 * every one of them.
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
	
	public static Image m_ImageCenter;
	public static Image m_ImageLeft;
	public static Image m_ImageRight;
	public static Image m_ImageTop;
	public static Image m_ImageBottom;
	public static Image m_ImageLeftPage;
	public static Image m_ImageRightPage;
	
	/**
	 * The names with a lowercase or uppercase last letter are the small and large images for the
	 * same machine kind.
	 */
	public static Image m_ImageMachinel;
	public static Image m_ImageMachineL;
	public static Image m_ImageMachiner;
	public static Image m_ImageMachineR;
	public static Image m_ImageMachineK;
	public static Image m_ImageMachineStart;
	public static Image m_ImageMachineFinish;
	public static Image m_ImageMachineLambda;
	public static Image m_ImageMachineComplex;
	
	public static Image m_ImageMachineStartBig;
	public static Image m_ImageMachineFinishBig;
	
	public static Image m_ImageNewDiagramm;
	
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
			
	/**
	 * The Toolkit passed in is what creates every image; no field is set anywhere else.
	 */
	public JDTResources(Toolkit p_Toolkit)
	{
		m_ImageNew = getImage(p_Toolkit,"images/new.gif");
		m_ImageOpen = getImage(p_Toolkit,"images/open.gif");
		m_ImageSave = getImage(p_Toolkit,"images/save.gif");	
		m_ImageRun = getImage(p_Toolkit,"images/run.gif");
		m_ImageDebug = getImage(p_Toolkit,"images/debug.gif");
		m_ImageAddMachine = getImage(p_Toolkit,"images/add_machin.gif");
		m_ImageInfo = getImage(p_Toolkit,"images/info.gif");
		m_ImageArrow = getImage(p_Toolkit,"images/arrow.gif");
		m_ImageDelete = getImage(p_Toolkit,"images/delete.gif");
		m_ImageLink = getImage(p_Toolkit,"images/link.gif");
		
		m_ImageLeft = getImage(p_Toolkit,"images/left.gif");
		m_ImageRight = getImage(p_Toolkit,"images/right.gif");		
		m_ImageLeftPage = getImage(p_Toolkit,"images/left_page.gif");
		m_ImageRightPage = getImage(p_Toolkit,"images/right_page.gif");
		
		m_ImageMachinel = getImage(p_Toolkit,"images/machine_l_small.gif");
		m_ImageMachineL = getImage(p_Toolkit,"images/machine_l_big.gif");
		m_ImageMachiner = getImage(p_Toolkit,"images/machine_r_small.gif");
		m_ImageMachineR = getImage(p_Toolkit,"images/machine_r_big.gif");
		m_ImageMachineK = getImage(p_Toolkit,"images/machine_k.gif");
		m_ImageMachineStart = getImage(p_Toolkit,"images/machine_start.gif");
		m_ImageMachineFinish = getImage(p_Toolkit,"images/machine_finish.gif");
		m_ImageMachineLambda = getImage(p_Toolkit,"images/machine_lambda.gif");
		
		m_ImageTop = getImage(p_Toolkit,"images/top.gif");
		m_ImageBottom = getImage(p_Toolkit,"images/bottom.gif");
		m_ImageCenter = getImage(p_Toolkit,"images/center.gif");
		
		m_ImageMachineStartBig = getImage(p_Toolkit,"images/machine_start_big.gif");
		m_ImageMachineFinishBig = getImage(p_Toolkit,"images/machine_finish_big.gif");
		
		m_ImageNewDiagramm = getImage(p_Toolkit,"images/new_diagramm.gif");
		
		m_ImageMachineComplex = getImage(p_Toolkit,"images/machine_complex.gif");
		
		m_ImageTreeUp = getImage(p_Toolkit,"images/tree_up.gif");
        m_ImageTreeDown = getImage(p_Toolkit,"images/tree_down.gif");		
        m_ImageApplay = getImage(p_Toolkit,"images/applay.gif");
        
        m_ImageStop = getImage(p_Toolkit,"images/stop.gif");        
        m_ImageUndo = getImage(p_Toolkit,"images/undo.gif");
        m_ImageStepOver = getImage(p_Toolkit,"images/step_over.gif");        
        m_ImageStep = getImage(p_Toolkit,"images/step.gif");        
        m_ImagePause = getImage(p_Toolkit,"images/pause.gif");
                
        m_ImageImage = getImage(p_Toolkit,"images/image.gif");
        
        m_ImageLambda = getImage(p_Toolkit,"images/lambda.gif");
	}
	
	/**
	 * The path is looked up as a system class-loader resource, so it is relative to the classpath
	 * root, as in "images/stop.gif". Toolkit.getImage then makes an image from that URL.
	 */
	protected Image getImage(Toolkit p_Toolkit,String szName)
	{
		ClassLoader p_Loader = getClass().getClassLoader();
				
		URL uRes = p_Loader.getSystemResource(szName);		
		return p_Toolkit.getImage(uRes);
	}
}
