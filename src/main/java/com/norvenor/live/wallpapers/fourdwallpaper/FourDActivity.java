/*
 * Builds the main tabbed home screen and routes push, drawer-label and activity-result events onto
 * it. onCreate assembles a fixed-order fragment list (category, 3D, lighting, slide, clock, plus
 * game when GrayStatus.game_tab is set) with matching titles and icons, and binds it through a
 * HomePagerAdapter to a ViewPager and TabLayout. Push intents, at creation and through
 * onNewIntent, and drawer-label LiveData updates both jump to pages 1 to 3, so those indices
 * depend on that order. Shared preferences hold a rating counter that onActivityResult checks
 * before showing the rating dialog, and a counter bumped on every resume.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.aestheticwallpaper.girlywallpaper.cute.butterflies.kawaii.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import wallpaper.system.info.state.DeviceState;
import wallpaper.util.common.log.LogHelper;
import app.wallpaper.core.viewmodel.DrawerLabelViewModel;
import app.wallpaper.core.cache.WallpaperPrefs;
import app.wallpaper.core.main.data.event.EventTracker;
import wallpaper.app.main.ui.dialog.RatingDialog;
import wallpaper.app.main.ui.dialog.UpdateDialog;
import wallpaper.app.main.ui.adapter.HomePagerAdapter;
import app.game.fragment.CategoryFragment;
import app.game.fragment.ThreeDFragment;
import app.game.fragment.LightingFragment;
import app.game.fragment.SlideHost;
import app.game.fragment.ClockFragment;
import app.game.fragment.GameFragment;
import app.game.listener.FourDTabSelectedListener;
import app.push.notification.PushNotifier;
import wallpaper.app.main.ui.listener.SettingClickListener;

public class FourDActivity extends BaseAdsActivity implements Handler.Callback{

    /**
     * Launches this activity through the context wrapper below, which skips a null intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FourDActivity.class);
        startActivityFromContext(context, intent);
    }

    /**
     * Created in onCreate, so it is null until then.
     */
    public RatingDialog ratingDialog;

    public HomePagerAdapter pagerAdapter;

    public TextView titleView;
    public ViewPager viewPager;

    /**
     * Set by handlePushIntent when a tagged push arrives and cleared again in onResume.
     */
    public boolean pushEntered = false;

    /**
     * Only what 101010 is acted on, and its obj must be a String or the cast throws
     * ClassCastException; returning false leaves the message unconsumed, so the Handler's own
     * handleMessage still runs.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what){
            case 101010:
                String speed = (String) msg.obj;
                LogHelper.logText("当前网络速度 : ", speed, "InternetSpeed");
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Acts only when the boolean extra is true and the tag extra is non-null; it then cancels the
     * posted notification by tag and id before switching pages, so an unknown tag still clears the
     * notification but keeps the current page.
     */
    public final void handlePushIntent(Intent intent) {
        if (intent == null) return;

        boolean pushEnter = intent.getBooleanExtra("remote_fcm_push_enter", false);

        if (pushEnter) {
            String pushTag = intent.getStringExtra("remote_fcm_push_item_postion");

            if (pushTag != null) {
                pushEntered = true;
                NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
                notificationManager.cancel(PushNotifier.NOTIFICATION_TAG, PushNotifier.NOTIFICATION_ID);

                // viewPager is assigned only while onCreate builds the tabs, so this guard stops a
                // page switch before setup.
                if (viewPager == null) return;

                // Positions are the fragment list order: 1 is ThreeDFragment, 2 is
                // LightingFragment and 3 is SlideHost.
                if ("push_3d_click".equals(pushTag)) {
                    viewPager.setCurrentItem(1);
                } else if ("push_live_click".equals(pushTag)) {
                    viewPager.setCurrentItem(2);
                } else if ("push_4k_click".equals(pushTag)) {
                    viewPager.setCurrentItem(3);
                }
            }
        }
    }

    /**
     * Shows the dialog only when it is not already showing; with isReset true the progress is set
     * back to 0 after show.
     */
    public void showRatingDialog(boolean isReset){
        if (!ratingDialog.isShowing() && ratingDialog!=null){
            ratingDialog.show();
            if (isReset) {
                ratingDialog.setProgress(0.0F);

            }
        }
    }

    /**
     * Read, increment, then write back asynchronously with apply, so a stored 4 becomes 5.
     */
    public void incrementRatingCount(){
        int ratingCount = WallpaperPrefs.getInstance().prefs.getInt("RATING_KEY",0);
        WallpaperPrefs.getInstance().prefs.edit().putInt("RATING_KEY", ++ratingCount).apply();

    }

    /**
     * Only result code 101 counts, and nothing happens once RATING_VALUE is true; this method
     * reads the counter but never changes it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101){
            boolean hasRated = WallpaperPrefs.getInstance().prefs.getBoolean("RATING_VALUE", false);
            if (hasRated){
                return;
            }
            if (GrayStatus.rate_us_page_show_control&&DeviceState.isReady()){
                int ratingCount = WallpaperPrefs.getInstance().prefs.getInt("RATING_KEY",0);
                // The dialog appears only at exactly 2, 5 or 8, so a counter of 3 or 9 shows
                // nothing.
                if (ratingCount==2||ratingCount==5||ratingCount==8){
                    showRatingDialog(false);
                }
                LogHelper.logNumber("onActivityResult: ", ratingCount, "FourDActivity");
            }
        }
    }

    /**
     * Back sends the user to the home screen instead of finishing, so this activity stays alive;
     * an IllegalStateException from the launch is printed and ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityFromActivity(this, intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Paired with the reset in onDestroy, so the flag is true from creation until destruction.
        MyApp.isActivityVisible =true;

        ratingDialog = new RatingDialog(this);
        titleView= findViewById(R.id.tab_cur_title);
        View settingView = findViewById(R.id.setting);
        if (settingView != null) settingView.setOnClickListener(new SettingClickListener(FourDActivity.this));
        findViewById(R.id.fb_camera_enter).setOnClickListener(v -> CameraMainActivity.start(FourDActivity.this));

            // On a first creation the adapter field is null, so the tabs are always built then.
            if(pagerAdapter == null || pagerAdapter.getCount() <= 0) {
                TabLayout tabLayout = findViewById(R.id.tabLayout);
                 viewPager = findViewById(R.id.viewpager);

                String[] titles = getResources().getStringArray(R.array.tab_titles);

                TypedArray tabPics = getResources().obtainTypedArray(R.array.tab_pics);

                // With six titles ending in the settings string, the seven-slot copy gets game at
                // index 5 and settings moved to index 6; otherwise game is appended last.
                if (GrayStatus.game_tab){
                    String[] titlesWithGame = new String[titles.length + 1];
                    System.arraycopy(titles, 0, titlesWithGame, 0, titles.length);
                    if(titles[titles.length-1].equals(getResources().getString(R.string.setting))){
                        titlesWithGame[titlesWithGame.length - 2] = getResources().getString(R.string.game);
                        titlesWithGame[titlesWithGame.length - 1] = getResources().getString(R.string.setting);
                    }else {
                        titlesWithGame[titlesWithGame.length - 1] = getResources().getString(R.string.game);
                    }
                    titles = titlesWithGame;
                }

                // The order added here fixes the page indices used by handlePushIntent and
                // selectTabByType.
                ArrayList<Fragment> fragments = new ArrayList<>();

                Fragment category = new CategoryFragment();
                Bundle categoryArgs = new Bundle();
                categoryArgs.putBoolean("is_vip_user", false);
                category.setArguments(categoryArgs);
                fragments.add(category);

                Fragment threeD = new ThreeDFragment();
                Bundle threeDArgs = new Bundle();
                threeDArgs.putBoolean("is_vip_user", false);
                threeD.setArguments(threeDArgs);
                fragments.add(threeD);

                Fragment lighting = new LightingFragment();
                Bundle lightingArgs = new Bundle();
                lightingArgs.putBoolean("is_vip_user", false);
                lighting.setArguments(lightingArgs);
                fragments.add(lighting);

                Fragment slide = new SlideHost();
                Bundle slideArgs = new Bundle();
                slideArgs.putBoolean("is_vip_user", false);
                slide.setArguments(slideArgs);
                fragments.add(slide);

                Bundle clockArgs = new Bundle();
                clockArgs.putBoolean("is_vip_user", false);
                Fragment clock = new ClockFragment();
                clock.setArguments(clockArgs);
                fragments.add(clock);

                // The game page is added only if some title contains the game string as a
                // substring; unlike the other pages it gets is_vip_user true.
                if(GrayStatus.game_tab){
                    String gameTitle = getString(R.string.game);
                    boolean hasGameTitle = false;
                    for (String title : titles) {
                        if (title.contains(gameTitle)) {
                            hasGameTitle = true;
                            break;
                        }
                    }

                    if (hasGameTitle) {
                        Bundle gameArgs = new Bundle();
                        gameArgs.putBoolean("is_vip_user", true);
                        Fragment game = new GameFragment();
                        game.setArguments(gameArgs);
                        fragments.add(game);
                    }
                }

                pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, titles);

                viewPager.setAdapter(pagerAdapter);
                // Setting the limit to the fragment count, for example 6 with the game page, keeps
                // every page alive instead of recreating it when swiped away.
                viewPager.setOffscreenPageLimit(fragments.size());
                tabLayout.setupWithViewPager(viewPager);

                LayoutInflater inflater = LayoutInflater.from(this);

                // Each tab gets an inflated custom view whose icon comes from tab_pics at the same
                // index, falling back to resource 0 when missing, and whose text is titles[i].
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab == null) {
                        tab=new TabLayout.Tab();
                    }
                    tab.setCustomView(inflater.inflate(R.layout.item_tab_view, null));
                    if(tab.getCustomView() != null) {
                        ImageView img = tab.getCustomView().findViewById(com.facebook.R.id.image);
                        img.setImageResource(tabPics.getResourceId(i, 0));
                        TextView textView = tab.getCustomView().findViewById(sg.bigo.ads.R.id.text);
                        textView.setText(titles[i]);
                    }
                }
                // The TypedArray must be recycled once its resource ids have been read, which is
                // why this follows the loop.
                tabPics.recycle();

                tabLayout.addOnTabSelectedListener(new FourDTabSelectedListener(this, titles));
                // Shows the selected page's title in the header; later tab changes go through the
                // listener added just above.
                titleView.setText(titles[viewPager.getCurrentItem()]);
            }

        // Shows the update dialog when the cached config's versioncode exceeds the installed
        // versionCode, so 12 against 10 shows it while 10 or lower does not.
        ConfigItem.DataBean.ConfigBean configBean = WallpaperPrefs.getInstance().getConfigItem();
        if (configBean!=null){
            int version=configBean.getVersioncode();
            PackageInfo info = null;
            try {
                info = getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (version>info.versionCode){
                UpdateDialog updateDialog = new UpdateDialog(this, configBean.getUpdatedes());
                updateDialog.show();
            }
        }

        // Each label the ViewModel emits while this activity is active switches the page through
        // selectTabByType.
        DrawerLabelViewModel viewModel = ViewModelProviders.of(this).get(DrawerLabelViewModel.class);
        viewModel.getDrawerLabel().observe(this, this::selectTabByType);

        if (!DeviceState.isReady()) {
            // the stored value is read but not used
            WallpaperPrefs.getInstance().prefs.getBoolean("has_push_sensor_error",false);
        }

        // Runs after the tabs are built, so a push tag in the launching intent can select its page
        // on first creation.
        handlePushIntent(getIntent());


        // Only logs the messaging token; getResult throws when the task failed, which the catch
        // absorbs.
        OnCompleteListener<String> onCompleteListener = new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                try {
                    Log.d("FourDActivity", "" + task.getResult());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(onCompleteListener);

        EventTracker.getInstance().trackEvent("main_create");

        // Ad loading starts last, after the tracking event for this creation.
        loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the flag is already false while teardown runs.
        MyApp.isActivityVisible =false;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Handles the new push intent directly, because getIntent keeps returning the launching
        // intent unless setIntent is called.
        handlePushIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pushEntered) {
            pushEntered = false;
        }

        WallpaperPrefs wallpaperPrefs = WallpaperPrefs.getInstance();
        // Counts resumes under tenjin_init, so the first resume stores 1 and the next stores 2.
        int tenjinInit = wallpaperPrefs.prefs.getInt("tenjin_init", 0);
        wallpaperPrefs.prefs.edit().putInt("tenjin_init", ++tenjinInit).apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Uses the same index mapping as the push tags; other types leave the page unchanged, and
     * w_type must be non-null because a switch on a null String throws.
     */
    public void selectTabByType(DrawerLabelBean.DataBean dataBean) {
        switch (dataBean.getW_type()) {
            case "3d":
                viewPager.setCurrentItem(1);
                break;
            case "lighting":
                viewPager.setCurrentItem(2);
                break;
            case "4k":
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    /**
     * Logs a fixed line through Logger, then starts the intent from the activity; a null intent is
     * skipped without error.
     */
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        activity.startActivity(intent);
    }

    /**
     * Same as above, but it launches from a plain Context.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
