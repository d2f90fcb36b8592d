package ca.syberia.msg;

import ca.syberia.packet.Packable;

/**
 * A MsgConsumer receives the packets a MsgProducer distributes.
 *
 */
public interface MsgConsumer {

    /**
     * Hands a received packet to the consumer.
     */
    void put(Packable pkt);
}
