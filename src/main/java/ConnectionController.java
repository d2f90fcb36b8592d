/*
 * Lays out a horizontal bar of host, port, callback and connect controls, each bound to a value
 * model, and drives a MsgClient from those models. A change to any of the four models reaches
 * valueChanged. That method connects with the current host, port and callback choice while connect
 * is set, and disconnects otherwise. applySettings loads stored settings into the models under the
 * updating flag, so the four changes lead to a single connection attempt at the end.
 * updateSettings copies the model values back out, and client status text is shown in a label
 * through ClientMonitor.
 */
import ca.syberia.msg.MsgClient;
import ca.syberia.msg.StatusMonitor;
import ca.syberia.vmodel.BooleanModel;
import ca.syberia.vmodel.BooleanModelCheckBox;
import ca.syberia.vmodel.IntegerModel;
import ca.syberia.vmodel.IntegerModelTextField;
import ca.syberia.vmodel.StringModel;
import ca.syberia.vmodel.StringModelTextField;
import ca.syberia.vmodel.ValueListener;

import java.awt.Dimension;
import java.net.UnknownHostException;

import javax.swing.JLabel;

public class ConnectionController extends ControlBar implements ValueListener {
  
  private MsgClient client;
  protected JLabel statusField;

  /**
   * Set while applySettings loads the models; during that time valueChanged only records
   * needsUpdate instead of acting on each partial change.
   */
  private boolean updating = false;
  /**
   * Remembers that at least one change arrived while updating, so that valueChanged is replayed
   * once after loading ends.
   */
  private boolean needsUpdate = false;

  private StringModel naqsHost;
  private IntegerModel naqsPort;
  private BooleanModel callback;
  private BooleanModel connect;


  public ConnectionController(MsgClient client) {
    super();
    // The client is used at the end of this constructor and on every later model change, so a null
    // one is refused here.
    if(client == null) {
      throw new IllegalArgumentException("null client in ConnectionController");
    }
    this.client = client;
    // add the components
    StringModelTextField sTxt = new StringModelTextField(getNaqsHostModel(),15);
    // Fixing the minimum size to the preferred size keeps the 15-column host field from being
    // squeezed when the bar is narrow.
    Dimension mins = sTxt.getPreferredSize();
    sTxt.setMinimumSize(mins);
    addControl(new LabelledComponent(" host: ", sTxt),false);
    IntegerModelTextField iTxt = new IntegerModelTextField(getNaqsPortModel(),5);
    iTxt.setMinimumSize(iTxt.getPreferredSize());
    addControl(new LabelledComponent(" port: ", iTxt),false);
    BooleanModelCheckBox callback = new BooleanModelCheckBox(" callback socket", getCallbackModel());
    addLabelledControl("", callback,false);
    BooleanModelCheckBox connect = new BooleanModelCheckBox(" connect", getConnectModel());
    addLabelledControl("", connect,false);
    statusField = new JLabel("    ");
    addLabelledControl("", statusField,true);
    // register as listener once all components are in place
    getNaqsHostModel().addValueListener(this);
    getNaqsPortModel().addValueListener(this);
    getCallbackModel().addValueListener(this);
    getConnectModel().addValueListener(this);
    // From here on, client status messages replace the text of statusField.
    client.setMonitor(new ClientMonitor());

  }

  /**
   * Set the properties of the host field from the given settings
   */

  private void applyNaqsHostSettings(ConnectionSettings settings) {
    getNaqsHostModel().setValue(settings.getNaqsHost());
  }

  /**
   * Created on first call so the text field can bind to it in the constructor; starts as
   * "localhost".
   */
  private StringModel getNaqsHostModel() {
    if (naqsHost == null) {
      naqsHost = new StringModel();
      naqsHost.setValue("localhost");
    }
    return naqsHost;
  }
  

  private String getNaqsHost() {
    return getNaqsHostModel().getValue();
  }

  /** 
   * Set properties of the port field from the given settings
   */
  private void applyNaqsPortSettings(ConnectionSettings settings) {
    getNaqsPortModel().setValue(settings.getNaqsPort());
  }

  /**
   * Created on first call and starts at port 28000, the same default that ConnectionSettings uses.
   */
  private IntegerModel getNaqsPortModel() {
    if (naqsPort == null) {
      naqsPort = new IntegerModel();
      naqsPort.setValue(28000);
    }
    return naqsPort;
  }

  private int getNaqsPort() {
    return getNaqsPortModel().getValue();
  }

  /** 
   * Set properties of the callback model from the given settings
   */
  private void applyCallbackModelSettings(ConnectionSettings settings) {
    getCallbackModel().setValue(settings.isCallback());
  }

  private BooleanModel getCallbackModel() {
    if (callback == null) {
      callback = new BooleanModel();
    }
    return callback;
  }

  private boolean isCallback() {
    return getCallbackModel().getValue();
  }

  /** 
   * Set properties of the connect model from the given settings
   */
  private void applyConnectModelSettings(ConnectionSettings settings) {
    getConnectModel().setValue(settings.isConnect());
  }

  private BooleanModel getConnectModel() {
    if (connect == null) {
      connect = new BooleanModel();
    }
    return connect;
  }

  private boolean isConnect() {
    return getConnectModel().getValue();
  }

  /**
   * Callback and connect are loaded first, then host and port. Any valueChanged call that arrives
   * in between only sets needsUpdate. The single replay after updating is cleared then acts on all
   * four final values at once.
   */
  public synchronized void applySettings(NaqsViewSettings settings) {
    ConnectionSettings csettings = settings.getConnectionSettings();
    updating = true;
    applyCallbackModelSettings(csettings);
    applyConnectModelSettings(csettings);
    applyNaqsHostSettings(csettings);
    applyNaqsPortSettings(csettings);
    updating = false;
    if (needsUpdate) {
      needsUpdate = false;
      valueChanged(this);
    }
  }
  
  /**
   * Writes the current model values into the shared settings object; each setter there notifies
   * that object's observers.
   */
  public void updateSettings(NaqsViewSettings settings) {
    ConnectionSettings csettings = settings.getConnectionSettings();
    csettings.setCallback(this.isCallback());
    csettings.setConnect(this.isConnect());
    csettings.setNaqsHost(this.getNaqsHost());
    csettings.setNaqsPort(this.getNaqsPort());
  }

  class ClientMonitor implements StatusMonitor {
    public void reportStatus(String state) {
      statusField.setText(state);
    }
  }

    /**
     * While connect is set, every host, port or callback edit calls connectTo again with the
     * current three values. An unknown host shows "Unknown host" and disconnects the client.
     * Clearing connect disconnects the client and shows "disconnected".
     */
    public void valueChanged(Object source) {
        if (updating) {
            needsUpdate = true;
            return;
        }
        if (isConnect()) {
            try {
                client.connectTo(getNaqsHost(), getNaqsPort(), isCallback());
                statusField.setText("connecting");
            } catch (UnknownHostException uhe) {
                statusField.setText("Unknown host");
                client.disconnect();
            }
        } else {
            client.disconnect();
            statusField.setText("disconnected");
        }
    }
  
}
