/*
 * Binds the title text of the filter item layout to TabData.getTitle(). setTabData marks the value
 * dirty and requests a rebind, and executeBindings later takes and clears the dirty flags under a
 * lock and writes the title. The constructor's markDirty forces a first full bind.
 */
package services.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ro.cylavel.main.services.data.TabData;

public class FilterServiceBindingImpl extends FilterServiceBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final  SparseIntArray sViewsWithIds = null;

    // bit 0: tabData changed, bit 1: everything invalidated
    public long mDirtyFlags = -1L;

    public FilterServiceBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps one view, the root TextView, into bindings[0].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public  FilterServiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[0]
            );
        this.titleView.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock, so a setTabData call arriving during binding
        // sets fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TabData tabData = mTabData;
        java.lang.String tabDataTitle = null;

        // Equal to dirtyFlags & 3. For example, flags 0x1 after setTabData, or 0x2 after
        // markDirty, both rebind the title.
        long dirtyFlagsOr3 = (dirtyFlags & (0x1L << 1)) | (dirtyFlags & (0x1L << 0));
        if ((dirtyFlagsOr3) != 0) {


                // A null TabData leaves the title null, which clears the text.
                if (tabData != null) {
                    // read tabData.title
                    tabDataTitle = tabData.getTitle();
                }
        }
        if ((dirtyFlagsOr3) != 0) {

            TextViewBindingAdapter.setText(this.titleView, tabDataTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setTabData(@Nullable TabData TabData) {
        this.mTabData = TabData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

}
