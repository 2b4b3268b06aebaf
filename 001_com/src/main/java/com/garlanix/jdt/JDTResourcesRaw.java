/*
 * Loads the editor's toolbar, tool, diagram, page, machine, tree and stepping icons from GIF files
 * on the classpath into public static Image fields. Constructing one instance fills every field,
 * and until then each field is null. Because the fields are static, any later construction loads
 * all the files again and replaces the images that every user of the class reads.
 */
package com.garlanix.jdt;

import javafx.scene.image.Image;

public class JDTResourcesRaw 
{
	// Toolbar
	public static Image m_ImageNew = null;
	public static Image m_ImageOpen = null;
	public static Image m_ImageSave = null;
	public static Image m_ImageRun = null;
	public static Image m_ImageDebug = null;
	// Tools
	public static Image m_ImageAddMachine = null;
	public static Image m_ImageInfo = null;
	public static Image m_ImageArrow = null;
	public static Image m_ImageDelete = null;
	public static Image m_ImageLink = null;
	// Diagramm
	public static Image m_ImageCenter = null;
	public static Image m_ImageLeft = null;
	public static Image m_ImageRight = null;
	public static Image m_ImageTop = null;
	public static Image m_ImageBottom = null;
	// Pages
	public static Image m_ImageLeftPage = null;
	public static Image m_ImageRightPage = null;
	// Machine
	public static Image m_ImageMachinel = null;
	public static Image m_ImageMachineL = null;
	public static Image m_ImageMachiner = null;
	public static Image m_ImageMachineR = null;
	public static Image m_ImageMachineK = null;
	public static Image m_ImageMachineStart = null;
	public static Image m_ImageMachineFinish = null;
	public static Image m_ImageMachineLambda = null;	
	public static Image m_ImageMachineStartBig = null;
	public static Image m_ImageMachineFinishBig = null;
	public static Image m_ImageMachineComplex = null;
	
	// New Diagramm
	public static Image m_ImageNewDiagramm = null;
	
	// Tree Items
	public static Image m_ImageTreeUp = null;
	public static Image m_ImageTreeDown = null;
	public static Image m_ImageApplay = null;
	public static Image m_ImageStop = null;
	public static Image m_ImageUndo = null;
	
	public static Image m_ImageStepOver = null;
	public static Image m_ImageStep = null;
	public static Image m_ImagePause = null;
	public static Image m_ImageImage = null;
	
	public static Image m_ImageLambda = null;
	
	/**
	 * Files load one after another in this order. If one is missing, the exception from getImage
	 * ends the constructor, so fields assigned earlier hold new images and the rest keep their
	 * previous value, which is null on a first construction.
	 */
	public JDTResourcesRaw()
	{
		m_ImageNew = getImage("images/new.gif");
		m_ImageOpen = getImage("images/open.gif");
		m_ImageSave = getImage("images/save.gif");
		m_ImageRun = getImage("images/run.gif");
		m_ImageDebug = getImage("images/debug.gif");
		m_ImageAddMachine = getImage("images/add_machin.gif");
		m_ImageInfo = getImage("images/info.gif");
		m_ImageArrow = getImage("images/arrow.gif");
		m_ImageDelete = getImage("images/delete.gif");
		m_ImageLink = getImage("images/link.gif");
		m_ImageLeft = getImage("images/left.gif");
		m_ImageRight = getImage("images/right.gif");
		m_ImageLeftPage = getImage("images/left_page.gif");
		m_ImageRightPage = getImage("images/right_page.gif");
		// The lowercase and uppercase l and r fields take the small and big files of the same
		// machine icon.
		m_ImageMachinel = getImage("images/machine_l_small.gif");
		m_ImageMachineL = getImage("images/machine_l_big.gif");
		m_ImageMachiner = getImage("images/machine_r_small.gif");
		m_ImageMachineR = getImage("images/machine_r_big.gif");
		m_ImageMachineK = getImage("images/machine_k.gif");
		m_ImageMachineStart = getImage("images/machine_start.gif");
		m_ImageMachineFinish = getImage("images/machine_finish.gif");
		m_ImageMachineLambda = getImage("images/machine_lambda.gif");
		m_ImageTop = getImage("images/top.gif"); 
		m_ImageBottom = getImage("images/bottom.gif");
		m_ImageCenter = getImage("images/center.gif");
		m_ImageMachineStartBig = getImage("images/machine_start_big.gif");
		m_ImageMachineFinishBig = getImage("images/machine_finish_big.gif");
		m_ImageNewDiagramm = getImage("images/new_diagramm.gif");
		m_ImageMachineComplex = getImage("images/machine_complex.gif");
		m_ImageTreeUp = getImage("images/tree_up.gif");
		m_ImageTreeDown = getImage("images/tree_down.gif");
		m_ImageApplay = getImage("images/applay.gif");
		m_ImageStop= getImage("images/stop.gif");
		m_ImageUndo = getImage("images/undo.gif");
		m_ImageStepOver= getImage("images/step_over.gif");
		m_ImageStep= getImage("images/step.gif");
		m_ImagePause= getImage("images/pause.gif");
		m_ImageImage= getImage("images/image.gif");
		m_ImageLambda = getImage("images/lambda.gif");
		
	}

	/**
	 * Resolves szName as a path relative to the system class loader's roots, turns the URL into a
	 * string and lets JavaFX load the image from it before the constructor returns. A name with no
	 * matching resource makes getSystemResource return null, so the call fails with a
	 * NullPointerException instead of returning an empty image.
	 */
	protected Image getImage(String szName)
	{
		return new Image(ClassLoader.getSystemResource(szName).toExternalForm());
	}	
		
}
