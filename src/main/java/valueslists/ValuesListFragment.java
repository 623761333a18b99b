package valueslists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The list of values ValuesListActivity (request code 41) shows: the "values" argument, narrowed
 * by the toolbar search (filterByQuery). A tapped value goes back as the "value" result.
 */
public class ValuesListFragment extends Fragment {

    private final ArrayList<String> values = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getStringArrayList("values") != null) {
            values.addAll(getArguments().getStringArrayList("values"));
        }
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>(values));
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Activity activity = requireActivity();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("value", adapter.getItem(position)));
            activity.finish();
        });
        return list;
    }

    /** Shows the values that contain the query, ignoring case; an empty query shows them all. */
    public void filterByQuery(String query) {
        if (adapter == null) {
            return;
        }
        String q = query == null ? "" : query.toLowerCase();
        adapter.clear();
        for (String value : values) {
            if (value.toLowerCase().contains(q)) {
                adapter.add(value);
            }
        }
    }
}
