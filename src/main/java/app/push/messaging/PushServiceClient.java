/*
 * Delivers intents to a push service, either by starting it directly or, on Android O and later
 * outside MIUI, by binding to it and sending messages. Intents that arrive while a bind is in
 * progress wait in pendingMessages. Once serviceMessenger is set, each intent is wrapped in a
 * Message and sent at once. One shared instance is created lazily.
 */
package app.push.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import app.push.sdk.PushConfig;
import app.push.sdk.PushUtils;
import app.push.base.log.util.Logger;

public class PushServiceClient {

    public static PushServiceClient instance;

    /**
     * Later calls return the first instance whatever context they pass.
     */
    public static PushServiceClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushServiceClient(context);
        }

        return instance;
    }

    public Context appContext;
    public List<Message> pendingMessages = new ArrayList<>();
    public boolean isBinding = false;
    public Messenger serviceMessenger;

    public PushServiceClient(Context context) {
        appContext = context.getApplicationContext();
        new Messenger(new MessageHandler(this, Looper.getMainLooper()));

        boolean canUseMiui = false;
        // The package version check (104 or higher) is skipped when push is disabled, and a lookup
        // failure leaves the flag false.
        if (!PushConfig.isDisabled) {
            PackageManager pm = appContext.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo("com.xiaomi.xmsf", PackageManager.GET_SERVICES);
                canUseMiui = pi != null && pi.versionCode >= 104;
            } catch (Exception e) {
                // xmsf not available
            }
        }

        if (canUseMiui) {
            Logger.info("use miui push service");
        }
    }

    public boolean sendIntent(Intent intent) {
        try {
            // Below Android O, or on MIUI, the intent starts the service; otherwise it goes
            // through binding. Any exception makes this return false.
            if (PushUtils.isMiui() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                appContext.startService(intent);
            } else {
                dispatchIntent(intent);
            }
            return true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    public final synchronized void dispatchIntent(Intent intent) {
        if (isBinding) {
            // queue while the bind is in progress, keeping at most 50 messages
            Message msg = buildMessage(intent);
            // Example: with 50 queued, the entry at index 0 is removed before the new one is
            // added, so the size stays 50.
            if (pendingMessages.size() < 50) {
                pendingMessages.add(msg);
            } else {
                pendingMessages.remove(0);
                pendingMessages.add(msg);
            }
        } else if (serviceMessenger == null) {
            // Setting isBinding makes later intents queue, and the queue is reset to hold only
            // this intent.
            appContext.bindService(intent, new ServiceConnectionImpl(this), Context.BIND_AUTO_CREATE);
            isBinding = true;
            pendingMessages.clear();
            Message msg = buildMessage(intent);
            pendingMessages.add(msg);
        } else {
            Message msg = buildMessage(intent);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                // A failed send clears the messenger, so the next intent starts a new bind; this
                // message is not retried.
                serviceMessenger = null;
                isBinding = false;
            }
        }

    }

    public final Message buildMessage(Intent intent) {
        Message msg = Message.obtain();
        msg.what = 17;
        msg.obj = intent;
        return msg;
    }
}
