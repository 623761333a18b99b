package ro.cylavel.search.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Plain GridView with only the XML-inflation constructor, so layouts can refer to it by this name.
 */
public class CustomSearchGridView extends GridView {
    public CustomSearchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
