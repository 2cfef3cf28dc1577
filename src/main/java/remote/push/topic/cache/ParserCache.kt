/*
 * Holds a nullable map from string keys to PushListener instances.
 */
package remote.push.topic.cache

import app.push.model.PushListener
import java.util.HashMap

class ParserCache {
    var displayers: HashMap<String, PushListener?>? = null
}
