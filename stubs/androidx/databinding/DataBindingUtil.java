// Stand-in for the data binding runtime's androidx.databinding.DataBindingUtil (no
// databinding-runtime is served): inflates a layout and builds its binding through the mapper.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();
    private static DataBindingComponent sDefaultComponent = null;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // With several views added, this binds the parent, where the library binds the added views
        // as an array.
        if (useChildren && parent.getChildCount() - startChildren == 1) {
            view = parent.getChildAt(startChildren);
        }
        return (T) sMapper.getDataBinder(bindingComponent, view, layoutId);
    }
}
