/*
 * Topic listener that, after a successful unsubscribe of any topic, also unsubscribes the
 * active-users topic if the registry still holds it. Errors and successful subscribes change
 * nothing.
 */
package app.gcm.topic;

import remote.push.topic.cache.TopicManager;
import remote.push.core.topic.TopicBean;
import remote.push.core.topic.TopicHandler;
import remote.push.core.topic.TopicListener;

public class TopicUnsubscriber implements TopicListener {
    @Override
    public void onError(TopicBean bean, boolean isSubscribe) {

    }

    @Override
    public void onSuccess(TopicBean bean, boolean isSubscribe) {
        // A subscribe leaves the active-users topic untouched.
        if (isSubscribe){
            return;
        }
        TopicBean topic = UserTopic.ACTIVE.topic;
        // Only unsubscribe the active-users topic when it is currently registered
        if (!TopicManager.INSTANCE.getTopicRegistry().getBeans().contains(topic)) {
            TopicManager.INSTANCE.logDebug(topic.getType(), "no need unsubscribe topic " + topic.getTopic());
        } else {
            TopicHandler subscriber = TopicManager.INSTANCE.findTopicHandler(topic.getType());
            if (subscriber != null) {
                // The bean is removed from the registry before the unsubscribe call, and only when
                // a handler for its "gcm" type exists. The registry's default listener receives
                // the outcome.
                TopicManager.INSTANCE.getTopicRegistry().getBeans().remove(topic);
                subscriber.unsubscribe(topic, TopicManager.INSTANCE.getTopicRegistry().getDefaultListener());
            }
        }
    }
}
