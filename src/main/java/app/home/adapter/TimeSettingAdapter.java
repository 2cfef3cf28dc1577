/*
 * Lists time strings and highlights one as selected, keeping the selection in WallpaperPrefs under
 * "ITEM_TEXT" rather than in the adapter. Each row stores its position as its view's tag when
 * bound. A tap reads the tag, saves it, redraws every row so only the new choice is highlighted,
 * then passes the position and text to the listener.
 */
package app.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;

import java.util.ArrayList;

import app.wallpaper.core.cache.WallpaperPrefs;

public class TimeSettingAdapter extends RecyclerView.Adapter {

    public Context context;
    public OnTimeSelectListener listener;
    public ArrayList<String> times = new ArrayList<>();

    public TimeSettingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // times is public and may be set to null, which shows as an empty list.
        return times != null ? times.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TimeViewHolder) holder).bind((TimeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_time_setting, parent, false));
    }


    public class TimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView timeText;

        public TimeViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.item_time);

            view.setOnClickListener(this);
        }

        public void bind(TimeViewHolder holder, int position) {
            // The tag is set before the empty check, so a tapped row still carries a position.
            holder.itemView.setTag(position);
            if (holder.getAdapter().times == null || holder.getAdapter().times.size() == 0) {
                return;
            }
            // The selected entry is highlighted
            if (position == WallpaperPrefs.getInstance().prefs.getInt("ITEM_TEXT", 1)) {
                holder.timeText.setTextColor(Color.parseColor("#30FFF0"));
            } else {
                holder.timeText.setTextColor(Color.WHITE);
            }
            holder.timeText.setText(holder.getAdapter().times.get(position));
        }

        private TimeSettingAdapter getAdapter() {
            return TimeSettingAdapter.this;
        }

        @Override
        public void onClick(View view) {
            // The position comes from the row's last bind, not from getAdapterPosition.
            int position = (Integer) view.getTag();
            if (times == null || times.size() == 0) {
                return;
            }
            WallpaperPrefs.getInstance().prefs.edit().putInt("ITEM_TEXT", position).apply();
            // Rebinds all rows so the old highlight is cleared along with the new one drawn.
            notifyDataSetChanged();
            // listener must be set before any row is tapped, since it is called without a null
            // check, after the preference is saved.
            listener.onTimeSelected(position, times.get(position));
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(int position, String item);
    }
}
