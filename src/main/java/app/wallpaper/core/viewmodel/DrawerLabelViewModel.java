/*
 * Holds drawer label data as LiveData in a ViewModel. The holder is created on the first
 * getDrawerLabel call and that same instance is returned afterwards.
 */
package app.wallpaper.core.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

public class DrawerLabelViewModel extends ViewModel {
    public MutableLiveData<DrawerLabelBean.DataBean> drawerLabel = null;

    public MutableLiveData<DrawerLabelBean.DataBean> getDrawerLabel() {
        if (drawerLabel == null) {
            drawerLabel = new MutableLiveData<DrawerLabelBean.DataBean>();
        }
        return drawerLabel;
    }
}
