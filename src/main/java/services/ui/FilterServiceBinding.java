/*
 * Abstract data binding for the adapter_filter_service layout. It exposes the title TextView and a
 * TabData variable that a subclass fills through setTabData. Both inflate overloads reach
 * ViewDataBinding.inflateInternal, and the one-argument form supplies DataBindingUtil's default
 * component.
 */
package services.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ro.carzz.R;
import ro.cylavel.main.services.data.TabData;

public abstract class FilterServiceBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;

    /**
     * Read back by getTabData, and read by the implementation when it rebinds the title.
     */
    public TabData mTabData;

    public FilterServiceBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
    }

    public abstract void setTabData(TabData tabData);

    public TabData getTabData() {
        return mTabData;
    }

    @Deprecated
    public static FilterServiceBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_filter_service, null, false, component);
    }

    public static FilterServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
