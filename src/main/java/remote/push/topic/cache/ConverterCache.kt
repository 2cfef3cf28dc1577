/*
 * Holds a nullable map of PushParser instances keyed by nullable strings.
 */
package remote.push.topic.cache

import app.push.model.PushParser
import java.util.HashMap

class ConverterCache {
    var parsers: HashMap<String?, PushParser?>? = null
}
