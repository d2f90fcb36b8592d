/*
 * Turns a received message type, length and payload into a Packable by picking the matching class
 * and handing it the whole buffer from offset 0 with the given length. Types are matched by a
 * fixed chain of equality tests against each class's MSG_TYPE constant, and the first match wins.
 * Type 1 goes to NmxPacketFactory rather than to one class. Any unmatched type is wrapped
 * unchanged in a RawPacket, so an unknown type is never rejected here.
 */
package ca.syberia.msg;

import ca.syberia.packet.DecompDataPacket;
import ca.syberia.packet.EventPacket;
import ca.syberia.packet.NmxPacketFactory;
import ca.syberia.packet.Packable;
import ca.syberia.packet.RawPacket;
import ca.syberia.packet.StaLtaTrigger;

import java.io.IOException;

public class DefaultMessageDecoder implements MessageDecoder {

    private final static String DECODER = "DefaultMessageDecoder";

    /**
     * Decode a raw packet.
     *
     * @param type The NMX packet type.
     * @param length The length of the packet data
     * @param data A byte [] containing the actual packet data
     * @return The decoded packet.
     * @exception IOException if trouble occurs.
     * @see ca.syberia.packet.Packable
     */
    public Packable decodeMessage(int type, int length, byte[] data) throws IOException {

	    // When ClientSocket.receive delivers a zero-length message, its buffer was never
	    // allocated, so the chosen branch gets a null data array with length 0.
	    if (type == 1) {

            return NmxPacketFactory.makePacket(data, 0, length);

        } else if (type == DecompDataPacket.MSG_TYPE) {

            return new DecompDataPacket(data, 0, length);

        } else if (type == StaLtaTrigger.MSG_TYPE) {

            return new StaLtaTrigger(data, 0, length);

        } else if (type == EventPacket.MSG_TYPE) {

            return new EventPacket(data, 0, length);

        } else if (type == ConnectMessage.MSG_TYPE) {

            return new ConnectMessage(data, 0, length);

        } else if (type == RequestPending.MSG_TYPE) {

            return new RequestPending(data, 0, length);

        } else if (type == ErrorMessage.MSG_TYPE) {

            return new ErrorMessage(data, 0, length);

        } else if (type == TerminateMessage.MSG_TYPE) {

            return new TerminateMessage(data, 0, length);

        } else if (type == DataAddRequest.MSG_TYPE) {

            // DataAddRequest reads its key set, then needs 12 more bytes for its trailing ints and
            // throws if they are absent.
            return new DataAddRequest(data, 0, length);

        } else if (type == SohAddRequest.MSG_TYPE) {

            // SohAddRequest and SerialAddRequest both decode through NmxpAddRequest, which needs 8
            // bytes after the keys.
            return new SohAddRequest(data, 0, length);

        } else if (type == SerialAddRequest.MSG_TYPE) {

            return new SerialAddRequest(data, 0, length);

        } else if (type == TriggerAddRequest.MSG_TYPE) {

            return new TriggerAddRequest(data, 0, length);

        } else if (type == EventAddRequest.MSG_TYPE) {

            return new EventAddRequest(data, 0, length);

        } else if (type == DataRemoveRequest.MSG_TYPE) {

            return new DataRemoveRequest(data, 0, length);

        } else if (type == SohRemoveRequest.MSG_TYPE) {

            return new SohRemoveRequest(data, 0, length);

        } else if (type == SerialRemoveRequest.MSG_TYPE) {

            return new SerialRemoveRequest(data, 0, length);

        } else if (type == TriggerRemoveRequest.MSG_TYPE) {

            return new TriggerRemoveRequest(data, 0, length);

        } else if (type == EventRemoveRequest.MSG_TYPE) {

            return new EventRemoveRequest(data, 0, length);

        } else if (type == CalibrationInfoRequest.MSG_TYPE) {

            return new CalibrationInfoRequest(data, 0, length);

        } else if (type == CalibrationCommand.MSG_TYPE) {

            return new CalibrationCommand(data, 0, length);

        } else if (type == MassCenterCommand.MSG_TYPE) {

            return new MassCenterCommand(data, 0, length);

        } else if (type == CalibrationResult.MSG_TYPE) {

            return new CalibrationResult(data, 0, length);

        } else if (type == MassCenterResult.MSG_TYPE) {

            return new MassCenterResult(data, 0, length);

        } else if (type == ChannelList.MSG_TYPE) {

            // ChannelList rejects a payload too short for the entry count it declares.
            return new ChannelList(data, 0, length);

        } else if (type == CalibrationInfoTable.MSG_TYPE) {

            return new CalibrationInfoTable(data, 0, length);

        } else {
            // The payload is kept exactly as received, tagged with its type and length.
            return new RawPacket(type, length, data);
        }
    }
}
