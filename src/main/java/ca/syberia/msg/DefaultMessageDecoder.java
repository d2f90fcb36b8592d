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

	    if (type == 1) {

            return NmxPacketFactory.makePacket(data, 0, length);

        } else if (type == 4) {

            return new DecompDataPacket(data, 0, length);

        } else if (type == 5) {

            return new StaLtaTrigger(data, 0, length);

        } else if (type == 6) {

            return new EventPacket(data, 0, length);

        } else if (type == 100) {

            return new ConnectMessage(data, 0, length);

        } else if (type == 110) {

            return new RequestPending(data, 0, length);

        } else if (type == 190) {

            return new ErrorMessage(data, 0, length);

        } else if (type == 200) {

            return new TerminateMessage(data, 0, length);

        } else if (type == DataAddRequest.MSG_TYPE) {

            return new DataAddRequest(data, 0, length);

        } else if (type == SohAddRequest.MSG_TYPE) {

            return new SohAddRequest(data, 0, length);

        } else if (type == SerialAddRequest.MSG_TYPE) {

            return new SerialAddRequest(data, 0, length);

        } else if (type == 122) {

            return new TriggerAddRequest(data, 0, length);

        } else if (type == EventAddRequest.MSG_TYPE) {

            return new EventAddRequest(data, 0, length);

        } else if (type == DataRemoveRequest.MSG_TYPE) {

            return new DataRemoveRequest(data, 0, length);

        } else if (type == SohRemoveRequest.MSG_TYPE) {

            return new SohRemoveRequest(data, 0, length);

        } else if (type == SerialRemoveRequest.MSG_TYPE) {

            return new SerialRemoveRequest(data, 0, length);

        } else if (type == 132) {

            return new TriggerRemoveRequest(data, 0, length);

        } else if (type == EventRemoveRequest.MSG_TYPE) {

            return new EventRemoveRequest(data, 0, length);

        } else if (type == 102) {

            return new CalibrationInfoRequest(data, 0, length);

        } else if (type == 140) {

            return new CalibrationCommand(data, 0, length);

        } else if (type == 141) {

            return new MassCenterCommand(data, 0, length);

        } else if (type == 191) {

            return new CalibrationResult(data, 0, length);

        } else if (type == 192) {

            return new MassCenterResult(data, 0, length);

        } else if (type == ChannelList.MSG_TYPE) {

            return new ChannelList(data, 0, length);

        } else if (type == 151) {

            return new CalibrationInfoTable(data, 0, length);

        } else {
            return new RawPacket(type, length, data);
        }
    }
}
