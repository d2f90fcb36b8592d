package ca.syberia.msg;

import ca.syberia.packet.Packable;

/**
 * A MsgProducer distributes received packets to its subscribers
 * and passes their requests on to the server.
 *
 */
public interface MsgProducer {

    void addSubscriber(MsgConsumer consumer);

    void removeSubscriber(MsgConsumer consumer);

    /**
     * Sends a request on behalf of a subscriber.
     *
     * @return false if the request could not be sent.
     */
    boolean acceptRequest(Packable pkt);
}
