package remotepush.core.base

/**
 * FCMService writes its "remote-push" debug logs only while debug is true.
 */
object LogConfig {
    var debug = false
}
