/*
 * Builds the tab list for a services screen and publishes it through listTabData: one fixed
 * services tab from a remote call, then one tab per stored category with its subcategories.
 * fetchData has to run first, because showFilterSelection and filter work on the last published
 * list and return early while it is null. Those two methods change the state of the existing tab
 * objects in place and publish the indices they touched through listIndexUpdate. Selection moves
 * through Normal, Selecting and Selected, and isSelected records the committed choice.
 */
package ro.cylavel.main.services.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.callback.Callback
import categories.CategoryRepository
import app.event.Event
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import ro.cylavel.App
import ro.cylavel.main.services.data.CateTabData
import ro.cylavel.main.services.data.ServiceRemote
import ro.cylavel.main.services.data.ServiceResponse
import ro.cylavel.main.services.data.ServiceTabData
import ro.cylavel.main.services.data.TabData
import ro.cylavel.main.services.data.TabItemState

class ServiceViewModel : BaseViewModel() {
    private val _listTabData = MutableLiveData<List<TabData>?>()

    private val _listIndexUpdate = MutableLiveData<Event<List<Int>>>()
    val categoryRepository = CategoryRepository.CategoryManagerBuilder.instance.create()

    val listIndexUpdate: LiveData<Event<List<Int>>>
        get() = _listIndexUpdate

    val listTabData: LiveData<List<TabData>?>
        get() = _listTabData

    fun fetchData() {
        showLoading(true)
        val job = viewModelScope.launch(handler) {

            val listTabData = arrayListOf<TabData>()

            // The services tab is added first and marked selected, so it is the default tab. A
            // null service list still yields the tab, with no items.
            val listServiceBeans = getService()
            listTabData.add(ServiceTabData("Servicii", "Servicii", "", listServiceBeans ?: emptyList()).apply {
                isSelected = true
                state = TabItemState.Selected
            })

            // Categories are loaded only after the service call returns. If getService throws, the
            // block ends before _listTabData is set.
            val listCateTabData = getCategories()
            listCateTabData?.let { listTabData.addAll(it) }

            _listTabData.value = listTabData

        }

        parentJob = job
        registerEventParentJobFinish()
    }

    // Bridges the callback-based API call into a suspending result
    private suspend fun getService(): List<ServiceRemote>? {
        // The deferred is completed exactly once by the callback. A network failure or a JSON
        // decode error completes it exceptionally, so await rethrows in fetchData's coroutine.
        val response = CompletableDeferred<List<ServiceRemote>?>()
        val params = HashMap<String, String>()
        val callback = object : Callback<String> {
            override fun failure(error: java.lang.Exception) {
                response.completeExceptionally(error)
            }

            override fun success(result: String) {
                try {
                    val r = Json.decodeFromString<ServiceResponse>(result)

                    response.complete(r.data)
                } catch (e: Exception) {
                    response.completeExceptionally(e)
                }
            }

        }
        App.apiClient.getServicesCategories(params, callback)
        return response.await()
    }

    private suspend fun getCategories(): List<CateTabData>? {
        val result = CompletableDeferred<List<CateTabData>?>()
        // Makes one getSubcategories call per category, in the repository's order, so each tab
        // holds its own children.
        val cateEntities = categoryRepository.getCategories()

        val listCateTabData = mutableListOf<CateTabData>()
        cateEntities.forEach {
            val children = categoryRepository.getSubcategories(it.id)
            val cateTabData = CateTabData(it, children)
            listCateTabData.add(cateTabData)
        }

        // The deferred is completed before it is awaited, so await returns at once.
        result.complete(listCateTabData)
        return result.await()
    }

    fun showFilterSelection(filterService: TabData) {
        // toList gives a new list instance to publish, but its tab objects are the same ones that
        // are mutated below.
        val listTabData = _listTabData.value?.toList() ?: return
        val listIndexToUpdate = mutableListOf<Int>()

        listTabData.forEachIndexed { index, tabData ->
            if (tabData.id == filterService.id) {
                tabData.state = TabItemState.Selecting
                listIndexToUpdate.add(index)
            }
        }

        _listTabData.value = listTabData
        _listIndexUpdate.value = Event(listIndexToUpdate.toList())
    }

    // A null filter reverts tabs left in the selecting state to their previous state
    fun filter(filterService: TabData?) {
        val listTabData = _listTabData.value?.toList() ?: return
        val listIndexToUpdate = mutableListOf<Int>()

        // For example, with tabs [A Selected, B Normal], filter(B) sets B to Selected and A to
        // Normal, and publishes indices [1, 0].
        filterService?.let { nonNullFilter ->
            listTabData.forEachIndexed { index, tabData ->
                when (tabData.id) {
                    nonNullFilter.id -> {
                        tabData.state = TabItemState.Selected
                        tabData.isSelected = true
                        listIndexToUpdate.add(index)
                    }

                    else         -> {
                        if (tabData.state == TabItemState.Selected) {
                            tabData.state = TabItemState.Normal
                            tabData.isSelected = false
                            listIndexToUpdate.add(index)
                        }
                    }
                }
            }
        } ?: run {
            // A tab set to Selecting by showFilterSelection returns to Selected if isSelected is
            // true, otherwise to Normal.
            listTabData.forEachIndexed { index, tabData ->
                if (tabData.state == TabItemState.Selecting) {
                    tabData.state = if (tabData.isSelected) TabItemState.Selected else TabItemState.Normal
                    listIndexToUpdate.add(index)
                }
            }
        }

        _listTabData.value = listTabData
        // The indices are copied, so later changes to the working list cannot reach observers.
        _listIndexUpdate.value = Event(listIndexToUpdate.toList())
    }

}
