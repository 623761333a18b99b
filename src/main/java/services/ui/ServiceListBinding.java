package services.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ro.carzz.R;

/**
 * Binding for the fragment_service layout.
 */
public abstract class ServiceListBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView filterRecycler;

    @NonNull
    public final RecyclerView servicesRecycler;

    @NonNull
    public final TextView mainServiceName;

    /**
     * The views are passed in by ServiceListBindingImpl, which takes them from the array built by
     * mapBindings.
     */
    public ServiceListBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView filterRecycler, RecyclerView servicesRecycler, TextView mainServiceName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filterRecycler = filterRecycler;
        this.servicesRecycler = servicesRecycler;
        this.mainServiceName = mainServiceName;
    }



    /**
     * Inflates the fragment_service layout with the given binding component.
     */
    @Deprecated
    public static ServiceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The parent is null and attachToRoot is false, so the caller must attach the returned
        // root view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_service,
                null, false, component);
    }

    /**
     * Inflates the fragment_service layout with the default binding component.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The binding for the inflated layout.
     */
    @NonNull
    public static ServiceListBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the deprecated overload, so both paths share one inflate call.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

}
