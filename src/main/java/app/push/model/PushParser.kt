package app.push.model

/**
 * Parses a raw push payload into a message.
 *
 */
interface PushParser {
    /**
     * Accepts an untyped payload; returns null when it cannot be parsed.
     */
    fun parse(raw: Any): PushMessage2?
}
