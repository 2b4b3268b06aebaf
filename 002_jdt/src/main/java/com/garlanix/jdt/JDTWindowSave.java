/*
 * Shows a modal dialog that saves the diagram, loads a diagram, or saves the diagram as a GIF
 * image. m_szPath starts as the current directory. doLoadList refills the list from m_szPath each
 * time the path changes, either through the Up button or by picking a directory in the list.
 * Picking a file copies its name into the text field. The Save or Load button then joins path and
 * name and does one of three things: writes the parent's root machine with JDTSerializer, reads a
 * machine back into the parent, or encodes the parent's rendered diagram as a GIF.
 */
package com.garlanix.jdt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Acts as the listener for its own buttons, list, window, component and mouse events; most of
 * these handlers are empty.
 */
public class JDTWindowSave   extends Dialog implements
                                             WindowListener,
                                             ActionListener,
                                             ComponentListener,
                                             MouseListener,
                                             MouseMotionListener,
                                             ItemListener,
                                             JDTColorsInterface
{
  private JDTWindow    m_Parent;
    private List       m_Dir;
    private Label      m_LabelPath;

    /**
     * Current directory with forward slashes and no trailing separator; every file path is built
     * as m_szPath + "/" + name.
     */
    private String     m_szPath;
    private String     m_szName;
    private TextField  m_Name;
    /**
     * True for a save dialog, false for load; it chooses the OK button's label, and
     * actionPerformed dispatches on that label.
     */
    private boolean    m_bSave;
    /**
     * When true, saving writes a GIF of the diagram instead of a serialized machine, and the
     * default name ends in .gif.
     */
    private boolean    m_bSaveImage;

//==================================================================================
// @constructor
//----------------------------------------------------------------------------------
    public JDTWindowSave(JDTWindow frame,boolean bSave,String s,boolean bSaveImage)
    {

      // Modal, so the setVisible(true) at the end of the constructor blocks until the dialog is
      // disposed.
      super(frame,s,true);
      m_bSave      = bSave;
      m_Parent     = frame;
      m_bSaveImage = bSaveImage;

      m_szPath = (new File(".")).getAbsolutePath();
      // Backslashes are turned into slashes so that Up and path joining can split on '/' alone.
      m_szPath = m_szPath.replace('\\','/');

      // The absolute path of "." ends in a separator and a dot; for example "/home/u/." becomes
      // "/home/u" once the last two characters are dropped.
      if ((m_szPath.charAt(m_szPath.length()-1)=='.'))
      {
       m_szPath = m_szPath.substring(0,m_szPath.length()-2);
      }
      m_szName   = "";


      setBounds(10,10,450,400);
      setBackground(WINDOW_BACKGROUND_COLOR);
      // With no layout manager, every child is placed by the setBounds calls below.
      setLayout(null);

      Button buttOK;

      if (m_bSave)
         buttOK      = new Button("Save");
      else
         buttOK      = new Button("Load");

      Button buttCancel = new Button("Cancel");
      Button buttUp     = new Button("Up");
      Label labName     = new Label("Enter File Name");

      m_LabelPath       = new Label(m_szPath);
      if (!m_bSaveImage)
         m_Name         = new TextField("Unnamed.jdt");
      else
         m_Name         = new TextField("Unnamed.gif");
      m_Dir             = new List();

      add(buttUp);
      add(buttOK);
      add(buttCancel);
      add(labName);
      add(m_LabelPath);
      add(m_Name);
      add(m_Dir);

      labName.setBounds(150, 40,270,30);
      m_Name.setBounds (150, 70,280,30);
      m_LabelPath.setBounds(150,110,280,30);
      m_Dir.setBounds(150,150,280,190);

      buttUp.setBounds(190, 350,40,30);
      buttOK.setBounds(250, 350,80,30);
      buttCancel.setBounds(350, 350,80,30);


      buttUp.addActionListener(this);
      buttOK.addActionListener      (this);
      buttCancel.addActionListener  (this);

      m_Dir.addItemListener(this);

      addWindowListener(this);
      addComponentListener(this);
      addMouseListener(this);
      addMouseMotionListener(this);

      // The list must be filled before showing, because the modal setVisible does not return until
      // the dialog closes.
      doLoadList();

      setVisible(true);

    }//JDTWindowSave

    // moves the .jdt entries ahead of all other entries
    static void sortJdtFirst( String[] names)
    {
      // Insertion-style pass in which each .jdt name moves left past non-.jdt names only, so the
      // order inside each group is kept; for example [a, b.jdt, c] becomes [b.jdt, a, c]. Arrays
      // of length 0 or 1 are left unchanged.
      int i,j;
      for(i=1;i<names.length;i++)
      {
      for(j=i;j>0;j--)
      {
        if (
            (names[j].endsWith(".jdt"))
          &&
            (!names[j-1].endsWith(".jdt"))
          )
          {
            String tmp;
            tmp        = names[j];
            names[j]   = names[j-1];
            names[j-1] = tmp;
          }

      }
      }
    }
    /**
     * Dispatches on the clicked button's label, so the labels set in the constructor must match
     * these strings.
     */
    public void actionPerformed(ActionEvent e)
    {
         Button  b = (Button) e.getSource();
         Color  c  = new Color(255,255,205);

         if (b.getLabel().equals("Up")) //up
         {
           // Drops the last path segment, so "C:/work/x" gives "C:/work". When the only slash is
           // at index 0, as in "/home", n is 0 and the path stays as it is.
           int n = m_szPath.lastIndexOf("/");
           if (n > 0)
                {
                  m_szPath = m_szPath.substring(0,n);
                  doLoadList();
                }

         }
         else if (b.getLabel().equals("Save")) //OK
         {
          try
          {
            m_szName = m_Name.getText();
            if (!m_bSaveImage)
            {
              // try-with-resources closes the stream even when serialization throws.
              try (DataOutputStream out = new DataOutputStream(
                                  new FileOutputStream(m_szPath+"/" + m_szName)))
              {
              (new JDTSerializer()).doSerialize(
                  m_Parent.getRootMachine(),out,true);
              }
            }
            else
              doSaveGif(m_szName);
            // Reached only when writing succeeds; on an exception the trace is printed and the
            // dialog stays open for another try.
            dispose();
          }
          catch(Exception exc)
          {
           exc.printStackTrace();
          }
         }
         else if (b.getLabel().equals("Load")) //OK
         {
          try
          {
            m_szName = m_Name.getText();
            try (DataInputStream in = new DataInputStream(
                                  new FileInputStream(m_szPath+"/" + m_szName)))
            {
            // The deserialized machine replaces the parent's current one.
            m_Parent.setMachine(
            (new JDTSerializer()).doDeserialize(m_Parent,in,true)
                  );
            }
            // As with saving, a failed read skips dispose and leaves the dialog open.
            dispose();
          }
          catch(Exception exc)
          {
           exc.printStackTrace();
          }
         }
         else if (b.getLabel().equals("Cancel"))//Cancel
            dispose();
         else if (b.getBackground().equals(c))
            b.setBackground(BLUE_BACKGROUND_COLOR);
         else
            b.setBackground(c);
    }//actionPerformed

    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    public void componentResized(ComponentEvent e) {}
    public void componentShown(ComponentEvent e){}
    protected void doLoadList()
    {
        m_LabelPath.setText(m_szPath);
        File dir = null;

        // A bare drive name such as "C:" gets a slash, so the File names the drive root rather
        // than the drive's current directory.
        if ((m_szPath.charAt(m_szPath.length()-1)==':'))
          dir = new File(m_szPath + "/");
        else
          dir = new File(m_szPath);

        String[] s = dir.list();
        // File.list returns null when the path is not a readable directory; an empty array then
        // just clears the list.
        if (s == null)
          s = new String[0];
        sortJdtFirst(s);
        m_Dir.removeAll();
        for(int i=0;i<s.length;i++)
        {
            m_Dir.add(s[i]);
        }
        repaint();
    }

//==================================================================================
// @doSaveGif
//----------------------------------------------------------------------------------
  public void doSaveGif(String name)
         throws Exception
    {
    // Renders the parent's diagram to an image and encodes it; the file name comes from m_szName,
    // which the Save branch sets just before this call.
    GIFEncoder ge = new GIFEncoder(
         m_Parent.doDrawDiagramToImage()
        );

    try (FileOutputStream fout = new FileOutputStream(m_szPath+"/"+m_szName))
    {
    ge.Write(fout);
    }
    }

    public boolean isResizable()
    {
        return false;
    }

    public void itemStateChanged(ItemEvent e)
    {  int n        = ((Integer)e.getItem()).intValue();
       String s   = m_Dir.getItem(n);
       try
       {
       File   pth = new File(m_szPath+ "/" + s);

         // Selecting a directory descends into it and reloads the list; selecting a file only
         // fills in the name field, so the Save or Load button is still needed.
         if (pth.isDirectory())
         {
          m_szPath = m_szPath+ "/" + s;
          doLoadList();
         }
         else
          m_Name.setText(s);
       }
       catch (Exception exc)
       {
       }
    }

    public void mouseClicked(MouseEvent e)
    {
    }
    public void mouseDragged(MouseEvent e)
    {
    }
    public void mouseEntered(MouseEvent e)
    {
    }
    public void mouseExited(MouseEvent e)
    {
    }
    public void mouseMoved(MouseEvent e)
    {
    }
    public void mousePressed(MouseEvent e)
    {
    }
    public void mouseReleased(MouseEvent e)
    {
    }
    public void paint(Graphics g)
    {

        // Draws the application image at its natural size in the left margin, which is free
        // because the controls start at x = 150.
        synchronized(this)
        {
        g.drawImage(JDTResources.m_ImageNewDiagramm, 5, 25,
                     JDTResources.m_ImageNewDiagramm.getWidth( null ),JDTResources.m_ImageNewDiagramm.getHeight(null), null);
        }
    }

    public void windowActivated(WindowEvent e)
    {
    }
    public void windowClosed(WindowEvent e)
    {
    }
    /**
     * Closing through the window frame does nothing here, so only the Save, Load and Cancel
     * buttons dispose the dialog.
     */
    public void windowClosing(WindowEvent e)
    {
    }
    public void windowDeactivated(WindowEvent e)
    {
    }
    public void windowDeiconified(WindowEvent e)
    {
    }
    public void windowIconified(WindowEvent e)
    {
    }
    public void windowOpened(WindowEvent e)
    {
    }


}//JDTWindowSave
