/*
 * Plain View that only carries a tab's text, icon and custom layout id as public fields.
 */
package app.ui.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class TabItemView extends View {
    public CharSequence text;
    public Drawable icon;
    public int customLayoutId;

    public TabItemView(Context context) {
        super(context);
    }
}
