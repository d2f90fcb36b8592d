package ca.syberia.packet;

/**
 * A Packable object can be sent over the wire: it knows its
 * message type and the length of its body, and writes its body into a byte[].
 * The receiving side rebuilds it with the (byte[], offset, length) constructor
 * of the same class.
 *
 */
public interface Packable {

    /**
     * Returns the message type carried in the frame header.
     */
    int getDataType();

    /**
     * Returns the number of body bytes writeTo writes.
     */
    int getDataLength();

    /**
     * Writes the body into data, starting at offset.
     */
    void writeTo(byte[] data, int offset);
}
