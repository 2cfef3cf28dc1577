/*
 * Base for fragments that listen for the local "feed_show_preview" broadcast and look up views
 * from their own root view. A subclass hands its receiver to registerReceiver, and onDestroy
 * unregisters that stored receiver before the fragment is destroyed.
 */
package app.game.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseFragment extends Fragment {
    public BroadcastReceiver receiver;

    /**
     * A second call replaces the stored reference, so onDestroy unregisters only the most recently
     * registered receiver.
     */
    public void registerReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
        IntentFilter previewFilter = new IntentFilter();
        previewFilter.addAction("feed_show_preview");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.receiver, previewFilter);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.receiver);
        }
        super.onDestroy();
    }

    /**
     * Yields null before the view is created or after it is gone, because getView() is then null
     * and the resulting exception is caught.
     */
    public <T extends View> T findViewById(@IdRes int viewId) {
        try {
            return getView().findViewById(viewId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
