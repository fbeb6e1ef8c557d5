/*
 * Lets the user search the changelog list held in MainActivity.changes and shows the matches, each
 * grouped under the nearest LabeledText header above it. A search runs only when the keyboard's
 * search action fires, and the result list in searches is stored in the saved-instance bundle so
 * it comes back after the activity is recreated. Clicking a ScopedEntry opens ChangeInfoActivity,
 * while clicking a LabeledText opens the nightly dialog and asks the presenter for hashes, which
 * return through showNightlyHashes. Choosing a nightly in the dialog opens its text as a URI
 * through a chooser.
 */
package com.privefen.cmchangelog.ui.searchchange

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import com.privefen.cmchangelog.R
import com.privefen.cmchangelog.model.ChangelogItem
import com.privefen.cmchangelog.model.ScopedEntry
import com.privefen.cmchangelog.model.LabeledText
import com.privefen.cmchangelog.ui.custom.SearchEditText
import com.privefen.cmchangelog.ui.info.ChangeInfoActivity
import com.privefen.cmchangelog.ui.main.ChangeAdapter
import com.privefen.cmchangelog.ui.main.MainActivity
import com.privefen.cmchangelog.ui.main.NightlyDownloadDialog
import com.privefen.cmchangelog.util.AppUtils

class ChangelogSearchActivity : AppCompatActivity(), ChangeAdapter.ItemClickListener, SearchChangeView {

    /**
     * Set in onCreate from the "device" extra; the launching intent must carry a ChangelogItem
     * there or the cast throws.
     */
    lateinit var device: ChangelogItem

    /**
     * Each of the adapter, dialog and presenter is built on first use, which happens after the
     * activity exists.
     */
    private val adapter: ChangeAdapter by lazy { ChangeAdapter(this) }
    private val nightlyDownloadDialog: NightlyDownloadDialog by lazy { NightlyDownloadDialog(this) }
    private val presenter: SearchChangePresenter by lazy { SearchChangePresenter(this) }

    /**
     * Each of these views is looked up again on every access, so it is only valid after
     * setContentView; the !! throws if the layout lacks the id.
     */
    private val toolbarChangeSearch: Toolbar get() = findViewById<Toolbar>(R.id.toolbarChangeSearch)!!
    private val queryChangeSearch: SearchEditText get() = findViewById<SearchEditText>(R.id.queryChangeSearch)!!
    private val recyclerChangeSearch: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerChangeSearch)!!
    private val progressChangeSearch: View get() = findViewById<View>(R.id.progressChangeSearch)!!
    private val view_no_search_results: View get() = findViewById<View>(R.id.view_no_search_results)!!

    // Save search results after state change
    private var searches = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView to take effect; a missing
        // preference defaults to "Light", so the dark theme is used only when another value is
        // stored.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Light") != "Light") {
            setTheme(R.style.AppThemeDark_NoActionBar)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changelog_search)

        device = intent.getSerializableExtra("device") as ChangelogItem

        setSupportActionBar(toolbarChangeSearch)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back_24)
        }

        // Passes the nightly the user picked in the dialog on to onNightlySelected.
        nightlyDownloadDialog.onNightlySelected = { onNightlySelected(it) }

        // A back press while the search field has focus closes the whole screen.
        queryChangeSearch.setListener(object : SearchEditText.OnBackPressedListener {
            override fun onBackPressed() = finish()
        })
        adapter.setListener(this@ChangelogSearchActivity)
        recyclerChangeSearch.setHasFixedSize(true)
        recyclerChangeSearch.layoutManager = LinearLayoutManager(this@ChangelogSearchActivity)
        recyclerChangeSearch.adapter = adapter
        // Restores the last results so the list survives rotation without running the search
        // again.
        if (savedInstanceState != null) {
            searches = savedInstanceState.getSerializable("searches") as ArrayList<Any>
            adapter.updateItems(searches, true, true)
        }
        // The listener returns performSearch's value, which is always true, so every editor action
        // is consumed.
        queryChangeSearch.setOnEditorActionListener { _, i, _ -> performSearch(i); }
    }

    override fun getContext(): Context = this@ChangelogSearchActivity

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    private fun performSearch(i: Int): Boolean {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            val query = queryChangeSearch.text.toString().toLowerCase()
            // An empty query does nothing, so the previous results stay on screen.
            if (query.isEmpty()) {
                return true
            }
            showLoading()

            val changes = MainActivity.changes
            searches = ArrayList<Any>()
            // Holds the latest header seen, so a matching entry can bring its section header into
            // the results.
            var marker: LabeledText? = null
            for (item in changes) {
                when (item) {
                    is LabeledText -> marker = item
                    else -> {
                        // Every item that is not a LabeledText is cast to ScopedEntry. For
                        // example, with [H1, A, B, H2, C] where only A and B match, the result is
                        // [H1, A, B]; H1 is added once thanks to the contains check, and H2 is
                        // left out. Entries before any header are added without one.
                        if ((item as ScopedEntry).title.contains(query, ignoreCase = true)
                                || item.url.contains(query, ignoreCase = true)) {
                            marker?.apply {
                                if (!searches.contains(this)) {
                                    searches.add(this)
                                }
                            }
                            searches.add(item)
                        }
                    }
                }
            }
            // showResults runs first, and showEmptyResults then replaces it when nothing matched;
            // the adapter still gets the empty list, so old results are cleared.
            showResults()
            if (searches.isEmpty())
                showEmptyResults()
            adapter.updateItems(searches, true, true)

            AppUtils.hideKeyboard(this)
        }

        return true
    }

    private fun showLoading() {
        progressChangeSearch.visibility = View.VISIBLE
        recyclerChangeSearch.visibility = View.GONE
        view_no_search_results.visibility = View.GONE
    }

    private fun showResults() {
        recyclerChangeSearch.visibility = View.VISIBLE
        progressChangeSearch.visibility = View.GONE
        view_no_search_results.visibility = View.GONE
    }

    private fun showEmptyResults() {
        view_no_search_results.visibility = View.VISIBLE
        progressChangeSearch.visibility = View.GONE
        recyclerChangeSearch.visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The list is stored as Serializable, so every item placed in it must be serializable.
        outState.putSerializable("searches", searches)
        super.onSaveInstanceState(outState)
    }

    /**
     * The presenter calls this once loadNightlyHashes finishes, filling in the dialog that is
     * already showing.
     */
    override fun showNightlyHashes(nightly: LabeledText, sha256: String, sha1: String) {
        nightlyDownloadDialog.setHashes(nightly, sha256, sha1)
    }

    /**
     * Listen for item clicks on the RecyclerView. Need to check what was clicked so can launch
     * ChangeInfoActivity when [Changelog] objects are clicked.
     */
    override fun onItemClick(position: Int) {
        val source = adapter.getItem(position)

        // Check what was clicked.
        if (source is ScopedEntry) {
            val intent = Intent(this, ChangeInfoActivity::class.java)
            intent.putExtra("changelog", source)
            startActivity(intent)
        } else if (source is LabeledText) {
            // The dialog gets the device and nightly before loading starts, so showNightlyHashes
            // can show it with them when the presenter answers.
            nightlyDownloadDialog.show(device, source)
            presenter.loadNightlyHashes(source)
        }
    }

    private fun onNightlySelected(action: LabeledText) {
        // The nightly's text is used as the URI to view, and the chooser is given an empty title.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action.text))
        startActivity(Intent.createChooser(intent, ""))
    }
}
