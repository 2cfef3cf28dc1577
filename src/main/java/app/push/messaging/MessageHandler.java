package app.push.messaging;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler behind the client's reply Messenger; it handles no messages.
 */
public class MessageHandler extends Handler {

    public MessageHandler(PushServiceClient client, Looper looper) {
        super(looper);
    }
}
