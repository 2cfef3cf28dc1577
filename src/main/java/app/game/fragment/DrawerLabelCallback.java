/*
 * Fills a CategoryFragment's drawer from a label response. On success it hides the loading and
 * failure layouts, then handles the "3d", "lighting" and "4k" groups the same way: each group's
 * title shows only when the group has items, and its list goes to that group's adapter. A non-zero
 * ret is routed to onFailure, which shows the failure layout.
 */
package app.game.fragment;

import android.util.Log;
import android.view.View;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

import java.util.Collections;
import java.util.List;

public class DrawerLabelCallback extends CommonCallback {
    public final CategoryFragment fragment;

    public DrawerLabelCallback(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object data) {
        DrawerLabelBean labelBean = (DrawerLabelBean) data;
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.failLayout.setVisibility(View.GONE);
        // onFailure re-shows the failure layout that the two lines above just hid, so the drawer
        // content is never filled for a rejected response.
        if (labelBean.getRet() != 0) {
            // A server error is reported as not a network error.
            onFailure(new Throwable(), false);
            return;
        }
        List<DrawerLabelBean.DataBean> bean3d = labelBean.getData("3d");
        fragment.title3d.setVisibility(bean3d == null || bean3d.size() == 0 ? View.GONE : View.VISIBLE);
        // A missing group becomes an empty list so its adapter always receives a non-null list; an
        // empty list from the server keeps the title hidden as well.
        if (bean3d == null) {
            bean3d = Collections.emptyList();
        }
        fragment.adapter3d.setData(bean3d);
        List<DrawerLabelBean.DataBean> beanLighting = labelBean.getData("lighting");
        fragment.titleLighting.setVisibility(beanLighting == null || beanLighting.size() == 0 ? View.GONE : View.VISIBLE);
        if (beanLighting == null) {
            beanLighting = Collections.emptyList();
        }
        fragment.adapterLighting.setData(beanLighting);
        List<DrawerLabelBean.DataBean> bean4k = labelBean.getData("4k");
        fragment.title4k.setVisibility(bean4k == null || bean4k.size() == 0 ? View.GONE : View.VISIBLE);
        if (bean4k == null) {
            bean4k = Collections.emptyList();
        }
        fragment.adapter4k.setData(bean4k);
        fragment.getUserVisibleHint();
    }

    @Override
    public void onFailure(Throwable e, boolean isNetworkError) {
        // Both error kinds take this same path; neither the throwable nor the flag is inspected.
        Log.d(CategoryFragment.TAG, "onFailure: drawer layout label");
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.failLayout.setVisibility(View.VISIBLE);
    }

}
