package remote.push.core.topic

/**
 * isSubscribe is true for a subscribe and false for an unsubscribe.
 */
interface TopicListener {
    fun onSuccess(bean: TopicBean, isSubscribe: Boolean)
    fun onError(bean: TopicBean, isSubscribe: Boolean)
}
