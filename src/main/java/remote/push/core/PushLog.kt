package remote.push.core

/**
 * While silent is true, TopicManager writes no "remote-push" debug logs. FCMService's two
 * converter-lookup logs ignore it and follow LogConfig.debug instead.
 */
object PushLog {
    var silent = false
}
