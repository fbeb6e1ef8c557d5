/*
 * Shows the details of one change, picked by a ScopedEntry passed in the intent, and acts as the
 * view its InfoPresenter reports back to. onCreate sets the theme from preferences, fills the
 * title and subtitle from the entry, attaches the file and message lists to their adapters, and
 * then asks the presenter to load the change by its id. The presenter answers through showLoading,
 * showInfo or showError. showInfo fills the author, description and reviewer chips, hands the
 * lists to the adapters and reveals the content. The presenter is disposed in onDestroy.
 */
package com.privefen.cmchangelog.ui.info

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.privefen.cmchangelog.R
import com.privefen.cmchangelog.model.ChangeInfo
import com.privefen.cmchangelog.model.ScopedEntry
import com.privefen.cmchangelog.ui.custom.FlowLayout
import com.privefen.cmchangelog.ui.info.adapter.FileAdapter
import com.privefen.cmchangelog.ui.info.adapter.MessageAdapter
import com.privefen.cmchangelog.util.AppUtils
import com.privefen.cmchangelog.util.dpToPx

class ChangeInfoActivity : AppCompatActivity(), InfoView {

    override fun getContext(): Context = this

    /**
     * Each getter calls findViewById on every access, and the !! throws if the id is missing, so
     * these work only after setContentView in onCreate.
     */
    private val textInfoTitle: TextView get() = findViewById(R.id.textInfoTitle)!!
    private val textInfoSubtitle: TextView get() = findViewById(R.id.textInfoSubtitle)!!
    private val textInfoAuthor: TextView get() = findViewById(R.id.textInfoAuthor)!!
    private val textInfoDescription: TextView get() = findViewById(R.id.textInfoDescription)!!
    private val flowInfoContributors: FlowLayout get() = findViewById(R.id.flowInfoContributors)!!
    private val progressInfo: View get() = findViewById(R.id.progressInfo)!!
    private val containerInfo: View get() = findViewById(R.id.containerInfo)!!
    private val recyclerInfoFiles: RecyclerView get() = findViewById(R.id.recyclerInfoFiles)!!
    private val recyclerInfoMessages: RecyclerView get() = findViewById(R.id.recyclerInfoMessages)!!
    private val btnInfoClose: View get() = findViewById(R.id.btnInfoClose)!!

    /**
     * The presenter is built on first use, which is the loadInfo call at the end of onCreate.
     */
    private val presenter: InfoPresenter by lazy { InfoPresenter(this) }
    private val filesAdapter: FileAdapter by lazy { FileAdapter(context) }
    private val messageAdapter: MessageAdapter by lazy { MessageAdapter() }

    override fun showInfo(info: ChangeInfo) {
        textInfoAuthor.text = info.owner.name
        textInfoDescription.text = info.description.text
        // Adds one chip per code-reviewer contributor, each a TextView with 8 dp of padding on
        // every side.
        info.labels.codeReviewers.contributors.forEach {
            val nameView = TextView(context)
            val padding = nameView.dpToPx(8)
            nameView.setPadding(padding, padding, padding, padding)
            nameView.setBackgroundResource(R.drawable.bg_chip)
            nameView.text = it.name
            flowInfoContributors.addView(nameView)
        }

        filesAdapter.files = info.files
        messageAdapter.messages = info.messages
        hideLoading()
    }

    /**
     * Only the progress view changes, so after showLoading the content container stays hidden and
     * the toast is all the user sees.
     */
    override fun showError() {
        progressInfo.visibility = View.GONE
        Toast.makeText(context, R.string.error_change_info, Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {
        progressInfo.visibility = View.VISIBLE
        containerInfo.visibility = View.GONE
    }

    fun hideLoading() {
        progressInfo.visibility = View.GONE
        containerInfo.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The theme is set before super.onCreate so that the views are inflated with it; a missing
        // value counts as "Light", and any other value selects the dark theme.
        if (preferences.getString("theme", "Light") != "Light") {
            setTheme(R.style.AppThemeDark_NoActionBar)
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_info)

        // The colour is read from the active theme, so the dark theme gets its own status bar
        // colour.
        window.statusBarColor = AppUtils.getThemeAttribute(context, R.attr.colorPrimaryDark)

        // A missing extra, or one that is not a ScopedEntry, throws here.
        val changelog = intent.getSerializableExtra("changelog") as ScopedEntry

        textInfoTitle.text = changelog.title
        textInfoSubtitle.text = changelog.url

        recyclerInfoFiles.setHasFixedSize(true)
        recyclerInfoFiles.layoutManager = LinearLayoutManager(context)
        recyclerInfoFiles.adapter = filesAdapter

        recyclerInfoMessages.setHasFixedSize(true)
        recyclerInfoMessages.layoutManager = LinearLayoutManager(context)
        recyclerInfoMessages.adapter = messageAdapter

        btnInfoClose.setOnClickListener { finish() }

        // The numeric id is passed as a string.
        presenter.loadInfo(changelog.id.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }
}
