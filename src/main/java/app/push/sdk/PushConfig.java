package app.push.sdk;

/**
 * isDisabled turns the Xiaomi push service lookup off.
 */
public class PushConfig {
    public static boolean isDisabled = false;
}
