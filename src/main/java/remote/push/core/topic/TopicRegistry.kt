package remote.push.core.topic

import java.util.IdentityHashMap

/**
 * The subscribed topics and the callers' listeners; defaultListener records each subscribed bean,
 * then tells the caller's listener.
 */
class TopicRegistry {
    val beans: MutableSet<TopicBean> = HashSet()
    // by identity: TopicManager renames a bean after its listener is put here
    val listeners: MutableMap<TopicBean, TopicListener> = IdentityHashMap()

    val defaultListener: TopicListener = object : TopicListener {
        override fun onSuccess(bean: TopicBean, isSubscribe: Boolean) {
            if (isSubscribe) beans.add(bean)
            listeners[bean]?.onSuccess(bean, isSubscribe)
        }

        override fun onError(bean: TopicBean, isSubscribe: Boolean) {
            listeners[bean]?.onError(bean, isSubscribe)
        }
    }
}
