/*
 * Subscribes the app to Firebase Cloud Messaging topics and unsubscribes it from them, reporting
 * each finished task to the given listener.
 */
package remote.push.fcm

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import remote.push.core.topic.TopicBean
import remote.push.core.topic.TopicHandler
import remote.push.core.topic.TopicListener

class FcmTopicHandler : TopicHandler {
    override fun subscribe(bean: TopicBean, listener: TopicListener) {
        // When called through TopicManager.subscribe, bean.topic already carries the package-name
        // prefix.
        Firebase.messaging.subscribeToTopic(bean.topic)
            .addOnCompleteListener { task ->
                // 订阅结果，告诉客户
                if (task.isSuccessful) {
                    // The boolean tells the listener which operation finished: true means
                    // subscribe and false means unsubscribe.
                    listener.onSuccess(bean, true)
                } else {
                    listener.onError(bean, true)
                }
            }
    }

    override fun unsubscribe(bean: TopicBean, listener: TopicListener) {
        Firebase.messaging.unsubscribeFromTopic(bean.topic)
            .addOnCompleteListener { task ->
                // 取消订阅结果，告诉客户
                if (task.isSuccessful) {
                    listener.onSuccess(bean, false)
                } else {
                    listener.onError(bean, false)
                }
            }
    }
}
