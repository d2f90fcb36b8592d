package ca.syberia.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import ca.syberia.packet.InternetPacketWrapper;

/**
 * Makes a connection that the server opens back to the client ("callback socket").
 * The client listens on a free local port, sends that port to the server in one
 * request frame and waits for the server to connect to it.
 * <p>
 * Request frame (big-endian): signature 0x7ABCDE0F, type 101, length 4, port.
 * </p>
 */
public class CallbackServer
{
	/** message type of the callback request */
	public static final int CALLBACK_REQUEST = 101;

	/**
	 * Asks the server at addr:port to connect back and returns that connection.
	 *
	 * @param addr      the server address
	 * @param port      the server port
	 * @param timeoutMs how long to wait for the request connection and for the callback
	 * @return the socket the server connected back on
	 * @exception IOException if the request cannot be sent or no callback comes in time
	 */
	public static Socket connect(InetAddress addr, int port, int timeoutMs) throws IOException
	{
		ServerSocket listener = new ServerSocket(0);
		try {
			listener.setSoTimeout(timeoutMs);
			Socket request = new Socket();
			try {
				request.connect(new InetSocketAddress(addr, port), timeoutMs);
				DataOutputStream out = new DataOutputStream(request.getOutputStream());
				out.writeInt(InternetPacketWrapper.SIGNATURE);
				out.writeInt(CALLBACK_REQUEST);
				out.writeInt(4);
				out.writeInt(listener.getLocalPort());
				out.flush();
			}
			finally {
				request.close();
			}
			return listener.accept();
		}
		finally {
			listener.close();
		}
	}
}
