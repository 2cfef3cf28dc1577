/*
 * RemoteViews that inflates the big push layout from the app's own package.
 */
package app.push.notification

import android.content.Context
import android.widget.RemoteViews
import com.taldatec.push.R

class BigPushView(context: Context) : RemoteViews(context.packageName, R.layout.remote_base_push_big)
