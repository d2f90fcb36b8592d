/*
 * Holds eight connection values, each wrapped in its own value model: host, port, callback and
 * connect for the NaqsServer, and user, password, host and port for the DataServer. Every setter
 * call notifies the Observable observers. The plain getters unwrap the models, while the model
 * accessors hand out the model objects themselves, so a change made directly on a model does not
 * notify observers. applySettings copies another instance's values through the setters. equals
 * compares all eight models, which is how the panel decides whether Apply has anything to do.
 */
import ca.syberia.vmodel.BooleanModel;
import ca.syberia.vmodel.IntegerModel;
import ca.syberia.vmodel.StringModel;

import java.io.Serializable;
import java.util.Observable;

public class ConnectionSettings extends Observable
implements Serializable 
{
    /**
     * These fields are package-private, so classes in the same package can also reach the models
     * directly, without any notification.
     */
    StringModel naqsHost;
    IntegerModel naqsPort;
    BooleanModel callback;
    BooleanModel connect;

    StringModel userName;
    StringModel password;
    StringModel dataServerHost;
    IntegerModel dataServerPort;

    /**
     * Defaults are NaqsServer localhost:28000, callback and connect off, a null user and password,
     * and DataServer localhost:28002.
     */
    public ConnectionSettings() {
        this("localhost", 28000, false, false, null, null, "localhost",
          28002);
    }
    
    public ConnectionSettings(
    String hostname, 
    int portnum, 
    boolean doCallback, 
    boolean doConnect, 
    String user, 
    String pword,
    String dataServer, 
    int dataSvrPort) 
    {
        this.naqsHost = new StringModel(hostname);
        this.naqsPort = new IntegerModel(portnum);
        this.callback = new BooleanModel(doCallback);
        this.connect = new BooleanModel(doConnect);

        this.userName = new StringModel(user);
        this.password = new StringModel(pword);
        dataServerHost = new StringModel(dataServer);
        dataServerPort = new IntegerModel(dataSvrPort);
    }
    
    /**
     * Each of the eight setters notifies separately, so observers receive eight notifications, the
     * earlier ones while old and new values are still mixed.
     */
    public void applySettings(ConnectionSettings settingsToApply) {
      this.setNaqsHost(settingsToApply.getNaqsHost());
      this.setNaqsPort(settingsToApply.getNaqsPort());
      this.setCallback(settingsToApply.isCallback());
      this.setConnect(settingsToApply.isConnect());
      this.setUserName(settingsToApply.getUserName());
      this.setPassword(settingsToApply.getPassword());
      this.setDataServerHost(settingsToApply.getDataServerHost());
      this.setDataServerPort(settingsToApply.getDataServerPort());
    }

    /**
     * Any argument that is not a ConnectionSettings, including null, gives false; otherwise each
     * pair of models is compared with the model's own equals.
     */
    public boolean equals(Object that) {
        if (!(that instanceof ConnectionSettings)) {
            return false;
        }

        ConnectionSettings settings = (ConnectionSettings)that;
        if(this.naqsHost.equals(settings.naqsHost) 
        && this.naqsPort.equals(settings.naqsPort)
        && this.callback.equals(settings.callback)
        && this.connect.equals(settings.connect)
        && this.userName.equals(settings.userName) 
        && this.password.equals(settings.password)
        && dataServerHost.equals(settings.dataServerHost) 
        && dataServerPort.equals(settings.dataServerPort)) {
            return  true;
        } else  {
            return false;
        }
    }
    
    public StringModel getNaqsHostModel() {
        return naqsHost;
    }
    
    public IntegerModel getNaqsPortModel() {
        return naqsPort;
    }
    
    public BooleanModel getCallbackModel() {
        return callback;
    }
    
    public BooleanModel getConnectModel() {
        return connect;
    }
    
    public StringModel getUserNameModel() {
        return userName;
    }
    
    public StringModel getPasswordModel() {
        return password;
    }
    
    public StringModel getDataServerHostModel() {
        return dataServerHost;
    }
    
    public IntegerModel getDataServerPortModel() {
        return dataServerPort;
    }
    
    public String getNaqsHost() {
        return naqsHost.getValue();
    }
    
    public int getNaqsPort() {
        return naqsPort.getValue();
    }
    
    public boolean isCallback() {
        return callback.getValue();
    }
    
    public boolean isConnect() {
        return connect.getValue();
    }
    
    public String getUserName() {
        return userName.getValue();
    }
    
    public String getPassword() {
        return password.getValue();
    }
    
    public String getDataServerHost() {
        return dataServerHost.getValue();
    }
    
    public int getDataServerPort() {
        return dataServerPort.getValue();
    }
    
    public void setNaqsHost(String hostname) {
        naqsHost.setValue(hostname);
        tellObservers();
    }
    
    public void setNaqsPort(int portnum) {
        naqsPort.setValue(portnum);
        tellObservers();
    }
    
    public void setCallback(boolean doCallback) {
        callback.setValue(doCallback);
        tellObservers();
    }
    
    public void setConnect(boolean doConnect) {
        connect.setValue(doConnect);
        tellObservers();
    }
    
    public void setUserName(String user) {
        userName.setValue(user);
        tellObservers();
    }
    
    public void setPassword(String pword) {
        password.setValue(pword);
        tellObservers();
    }
    
    public void setDataServerHost(String host) {
        dataServerHost.setValue(host);
        tellObservers();
    }
    
    public void setDataServerPort(int port) {
        dataServerPort.setValue(port);
        tellObservers();
    }
    /**
     * setChanged has to come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set.
     */
    private void tellObservers() {
        this.setChanged();
        this.notifyObservers();
        this.clearChanged();
    }

    /**
     * Compares only the host, ignoring case, and the port; callback, connect and all DataServer
     * values are ignored. For example, "LocalHost":28000 matches "localhost":28000.
     */
    public boolean equalsNaqsServerSettings(ConnectionSettings conn) {
         if(conn.getNaqsHost().equalsIgnoreCase(getNaqsHost()) 
         && conn.getNaqsPort() == getNaqsPort()) {
             return true;
         }else {
             return false;
         }
    }

}
