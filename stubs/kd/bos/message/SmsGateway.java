/*
 * Stand-in for the SMS gateway: keeps the messages it is asked to send, per phone, in order.
 */
package kd.bos.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsGateway {

    private static final Map<String, List<String>> SENT = new HashMap<>();

    private SmsGateway() {
    }

    public static synchronized void send(String phone, String content) {
        SENT.computeIfAbsent(phone, key -> new ArrayList<>()).add(content);
    }

    public static synchronized List<String> sentTo(String phone) {
        return new ArrayList<>(SENT.getOrDefault(phone, new ArrayList<>()));
    }
}
