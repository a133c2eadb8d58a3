/*
 * Builds a settings screen with one on/off switch per category from CategoryDAO, skipping id 12,
 * and stores each switch's state in AppPreferences. onCreate sets up the toolbar, logs a
 * select-content analytics event, builds a vertical container, and calls addLayout for each
 * category to add a styled switch row. It then restores each switch from its stored value and
 * places the container in the scroll view. The switches list and the switches_id map, keyed by the
 * switch's displayed text, are shared between the row builder, the change listeners and the
 * restore loop.
 */
package com.norlelio.activity

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import com.google.firebase.analytics.FirebaseAnalytics
import com.norlelio.R
import com.norlelio.database.dao.CategoryDAO
import net.grandcentrix.tray.AppPreferences

class SettingsActivity : AppCompatActivity() {

    /**
     * Parent of every switch row. It is created in onCreate before addLayout runs, because
     * addLayout's final addView is skipped if this is still null.
     */
    private var linearLayout: LinearLayout? = null
    var switches = ArrayList<SwitchCompat>()
    /**
     * Maps a category name to its id, so a preference key is the id as text; for example, id 5
     * gives the key "5".
     */
    private var switches_id = HashMap<String, Long>()
    private var appPreferences: AppPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)
        initToolbar()
        // [START custom_event]
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "njoftimet_activity")
        bundle.putString(FirebaseAnalytics.Param.VALUE, "njoftimet_activity")
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        // [END custom_event]

        linearLayout = LinearLayout(this)
        // A NestedScrollView accepts only one direct child, so any child from the layout is
        // cleared before linearLayout is added at the end.
        findViewById<NestedScrollView>(R.id.activity_settings_container).removeAllViews()
        linearLayout?.apply {
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            setPadding(
                0,
                resources.getDimension(R.dimen.spacing_large).toInt(),
                resources.getDimension(R.dimen.spacing_large).toInt(),
                0
            )
        }

        // This must be set before the restore loop below, because changing isChecked there fires
        // the listeners, which write through appPreferences.
        appPreferences = AppPreferences(this)

        for (c in CategoryDAO.readAll(-1, -1)) {
            if (c.id != 12L) {
                addLayout(c.name, c.id)
            }
        }
        // Restore each switch from its stored category flag ("1" = enabled, default)
        for (v in switches) {
            // A category with no stored value reads the default "1", so switches that were never
            // toggled show as on.
            val pref = appPreferences?.getString(switches_id[v.text.toString()].toString(), "1")
            if (pref == "1")
                v.isChecked = true
            else
                v.isChecked = false
        }
        // The container is attached only after every row is built and restored.
        findViewById<NestedScrollView>(R.id.activity_settings_container).addView(linearLayout)
    }

    private fun addLayout(categoryName: String, categoryId: Long) {
        val linearLayoutSwitch = LinearLayout(this)
        linearLayoutSwitch.apply {
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            setPadding(
                resources.getDimension(R.dimen.spacing_mlarge).toInt(),
                0,
                resources.getDimension(R.dimen.spacing_mlarge).toInt(),
                0
            )
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = resources.getDimension(R.dimen.spacing_xxlarge).toInt()
        }

        val v = SwitchCompat(this)
        v.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The switch is checked before its listener is attached, so this initial state writes
        // nothing to preferences.
        v.isChecked = true
        v.apply {
            gravity = Gravity.FILL_HORIZONTAL
            text = categoryName
        }
        setSwitchColor(v)
        switches_id[categoryName] = categoryId
        // This fires on every change, including during the restore in onCreate; a stored "0" turns
        // the switch off, and the same "0" is written back.
        v.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isChecked)
                appPreferences?.put(switches_id[buttonView.text.toString()].toString(), "1")
            else
                appPreferences?.put(switches_id[buttonView.text.toString()].toString(), "0")
        }
        switches.add(v)
        linearLayoutSwitch.addView(v)
        linearLayout?.addView(linearLayoutSwitch)
    }

    private fun setSwitchColor(v: SwitchCompat) {

        val trackColor = "#FFFF5722"
        val switchColor = "#FFFF5722"
        val trackDrawableColor = Color.parseColor(trackColor)
        // An alpha of 77 out of 255 is about 30% opacity, so the track is a faded version of the
        // thumb's hue.
        val translucentTrackColor =
            Color.argb(
                77, Color.red(trackDrawableColor), Color.green(trackDrawableColor),
                Color.blue(
                    trackDrawableColor
                )
            )

        // A ColorStateList uses the first state set that matches. The empty set matches every
        // state, so it must stay last: a checked thumb is orange, any other is white.
        DrawableCompat.setTintList(
            v.thumbDrawable, ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(Color.parseColor(switchColor), Color.WHITE)
            )
        )

        // The track uses the same state order: translucent orange when checked, light gray
        // otherwise.
        DrawableCompat.setTintList(
            v.trackDrawable, ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(translucentTrackColor, Color.parseColor("#FFCCCCCC"))
            )
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        setSupportActionBar(toolbar)

        // The !! holds because setSupportActionBar was just given the toolbar. initToolbar must
        // run after setContentView so that R.id.toolbar can be found.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
}
