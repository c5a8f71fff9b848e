/*
 * Stand-in for the platform's message queue: each published message is kept under its queue, in
 * order, for a reader to take.
 */
package kd.bos.mq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageQueue {

    private static final Map<String, List<Object>> QUEUES = new HashMap<>();

    private MessageQueue() {
    }

    public static synchronized void publish(String queue, Object message) {
        QUEUES.computeIfAbsent(queue, name -> new ArrayList<>()).add(message);
    }

    /**
     * Takes the messages published on the queue so far, in order, leaving it empty.
     */
    public static synchronized List<Object> take(String queue) {
        List<Object> messages = QUEUES.remove(queue);
        return messages == null ? new ArrayList<>() : messages;
    }
}
