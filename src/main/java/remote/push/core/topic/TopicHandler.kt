package remote.push.core.topic

/**
 * Subscribes topics with one push service; implementations need a public no-argument constructor.
 */
interface TopicHandler {
    fun subscribe(bean: TopicBean, listener: TopicListener)
    fun unsubscribe(bean: TopicBean, listener: TopicListener)
}
