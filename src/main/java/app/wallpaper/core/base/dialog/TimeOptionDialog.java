/*
 * The list is built once in the constructor; a tap on a row goes through the adapter's listener to
 * this dialog's listener, then closes the dialog.
 */
package app.wallpaper.core.base.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;

import java.util.ArrayList;

import app.home.adapter.TimeSettingAdapter;

/**
 * Lists the interval choices. A tap hands the choice to listener, read at tap time, and closes.
 */
public class TimeOptionDialog extends Dialog {
    /**
     * Must be set before the first tap, since it is read when the tap happens rather than when the
     * dialog is built.
     */
    public TimeSettingAdapter.OnTimeSelectListener listener;

    public TimeOptionDialog(Context context, ArrayList<String> options) {
        super(context);
        setContentView(R.layout.dialog_time_option);
        TimeSettingAdapter adapter = new TimeSettingAdapter(context);
        // The options list is handed to the adapter as is.
        adapter.times = options;
        adapter.listener = (position, option) -> {
            listener.onTimeSelected(position, option);
            dismiss();
        };
        RecyclerView recyclerView = findViewById(R.id.rv_time);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }
}
