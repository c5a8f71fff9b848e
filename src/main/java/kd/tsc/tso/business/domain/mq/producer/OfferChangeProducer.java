/*
 * Publishes offer change messages on the platform's message queue, one message per model, for
 * the application files to follow their offers.
 */
package kd.tsc.tso.business.domain.mq.producer;

import java.util.List;

import kd.bos.mq.MessageQueue;
import kd.tsc.tso.business.domain.mq.model.OfferChangeModel;

public class OfferChangeProducer {

    public static final String QUEUE = "tsc.tso.offerchange";

    private OfferChangeProducer() {
    }

    public static void sendOfferChangeBatch(List<OfferChangeModel> models) {
        models.forEach(model -> MessageQueue.publish(QUEUE, model));
    }
}
