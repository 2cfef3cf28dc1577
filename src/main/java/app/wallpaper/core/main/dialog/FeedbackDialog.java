/*
 * Only the submit button is wired here; the address and subject come from string resources and the
 * body is the typed text.
 */
package app.wallpaper.core.main.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;

/**
 * Asks for feedback; submit hands the text to the user's mail app and closes.
 */
public class FeedbackDialog extends Dialog {
    public EditText feedbackText;

    public FeedbackDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_feedback);
        feedbackText = findViewById(R.id.et_feedback);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // SENDTO with a mailto URI limits the choice to mail apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, feedbackText.getText().toString());
            // With no mail app startActivity throws; the error is printed and the dialog still
            // closes, dropping the typed text.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        });
    }
}
