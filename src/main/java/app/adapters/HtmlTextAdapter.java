/*
 * Array adapter that shows each ParamGroup's title as formatted HTML; the base adapter creates or
 * reuses the row, and getView then replaces its plain text.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.search.params.ParamGroup;

public class HtmlTextAdapter extends ArrayAdapter<ParamGroup> {
    public HtmlTextAdapter(Context context, int resource, ParamGroup[] items) {
        super(context, resource, items);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (getItem(position) != null) {
            TextView tv = (TextView) view;
            // The cast assumes the row resource is a bare TextView; the title is parsed through
            // Html.fromHtml so markup in it is rendered.
            tv.setText(Html.fromHtml(getItem(position).getTitle()));
        }
        return view;
    }
}
