package ca.syberia.msg;

/**
 * A StatusMonitor is told about the connection state of a MsgClient.
 *
 */
public interface StatusMonitor {

    void reportStatus(String status);
}
