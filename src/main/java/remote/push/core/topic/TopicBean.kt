package remote.push.core.topic

/**
 * A topic of one push type; TopicManager prefixes topic with the package name when it subscribes.
 */
data class TopicBean(var topic: String, var type: String)
