/*
 * Builds a form for the NaqsServer host and port, the DataServer host, port, user and password,
 * connect and callback check boxes, and an Apply button. On Apply, it compares what the client is
 * actually using (getWorkingSettings) with what the form holds (getPanelSettings). If they differ
 * and parametersOKReport accepts the values, updateConnections connects or disconnects the
 * MsgClient, and a "Connection" property change carries the old and new settings. The connected
 * flag is shared by updateConnections and ConnectionMonitor. Both keep status bar slot 1 in step
 * with it, while slot 0 shows short-lived messages.
 */
import ca.syberia.msg.MsgClient;
import ca.syberia.msg.StatusMonitor;
import ca.syberia.uitools.IntEntryField;
import ca.syberia.uitools.IntValidator;
import ca.syberia.uitools.layout.VerFlowLayout;
import ca.syberia.util.ErrorDisplay;
import ca.syberia.util.Log;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConnectionPanel extends JPanel {

  /**
   * Panel containing all the relevant parameters used to establish 
   * connections to NaqsServer and/or DataServer.
   * Automatically sets up/takes down connections when user hits apply.
   *
   *@see ConnectionMonitor
   */

  //components
  private JTextField userField;
  private JPasswordField pwdField;
  private JTextField dataServerHostField;
  /**
   * Unlike the NaqsServer port field, this one gets no validator, so its range is checked only in
   * parametersOKReport.
   */
  private IntEntryField dataServerPortField;

  private JTextField naqsHostField;
  private IntEntryField naqsPortField;

  private JCheckBox connectCheck;
  private JCheckBox callbackCheck;

  //utils
  protected boolean connected = false;
  /**
   * Taken from the "User Name: " label in createDataServerPanel and reused as the preferred size
   * of the later labels; it is null until that method has run.
   */
  private Dimension labelSize;

  private MsgClient client;
  private SohDataSource dataServerSource;
  private ConnectionMonitor connMonitor;

  public ConnectionPanel(MsgClient client, SohDataSource dataSource) {
    super();
    this.client = client;
    connMonitor = new ConnectionMonitor();
    client.setMonitor(connMonitor);
    // Must be set before buildPanel, which reads the DataServer host, port, user and password from
    // it through getWorkingSettings.
    this.dataServerSource = dataSource;
    buildPanel();
  }

    /**
     * The initial flag is passed straight to IntEntryField.setValue for both port fields.
     */
    public void applySettings(NaqsViewSettings settings, boolean initial) {
        ConnectionSettings newSettings = settings.getConnectionSettings();
        applySettingsToFields(newSettings, initial);
    }

    private void applySettingsToFields(ConnectionSettings settings, 
    boolean initial)
    {
        naqsHostField.setText(settings.getNaqsHost());
        naqsPortField.setValue(settings.getNaqsPort(), initial);

        dataServerHostField.setText(settings.getDataServerHost());
        dataServerPortField.setValue(settings.getDataServerPort(), initial);
        userField.setText(settings.getUserName());
        pwdField.setText(settings.getPassword());

        connectCheck.setSelected(settings.isConnect());
        callbackCheck.setSelected(settings.isCallback());

        // Filling the fields is followed straight away by updateConnections. Loading settings
        // therefore connects or disconnects without parametersOKReport and without the Apply
        // comparison.
        updateConnections();
    }

  public void updateSettings(NaqsViewSettings settings) {
    ConnectionSettings otherSettings = settings.getConnectionSettings();
    ConnectionSettings localSettings = getWorkingSettings();
    // The caller's settings are overwritten with the live connection state from
    // getWorkingSettings, not with form contents that have not been applied yet.
    otherSettings.applySettings(localSettings);
  }

  /**
   * For example, if getAddressString returns "myhost:28000" and the host field reads "MYHOST", the
   * host becomes "myhost" and the port 28000. If the field holds the resolved IP of myhost
   * instead, that IP is stored. Other host text, a failed lookup, or an address without ":" keeps
   * the defaults localhost:28000. Callback is not read from the client, so it stays false. Connect
   * comes from the connected flag, and the DataServer values come from dataServerSource.
   */
  protected ConnectionSettings getWorkingSettings() {
    ConnectionSettings settings = new ConnectionSettings();
    String address = client.getAddressString();
    if (address.indexOf(":") >= 0) {
      String host = address.substring(0, address.indexOf(":"));
      try {
        InetAddress inet = InetAddress.getByName(host);
        if (host.equalsIgnoreCase(naqsHostField.getText())) {
          settings.setNaqsHost(host);
        } else if (inet.getHostAddress().equalsIgnoreCase(naqsHostField.getText())) {
          String hostAddress = inet.getHostAddress();
          settings.setNaqsHost(hostAddress);
        }
      } catch (UnknownHostException e) {
        //Let host be invalid.  The text field will tell all.
      }
      try {
        String portStr = address.substring(address.indexOf(":")+1).trim();
        // Non-numeric text after the ":" throws here and is swallowed, which keeps the default
        // port 28000.
        Integer port = new Integer(portStr);
        settings.setNaqsPort(port.intValue());
      } catch (Exception e) {
        //send back the default port
      }
    }
    settings.setConnect(connected);
    settings.setDataServerHost(dataServerSource.getHost());
    settings.setDataServerPort(dataServerSource.getPort());
    settings.setPassword(dataServerSource.getPassword());
    settings.setUserName(dataServerSource.getUserName());
    return settings;
  }

  /**
   * Reads every form control as it stands, with no validation; the result is what Apply compares
   * against getWorkingSettings.
   */
  protected ConnectionSettings getPanelSettings() {
    ConnectionSettings stgs = new ConnectionSettings();
    stgs.setCallback(callbackCheck.isSelected());
    stgs.setConnect(connectCheck.isSelected());
    stgs.setDataServerHost(dataServerHostField.getText());
    stgs.setDataServerPort(dataServerPortField.getValue());
    stgs.setNaqsHost(naqsHostField.getText());
    stgs.setNaqsPort(naqsPortField.getValue());
    stgs.setPassword(new String(pwdField.getPassword()));
    stgs.setUserName(userField.getText());
    return stgs;
  }

  private void buildPanel() {
    ConnectionSettings settings = getWorkingSettings();

    setLayout(new VerFlowLayout(1));

    //dataServer Connection Panel
    JPanel connPanel = createDataServerPanel(settings);
    //add panels
    JPanel naqsPanel = createNaqsServerPanel(settings);
    // createDataServerPanel has to run before createNaqsServerPanel, even though its panel is
    // added second, because it sets the labelSize that the NaqsServer labels use.
    add(naqsPanel);
    add(connPanel);
    JPanel checkPanel = createCheckBoxPanel();
    add(checkPanel);
  }

  private JPanel createCheckBoxPanel() {
    JPanel panel = new JPanel();
    connectCheck = new JCheckBox("Connect");
    connectCheck.setSelected(false);
    panel.add(connectCheck);
    callbackCheck = new JCheckBox("Callback Socket");
    callbackCheck.setSelected(false);
    panel.add(callbackCheck);
    JButton button = new JButton("Apply");
    // This button carries the only listener in the panel, so editing fields or ticking boxes has
    // no effect on the connection until Apply is pressed.
    button.addActionListener(new ApplyListener());
    panel.add(button);
    return panel;
  }

  private JPanel createDataServerPanel(ConnectionSettings settings) {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setBorder(BorderFactory.createTitledBorder("Set DataServer Parameters"));
    //labels
    JPanel labelPanel = new JPanel(new GridLayout(2,1));
    JLabel userLabel = new JLabel("User Name: ");
    labelSize = userLabel.getPreferredSize();
    JLabel label = new JLabel("Host: ");
    labelPanel.add(label);
    labelPanel.add(userLabel);
    panel.add(labelPanel);
    //host & user
    JPanel fieldPanel = new JPanel(new GridLayout(2,1));
    dataServerHostField = new JTextField(settings.getDataServerHost());
    dataServerHostField.setPreferredSize(new Dimension(100,22));
    dataServerHostField.setToolTipText("Required.  Machine that DataServer is running on.");
    fieldPanel.add(dataServerHostField);
    userField = new JTextField(settings.getUserName());
    userField.setPreferredSize(new Dimension(100,22));
    userField.setToolTipText("Required.  Retrieve from DataServer.ini file.");
    fieldPanel.add(userField);
    panel.add(fieldPanel);
    //labels
    labelPanel = new JPanel(new GridLayout(2,1));
    label = new JLabel("Port: ");
    label.setPreferredSize(labelSize);
    labelPanel.add(label);
    label = new JLabel("Password: ");
    label.setPreferredSize(labelSize);
    // getPreferredSize now returns the labelSize just assigned above, so labelSize keeps the "User
    // Name: " width for createNaqsServerPanel.
    labelSize = label.getPreferredSize();
    labelPanel.add(label);
    panel.add(labelPanel);
    //port & pw
    fieldPanel = new JPanel(new GridLayout(2,1));
    dataServerPortField = new IntEntryField(settings.getDataServerPort());
    dataServerPortField.setPreferredSize(new Dimension(100,22));
    dataServerPortField.setToolTipText("Required.  Retrieve from DataServer.ini file.");
    fieldPanel.add(dataServerPortField);
    pwdField = new JPasswordField(settings.getPassword());
    pwdField.setPreferredSize(new Dimension(100,22));
    pwdField.setToolTipText("Required.  Retrieve from DataServer.ini file.");
    fieldPanel.add(pwdField);
    panel.add(fieldPanel);
    return panel;
  }

  private JPanel createNaqsServerPanel(ConnectionSettings settings) {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setBorder(BorderFactory.createTitledBorder("Set NaqsServer Parameters"));
    //label
    JLabel label = new JLabel("Host: ");
    label.setPreferredSize(labelSize);
    panel.add(label);
    //host text field
    naqsHostField = new JTextField(settings.getNaqsHost());
    naqsHostField.setPreferredSize(new Dimension(100,22));
    naqsHostField.setToolTipText("Required.  Machine that NaqsServer is running on.");
    panel.add(naqsHostField);
    //label
    label = new JLabel("Port: ");
    label.setPreferredSize(labelSize);
    panel.add(label);
    //port text field
    IntValidator portValidator = new PortValidator();
    naqsPortField = new IntEntryField(settings.getNaqsPort(), portValidator);
    naqsPortField.setPreferredSize(new Dimension(100,22));
    naqsPortField.setToolTipText("Required.  Connection Manager Port from Naqs.ini file.");
    panel.add(naqsPortField);
    return panel;
  }

  /**
   * Parses the text after the first ":" in the client's address; for example, "myhost:28010" gives
   * 28010. A missing ":" or text that does not parse gives 28000.
   */
  private int getWorkingNaqsPort() {
    String address = client.getAddressString();
    if (address.indexOf(":") >= 0) {
      try {
        String portStr = address.substring(address.indexOf(":")+1).trim();
        Integer port = new Integer(portStr);
        return port.intValue();
      } catch (Exception e) {
        //send back the default port
        return 28000; // for lack of a better strategy
      }
    }
    return 28000; // for lack of a better strategy
  }

  /**
   * Checks run in order and stop at the first failure, showing one error dialog. An empty host,
   * user or password is an error only when Connect is ticked, but both port ranges (1 through
   * 60000) are always checked. A bad DataServer port is reset to dataServerSource's port, and a
   * bad NaqsServer port to the port the client is using. False is then returned, so the user has
   * to press Apply again.
   */
  protected boolean parametersOKReport () {
    //Test DataServer data
    String host = dataServerHostField.getText();
    if (((host == null) || (host.trim().equals(""))) && connectCheck.isSelected()) {
      ErrorDisplay.display("DataServer host is required for history plots." +"  Set to machine where DataServer is running.", "Parameters Incomplete");
      return false;
    }
    int port = dataServerPortField.getValue();
    if ((port <= 0) || (port > 60000)) {
      ErrorDisplay.display("DataServer port: "+port+" is out of range for " +"history plots.  See DataServer.ini file.", "Parameters Incomplete");
      //set port to data server port
      System.out.println("port "+dataServerSource.getPort());
      dataServerPortField.setValue(dataServerSource.getPort());
      return false;
    }
    String userName = userField.getText();
    if (((userName == null) || (userName.trim().equals(""))) && connectCheck.isSelected()) {
      ErrorDisplay.display("User name" +" is required for history plots." +"  See DataServer.ini file.", "Parameters Incomplete");
      return false;
    }
    // new String over the char array is never null, so only the blank test can fail here.
    String password = new String(pwdField.getPassword());
    if (((password == null) || (password.trim().equals(""))) && connectCheck.isSelected()) {
      ErrorDisplay.display("Password is required for history plots." +"  See DataServer.ini file.", "Parameters Incomplete");
      return false;
    }
    //Test NaqsServer data
    host = naqsHostField.getText();
    if (((host == null) || (host.trim().equals(""))) && connectCheck.isSelected()) {
      ErrorDisplay.display("NaqsServer host is required." +"  Set to machine where NaqsServer is running.", "Parameters Incomplete");
      return false;
    }
    port = naqsPortField.getValue();
    if ((port > 60000) || (port <= 0)) {
      ErrorDisplay.display("NaqsServer port: "+port+" is out of range.  " +"See Connection Port in Naqs.ini file.", "Parameters Incomplete");
      //set port to naqs server port
      naqsPortField.setValue(getWorkingNaqsPort());
      return false;
    }
    return true;
  }

  class ClientMonitor implements StatusMonitor {
    public void reportStatus(String state) {
      // Pushes each reported status string onto status bar slot 0.
      NaqsView.statusBar.push(0,state);
    }
  }

  protected void firePropertyChange(String property, Object oldObj, 
  Object newObj) 
  {
      // Delegates unchanged to JPanel; ApplyListener calls it to publish the "Connection" change
      // with the old and new settings.
      super.firePropertyChange(property, oldObj, newObj);
  }

  /**
   * Establish connection to NaqsServer
   */
  protected void updateConnections() {
    ConnectionSettings cSettings = getPanelSettings();
    if(cSettings.isConnect()) {
      try {
        // connectTo is called even when already connected, for example after a host or port
        // change. The status bar and log change only on the transition from not connected.
        client.connectTo(cSettings.getNaqsHost(), cSettings.getNaqsPort(), cSettings.isCallback());
        if(!connected) {
          NaqsView.statusBar.push(0,"Connecting");
          NaqsView.statusBar.push(1,"Connected");
          Log.report(this,1,2,"Connected to Naqsserver.");
          connected = true;
        }
      } catch (UnknownHostException uhe) {
        NaqsView.statusBar.push(0,"Unknown host");
        client.disconnect();
        connected = false;
        NaqsView.statusBar.push(1,"Not Connected");
        Log.report(this,2,2,"Disconnected from Naqsserver.");
      }
    } else {
      // disconnect is always called here; the messages and the flag change only if a connection
      // had been recorded.
      client.disconnect();
       if(connected) {
         NaqsView.statusBar.push(0,"Disconnecting");
         NaqsView.statusBar.push(1,"Not Connected");
         Log.report(this,3,2,"Disconnected from Naqsserver.");
        connected = false;
      }
    }
    // Removes the slot 0 message pushed above once the client reports that it is running.
    if (client.isRunningOk()) {
      NaqsView.statusBar.pop(0);  //testing for running
    }
  }

  private class ApplyListener implements ActionListener {

    public ApplyListener() {}

    public void actionPerformed(ActionEvent e) {
      // oldSettings reflects the live connection and newSettings reflects the form. When they are
      // equal there is nothing to apply, so pressing Apply again does not reconnect.
      ConnectionSettings oldSettings = getWorkingSettings();
      ConnectionSettings newSettings = getPanelSettings(); //user settings
      if(!oldSettings.equals(newSettings)) {
          if(parametersOKReport()) {
              updateConnections();
              firePropertyChange("Connection",oldSettings,newSettings);
          }
      }
    }

  }

  private class PortValidator implements IntValidator {

    public boolean isValid(int value) {
      // Accepts 1 through 60000 inclusive; for example, 0 and 60001 are both rejected.
      if(value <= 0 || value > 60000) {
        return false;
      } else {
        return true;
      }
    }

    public String getDescription() {
      return "Port Numbers must be > 0 and <= 60000";
    }

  }

  /**
   * Class to monitor the client in case of disconnect.
   */
  private class ConnectionMonitor implements StatusMonitor{
    public void reportStatus(String status) {
    // Matched by substring in the client's status text. A failure reported while not connected is
    // ignored; otherwise "Connected" is popped from slot 1 and replaced by "Not Connected".
    if(status.indexOf("Connect failed") >= 0) {
       if(!connected) {
         return;
       } else {
         NaqsView.statusBar.pop(1);
         connected = false;
         NaqsView.statusBar.push(1,"Not Connected");
         Log.report(this,4,2,"Disconnected from Naqsserver.");
       }
     } else if(status.indexOf("Connected to") >= 0) {
       if(connected) {
         return;
       } else {
         NaqsView.statusBar.pop(1);
         connected = true;
         NaqsView.statusBar.push(1,"Connected");
         Log.report(this,5,2,"Connected to Naqsserver.");
       }
    }
    }
  }

}
