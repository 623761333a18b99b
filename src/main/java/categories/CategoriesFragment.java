/*
 * Plain categories screen: the base grid with a loaded-categories hook that does nothing.
 */
package categories;

import app.category.Category;

import java.util.List;

public class CategoriesFragment extends BaseCategoriesFragment {

	@Override
	public void onCategoriesLoaded(List<Category> categories) {

	}
}
