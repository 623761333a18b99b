/*
 * Shows the top-level categories as a three-column table of icon buttons and returns the picked
 * category id to the calling activity. loadCategories either draws from the categories already
 * held by categoryManager or fetches them first. populateGrid builds the rows, tags each button
 * with its Category and hands the list to the onCategoriesLoaded hook. A click on a category with
 * no subcategories ends the activity with that id. Otherwise SubcategoriesActivity starts with
 * request code 14, and an OK result from it is copied back as this activity's result.
 */
package categories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import app.ui.KeyboardHidingFragment;
import app.category.Category;
import categories.CategoryRepository;
import ui.resources.CategoryResources;
import ro.carzz.R;
import ro.cylavel.categories.ui.activities.SubcategoriesActivity;
import app.query.SearchSession;
import ro.cylavel.common.AppUtils;

public abstract class BaseCategoriesFragment extends KeyboardHidingFragment {

	/**
	 * Built through the builder's initializer when the fragment is constructed; every category
	 * count, list, subcategory lookup and fetch in this class goes through it.
	 */
	public CategoryRepository categoryManager = CategoryRepository.CategoryManagerBuilder.Initializer.getInstance().create();

	@Override
	public void onPushReceived(com.google.firebase.messaging.RemoteMessage remoteMessage, String channel) {
	}

	/**
	 * The Category comes from the tag that populateGrid sets under TAG_CATEGORY. The leaf branch
	 * returns only category_id. The branch with children also carries the isFromAdd and
	 * isFromFilters flags from the arguments, which default to false.
	 */
	private void onCategoryClicked(View view) {
		Category category = (Category) view.getTag(R.id.TAG_CATEGORY);
		Log.d("categs:", "step 1");
		if (categoryManager.getSubcategories(category.getId()).isEmpty()){
			Intent intent = new Intent();
			intent.putExtra("category_id", category.getId());
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else {
			Bundle data = new Bundle();
			data.putInt("category_id", category.getId());
			if (getArguments() != null) {
				data.putBoolean("isFromAdd", getArguments().getBoolean("isFromAdd", false));
				data.putBoolean("isFromFilters", getArguments().getBoolean("isFromFilters", false));
			}
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(),SubcategoriesActivity.class);
				intent.putExtras(data);
				// Request code 14 is what onActivityResult matches to pass the child screen's
				// choice back up.
				startActivityForResult(intent, 14);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container no view is inflated and no loading starts.
		if (container == null) {
			return null;
		}
		final View view = inflater.inflate(R.layout.fragment_categories, container, false);
		if (getArguments() != null) {
			getArguments().getBoolean("isFromAdd", false);
		}
		loadCategories(view, savedInstanceState);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().trackScreen(getActivity(), "Lista categorii");
	}

	public void loadCategories(final View view, Bundle savedInstanceState) {
		// Cached categories are reused unless the manager holds none or SearchSession asks for a
		// refresh. The flag is cleared only after a fetch succeeds with true, so a false result
		// draws nothing and the next load fetches again.
		if (categoryManager.getCategoryCount() != 0 && !SearchSession.getInstance().isRefreshNeeded()) {
			populateGrid(view);
		} else {
			categoryManager.fetchCategories(new Callback<Boolean>() {

				@Override
				public void success(Boolean result) {
					if (result) {
						SearchSession.getInstance().setRefreshNeeded(false);
						populateGrid(view);
					}
				}

				@Override
				public void failure(Exception exception) {
					// Only reveals the error view; populateGrid hides it again on its next build.
					view.findViewById(R.id.errorCategories).setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void populateGrid(View view) {
        // Skipped while detached, because inflation and the grid rows need the activity.
        if (getActivity() != null) {
            view.findViewById(R.id.errorCategories).setVisibility(View.GONE);
            TableLayout categoryTable = (TableLayout) view.findViewById(R.id.categories_grid_layout);
            TableRow row = new TableRow(getContext());
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(rowParams);

            List<Category> categories = categoryManager.getCategories();

            // The hook sees the full list before any button is built.
            onCategoriesLoaded(categories);

            // Three categories per table row
            int column = 0;
            // A row is committed to the table whenever column hits a multiple of 3, including at i
            // = 0, where the row made before the loop is added while still empty. With 7
            // categories, rows are added at i = 0, 3 and 6, and the row holding the seventh is
            // added after the loop.
            for (int i = 0; i < categories.size(); i++) {
                if (column % 3 == 0) {
                    categoryTable.addView(row, rowParams);
                    row = new TableRow(getContext());
                    column = 0;
                }
                Category category = categories.get(i);
                View button = getActivity().getLayoutInflater().inflate(R.layout.category_item, row, false);
                TableRow.LayoutParams buttonParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                buttonParams.setMargins(20, 20, 20, 20);
                button.setLayoutParams(buttonParams);
                button.setTag(R.id.TAG_CATEGORY, category);

                TextView textView = (TextView) button.findViewById(R.id.label);
                textView.setText(category.getTitle());

                ImageView icon = (ImageView) button.findViewById(R.id.icon);

                // The icon is tinted with the primary color only when a context is available;
                // otherwise the layout's own image stays.
                if (getContext() != null) {
                    icon.setImageDrawable(AppUtils.getTintedDrawable(getContext(),
                            CategoryResources.INSTANCE.getCategoryIcon(getContext(), category.getId()),
                            R.color.primary));
                }

                button.setOnClickListener(v -> onCategoryClicked(v));
                column++;
                row.addView(button);
            }
            categoryTable.addView(row, rowParams);
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the code 14 launch are handled here. A cancel, or an OK with no
		// extras, leaves this screen open so that another category can be chosen.
		if (requestCode == 14){
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				Intent intent = new Intent();
				intent.putExtras(data.getExtras());
				if (getActivity() != null) {
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Called from populateGrid with the full list each time the grid is built, before any button
	 * exists.
	 */
	public abstract void onCategoriesLoaded(List<Category> categories);

}
