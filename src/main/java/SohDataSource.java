/*
 * Fetches state-of-health data for display nodes from a TCP data server and turns it into parallel
 * time and value arrays for plotting, or writes it to files. Connection parameters come from
 * settings or from each node. Any change to them closes the open source, and setSource reopens it
 * lazily on the next request. Each node gets one cached NodeData, which finds the node's channel
 * by name and fetches packets over a widened window. It keeps those packets until the window
 * moves, then builds the arrays from the bundles the node handles.
 */
import ca.syberia.bundle.SohBundle;
import ca.syberia.bundle.SohBundleFactory;
import ca.syberia.bundle.SohDataSaver;
import ca.syberia.msg.ChannelList;
import ca.syberia.msg.KeyedChannel;
import ca.syberia.nda.ChannelPrecis;
import ca.syberia.nda.PacketConsumer;
import ca.syberia.nda.PrecisList;
import ca.syberia.nda.TcpDataSource;
import ca.syberia.packet.Packable;
import ca.syberia.packet.SohPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JFrame;

public class SohDataSource implements Observer {

	/**
	 * Opened lazily by setSource; closed and cleared whenever a connection parameter changes or
	 * ConnectionSettings notifies.
	 */
	protected TcpDataSource source = null;
	private String host = "localhost";
	private int port = 28002;
	private String userName = "";
	private String password = "";
	/**
	 * One NodeData per node, matched by reference identity in getNodeData; the min and max time
	 * queries remove their entry again.
	 */
	private ArrayList nodeData = new ArrayList();
	protected JFrame frame;

	public SohDataSource(JFrame parentFrame) {
		SohBundleFactory.init();
		frame = parentFrame;
	}

	public String getHost() {
		// A null host is replaced in the field itself, unlike getPort, which returns the default
		// for 0 without storing it.
		if (host == null)
			host = "localhost";
		return host;
	}

	public int getPort() {
		if (port == 0)
			return 28002;
		else
			return port;
	}

	public String getUserName() {
		if (userName == null)
			return "";
		return userName;
	}

	public String getPassword() {
		if (password == null)
			return "";
		else
			return password;
	}

	public void applySettings(NaqsViewSettings naqsSettings) {
		ConnectionSettings settings = naqsSettings.getConnectionSettings();
		setHost(settings.getDataServerHost());
		setPort(settings.getDataServerPort());
		setUserName(settings.getUserName());
		setPassword(settings.getPassword());
	}

	/**
	 * Closes the current connection before dropping it, so the next setSource opens a new one with
	 * the updated parameters.
	 */
	private void setSourceNull() {
		if (source == null)
			return;
		source.close();
		source = null;
	}

	public void setHost(String aHost) {
		// Compared with equalStrings, so changing null to "" or back counts as no change and keeps
		// the open connection.
		if (!equalStrings(host, aHost)) {
			host = aHost;
			setSourceNull();
		}
	}

	public void setPort(int aPort) {
		if (port != aPort) {
			port = aPort;
			setSourceNull();
		}
	}

	public void setUserName(String aUser) {
		if (!equalStrings(userName, aUser)) {
			userName = aUser;
			setSourceNull();
		}
	}

	public void setPassword(String aPassword) {
		if (!equalStrings(password, aPassword)) {
			password = aPassword;
			setSourceNull();
		}
	}

	public void setSourceParameters(String host, int port, String userName,
			String password) {
		setHost(host);
		setPort(port);
		setUserName(userName);
		setPassword(password);
	}

	/**
	 * Null and the empty string compare equal; for example (null, "") gives true and ("a", null)
	 * gives false.
	 */
	private boolean equalStrings(String s1, String s2) {
		if (s1 == null && s2 == null)
			return true;
		if (s1 == null)
			s1 = "";
		if (s2 == null)
			s2 = "";
		return s1.equals(s2);
	}

	/**
	 * Only creates a source when none is open, using the getters so null or zero settings fall
	 * back to their defaults.
	 */
	private void setSource() {
		if (source == null) {
			source = new TcpDataSource(getHost(), getPort(), getUserName(),
					getPassword());
		}
	}

	/**
	 * Opens the connection if needed and asks for the channel list, so a failing server surfaces
	 * here as an IOException.
	 */
	public void pingSource() throws IOException {
		setSource();
		source.getChannelList();
	}

	/**
	 * Points the connection at the node's server; the setters only drop the open source when a
	 * value actually differs.
	 */
	protected void updateConnection(DoubleNode node) {
		setHost(node.getHost());
		setPort(node.getPort());
		setUserName(node.getUserName());
		setPassword(node.getPassword());
	}

	public String toString() {
		return getHost() + getUserName();
	}

	public ChannelList getChannelList() throws IOException {
		try {
			setSource();
			return source.getChannelList();
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Collects every delivered packet in arrival order; retrievePackets keeps its list as the
	 * node's saved packets.
	 */
	private class SohDataConsumer implements PacketConsumer {
		ArrayList packets = new ArrayList();

		public SohDataConsumer() {
		}

		public void processPacket(Packable packet) throws IOException {
			packets.add(packet);
		}

		public ArrayList getPackets() {
			return packets;
		}
	}

	public void dispose() {
		if (source != null)
			source.finalize();
	}

	public double[] getDataSeries(DoubleNode node, double startTime,
			double endTime) throws IOException {
		return getNodeData(node, startTime, endTime).getDataArray();
	}

	public double[] getTimeSeries(DoubleNode node, double startTime,
			double endTime) throws IOException {
		return getNodeData(node, startTime, endTime).getTimeArray();
	}

	public boolean saveData(DoubleNode node, double startTime, double endTime,
			String dirName) throws IOException {
		return getNodeData(node, startTime, endTime).saveData(dirName);
	}

	/**
	 * A node whose bundle type is 0 answers 0.0 without contacting the server.
	 */
	public double getMinDataServerTime(DoubleNode node) throws IOException {
		if (node.getBundleType() == 0)
			return 0.0D;
		// The lookup resets the cached entry to a 0 to 0 window, and removing it afterwards means
		// the next series request builds a fresh NodeData.
		NodeData data = getNodeData(node);
		ChannelPrecis precis = data.getPrecis();
		nodeData.remove(data);
		// No channel matching the node name gives 0.0.
		if (precis == null)
			return 0.0D;
		return (double) precis.getStartTime();
	}

	public double getMaxDataServerTime(DoubleNode node) throws IOException {
		NodeData data = getNodeData(node);
		ChannelPrecis precis = data.getPrecis();
		nodeData.remove(data);
		if (precis == null)
			return 0.0D;
		return (double) precis.getEndTime();
	}

	private NodeData getNodeData(DoubleNode node) {
		return getNodeData(node, 0.0D, 0.0D);
	}

	/**
	 * Reuses the entry for this exact node object and moves its window, which only discards saved
	 * packets when an end moves by 0.9 or more.
	 */
	private NodeData getNodeData(DoubleNode node, double startTime,
			double endTime) {
		NodeData data;
		for (Iterator iter = nodeData.iterator(); iter.hasNext();) {
			data = (NodeData) iter.next();
			if (data.isSameNode(node)) {
				data.resetTimes(startTime, endTime);
				return data;
			}
		}

		NodeData newData = new NodeData(node, startTime, endTime);
		nodeData.add(newData);
		return newData;
	}

	/**
	 * Any notification from a ConnectionSettings object closes the source so the next request
	 * reconnects.
	 */
	public void update(Observable o, Object arg) {
		if (o instanceof ConnectionSettings)
			setSourceNull();
	}

	/**
	 * Writes the current parameters back with the getters' defaults applied, the reverse of
	 * applySettings.
	 */
	public void updateSettings(NaqsViewSettings naqsSettings) {
		ConnectionSettings settings = naqsSettings.getConnectionSettings();
		settings.setDataServerHost(getHost());
		settings.setDataServerPort(getPort());
		settings.setPassword(getPassword());
		settings.setUserName(getUserName());
	}

	class NodeData {

		ArrayList savedPackets;
		double startTime;
		double endTime;
		double timeArray[];
		double valueArray[];
		Vector times;
		Vector values;
		DoubleNode node;
		/**
		 * Stays true until the plot arrays have been built from a non-empty packet list.
		 */
		boolean refresh;

		public NodeData(DoubleNode node, double startTime, double endTime) {
			savedPackets = null;
			timeArray = null;
			valueArray = null;
			times = new Vector();
			values = new Vector();
			refresh = true;
			this.startTime = startTime;
			this.endTime = endTime;
			this.node = node;
		}

		/**
		 * Windows within 0.9 of the stored ends keep the cached data: moving from 100.0–200.0 to
		 * 100.5–200.4 changes nothing, while 100.0–201.0 discards the packets and forces a
		 * rebuild.
		 */
		protected void resetTimes(double newStartTime, double newEndTime) {
			if (Math.abs(newStartTime - startTime) < 0.90000000000000002D
					&& Math.abs(newEndTime - endTime) < 0.90000000000000002D)
				return;
			savedPackets = null;
			startTime = newStartTime;
			endTime = newEndTime;
			refresh = true;
		}

		protected boolean isSameNode(DoubleNode newNode) {
			if (node == newNode)
				return true;
			else
				return false;
		}

		protected double[] getTimeArray() throws IOException {
			if (refresh) {
				ArrayList packets = retrievePackets();
				// An empty or missing packet list returns true, leaving refresh set so the next
				// call processes again.
				refresh = processPacketsForPlotting(packets);
			}
			return timeArray;
		}

		protected double[] getDataArray() throws IOException {
			if (refresh) {
				ArrayList packets = retrievePackets();
				refresh = processPacketsForPlotting(packets);
			}
			return valueArray;
		}

		private void clearVectors() {
			times.removeAllElements();
			values.removeAllElements();
		}

		protected boolean saveData(String dirName) throws IOException {
			String nodeFileName = node.getName();
			// Names with a dot after the first character are shortened; for example "ABC.x"
			// becomes "RABC", while ".x" stays as it is.
			if (nodeFileName.indexOf(".") > 0)
				nodeFileName = "R" +
						nodeFileName.substring(0, nodeFileName.indexOf("."));
			ArrayList packets = retrievePackets();
			if (packets == null || packets.size() == 0)
				return false;
			Iterator iter = packets.iterator();
			// The window is rounded outward to whole numbers: 100.4 to 200.2 becomes 100 to 201.
			SohDataSaver saver = new SohDataSaver(dirName, nodeFileName,
					(long) Math.floor(startTime), (long) Math.ceil(endTime));
			do {
				if (!iter.hasNext())
					break;
				SohPacket packet = (SohPacket) iter.next();
				try {
					saver.savePacket(packet);
				} catch (IOException e) {
					// The saver is closed before the error is rethrown with the node's name added.
					saver.close();
					throw new IOException(
							"Failed to save packet for station: "
									+ node.getName() + " Error: "
									+ e.getMessage());
				}
			} while (true);
			saver.close();
			return true;
		}

		/**
		 * Stops at the first channel whose name equals the node name, ignoring case. No match
		 * gives null. A null or empty channel list throws.
		 */
		private KeyedChannel getKeyedChannel() throws IOException {
			// pingSource also makes sure source is open before it is read below.
			pingSource();
			ChannelList channelList = source.getChannelList();
			if (channelList == null || channelList.size() == 0)
				throw new IOException("Failed to retrieve any channels.");
			KeyedChannel chan = null;
			Enumeration e = channelList.elements();
			do {
				if (!e.hasMoreElements())
					break;
				chan = (KeyedChannel) e.nextElement();
				if (chan.getName().equalsIgnoreCase(node.getName()))
					break;
				chan = null;
			} while (true);
			return chan;
		}

		/**
		 * Reconnects to the node's server first, then returns the first precis of the matching
		 * channel; no matching channel gives null and an empty precis list throws.
		 */
		protected ChannelPrecis getPrecis() throws IOException {
			KeyedChannel chan = null;
			SohDataSource.this.updateConnection(node);
			chan = getKeyedChannel();
			if (chan == null)
				return null;
			PrecisList chanInfo = source.getPrecisList(chan.getKey());
			if (chanInfo != null && chanInfo.getChannelCount() > 0) {
				return (ChannelPrecis) chanInfo.iterator().next();
			} else {
				throw new IOException("No Channels Obtained!");
			}
		}

		/**
		 * Saved packets are returned without contacting the server until resetTimes clears them.
		 */
		private ArrayList retrievePackets() throws IOException {
			if (savedPackets != null)
				return savedPackets;
			SohDataSource.this.updateConnection(node);
			pingSource();
			// The series vectors are emptied only here, before a fresh fetch, so new points are
			// not appended to old ones.
			clearVectors();
			KeyedChannel chan = getKeyedChannel();
			if (chan == null)
				return null;
			SohDataConsumer consumer = new SohDataConsumer();
			// The request pads the window by 600 on each side: 1000.2 to 2000.5 asks for 400 to
			// 2601; processBundleForPlotting later trims points back to within 1 of the window.
			int start = (int) Math.floor(startTime - 600D);
			int end = (int) Math.ceil(endTime + 600D);
			source.getData(chan.getKey(), start, end, consumer);
			savedPackets = consumer.getPackets();
			return savedPackets;
		}

		private boolean processPacketsForPlotting(ArrayList packets)
				throws IOException {
			if (packets == null || packets.size() == 0) {
				timeArray = null;
				valueArray = null;
				return true;
			}
			Object obj;
			// Objects that are not SohPackets are skipped.
			for (Iterator iter = packets.iterator(); iter.hasNext();) {
				obj = iter.next();
				if (obj instanceof SohPacket)
					processPacketForPlotting((SohPacket) obj);
			}

			prepareDataArrays();
			return false;
		}

		private void processPacketForPlotting(SohPacket sohPacket) {
			int numBundles = sohPacket.getNumBundles();
			SohBundle bundle = new SohBundle(9);
			// Bundles are numbered from 1, and an END_OF_DATA bundle ends the packet so later
			// bundles are ignored.
			for (int ix = 1; ix <= numBundles; ix++) {
				byte bundleBytes[] = sohPacket.getBundle(ix);
				bundle = SohBundleFactory.createBundle(bundleBytes, 0);
				if (bundle.getType() == SohBundle.END_OF_DATA)
					break;
				processBundleForPlotting(bundle);
			}

		}

		private void processBundleForPlotting(SohBundle bundle) {
			if (bundle == null)
				return;
			// Only bundles of a type the node handles and carrying its reading name contribute; an
			// index of 0 or less is skipped.
			if (node.bundleHandled(bundle.getType())) {
				int index = bundle.getIndexOfReadingHeader(node
						.getReadingName());
				if (index > 0) {
					double val = 0.0D;
					Object obj = bundle.getReadingByIndex(index);
					// Non-numeric readings are dropped; Double and Integer readings are converted
					// to double.
					if (obj instanceof Number) {
						double time = bundle.getLongSeconds();
						if (obj instanceof Double) {
							Double d = (Double) obj;
							val = d.doubleValue();
						} else if (obj instanceof Integer) {
							Integer integer = (Integer) obj;
							val = integer.doubleValue();
						}
						// Points up to 1 outside the window are kept: with 100 to 200, a reading
						// at 99.5 is plotted and one at 98 is not.
						if (time >= startTime - 1.0D
								&& time <= endTime + 1.0D)
							addToDataSeries(time, val);
					}
				}
			}
		}

		private void addToDataSeries(double time, double val) {
			times.add(new Double(time));
			values.add(new Double(val));
		}

		private void prepareDataArrays() throws IOException {
			// No points leaves both arrays null, so callers of getTimeArray and getDataArray must
			// handle null.
			if (times.size() == 0 || values.size() == 0) {
				timeArray = null;
				valueArray = null;
				return;
			}
			// A size mismatch clears both arrays before throwing.
			if (times.size() != values.size()) {
				timeArray = null;
				valueArray = null;
				throw new IOException(
						"Number of times do not equal number of values.");
			}
			timeArray = new double[times.size()];
			valueArray = new double[times.size()];
			for (int i = 0; i < times.size(); i++) {
				timeArray[i] = ((Double) times.get(i)).doubleValue();
				valueArray[i] = ((Double) values.get(i)).doubleValue();
			}

		}
	}

}
