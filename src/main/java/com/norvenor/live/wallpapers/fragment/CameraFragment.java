/*
 * Shows camera-wallpaper entries and two promo images, and gates the camera preview behind a
 * hardware check and the CAMERA permission. A tap on a camera entry goes to openCamera, which
 * stores the facing, checks that a camera with that facing exists, and then either asks for the
 * permission or starts CameraPreviewActivity for a result with code 8. When the permission is
 * asked for, onRequestPermissionsResult finishes the flow using the stored facing. Each result
 * that comes back with code 8 is counted. The promo images open fixed store URLs through openUrl.
 */
package com.norvenor.live.wallpapers.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.safedk.android.utils.Logger;

import app.wallpaper.core.main.data.event.EventTracker;
import app.game.fragment.BaseFragment;

public class CameraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Written by openCamera before any permission request, so the asynchronous permission callback
     * can start the preview with the same facing.
     */
    public int cameraFacing;

    /**
     * Goes up by one for each activity result with request code 8, whether the preview finished or
     * was cancelled.
     */
    public int previewResultCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same listener serves all four views, and onClick tells them apart by view id.
        findViewById(R.id.fl_camera_back_wallpaper).setOnClickListener(this);
        findViewById(R.id.fl_camera_front_wallpaper).setOnClickListener(this);
        findViewById(R.id.iv_item_new_emoji).setOnClickListener(this);
        findViewById(R.id.iv_item_emoji_keyboard).setOnClickListener(this);
        // The recommend row is shown only when the server-side flag is true; otherwise it is GONE
        // and takes no space.
        findViewById(R.id.ll_recommend).setVisibility(GrayStatus.camera_page_app_recommend_control ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8 is the request code passed to CameraPreviewActivity.start. Neither resultCode nor data
        // is checked.
        if (requestCode == 8){
            previewResultCount += 1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_camera_back_wallpaper:
                // Passes the platform's facing constants, which openCamera compares with
                // CameraInfo.facing.
                openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
            case R.id.fl_camera_front_wallpaper:
                openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;
            case R.id.iv_item_new_emoji:
                // Opens a fixed store URL through openUrl.
                openUrl(getContext(),"https://play.google.com/store/apps/details?id=com.newfunny.emojis&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera");
                break;
            case R.id.iv_item_emoji_keyboard:
                openUrl(getContext(),"https://play.google.com/store/apps/details?id=com.efficient.emojis.keyboards&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 454 is the request code that openCamera passes to requestPermissions.
            case 454:
                // grantResults can be empty when the permission dialog is interrupted, so the
                // length is checked first. Only index 0 is read because only CAMERA was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CameraPreviewActivity.start(this, 8, cameraFacing);
                } else {
                    Toast.makeText(getContext(), "Please open permissions", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the event each time the fragment becomes visible to the user, not once per
        // instance.
        if (isVisibleToUser) {
            EventTracker.getInstance().logEvent("camera_list_page_show");
        }
    }

    /**
     * Stores the facing first, then scans every camera the platform reports. A missing camera
     * gives a toast, and a missing permission gives an asynchronous request. Only when both checks
     * pass is the preview started directly.
     */
    public final void openCamera(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        boolean cameraAvailable = false;
        // Look for a camera with the requested facing
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The loop stops at the first matching camera. With zero cameras it never runs,
        // cameraAvailable stays false, and the toast branch is taken.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraFacing == cameraInfo.facing) {
                cameraAvailable = true;
                break;
            }
        }
        if (cameraAvailable) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Returns at once. The outcome arrives later in onRequestPermissionsResult under
                // the same request code.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 454);
            } else {
                CameraPreviewActivity.start(this, 8, cameraFacing);
            }
        } else {
            Toast.makeText(getContext(), "This function is not supported because your phone has no front facing camera.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only ActivityNotFoundException is caught, which is thrown when no installed app handles
     * ACTION_VIEW for the URI. Any other exception propagates to the caller.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            safedkStartActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Logs the call before starting the activity; a null intent is ignored
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
