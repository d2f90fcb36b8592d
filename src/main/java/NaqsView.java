/*
 * Runs a desktop state-of-health monitor whose main dialog owns a receiver feeding a dispatcher.
 * The dispatcher fans incoming bundles out to each viewer in the viewer table and to a resource
 * cache that keeps channel lists and active bundle types. Settings are gathered from each
 * component into one settings object and serialized to a file, followed by a table of window
 * states; loading reads them back in the same order, applies the settings, then restores window
 * state. Custom viewers are created, edited and deleted at run time, and each is kept in step with
 * the dispatcher, the viewer table and the View menu. An off-screen owner frame relays iconify and
 * activation events to this dialog and its viewers.
 */
import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.msg.CalibrationInfoTable;
import ca.syberia.msg.ChannelList;
import ca.syberia.uitools.NmxHelp;
import ca.syberia.uitools.StatusBar;
import ca.syberia.util.BrowserControl;
import ca.syberia.util.ErrorDisplay;
import ca.syberia.util.Log;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Main application window, built as a dialog owned by the frame given to the constructor; main
 * creates that frame and this dialog.
 */
public class NaqsView extends NaqsViewAppDialog
{
  // App Statics
  static final String appName = "NaqsView";
  static final String appVersion = appName + " 2.10.02";
  static final String copyright = "Copyright (C) 1998-2007 Syberia, Inc.";
  
  // Settings I/O
  NaqsViewSettings loadedSettings = null;
  /**
   * Target of Save; while null, Save falls through to Save As.
   */
  File settingsFile = null;
  
  // Property File Name
  private String propFile = "NaqsView.properties";
  
  // Viewers
  private SohViewer extSohViewer, instSohViewer, instGpsViewer, 
                       rm4SohViewer, modemSohViewer;
  protected MassPositionViewer massPositionViewer;
  protected CalibrationViewer  calibrationViewer;
  private ListLog listLog = new ListLog();
  
  private NaqsViewReceiver receiver;
  private SohDispatcher sohDispatcher;
  /**
   * Holds every viewer that receives bundles, is saved, restored, disposed and listed in the View
   * menu; the calibration viewer is not in it and is handled separately at each of those steps.
   */
  protected ViewerTable viewers = new ViewerTable();
  private ViewerStateTable loadedViewerStateTable = null;
  
  protected TextViewer textViewer = null;
  
  protected SohDataSource dataServerSource;
  private ViewerResourceCache resourceCache;
  
  protected FileDialog openFileDialog;
  protected FileDialog saveFileDialog;
  
  private JMenu viewMenu;
  private JMenuBar menuBar;
  protected JFrame frame;
  
  private ConnectionPanel connPanel;
  /**
   * Static so any code can push and pop status messages; pushes and pops must pair up or older
   * messages stay hidden.
   */
  public static StatusBar statusBar;
  
  private LogViewer logViewer = null;
  
  /**
   * Path of the external PDF reader, persisted through settings and changed from the Help menu.
   */
  private String pdfReader = "";
  
  public NaqsView(JFrame frame_)
  {
    super(frame_);
    
    // Installed before anything else so reports made while the rest is built go to listLog, whose
    // list backs the log viewer's JList.
    Log.installLog(listLog);
    
    frame = frame_;
    // Registered before the frame is shown at the end of construction, so the frame's windowOpened
    // event shows and raises this dialog.
    frame.addWindowListener(new FrameListener());
    doLocate(false);
    
    openFileDialog = new FileDialog(frame);
    openFileDialog.setMode(FileDialog.LOAD);
    openFileDialog.setTitle("Open");
    
    saveFileDialog = new FileDialog(frame);
    saveFileDialog.setMode(FileDialog.SAVE);
    saveFileDialog.setTitle("Save As");
    
    setTitle(appName);    
    setFont(new Font("Serif", Font.PLAIN, 12));

    Container content = getContentPane();
    content.setLayout( new BorderLayout(0,0) );
    
    JList jList = new JList(listLog.getLogList());
    logViewer = new LogViewer(jList, frame);
   
    NmxHelp.initialize(this, propFile, true);

    dataServerSource = new SohDataSource(frame);
        
    // Viewers are built before the menu bar because createViewMenu wraps each of them in a
    // ViewAction.
    extSohViewer = createViewer(new ExternalSohTableRow(0, "STN"));
    
    instSohViewer = createViewer(new InstrumentSohTableRow(0, "STN"));
    instGpsViewer = createViewer(new InstrumentGpsTableRow(0, "STN"));
    rm4SohViewer = createViewer(new Rm4SohTableRow(0,"STN"));
    modemSohViewer = createViewer(new SatModemTableRow(0,"STN"));
    
    massPositionViewer = new MassPositionViewer(frame);
    massPositionViewer.setDataSource(dataServerSource);
    setDefaultSizeAndLocation(massPositionViewer);
    // Putting the mass position viewer in the table gives it dispatcher bundles, saved state and a
    // View entry like the table viewers; the calibration viewer only subscribes to the receiver
    // directly.
    viewers.add(massPositionViewer);
    calibrationViewer = new CalibrationViewer(frame);
    setDefaultSizeAndLocation(calibrationViewer);
    
    // menu bar
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // The close box goes through closeWindow, which may keep the window open when the user cancels
    // the save prompt.
    addWindowListener( new WindowCloser() );
    setJMenuBar(createMenuBar());
    
    sohDispatcher = new SohDispatcher();
    receiver = new NaqsViewReceiver();
    // Data path is receiver to dispatcher to each subscriber registered below.
    receiver.addSubscriber( sohDispatcher );
    
    JPanel panel = createControlPanel();
    content.add(panel, BorderLayout.NORTH);

    statusBar = new StatusBar(content, BorderLayout.SOUTH, 3, 0);
        
    massPositionViewer.subscribeTo( receiver );
    calibrationViewer.subscribeTo( receiver );

    // sohDispatcher subscribes to everyone that wants to see Bundles
    for (Enumeration e = viewers.elements(); e.hasMoreElements(); )
    {
      sohDispatcher.addSubscriber((SohViewer) e.nextElement());
    }
      
    // The cache listens to the same bundles so custom viewers can later ask it for the channel
    // list and the active bundle types.
    resourceCache = new ViewerResourceCache();
    sohDispatcher.addSubscriber(resourceCache);
    
    // Start receiver and dispatcher
    receiver.start();
    // Receiver and dispatcher start only after every subscriber is registered, so no early bundle
    // is missed by a viewer.
    sohDispatcher.start();
    
    setFrameVisible();
  }
  
  private JPanel createControlPanel()
  {
    // The panel drives the receiver and data source directly; its property changes reach
    // ConnectionChangeListener.
    connPanel = new ConnectionPanel(receiver, dataServerSource);
    connPanel.addPropertyChangeListener(new ConnectionChangeListener());
    return connPanel;
  }
  
  public static void setIcon(JFrame frame)
  {
    // The icon is loaded as a resource relative to the NaqsView class.
    ImageIcon icon = null;
    // Resolved relative to this class; when absent no icon is set but the title still is.
    URL url = NaqsView.class.getResource("icon.GIF");
    if (url != null) icon = new ImageIcon(url);
    if (icon != null) frame.setIconImage(icon.getImage());
    frame.setTitle(appName);
  }
    
  public void setSizeAndLocation()
  {
    int width, height;
    
    // The dialog is sized to fit the connection panel plus the menu bar and status bar, with fixed
    // pixel margins.
    width = connPanel.getPreferredSize().width + 15;
    
    height = connPanel.getPreferredSize().height;
    height += menuBar.getPreferredSize().height;
    height += statusBar.getStatusBar().getPreferredSize().height + 35;
    
    setSize(width, height);
    
    Dimension scr = getToolkit().getScreenSize();
    Rectangle bounds = new Rectangle(scr);
    
    int x, y;
    x = 0;
    // Places the window at the bottom-left corner; for a 1024-pixel-high screen and a 200-pixel
    // window, y is 1024 - 200 - 25 = 799.
    y = bounds.height - height - 25;
    
    setLocation(x, y);
  }
  
  public void setLogSizeAndLocation()
  {
    int width, height;
    
    width = 640;
    // The log window matches this dialog's preferred height plus 10 and sits 10 pixels to its
    // right, bottom-aligned the same way.
    height = getPreferredSize().height + 10;
    
    logViewer.setSize(width, height);
    
    Dimension scr = getToolkit().getScreenSize();
    Rectangle bounds = new Rectangle(scr);
    
    int x, y;
    x = getPreferredSize().width + 10;
    y = bounds.height - height - 25;
    
    logViewer.setLocation(x, y);
  }
  
  // Shows the owner frame off-screen.
  private void setFrameVisible()
  {
    // The frame exists only to own the dialogs; placing it at (-100,-100) keeps it showing, so its
    // window events fire, while it stays out of sight.
    int x = -100;
    int y = -100;
    
    frame.setLocation(x,y);
    frame.setVisible(true);
  }
  
  protected SohViewer createViewer(SohTableRow sampleRow)
  {
    // Each standard viewer gets the shared data source through its prototype row and is added to
    // the table so settings, state and disposal reach it.
    sampleRow.setDataSource(dataServerSource);
    SohViewer viewer = new StandardSohViewer(sampleRow, frame);
    setDefaultSizeAndLocation(viewer);
    viewers.add(viewer);
    return viewer;
  }
  
  private void setDefaultSizeAndLocation(BasicViewer viewer)
  {
    // Fixed start position; saved viewer state may later replace it.
    viewer.setLocation(100,100);
    viewer.pack();
  }
  
  protected JMenuBar createMenuBar()
  {
    menuBar = new JMenuBar();
    menuBar.setBorder(BorderFactory.createEtchedBorder());

    JMenu menu = new JMenu("File");
    menu.setMnemonic( 'F' );
    menu.setName("File");
    JMenuItem mi;
    
    mi = menu.add("Open...");
    mi.setMnemonic('O');
    mi.addActionListener(new OpenAction());
    
    mi = menu.add("Save");
    mi.setMnemonic('S');
    mi.addActionListener(new SaveAction());
    
    mi = menu.add("Save As...");
    mi.setMnemonic('A');
    mi.addActionListener(new SaveAsAction());
    
    menu.addSeparator();
    mi = menu.add("Restore Default Properties");
    mi.setMnemonic('C');
    mi.addActionListener(new RestoreDefaultAction());

    mi = menu.add("Reload Properties");
    mi.addActionListener(new ReloadPropertiesAction());

    menu.addSeparator();
    mi = menu.add("Exit");
    mi.setMnemonic('X');
    mi.addActionListener(new ExitAction());
    
    menuBar.add(menu);
    
    // On this first call viewMenu is still null, so createViewMenu creates it.
    viewMenu = createViewMenu();
    menuBar.add(viewMenu);

    // Log Menu
    JMenu logMenu = listLog.getMenu();
    mi = logMenu.add("Show Log");
    mi.setMnemonic('S');
    mi.addActionListener(new ShowLogAction());
    menuBar.add(logMenu);
    
    // Help Menu
    menu = new JMenu("Help");
    menu.setMnemonic('H');
    mi = menu.add("Help topics...");
    mi.addActionListener(new HelpAction());
    mi = menu.add("Change pdf Reader");
    mi.addActionListener(new ChangePdfReaderAction());
    menu.addSeparator();
    mi = menu.add("About NaqsView");
    mi.setMnemonic('A');
    mi.addActionListener(new AboutAction());
    menuBar.add(menu);
    
    return menuBar;
  }
  
  protected void updateViewMenu()
  {
    // Rebuilding from scratch keeps the menu in step after custom viewers are added or removed.
    viewMenu.removeAll();
    createViewMenu();
  }
  
  private JMenu createViewMenu()
  {
    if ( viewMenu == null )
    {
      viewMenu = new JMenu("View");
      viewMenu.setMnemonic('V');
    }
        
    viewMenu.add(new ViewAction(instSohViewer));
    viewMenu.add(new ViewAction(extSohViewer));
    viewMenu.add(new ViewAction(modemSohViewer));
    viewMenu.add(new ViewAction(rm4SohViewer));

    viewMenu.addSeparator();

    viewMenu.add(new ViewAction(instGpsViewer));
    
    viewMenu.addSeparator();
    viewMenu.add(new ViewAction(massPositionViewer));
    viewMenu.add(new ViewAction(calibrationViewer));
    
    viewMenu.addSeparator();
    
    // Only viewers whose prototype is a CustomSohTableRow get a submenu with Show, Hide, Edit and
    // Delete; the built-in viewers are skipped.
    for (Enumeration e = viewers.elements(); e.hasMoreElements() ;) 
    {      
      SohViewer viewer = (SohViewer)e.nextElement();
      SohTableRow prototype = viewer.getPrototype();
      if (!(prototype instanceof CustomSohTableRow))
      {
        continue;
      }
      JMenu menu = new JMenu(viewer.getTitle());
      
      menu.add(new OpenCustomViewAction(viewer));
      menu.add(new CloseCustomViewAction(viewer));
      menu.add(new EditCustomViewAction(viewer));
      menu.add(new DeleteCustomViewAction(viewer));
      viewMenu.add(menu);
    }

    // The last entry opens the dialog that creates a new custom viewer.
    viewMenu.add(new CustomViewCreator());    
    
    return viewMenu;
  }

  protected SohDataSource getDataSource()
  {
    return dataServerSource;
  }
  
  class WindowCloser extends WindowAdapter
  {
    public void windowClosing(WindowEvent event)
    {
      closeWindow();
    }
  }
  
  private ListLog getListLog()
  {
    return listLog;
  }
  
  private ConnectionPanel getConnectionPanel()
  {
    return connPanel;
  }
  
  /**
   * Builds a fresh snapshot each call by letting the log, connection panel, every table viewer,
   * history, calibration and log viewers write into one settings object; used for saving, for the
   * unsaved-changes check and when custom viewers or connections change.
   */
  protected NaqsViewSettings getNaqsViewSettings()
  {
    NaqsViewSettings settings = new NaqsViewSettings();
       
    getListLog().updateSettings(settings);
    getConnectionPanel().updateSettings(settings);
        
    for (Enumeration e = viewers.elements() ; e.hasMoreElements() ;) 
    {
      SohViewer viewer = (SohViewer)e.nextElement();
      viewer.updateSettings( settings );
    }
    HistoryViewer.updateSettings(settings);
    calibrationViewer.updateSettings(settings);
    logViewer.updateSettings(settings);
    settings.setPdfReader(pdfReader);
    return settings;
  }
  
  /**
   * On any IOException the file stays unchanged in the title and the saved snapshot, so the next
   * close still prompts.
   */
  public void saveSettings(File outputFile)
  {
    FileOutputStream fos = null;
    try
    {
      NaqsViewSettings settings = getNaqsViewSettings();
      
      ViewerStateTable viewerTable = 
        getCurrentViewerState();
      fos = new FileOutputStream (outputFile);
      ObjectOutputStream obs = new ObjectOutputStream (fos);

      // Settings are written before the viewer-state table; loadSettings reads them back in this
      // same order.
      obs.writeObject (settings);
      obs.writeObject (viewerTable);
      obs.flush ();

      fos.close();

      settingsFile = outputFile;
      
      setTitle(appName + " - " + settingsFile.getAbsolutePath());
      // Recording the snapshot marks the state as saved for okToLoseSettings.
      loadedSettings = settings;
      loadedViewerStateTable = viewerTable;

    }
    catch (IOException ioe)
    {
      if (fos != null)
        try { fos.close(); } catch (IOException e) {}
      displayErrorMessage("Save Settings", 
      "Unable to save settings to file:\n" + outputFile.getAbsolutePath() +
      "\n\n" + ioe.getMessage());
    }
  }
  
  /**
   * Returns true when nothing changed since the last save or load, or when the user declines to
   * save; returns false when the user cancels, or chose Save but the save did not go through.
   */
  private boolean okToLoseSettings()
  {
    NaqsViewSettings settings = getNaqsViewSettings();
    
    // A state never saved or loaded counts as changed, so the user is always asked once.
    if (loadedSettings == null || (! settings.equals(loadedSettings)) ||
        loadedViewerStateTable == null ||
        (! loadedViewerStateTable.equals(getCurrentViewerState())))
    {
      // Check to see if the user has anything that needs saving
      SaveDialog sd = new SaveDialog(frame);
      
      if (settingsFile != null) sd.setFile(settingsFile.getName());
      sd.setVisible(true);
      
      if (sd.getResult() == SaveDialog.YES)
      {
        miSave_Action();
        // miSave_Action updates loadedSettings only on success, so a cancelled Save As or a failed
        // write leaves it unequal and the close or open is aborted.
        if (! settings.equals(loadedSettings)) return false; 
      }
      else if (sd.getResult() == SaveDialog.NO)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    return true;
  }
  
  protected void closeWindow()
  {
    if (okToLoseSettings())
    {
      // Receiver and dispatcher are stopped before the windows are disposed and the JVM exits.
      receiver.stop();
      sohDispatcher.stop();
      setVisible(false);
      dispose();
      System.exit(0);
    }
  }
  
  /**
   * Throws whatever a component throws; loadSettings catches it and reports the file as
   * unreadable.
   */
  private void applySettings(NaqsViewSettings settings)
      throws Exception
  {
    statusBar.push(0, "Applying Settings");
    listLog.applySettings(settings);
        
    getConnectionPanel().applySettings(settings, true);      
    dataServerSource.applySettings(settings);
    // The ping result is only logged; a missing data server does not stop the rest of the settings
    // from applying.
    testDataServerSource();
    
    HistoryViewer.applySettings(settings);
    logViewer.applySettings(settings);
    pdfReader = settings.getPdfReader();
    
    for ( Enumeration e = viewers.elements() ; e.hasMoreElements() ;) 
    {
      SohViewer viewer = (SohViewer)e.nextElement();
      viewer.applySettings(settings);
      viewer.setDataSource(dataServerSource);
    }
    
    // Custom viewers are rebuilt only when the file names more views than the table holds; at
    // startup the table holds six, so a file with eight views triggers it, and a matching custom
    // viewer is updated rather than duplicated.
    if (settings.getViewNumber() > viewers.size())
    {
      ViewSettingsTable table = settings.getViewSettingsTable();
      for (Enumeration enumeration = table.elements();
           enumeration.hasMoreElements();)
      {
        SohViewSettings viewSet = (SohViewSettings)enumeration.nextElement();
        if (viewSet instanceof CustomViewSettings)
        {
          createCustomViewer((CustomViewSettings) viewSet);
        }
      }
      updateViewMenu();
    }
    calibrationViewer.applySettings(settings);
    statusBar.pop(0);
  }
  
  /**
   * Returns false when the file is missing or anything fails while reading or applying it; main
   * then falls back to the default placement.
   */
  public boolean loadSettings(File inputFile)
  {
    statusBar.push(0, "Loading Settings");
    
    if (! inputFile.exists())
    {
      displayErrorMessage("Open Settings",
      "Unable to open settings file:\n" + inputFile.getAbsolutePath()
      + "\n\n"  + "  File not found.");
      
      statusBar.pop(0);
      return false;
    }
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream (inputFile);
      ObjectInputStream ois = new ObjectInputStream (fis);

      loadedSettings = (NaqsViewSettings) ois.readObject ();
      loadedViewerStateTable = (ViewerStateTable) ois.readObject();
      fis.close();
      
      // Settings are applied before window state is restored because applying may create custom
      // viewers whose state must then be found in the table.
      applySettings(loadedSettings);
      settingsFile = inputFile;
      setTitle(appName + " - " + settingsFile.getAbsolutePath());
      restoreViewerState(loadedViewerStateTable);
    }
    catch (Exception ioe)
    {
      if (fis != null)
        try { fis.close(); } catch (IOException e) {}
      displayErrorMessage("Open Settings",
      "Error reading settings file:\n" + inputFile.getAbsolutePath()
      + "\n" + ioe.toString());
      statusBar.pop(0);
      statusBar.pop(0);
      return false;
    }
    
    statusBar.pop(0);
    return true;
  }
  
  /**
   * Unsaved changes are checked first, so a cancelled prompt never opens the file dialog.
   */
  protected void miOpen_Action()
  {
    if (okToLoseSettings() )
    {
      File inputFile = getOpenFileName();
      
      if (inputFile != null)
      {
        loadSettings(inputFile);
      }
    }
  }
  
  private File getOpenFileName()
  {
    String oldDirectory = openFileDialog.getDirectory();
    String oldFile = openFileDialog.getFile();
    
    openFileDialog.setVisible(true);
    
    String inputFileName = openFileDialog.getFile();
    
    // A null file means the user cancelled; the previous directory and file are put back so the
    // dialog reopens where it was.
    if (inputFileName == null)
    {
      openFileDialog.setDirectory(oldDirectory);
      openFileDialog.setFile(oldFile);
      return null;
    }
    else
    {
      return new File(openFileDialog.getDirectory(), inputFileName);
    }
  }
  
  protected void miSave_Action()
  {
    if (settingsFile == null)
    {
      miSaveAs_Action();
    }
    else
    {
      saveSettings(settingsFile);
    }
  }
  
  protected void miSaveAs_Action()
  {
    File outputFile = getSaveFileName();
    
    if (outputFile != null)
    {
      saveSettings(outputFile);
    }
  }
  
  protected void restoreDefaults()
  {
    // Copies the bundled default properties resource over the file of the same name in the working
    // directory, then reloads from it.
    InputStream inputStream = getClass().getResourceAsStream(propFile);   
    FileOutputStream outputStream = null;
    
    try
    {
      outputStream = new FileOutputStream(propFile);
    }
    catch (FileNotFoundException fnfe)
    {
      ErrorDisplay.display("Unable to create file: " + propFile, "File Write Error");
      return;
    }    
    
    try
    {
      byte bytes[] = new byte[500];
      
      while (true)
      {
        int howMany;
        // Copies in 500-byte chunks until read returns -1 at end of stream.
        howMany = inputStream.read(bytes, 0, 500);
        if (howMany < 0)
        {
          break;
        }
        outputStream.write(bytes, 0, howMany);
      }
      
      outputStream.close();
      inputStream.close();
    }
    catch (IOException ioe)
    {
      try { outputStream.close(); } catch (IOException e) {}
      try { inputStream.close(); } catch (IOException e) {}
      ErrorDisplay.display("Unable to write to file: " + propFile, "File Write Error");
      return;
    }
    
    reloadProperties();
  }
  
  protected void reloadProperties()
  {
    // Help is reinitialized from the properties file and each table viewer and the calibration
    // viewer then rereads its properties.
    NmxHelp.initialize(this, propFile, true);
    for ( Enumeration e = viewers.elements(); e.hasMoreElements(); )
    {
      SohViewer viewer = (SohViewer) e.nextElement();
      viewer.updateProperties();
    }
    calibrationViewer.updateProperties();
  }
  
  /**
   * Reads the whole file into one string in 500-byte chunks, decoding each chunk with the platform
   * default charset; stops when read returns 0 or -1.
   */
  public String getFileString(String fileName) throws IOException
  {
    String retVal = "";
    
    InputStream inputStream = new FileInputStream(fileName);
    
    byte bytes[] = new byte[500];
    int howMuch = 0;
    
    while ( (howMuch = inputStream.read(bytes)) > 0)
      retVal = retVal + (new String(bytes, 0, howMuch));
    
    inputStream.close();
    
    return retVal;
  }
  
  private File getSaveFileName()
  {
    String oldDirectory = saveFileDialog.getDirectory();
    String oldFile = saveFileDialog.getFile();
    // Preloads the current settings file so Save As starts from it.
    if (settingsFile != null)
      saveFileDialog.setFile(settingsFile.getAbsolutePath());
    
    saveFileDialog.setVisible(true);
    
    String outputFileName = saveFileDialog.getFile();
    String outputDirectory = saveFileDialog.getDirectory();
    
    if (outputFileName == null)
    {
      saveFileDialog.setDirectory(oldDirectory);
      saveFileDialog.setFile(oldFile);
      return null;
    }
    else
    {
      return new File(outputDirectory, outputFileName);
    }
  }
  
  private class OpenAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      miOpen_Action();
    }
  }
  
  private class SaveAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      miSave_Action();
    }
  }
  
  
  private class SaveAsAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      miSaveAs_Action();
    }
  }
  
  private class RestoreDefaultAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      restoreDefaults();
    }
  }
  
  private class ReloadPropertiesAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      reloadProperties();
    }
  }
  
  private class ExitAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      closeWindow();
    }
  }
  
  protected void showAboutBox()
  {
    String[] message = 
      { appVersion, copyright, "Displays Syberia Instrument State of Health"};
    JOptionPane.showMessageDialog(this, message, "About " + appName, 
      JOptionPane.INFORMATION_MESSAGE);
  }
  
  private void displayErrorMessage(String title, String message)
  {
    (new ErrorDialog(frame, title, message)).setVisible(true);
  }
  
  private class HelpAction implements ActionListener
  {
      public void actionPerformed(ActionEvent ev)
      {
          helpAction();
      }
  } 
  
  private class ChangePdfReaderAction implements ActionListener
  {
      public void actionPerformed(ActionEvent ev)
      {
          changePdfReaderAction();
      }
  }   
  
  protected boolean changePdfReaderAction()
  {
    HelpViewerDialog dlog = new HelpViewerDialog(this, pdfReader);
    
    // Only a confirmed dialog replaces the reader path; the return value tells the caller which
    // case occurred.
    if(dlog.getFinalStatus())
    {
      pdfReader = dlog.getExecPath(); 
      return true;    
    }
    else
      return false;
  }
  
  /**
   * Both help resources must exist; each is copied into the working directory under its own name
   * and the HTML index is then opened in the browser, so links from it can reach the PDF beside
   * it.
   */
  protected void helpAction()
  {
    InputStream html = getClass().getResourceAsStream("NaqsViewIndex.html");
    InputStream pdf = getClass().getResourceAsStream("NaqsView_UserGuide.pdf");
    
    if(html != null && pdf != null)
    {
      FileOutputStream outputStream = null;

      try
      {
        outputStream = new FileOutputStream("NaqsViewIndex.html");
      }
      catch (FileNotFoundException fnfe)
      {
           try { html.close(); pdf.close(); } catch (IOException e) {}
           JOptionPane.showMessageDialog(this, "Unable to access help files.  Refer " +
                              "to User Guide.", "No Online Help", JOptionPane.ERROR_MESSAGE);
           return;
      }
      try
      {
        byte bytes[] = new byte[500];
        while (true)
        {
          int howMany;
          howMany = html.read(bytes, 0, 500);
          if (howMany < 0) 
              break;
          outputStream.write(bytes, 0, howMany);
        }
        outputStream.close();
        html.close();      
        // The stream is cleared after closing so it can be reused for the PDF copy below.
        outputStream = null;  
      }
      catch (IOException ioe)
      {
         try { html.close(); pdf.close(); outputStream.close(); } catch (IOException e) {}
         JOptionPane.showMessageDialog(this, "Unable to access help files.  Refer " +
                          "to User Guide.", "No Online Help", JOptionPane.ERROR_MESSAGE);
         return;    
      }
      
      try
      {
        outputStream = new FileOutputStream("NaqsView_UserGuide.pdf");
      }
      catch (FileNotFoundException fnfe)
      {
           try { pdf.close(); } catch (IOException e) {}
           JOptionPane.showMessageDialog(this, "4) Unable to access help files.  Refer " +
                              "to User Guide.", "No Online Help", JOptionPane.ERROR_MESSAGE);
           return;
      }
      try
      {
        byte bytes[] = new byte[500];
        while (true)
        {
          int howMany;
          howMany = pdf.read(bytes, 0, 500);
          if (howMany < 0) 
              break;
          outputStream.write(bytes, 0, howMany);
        }
        outputStream.close();
        pdf.close();        
      }
      catch (IOException ioe)
      {
         try { pdf.close(); outputStream.close(); } catch (IOException e) {}
         JOptionPane.showMessageDialog(this, "Unable to access help files.  Refer " +
                          "to User Guide.", "No Online Help", JOptionPane.ERROR_MESSAGE);
         return;    
      }

      BrowserControl.displayURL("NaqsViewIndex.html");    
    }
    else
    {
       JOptionPane.showMessageDialog(this, "Unable to access help files.  Refer " +
                        "to User Guide.", "No Online Help", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  private class AboutAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      showAboutBox();
    }
  }
  
/**
 * Disposes each table viewer and the calibration viewer, which is outside the table, before this
 * dialog.
 */
public void dispose()
  {
    for ( Enumeration e = viewers.elements(); e.hasMoreElements(); )
    {
      SohViewer viewer = (SohViewer)e.nextElement();
      viewer.dispose();
    }
    calibrationViewer.dispose();
    super.dispose();
  }
  
  /**
   * Visits components in the same order as getCurrentViewerState: table viewers, the calibration
   * viewer, then this dialog.
   */
  protected void restoreViewerState(ViewerStateTable vst)
  {
    Enumeration e = viewers.elements();
    while (e.hasMoreElements())
    {
      SohViewer viewer = (SohViewer) e.nextElement();
      vst.restoreViewerState(viewer);
    }
    
    vst.restoreViewerState(calibrationViewer);
    
    // This dialog takes part through setComponentState, restoring its bounds and visibility.
    vst.restoreViewerState(this);
  }
  
  protected ViewerStateTable getCurrentViewerState()
  {
    ViewerStateTable vst = new ViewerStateTable();
    Enumeration e = viewers.elements();
    while (e.hasMoreElements())
    {
      vst.addViewerState((SohViewer)e.nextElement());
    }
    
    vst.addViewerState(calibrationViewer);
    
    vst.addViewerState(this);
    
    return vst;
  }

  /**
   * An optional first argument names a settings file; without one, or if it fails to load, the
   * default size and position are used.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    
    // sets the application icon and title on the owner frame
    setIcon(frame);

    NaqsView nv = new NaqsView(frame);
    if ( args.length > 0 )
    {
      File settingsFile = new File(args[0]);
      if(!nv.loadSettings(settingsFile)) 
      {
        nv.setSizeAndLocation();
        nv.setLogSizeAndLocation();
      }
    }
    else
    {
      nv.setSizeAndLocation();
      nv.setLogSizeAndLocation();
    }
    nv.validate();
    nv.setVisible();
  }
 
  private SohViewer createCustomViewer(CustomViewSettings vStg)
    throws Exception
  {
    // Returns null when the factory gives no bundle for the saved type, so that view is skipped.
    SohBundle bundle = SohBundleFactory.createBundle(vStg.getBundleType());
    if (bundle != null)
    {       
      return createCustomViewer(bundle, vStg.getSelectedColumns(), vStg, 0);
    }
    return null;
  }
   
  // An existing matching viewer is updated instead of creating a new one.
 protected SohViewer createCustomViewer(SohBundle bundle, 
      ArrayList selectedColumns, CustomViewSettings vStg, int portNum)
        throws Exception
  {
    if (vStg != null)
    {
      portNum = vStg.getPort();
    }
    
    CustomSohTableRow row =
        new CustomSohTableRow(0, "STN", bundle, selectedColumns, portNum);
    row.setDataSource(getDataSource());
  
    // this code 'hunts' for a current viewer with the same
    // settings (less the selected columns) and updates it
    SohViewer viewer = getCustomViewerFromList(row);
    if (viewer != null)
    {
      viewer.updatePrototype(row);
      return viewer;
    }
    
    // The new viewer takes the channel list last gathered by the resource cache.
    viewer = createCustomViewer(row);
    ChannelList list = null;
    list = resourceCache.getChannelList();    

    viewer.setChannelList(list);
    
    CustomViewSettings svs;
    if ( vStg == null )
    {
      // create a new one 'live'
      svs = new CustomViewSettings (bundle.getType(), selectedColumns, portNum);
      // copy the bundle's thresholds for each selected column into the settings
      Iterator iter = selectedColumns.iterator();
      // For each selected column index, say 2 and 5, the header at that index becomes the key
      // under which that column's thresholds from the bundle are stored.
      while (iter.hasNext())
      {
        int index = ((Integer) iter.next()).intValue();
        String key = bundle.getReadingHeaderByIndex(index);
        svs.setThresholds(key, bundle.getThresholds(index));
        
        svs.setAllSelected(list, viewer.getPrototype());
        
      }
   }
    else
    {
      // restore according to passed-in settings
     svs = vStg;
    }
    // The custom settings are added, under the viewer's title, to a snapshot of the current
    // settings, so applySettings finds them for this viewer.
    NaqsViewSettings settings = getNaqsViewSettings();
    settings.addViewSettings(viewer.getTitle(), svs);
    viewer.applySettings(settings);
    viewer.setDataSource(getDataSource());
    
    // Subscription and table entry come after settings are applied, so bundles only reach a
    // configured viewer.
    sohDispatcher.addSubscriber(viewer);
    viewers.add(viewer);
    
    updateViewMenu();
    viewer.getComponentState().setVisible(true);
    return viewer;
  }
 
  /**
   * Unlike createViewer, this does not add the viewer to the table; the caller does that after
   * configuring it.
   */
  private SohViewer createCustomViewer(CustomSohTableRow sampleRow)
  {
    sampleRow.setDataSource(dataServerSource);
    SohViewer viewer = new CustomViewer(sampleRow, frame);
    setDefaultSizeAndLocation(viewer);
    return viewer;
  }
  
    /**
     * Returns the first table viewer whose custom prototype equals the given row in all but the
     * selected columns, or null when none does; built-in viewers never match.
     */
    private SohViewer getCustomViewerFromList(SohTableRow row)
  {
    SohBundleHandler handler = null;

    // match criteria: a custom row equal to the given row
    //                 apart from the selected columns
    for (Enumeration e = viewers.elements(); e.hasMoreElements(); )
    {
      // Every table entry is treated as a SohBundleHandler to reach its prototype.
      handler = (SohBundleHandler) e.nextElement();
      SohTableRow prototype = handler.getPrototype();
      if (prototype != null)
      {
        if (prototype instanceof CustomSohTableRow)
        {
          CustomSohTableRow cRow = (CustomSohTableRow) prototype;
          if (cRow.equalsExceptSelectedColumns(row))
          {
            return (SohViewer) handler;
          }
        }
      }
    }
    return null;
  }

  public void setComponentState(ComponentState newState)
  {
    if (newState != null)
    {
      setBounds(newState.getBounds());
      setVisible(newState.isVisible());
    }
  }
  
  /**
   * Visibility is always recorded as true, so restoring state always shows this dialog.
   */
  public ComponentState getComponentState()
  {
    ComponentState state = new ComponentState();
    state.setBounds(getBounds());
    state.setVisible(true);
    return state;
  }

  protected ArrayList retrieveActiveBundles()
  {
    // Polls the cache until it reports at least one active bundle type matched by the factory or
    // 5000 ms pass; the result may still be empty.
    statusBar.push("Retrieving Active Bundles...");
    ArrayList list = new ArrayList();
    
    long startTime = System.currentTimeMillis();
    long endTime = startTime + 1000 * 5;
    while (startTime < endTime)
    {
      list = getActiveBundleList();
      if (list.size() > 0)
      {
        break;
      }
      startTime = System.currentTimeMillis();
    }
    statusBar.pop();
    return list;
  }
    
  /**
   * Keeps only factory bundles whose type the cache has seen; matching uses Integer equality, so a
   * type counts only if the cache holds an Integer of that value.
   */
  private ArrayList getActiveBundleList()
  {
    ArrayList typeList = new ArrayList();
    for (Enumeration e = resourceCache.getActiveBundleTypes();
      e.hasMoreElements();)
    {
      typeList.add(e.nextElement());
    }
    
    ArrayList list = SohBundleFactory.getBundleList();
    ArrayList currentList = new ArrayList();
    
    for ( Iterator iter = list.iterator(); iter.hasNext(); )
    {
      SohBundle bundle = (SohBundle) iter.next();
      if (typeList.contains(new Integer(bundle.getType())))
      {
        currentList.add(bundle);
      }
    }
    return currentList;
  }
  
  /**
   * Pings the data source and logs the outcome; a refused connection gets a message pointing to
   * the connection parameters, and a port out of range is logged separately.
   */
  protected void testDataServerSource()
  {
    try
    {
      dataServerSource.pingSource();
     }
    catch ( java.io.IOException ioe )
    {
      String message;
      
      if (ioe.getMessage() != null && ioe.getMessage().indexOf("Connection refused") >= 0)
      {
        message = "DataServer Unavailable; Error: Connection Refused; check " +
          "DataServer Parameters.";        
      }
      else
      {
        message = "DataServer Unavailable; Error: " + ioe.getMessage();
      }
      Log.report( this, 1, 3, message );
  
      // no connection of any sort
      return;
    }
     catch ( java.lang.IllegalArgumentException iae ) 
     {
       Log.report( this, 2, 3, 
       "Failed to connect to DataServer; Error: Port Number: " + dataServerSource.getPort()
       + " out of range" );
       return;
      }

    Log.report( this, 1, 2, "Connected to Dataserver.");
  }

 public class CloseCustomViewAction
    extends AbstractAction
  {
    private JDialog frame;
    public CloseCustomViewAction(JDialog jframe)
    {
      super("Hide");
      frame = jframe;
    }
    public void actionPerformed(ActionEvent e)
    {
      frame.setVisible(false);
    }
  }
  
  public class OpenCustomViewAction
    extends AbstractAction
  {
    private JDialog frame;
    public OpenCustomViewAction(JDialog jframe)
    {
      super("Show");
      frame = jframe;
    }
    public void actionPerformed(ActionEvent e)
    {
      frame.setVisible(true);
    }
  }
    
  public class DeleteCustomViewAction
    extends AbstractAction
  {
    private SohViewer viewer;
    public DeleteCustomViewAction(SohViewer aViewer)
    {
      super("Delete");
      viewer = aViewer;
    }
    /**
     * Hides the viewer and unsubscribes it before dropping it from the table and disposing it, so
     * no later bundle reaches a disposed window.
     */
    public void actionPerformed(ActionEvent e)
    {
      viewer.setVisible(false);
	  	
      sohDispatcher.removeSubscriber(viewer);
      viewers.remove(viewer);
      updateViewMenu();
      viewer.dispose();
    }
  }
  
  /**
   * Tracks the owner frame so that this dialog and its viewers follow the frame's iconify, restore
   * and activation.
   */
  public class FrameListener implements WindowListener
  {
    Vector visibleViewers;
    
    public void windowOpened(WindowEvent e)
    {
      setVisible(true);
      toFront();
    }
    
    public void windowClosing(WindowEvent e)
    {
    }
    
    public void windowClosed(WindowEvent e)
    {
    }
    
    /**
     * Remembers which viewers were showing, then hides every viewer and this dialog.
     */
    public void windowIconified(WindowEvent e)
    {
      visibleViewers = new Vector();
      for (Enumeration enumeration = viewers.elements(); 
        enumeration.hasMoreElements(); )
      {
        SohViewer viewer = (SohViewer) enumeration.nextElement();
        if (viewer.isVisible())
        {
          visibleViewers.add(viewer);
        }
        viewer.setVisible(false);
      }
      NaqsView.this.setVisible(false);
    }
    
    public void windowDeiconified(WindowEvent e)
    {
      // Only the viewers recorded at iconify time are shown again.
      for (Enumeration enumeration = visibleViewers.elements(); 
        enumeration.hasMoreElements(); )
      {
        SohViewer viewer = (SohViewer) enumeration.nextElement();
        viewer.setVisible();
      }
      NaqsView.this.setVisible();
    }
    
    public void windowActivated(WindowEvent e)
    {
      // This dialog is not brought forward while a file dialog is open, so it does not cover it.
      if ( !saveFileDialog.isVisible() && !openFileDialog.isVisible() ) 
      {
        NaqsView.this.setVisible(true);
        NaqsView.this.toFront();
      }
    }
    
    public void windowDeactivated(WindowEvent e)
    {
    }
  }
  
  public class ConnectionChangeListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      Object objNew = evt.getNewValue();
      Object objOld = evt.getOldValue();
      // detect a real change in the NaqsServer Settings and update accordingly 
      if (objNew instanceof ConnectionSettings)
      {
        ConnectionSettings newSettings = (ConnectionSettings) objNew;
        ConnectionSettings oldSettings = (ConnectionSettings) objOld;
        
        // The new connection values are merged into a fresh snapshot and pushed to the data
        // source, which is then tested or logged as disconnected.
        NaqsViewSettings settings = getNaqsViewSettings();
        ConnectionSettings currSettings = settings.getConnectionSettings();
      
        currSettings.applySettings(newSettings);
        dataServerSource.applySettings(settings);
        if (currSettings.isConnect())
        {
          testDataServerSource();
        }
        else
        {
          Log.report(this, 1, 2, "Disconnected from Dataserver.");
        }
        // Nothing more is done when it stays connected to the same server; otherwise every
        // viewer's channel list and the calibration table are cleared, since they describe the old
        // connection.
        if (newSettings.isConnect()                                      &&
            newSettings.equalsNaqsServerSettings(oldSettings)            && 
            (newSettings.isConnect() == oldSettings.isConnect()))
        {
          return;
        }
        // we only get this far on a changed connection or a disconnect
        for (Enumeration e = viewers.elements(); e.hasMoreElements(); )
        {
          SohViewer viewer = (SohViewer) e.nextElement();
          viewer.setChannelList(new ChannelList());
        }
        
        // need to clear these too
        massPositionViewer.setChannelList(new ChannelList());
        calibrationViewer.put(new CalibrationInfoTable());
      }
    }
  }
  
  private class ShowLogAction implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      showLogWindow();
    }
  }

  /**
   * The log window is repositioned each time it is shown.
   */
  protected void showLogWindow()
  {
    setLogSizeAndLocation();
    logViewer.setVisible(true);
  }

  private class CustomViewCreator
    extends AbstractAction
  {
    public CustomViewCreator()
    {
      super("Custom");
    }
    public void actionPerformed(ActionEvent e)
    {
      // The dialog offers only bundle types seen recently; any exception from creating the viewer
      // is reported as no channel list available.
      ArrayList list = retrieveActiveBundles();
      
      CustomViewDialog dlog = new CustomViewDialog(list);
      
      if(dlog.getSuccess())
      {
        SohViewer viewer;
        try
        {
          viewer = createCustomViewer(
            dlog.getSelectedBundle(),
            dlog.getSelectedColumns(), null, dlog.getPort());
          viewer.setVisible(true);
        }
        catch(Exception exc)
        {
          JOptionPane.showMessageDialog(NaqsView.this,"No Channel List Available.");
        }
      }
    }
  }
  
  public class EditCustomViewAction
    extends AbstractAction
  {
    private SohViewer viewer;
    
    public EditCustomViewAction(SohViewer aViewer)
    {
      super("Edit");
      viewer = aViewer;
    }
    public void actionPerformed(ActionEvent e)
    {
       ArrayList list = retrieveActiveBundles();
      
      // The row built from the dialog's bundle, columns and port replaces the prototype of the
      // same viewer, which keeps its subscription, table entry and menu entry.
      CustomSohTableRow row = (CustomSohTableRow) viewer.getPrototype();
      CustomViewDialog dlog =
        new CustomViewDialog(list, viewer.getTitle(), row.getSelectedColumns() );
            
      if (dlog.getSuccess() || dlog.cancelled())
      {
        row = new CustomSohTableRow (0, "STN", dlog.getSelectedBundle(),
          dlog.getSelectedColumns(), dlog.getPort());
        row.setDataSource(getDataSource());
        viewer.updatePrototype(row);               
      }
      else
      {
        JOptionPane.showMessageDialog(NaqsView.this,
          "Dialog Failed to Edit Custom Viewer.", "Dialog Failure",
          JOptionPane.WARNING_MESSAGE);
      }
    }
  }
 
}
