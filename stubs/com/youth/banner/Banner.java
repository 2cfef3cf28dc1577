// Stand-in for the Youth Banner library (the version with an image loader, which the code calls, is not served): a pager of images.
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
    public List<String> imageUrls;
    /** Page count. */
    public int count;
    /** Click listener. */
    public OnBannerListener listener;
    private BannerImageLoader imageLoader;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the image loader.
     */
    public void setImageLoader(BannerImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * Starts: builds the pages.
     */
    public void start() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(getContext(), imageUrls.get(position), imageView);
                imageView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onBannerClick(position);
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
