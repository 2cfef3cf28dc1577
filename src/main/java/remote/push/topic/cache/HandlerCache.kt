/*
 * Holds the default TopicHandler per type, which findTopicHandler uses when no class is
 * configured.
 */
package remote.push.topic.cache

import remote.push.core.topic.TopicHandler
import java.util.HashMap

class HandlerCache {
    var handlers: HashMap<String, TopicHandler?>? = null
}
