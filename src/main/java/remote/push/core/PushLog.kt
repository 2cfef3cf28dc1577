package remote.push.core

/**
 * While silent is true, the push layer writes no "remote-push" debug logs.
 */
object PushLog {
    var silent = false
}
