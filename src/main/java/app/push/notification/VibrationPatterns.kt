package app.push.notification

/**
 * Shared by the channel and the builder, so both vibrate alike.
 */
object VibrationPatterns {
    // Wait 100 ms, vibrate 200 ms, pause 200 ms, vibrate 100 ms
    val vibrationPattern = longArrayOf(100, 200, 200, 100)
}
