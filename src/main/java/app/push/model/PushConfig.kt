/*
 * Holds an optional extras map and three string prefixes; only remotePrefix can be reassigned.
 */
package app.push.model

import java.util.HashMap

class PushConfig {
    var extras: HashMap<String, String>? = null
    var remotePrefix: String = "push.remote."
    val parserPrefix: String = "parser."
    val topicPrefix: String = "topic."
}
