package app.gcm.topic;

import remote.push.topic.cache.TopicManager;
import app.push.sdk.topic.TopicBean;
import app.push.sdk.topic.TopicCallback;
import app.push.sdk.topic.TopicSubscriber;

/**
 * Removes the active-users topic once another unsubscribe has succeeded.
 */
public class TopicUnsubscriber implements TopicCallback {
    @Override
    public void onSubscribe(TopicBean bean, boolean success) {

    }

    @Override
    public void onUnsubscribe(TopicBean bean, boolean success) {
        // A failed unsubscribe leaves the active-users topic untouched.
        if (!success){
            return;
        }
        TopicBean topic = UserTopic.ACTIVE.topic;
        // Only unsubscribe the active-users topic when it is currently registered
        if (!TopicManager.config.topics.contains(topic)) {
            TopicManager.log(topic.type, "no need unsubscribe topic " + topic.name);
        } else {
            TopicSubscriber subscriber = TopicManager.getSubscriber(topic.type);
            if (subscriber != null) {
                // The topic leaves the cached config only when a subscriber exists for its type.
                TopicManager.removeTopic(topic);
                subscriber.unsubscribe(topic, TopicManager.config.callback);
            }
        }
    }
}
