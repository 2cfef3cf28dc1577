package app.push.model

/**
 * Parses a raw push payload into a message.
 *
 */
interface PushParser {
    /**
     * Accepts an untyped payload and always returns a non-null message.
     */
    fun parse(raw: Any): PushMessage2
}
