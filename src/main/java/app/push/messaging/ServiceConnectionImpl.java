/*
 * Completes the client's bind. On connect it stores a Messenger for the binder, clears isBinding
 * and sends pendingMessages in list order; on disconnect it drops the messenger and clears
 * isBinding. Both callbacks lock on the client object, so code queuing messages under that lock
 * cannot interleave with the flush.
 */
package app.push.messaging;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.push.base.log.util.Logger;

/**
 * Once bound, keeps the service's messenger in the client and sends it the queued messages.
 */
public class ServiceConnectionImpl implements ServiceConnection {

    public PushServiceClient client;

    public ServiceConnectionImpl(PushServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (client) {
            client.serviceMessenger = new Messenger(service);
            client.isBinding = false;
            for (Message msg : client.pendingMessages) {
                try {
                    client.serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Logger.error(e);
                }
            }
            client.pendingMessages.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (client) {
            client.serviceMessenger = null;
            client.isBinding = false;
        }
    }
}
