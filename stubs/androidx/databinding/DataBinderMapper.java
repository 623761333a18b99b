// Stand-in for the data binding runtime's androidx.databinding.DataBinderMapper (no
// databinding-runtime is served): maps a layout's root view to its binding class.
package androidx.databinding;

import android.view.View;
import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The layout of a root view's tag; 0 for a tag this mapper does not know. */
    public int getLayoutId(String tag) {
        return 0;
    }

    /** The name of a binding id; null for an id this mapper does not know. */
    public String convertBrIdToString(int localId) {
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
