package ca.syberia.msg;

import ca.syberia.packet.Packable;

import java.io.IOException;

/**
 * A MessageDecoder turns a received message body into a Packable.
 *
 */
public interface MessageDecoder {

    /**
     * Decode a message.
     *
     * @param type The message type.
     * @param length The length of the message body.
     * @param data The message body; null when length is 0.
     * @return The decoded packet.
     * @exception IOException if the body cannot be decoded.
     */
    Packable decodeMessage(int type, int length, byte[] data) throws IOException;
}
