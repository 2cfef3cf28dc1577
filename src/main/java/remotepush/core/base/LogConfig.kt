package remotepush.core.base

/**
 * Gates only FCMService's converter-lookup debug logs; its other "remote-push" logs go through
 * TopicManager.logDebug.
 */
object LogConfig {
    var debug = false
}
