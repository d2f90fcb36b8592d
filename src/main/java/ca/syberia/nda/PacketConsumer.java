package ca.syberia.nda;

import ca.syberia.packet.Packable;

import java.io.IOException;

/**
 * Receives, one at a time and in time order, the packets that a
 * TcpDataSource reads for a data request.
 *
 */
public interface PacketConsumer {

    public void processPacket(Packable packet) throws IOException;

}
