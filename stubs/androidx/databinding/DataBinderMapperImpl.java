// Stand-in for androidx.databinding.DataBinderMapperImpl, which the data binding compiler
// generates for the app: it merges the app's mapper (ro.cylavel.DataBinderMapperImpl, looked up
// by name as the generated class does for feature modules) with the mappers that one depends on.
package androidx.databinding;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

class DataBinderMapperImpl extends DataBinderMapper {
    private final List<DataBinderMapper> mappers = new ArrayList<>();

    DataBinderMapperImpl() {
        try {
            add((DataBinderMapper) Class.forName("ro.cylavel.DataBinderMapperImpl").getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // The app's mapper is not in the build: no layout is bound.
        }
    }

    private void add(DataBinderMapper mapper) {
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) add(dependency);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }
}
