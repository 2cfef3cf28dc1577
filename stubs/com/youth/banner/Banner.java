// Stand-in for the Youth Banner library (called by obfuscated member names, so the real one cannot be used): a pager of images.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.banner.view.loader.BannerImageLoader;

/**
 * Pages through its image list, each page shown by the image loader, and reports the clicked
 * position.
 */
public class Banner extends ViewPager {
    /** Image urls. */
    public List<String> o00tO0;
    /** Page count. */
    public int o00rO0;
    /** Click listener. */
    public OnBannerListener ooe0O0;
    private BannerImageLoader imageLoader;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the image loader.
     */
    public void qo00O0(BannerImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * Starts: builds the pages.
     */
    public void o0q0O0() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return o00rO0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(getContext(), o00tO0.get(position), imageView);
                imageView.setOnClickListener(v -> {
                    if (ooe0O0 != null) {
                        ooe0O0.onBannerClick(position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public interface OnBannerListener {
        void onBannerClick(int position);
    }
}
