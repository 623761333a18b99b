/*
 * Data binding implementation for the service list layout, which holds a scroll view root, two
 * RecyclerViews and a TextView.
 */
package services.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ro.carzz.R;

/**
 * Binding implementation for the fragment_service layout. The layout has no variables, so
 * executing the bindings only clears the dirty flags.
 */
public class ServiceListBindingImpl extends ServiceListBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root scroll view, so four
     * slots are used in total.
     */
    public static final  SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rcvFilterServices, 1);
        sViewsWithIds.put(R.id.tvMainServiceName, 2);
        sViewsWithIds.put(R.id.rcvServices, 3);
    }

    public long mDirtyFlags = -1L;
    @NonNull
    public final NestedScrollView scrollView;

    public ServiceListBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public  ServiceListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass order: filter list (1), services list (3), then
        // service name (2).
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            , (RecyclerView) bindings[3]
            , (TextView) bindings[2]
            );
        this.scrollView = (NestedScrollView) bindings[0];
        // The root tag is cleared here, and setRootTag then records this binding on the root view.
        this.scrollView.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0l;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Sets a pending binding and requests a rebind. hasPendingBindings stays true until
     * executeBindings clears the flags.
     */
    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
