/*
 * Callback contract through which a parsed PushMessage2 is handed over for display.
 */
package app.push.model

interface PushListener {
    fun display(message: PushMessage2)
}
