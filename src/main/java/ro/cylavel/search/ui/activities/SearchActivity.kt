/*
 * A search screen that acts as the view for the singleton SearchPresenter, attaching itself in
 * onCreate and tearing the presenter down in onDestroy. initViews wires the search bar, the speech
 * button and two recycler lists, then asks the presenter to restore the query and load recent
 * searches. Typing reaches onProgress, which requests autocomplete, and the presenter's results
 * come back through showSuggestions, showRecentSearches and onRecentSearchesRemoved. The search
 * button, a suggestion, a recent entry or onError each call performSearch, and onSearchFinished
 * returns RESULT_OK and closes the screen. Speech input only fills the search bar.
 */
package ro.cylavel.search.ui.activities

import app.adapters.RecentSearchesAdapter
import app.adapters.SearchResultsAdapter2
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import contract.SearchCallback
import app.listeners2.ActionCallback
import app.listeners2.ResultListener
import app.listeners2.SuccessListener
import app.search.params.ParamGroup
import app.search.presenter.SearchPresenter
import ro.carzz.R
import ro.cylavel.search.ui.views.SearchBarView
import app.speech.SpeechSearch

class SearchActivity : Activity(), SearchCallback, ActionCallback, View.OnClickListener {
    lateinit var speechButton: FloatingActionButton
    lateinit var homeButton: ImageView
    lateinit var searchInDescription: SwitchCompat
    lateinit var searchBar: SearchBarView
    lateinit var recentSearchesLabel: TextView
    lateinit var suggestedSearchesList: RecyclerView
    lateinit var recentSearchesList: RecyclerView
    lateinit var suggestedSearchesAdapter: SearchResultsAdapter2
    lateinit var recentSearchesAdapter: RecentSearchesAdapter

    /**
     * A nested class, so it holds no reference to the activity; it only forwards the removal to
     * the presenter, and the list itself is changed in onRecentSearchesRemoved.
     */
    class RecentSearchListener : ResultListener {
        override fun onResult(searchValue: ParamGroup) {
            SearchPresenter.getInstance().removeRecentSearch(searchValue)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // The view is attached before initViews, which ends by asking the presenter to restore the
        // query and load recent searches.
        SearchPresenter.getInstance().attachView(this)
        initViews(savedInstanceState)
    }

    override fun onDestroy() {
        SearchPresenter.getInstance().onDestroy()
        // Clearing the listener drops the search bar's reference to this activity.
        searchBar.setSuggestedSearchListener(null)
        super.onDestroy()
    }

    override fun onProgress(searchQuery: String) {
        // Each query change requests autocomplete and then toggles the recent list for the new
        // text.
        SearchPresenter.getInstance().getSearchAutocomplete(searchQuery)
        updateRecentSearchesVisibility(searchQuery)
    }

    override fun onSearchQuerySet(searchQuery: String?) {
        // Posted through runOnUiThread so the call may come from another thread; a null query
        // clears the bar to empty text.
        runOnUiThread { searchBar.setSearchQuery(searchQuery ?: "") }
    }

    override fun showSuggestions(
        searchQuery: String,
        searches: ArrayList<ParamGroup>?
    ) {
        // The whole list is redrawn; a null list is passed to the adapter as it is.
        suggestedSearchesAdapter.setSearches(searches)
        suggestedSearchesAdapter.notifyDataSetChanged()
    }

    override fun showRecentSearches(searches: ArrayList<ParamGroup>?) {
        // Label and list are shown or hidden together, and the adapter gets the list only when it
        // has entries.
        if (searches.isNullOrEmpty()) {
            setRecentSearchesVisibility(View.GONE)
        }
        else {
            setRecentSearchesVisibility(View.VISIBLE)
            recentSearchesAdapter.setSearches(searches)
        }
    }

    override fun onError(searchQuery: String) {
        // On error the search still runs with the raw query, no selected group and the current
        // description switch.
        SearchPresenter.getInstance().performSearch(searchQuery, null, searchInDescription.isChecked())
    }

    fun setRecentSearchesVisibility(visibility: Int) {
        recentSearchesLabel.visibility = visibility
        recentSearchesList.visibility = visibility
    }

    override fun onRecentSearchesRemoved(vararg searchValue: ParamGroup?) {
        // Null entries in the vararg are dropped before removal; if the adapter is left with no
        // searches, the label and list are hidden.
        recentSearchesAdapter.removeSearches(*searchValue.filterNotNull().toTypedArray())

        if (recentSearchesAdapter.searches.isNullOrEmpty()) {
            setRecentSearchesVisibility(View.GONE)
        }
    }

    override fun onSearchFinished() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 49 is the request code startSpeechRecognition passes, so only that activity's results
        // are used, and the first recognized string fills the bar.
        if (requestCode == 49 && resultCode == RESULT_OK && data != null) {
            val res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (!res.isNullOrEmpty()) searchBar.setSearchQuery(res[0])
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            R.id.speech -> startSpeechRecognition()
            R.id.home -> onBackPressed()
            R.id.search_image -> SearchPresenter.getInstance()
                .performSearch(searchBar.searchQuery, null, searchInDescription.isChecked)
        }
    }

    fun startSpeechRecognition() {
        SpeechSearch.startSpeechActivity(this, 49)
    }

    /**
     * Order matters: setupSpeechButton must run before showVoiceHint reads the lateinit
     * speechButton, or the access throws, and setupRecyclers creates the adapters before the
     * presenter is asked for data.
     */
    fun initViews(savedInstanceState: Bundle?) {
        searchBar = findViewById(R.id.search_bar)
        searchBar.setSuggestedSearchListener(this)
        searchBar.setPerformSearchClickListener(this)
        recentSearchesLabel = findViewById(R.id.recent_searches_label)
        suggestedSearchesList = findViewById(R.id.searches_suggestions_list)
        recentSearchesList = findViewById(R.id.recent_searches_list)
        setupSpeechButton()
        homeButton = findViewById(R.id.home)
        homeButton.setOnClickListener(this)
        searchInDescription = findViewById(R.id.search_in_description)

        // When no voice hint is shown, focus goes to the search bar instead.
        if (!SpeechSearch.showVoiceHint(this, speechButton)) {
            searchBar.requestFocus()
        }

        setupRecyclers()

        SearchPresenter.getInstance().restoreSearchQuery()
        SearchPresenter.getInstance().loadRecentSearches()
    }

    fun setupRecyclers() {
        suggestedSearchesAdapter =
            SearchResultsAdapter2(this, object : SuccessListener {
                // A tapped suggestion searches with the current bar text plus the chosen group.
                override fun onSuccess(searchValue: ParamGroup?) {
                    SearchPresenter.getInstance().performSearch(
                        searchBar.searchQuery,
                        searchValue,
                        searchInDescription.isChecked
                    )
                }
            })

        // Suggestions are a vertical list with dividers; recent searches are a horizontal row.
        var mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        mLayoutManager.reverseLayout = false
        suggestedSearchesList.layoutManager = mLayoutManager
        suggestedSearchesList.adapter = suggestedSearchesAdapter
        suggestedSearchesList.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )

        recentSearchesAdapter = RecentSearchesAdapter(this, object : SuccessListener {
            override fun onSuccess(searchValue: ParamGroup?) {
                // A recent entry searches with its own title as the query; the !! throws if the
                // adapter reports a null value.
                SearchPresenter.getInstance().performSearch(
                    searchValue!!.title,
                    searchValue,
                    searchInDescription.isChecked()
                )
            }
        }, RecentSearchListener())

        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.HORIZONTAL
        mLayoutManager.reverseLayout = false

        recentSearchesList.layoutManager = mLayoutManager
        recentSearchesList.adapter = recentSearchesAdapter
    }

    fun setupSpeechButton() {
        speechButton = findViewById(R.id.speech)
        if (SpeechSearch.isAvailable()) {
            speechButton.visibility = View.VISIBLE
            speechButton.setOnClickListener(this)
        } else {
            speechButton.visibility = View.GONE
        }
    }

    /**
     * When the adapter exists and is empty, nothing changes; otherwise only the list, not its
     * label, is hidden while the query has text and shown when it is empty. For example, with 3
     * recent entries "ab" hides the list and "" shows it again.
     */
    fun updateRecentSearchesVisibility(query: String) {
        val adapter = recentSearchesList.adapter

        // An empty list is left as it is
        if (adapter != null && adapter!!.itemCount == 0) {
            return
        }

        if (query.isNotEmpty()) {
            recentSearchesList.visibility = View.GONE
        } else {
            recentSearchesList.visibility = View.VISIBLE
        }
    }
}
