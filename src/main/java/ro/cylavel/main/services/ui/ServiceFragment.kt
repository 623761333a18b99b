/*
 * Shows services in two lists fed by ServiceViewModel: a horizontal filter row of tabs and a
 * vertical list with the items of the first SERVICE tab. The view model fetches in onCreate, and
 * onViewCreated builds both adapters before observing the view model's LiveData, because the
 * observers push data into those adapters. Tapping a tab does one of three things: a parent
 * category opens the subcategories screen, a category switches home to a category search, and a
 * service opens its url in the web view. The subcategories screen answers through request code 14
 * and ends in the same category search switch.
 */
package ro.cylavel.main.services.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import events.ChangeHomeScreenEvent
import events.EventBus
import services.ui.ServiceListBinding
import app.event.EventObserver
import app.query.SearchSession
import ro.carzz.R
import ro.cylavel.categories.ui.activities.SubcategoriesActivity
import ro.cylavel.main.services.adapter.FilterServiceAdapter
import ro.cylavel.main.services.adapter.ServiceItemAdapter
import ro.cylavel.main.services.data.CateTabData
import ro.cylavel.main.services.data.ServiceRemote
import ro.cylavel.main.services.data.ServiceTabData
import ro.cylavel.main.services.data.TabData
import ro.cylavel.main.services.data.TabType
import service.selection.createItemView
import service.selection.createPopup
import webview.WebViewLauncher

class ServiceFragment : Fragment() {

    /**
     * Set in onCreateView; because it is lateinit, reading it before then throws.
     */
    private lateinit var dataBinding: ServiceListBinding
    private val viewModel: ServiceViewModel by viewModels()

    /**
     * Both adapters stay null until the init methods run, so the safe calls elsewhere do nothing
     * before setup.
     */
    private var filterServiceAdapter: FilterServiceAdapter? = null
    private var serviceItemAdapter: ServiceItemAdapter? = null

    private fun initFilterSelectionView() {
        dataBinding.filterRecycler.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        val divider = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.home_category_divider
        )
        // If the divider drawable cannot be loaded, the list is drawn without separators.
        if (divider != null) {
            val dividerItemDecoration = DividerItemDecoration(
                requireContext(),
                RecyclerView.HORIZONTAL
            ).apply {
                setDrawable(divider)
            }
            dataBinding.filterRecycler.addItemDecoration(
                dividerItemDecoration
            )
        }
        filterServiceAdapter = FilterServiceAdapter(object : FilterServiceAdapter.FilterServiceCallback {
            override fun selectService(view: View, filterService: TabData) {
                // A parent tab reaches the subcategories screen only when it is a CateTabData; a
                // tab without children is opened directly, whatever its kind.
                if (filterService.hasChildren()) {
                    if (filterService is CateTabData) {
                        val idCate = filterService.category.id
                        showSubcategories(idCate)
                    }
                } else {
                    openTabData(filterService)
                }
            }
        })
        dataBinding.filterRecycler.adapter = filterServiceAdapter
    }


    private fun initServiceList() {
        dataBinding.servicesRecycler.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val divider = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.home_category_divider
        )
        if (divider != null) {
            val dividerItemDecoration = DividerItemDecoration(
                requireContext(),
                RecyclerView.VERTICAL
            ).apply {
                setDrawable(divider)
            }
            dataBinding.servicesRecycler.addItemDecoration(
                dividerItemDecoration
            )
        }
        serviceItemAdapter = ServiceItemAdapter(object : ServiceItemAdapter.ServiceItemClick {
            override fun onClick(serviceRemote: ServiceRemote) {
                // A service without a url is ignored.
                serviceRemote.url?.let { WebViewLauncher.getInstance().openUrl(requireActivity(), it, true) }
            }
        })
        dataBinding.servicesRecycler.adapter = serviceItemAdapter
    }


    private fun showPopupServiceSelection(anchor: View, data: TabData) {
        // Adds one row per child tab; choosing a row dismisses the popup first and then opens that
        // child.
        val onPopup: (LinearLayout, PopupWindow) -> Unit = { llSelections: LinearLayout, popup: PopupWindow ->
            data.getChildren().forEach { child ->
                val itemLayout = createItemView(requireContext(), child.getTitle()) {
                    popup.dismiss()
                    openTabData(child)
                }
                llSelections.addView(itemLayout)
            }
        }
        val popupWindow = createPopup(requireContext(), onPopup)
        popupWindow.showAsDropDown(anchor)
        // Every dismissal, including the one after a row is chosen, clears the view model's filter
        // by passing null.
        popupWindow.setOnDismissListener {
            viewModel.filter(null)
        }
    }

    fun openTabData(it: TabData) {
        if (it is CateTabData) {
            val idCate = it.category.id
            // The search session is flagged as changed and given the category id as a string
            // filter before the screen-change event is posted.
            SearchSession.getInstance().notifyChanged(true)
            SearchSession.getInstance()
                .putFilter("category_id", idCate.toString())
            EventBus.post(ChangeHomeScreenEvent("change_home_screen", 1))
        } else if (it is ServiceTabData) {
            // For service tabs, data holds the url copied from ServiceRemote.url; a null url does
            // nothing.
            it.data?.let { it2 -> WebViewLauncher.getInstance().openUrl(requireActivity(), it2, true) }
        }
    }

    private fun showService(data: ServiceTabData) {
        // Heads the vertical list with the tab's title and fills the list with that tab's own
        // services rather than its child tabs.
        dataBinding.mainServiceName.text = data.getTitle()
        serviceItemAdapter?.submitList(data.listService)
    }

    fun showSubcategories(id: Int) {
        val intent = Intent(context, SubcategoriesActivity::class.java)
        val extras = Bundle().apply {
            putInt("category_id", id)
        }
        intent.putExtras(extras)
        // Request code 14 is matched again in onActivityResult.
        startActivityForResult(intent, 14)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val extras = data.extras
                if (extras != null) {
                    // Bundle.getInt returns 0 when the key is absent, so a missing id becomes the
                    // filter "0".
                    val categoryId = extras.getInt("category_id")
                    SearchSession.getInstance().notifyChanged(true)
                    SearchSession.getInstance()
                        .putFilter("category_id", categoryId.toString())
                }
            }
            // The screen switch is posted for any OK result, even when no intent or extras came
            // back.
            EventBus.post(ChangeHomeScreenEvent("change_home_screen", 1))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetching here rather than in onCreateView means a recreated view observes data the view
        // model already holds instead of starting another fetch.
        viewModel.fetchData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = ServiceListBinding.inflate(inflater)
        // Ties data-binding updates to the view lifecycle, so they stop once the view is
        // destroyed.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initFilterSelectionView()
        initServiceList()
        viewModel.listTabData.observe(viewLifecycleOwner) {
            // Only the first SERVICE tab feeds the vertical list, and the cast assumes every
            // SERVICE tab is a ServiceTabData.
            val service = it?.firstOrNull { it.getTabType() == TabType.SERVICE }
            if (service != null) {
                showService(service as ServiceTabData)
            }
            // The filter row receives the whole tab list, including that service tab; a null list
            // is passed through as is.
            filterServiceAdapter?.submitList(it)
        }
        viewModel.listIndexUpdate.observe(viewLifecycleOwner, EventObserver {
            // Each reported position is redrawn in place with notifyItemChanged rather than
            // resubmitting the whole list.
            it.forEach {
                filterServiceAdapter?.notifyItemChanged(it)
            }
        })
    }
}
