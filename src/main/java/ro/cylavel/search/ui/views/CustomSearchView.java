package ro.cylavel.search.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

public class CustomSearchView extends SearchView {

    public CustomSearchView(Context context) {
        super(context);
        init();
    }

    /**
     * Colours the query text, the hint and the close icon with grayText. Every constructor calls
     * this so that each creation path looks the same.
     */
    private void init() {
        // These are SearchView's own child ids, which exist once super() has built the view.
        EditText txtSearch = ((EditText) findViewById(R.id.search_src_text));
        txtSearch.setTextColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));
        txtSearch.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));
        ImageView searchViewHandle = (ImageView) findViewById(R.id.search_close_btn);
        // SRC_ATOP tints only the icon's opaque pixels.
        searchViewHandle.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.grayText, null), PorterDuff.Mode.SRC_ATOP);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
