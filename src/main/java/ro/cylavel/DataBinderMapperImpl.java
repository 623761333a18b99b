/*
 * Maps two data-binding layouts to their binding classes. layoutIds turns a layout resource id
 * into a local id, 1 or 2. The view's tag must then match that layout's tag string before the
 * matching binding is built. Layouts outside the map give null, leaving them to the base-adapters
 * mapper returned as a dependency. getLayoutId does the reverse lookup from tag to layout, and
 * convertBrIdToString names the variable ids.
 */
package ro.cylavel;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

import ro.carzz.R;

import services.ui.FilterServiceBindingImpl;
import services.ui.ServiceListBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray layoutIds = new SparseIntArray(2);
  static {
    layoutIds.put(R.layout.adapter_filter_service, 1);
    layoutIds.put(R.layout.fragment_service, 2);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so an unmapped layout fails the > 0 test
    // and null is returned.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/adapter_filter_service_0".equals(tag)) {
            return new FilterServiceBindingImpl(bindingComponent, view);
          }
          // A tag naming another layout throws, and the message includes the tag that was
          // received.
          throw new IllegalArgumentException("The tag for adapter_filter_service is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_service_0".equals(tag)) {
            return new ServiceListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_service is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // Neither mapped layout has a multi-view binding, so after checking the first view's tag this
    // returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, meaning no layout.
    if (tag == null) {
      return 0;
    }
    if ("layout/adapter_filter_service_0".equals(tag)) {
      return R.layout.adapter_filter_service;
    }
    if ("layout/fragment_service_0".equals(tag)) {
      return R.layout.fragment_service;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // BR ids: 0 is "_all", 1 is the tabData variable of adapter_filter_service.
    switch (localId) {
      case 0:
        return "_all";
      case 1:
        return "tabData";
      default:
        return null;
    }
  }
}
