/*
 * Loads the editor's GIF images from the classpath into public static Image fields, which other
 * code reads directly once an instance has been built. The constructor calls getImage for each
 * file, registers every result with one MediaTracker and then blocks until loading ends. The
 * fields are shared state: each new construction replaces every field with a freshly requested
 * image, and a field read before the first construction is null.
 */
package com.garlanix.jdt;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

public class JDTResources 
{
    // Loads all images required
    // Parameters:
    //  Toolkit to load images with
    //  Editor component
    public JDTResources(Toolkit p_Toolkit, Component p_Parent)
    {
        // Toolkit.getImage returns at once and loads in the background, so the tracker on the
        // parent component is what lets the constructor wait until the images are ready.
        MediaTracker tracker = new MediaTracker(p_Parent);

        // Each line stores the image in its static field and registers that same object; the
        // number is a tracker ID, which only groups images for ID-based queries, since waitForAll
        // below ignores it.
        tracker.addImage(m_ImageNew              = getImage(p_Toolkit, "Images/New.gif"), 1);
        tracker.addImage(m_ImageOpen             = getImage(p_Toolkit, "Images/Open.gif"), 2);
        tracker.addImage(m_ImageSave             = getImage(p_Toolkit, "Images/Save.gif"), 3);
        tracker.addImage(m_ImageRun              = getImage(p_Toolkit, "Images/Run.gif"), 4);
        tracker.addImage(m_ImageDebug            = getImage(p_Toolkit, "Images/Debug.gif"), 5);
        tracker.addImage(m_ImageAddMachine       = getImage(p_Toolkit, "Images/Add_machine.gif"), 6);
        tracker.addImage(m_ImageInfo             = getImage(p_Toolkit, "Images/Info.gif"), 7);
        tracker.addImage(m_ImageArrow            = getImage(p_Toolkit, "Images/Arrow.gif"), 8);
        tracker.addImage(m_ImageDelete           = getImage(p_Toolkit, "Images/Delete.gif"), 9);
        tracker.addImage(m_ImageLink             = getImage(p_Toolkit, "Images/Link.gif"), 10);
        tracker.addImage(m_ImageLeft             = getImage(p_Toolkit, "Images/Left.gif"), 11);
        tracker.addImage(m_ImageRight            = getImage(p_Toolkit, "Images/Right.gif"), 12);
        tracker.addImage(m_ImageLeftPage         = getImage(p_Toolkit, "Images/Left_Page.gif"), 13);
        tracker.addImage(m_ImageRightPage        = getImage(p_Toolkit, "Images/Right_Page.gif"), 14);
        tracker.addImage(m_ImageMachinel         = getImage(p_Toolkit, "Images/machine_l_small.gif"), 15);
        tracker.addImage(m_ImageMachineL         = getImage(p_Toolkit, "Images/machine_l_big.gif"), 16);
        tracker.addImage(m_ImageMachiner         = getImage(p_Toolkit, "Images/machine_r_small.gif"), 17);
        tracker.addImage(m_ImageMachineR         = getImage(p_Toolkit, "Images/machine_R_big.gif"), 18);
        tracker.addImage(m_ImageMachineK         = getImage(p_Toolkit, "Images/machine_K.gif"), 19);
        tracker.addImage(m_ImageMachineStart     = getImage(p_Toolkit, "Images/machine_start.gif"), 20);
        tracker.addImage(m_ImageMachineFinish    = getImage(p_Toolkit, "Images/machine_finish.gif"), 21);
        tracker.addImage(m_ImageMachineLambda    = getImage(p_Toolkit, "Images/machine_lambda.gif"), 22);
        
        tracker.addImage(m_ImageTop              = getImage(p_Toolkit, "Images/Top.gif"), 23);
        tracker.addImage(m_ImageBottom           = getImage(p_Toolkit, "Images/Bottom.gif"), 24);
        tracker.addImage(m_ImageCenter           = getImage(p_Toolkit, "Images/Center.gif"), 25);
        
        tracker.addImage(m_ImageMachineStartBig  = getImage(p_Toolkit, "Images/machine_start_big.gif"), 26);
        tracker.addImage(m_ImageMachineFinishBig = getImage(p_Toolkit, "Images/machine_finish_big.gif"), 27);
        
        // One image goes into both fields, so the two names refer to the same object; ID 27 is
        // also used by the line above, putting both images in one tracker group.
        tracker.addImage(m_ImageNewDiagramm = m_ImageNewDiagram = getImage(p_Toolkit, "Images/new_diagram.gif"), 27);

        tracker.addImage(m_ImageMachineComplex   = getImage(p_Toolkit, "Images/machine_complex.gif"), 28);
        tracker.addImage(m_ImageTreeUp           = getImage(p_Toolkit, "Images/tree_up.gif"), 29);
        tracker.addImage(m_ImageTreeDown         = getImage(p_Toolkit, "Images/tree_down.gif"), 30);
        
        tracker.addImage(m_ImageApply            = getImage(p_Toolkit, "Images/apply.gif"), 31);
        
        tracker.addImage(m_ImageStop             = getImage(p_Toolkit, "Images/stop.gif"), 32);
        tracker.addImage(m_ImageUndo             = getImage(p_Toolkit, "Images/undo.gif"), 33);
        tracker.addImage(m_ImageStepOver         = getImage(p_Toolkit, "Images/step_over.gif"), 34);
        tracker.addImage(m_ImageStep             = getImage(p_Toolkit, "Images/step.gif"), 35);
        tracker.addImage(m_ImagePause            = getImage(p_Toolkit, "Images/pause.gif"), 36);

        tracker.addImage(m_ImageImage            = getImage(p_Toolkit, "Images/image.gif"), 37);
        
        tracker.addImage(m_ImageLambda           = getImage(p_Toolkit, "Images/lambda.gif"), 38);

        // A wait interrupted by another thread is ignored, so construction still completes,
        // possibly with images not yet loaded.
        try 
        {
             // Returns once every registered image has loaded, been aborted or failed; the
             // tracker's error state is not checked, so a failed file does not stop construction.
             tracker.waitForAll();
        }
        catch (InterruptedException e) {}        
    }
    
    /**
     * Turns a classpath-relative name such as "Images/New.gif" into a URL and asks the Toolkit for
     * that image; being protected and non-static, it can be overridden by a subclass.
     */
    protected Image getImage(Toolkit p_Toolkit, String szName)
    {
        // getSystemResource is a static ClassLoader method, so the lookup uses the system class
        // loader whatever loader loaded this class.
        URL uRes = getClass().getClassLoader().getSystemResource(szName);
        return p_Toolkit.getImage(uRes);
    }
    
    // Shared images, loaded by the constructor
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
    
    public static Image m_ImageTop;
    
    public static Image m_ImageBottom;
    
    public static Image m_ImageLeft;
    
    public static Image m_ImageRight;

    public static Image m_ImageLeftPage;
    
    public static Image m_ImageRightPage;

    /**
     * Loaded from machine_l_small.gif, while m_ImageMachineL below holds machine_l_big.gif; the
     * names differ only in letter case.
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
    
    /**
     * Same object as m_ImageNewDiagramm; both are set by a single assignment in the constructor.
     */
    public static Image m_ImageNewDiagram;

    public static Image m_ImageNewDiagramm;

    public static Image m_ImageTreeUp;
    
    public static Image m_ImageTreeDown;
    
    public static Image m_ImageApply;

    public static Image m_ImageStop;
    
    public static Image m_ImageUndo;
    
    public static Image m_ImageStepOver;
    
    public static Image m_ImageStep;
    
    public static Image m_ImagePause;

    public static Image m_ImageImage;

    /**
     * Loaded from lambda.gif, a different file from the one behind m_ImageMachineLambda.
     */
    public static Image m_ImageLambda;
}
