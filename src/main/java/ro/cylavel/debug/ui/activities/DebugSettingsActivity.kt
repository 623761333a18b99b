/*
 * Lets a developer pick the environment the app uses from a radio group, with a presenter between
 * the screen and the stored setting. onCreate wires the views, attaches the presenter and asks it
 * to refresh, and the presenter answers through showEnvironment, which checks the matching button.
 * Checking a button, whether by the user or from showEnvironment, fires the listener that sends
 * the choice to the presenter's setEnvironment. A toast warns that a restart is needed when the
 * shown environment changes, and onDestroy detaches the presenter.
 */
package ro.cylavel.debug.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import debug.view.DebugSettingsView
import app.environment.EnvironmentManager
import app.prefs.AppPrefs
import debug.presenter.DebugSettingsPresenter
import ro.carzz.R

class DebugSettingsActivity : BaseActivity(), DebugSettingsView {
    /**
     * Set in setupViews, which onCreate runs before the presenter is attached, because
     * showEnvironment reads this group.
     */
    private lateinit var envRadioGroup: RadioGroup
    /**
     * Last environment passed to showEnvironment; it stays null until the first call, so that
     * first call never raises the restart toast.
     */
    private var selectedEnvironment: EnvironmentManager.Environment? = null
    
    private val environmentStore = EnvironmentManager(AppPrefs.getInstance(this))
    private val environmentPresenter: DebugSettingsPresenter = DebugSettingsPresenter(environmentStore)

    companion object {
        fun startActivity(context: Context) {
            with(Intent(context, DebugSettingsActivity::class.java)) {
                context.startActivity(this)
            }
        }
    }

    private fun onEnvironmentChanged(activity: DebugSettingsActivity, radioGroup: RadioGroup, checkedId: Int) {
        // Ids not listed here leave the presenter untouched.
        when (checkedId) {
            R.id.env_production_radio_button -> activity.environmentPresenter.setEnvironment(EnvironmentManager.Environment.PRODUCTION)
            R.id.env_development_radio_button -> activity.environmentPresenter.setEnvironment(EnvironmentManager.Environment.DEVELOPMENT)
            R.id.env_beta_radio_button -> activity.environmentPresenter.setEnvironment(EnvironmentManager.Environment.BETA)
            R.id.env_v7_radio_button -> activity.environmentPresenter.setEnvironment(EnvironmentManager.Environment.V7)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_settings)
        setupViews()
        environmentPresenter.attach(this)
        environmentPresenter.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        environmentPresenter.detach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNotificationReceived(remoteMessage: RemoteMessage?, notificationType: String?) {
        // Not implemented here
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun setupViews() {
        setupToolbar()
        envRadioGroup = findViewById(R.id.env_radio_group)
        envRadioGroup.setOnCheckedChangeListener { radioGroup, checkedId -> onEnvironmentChanged(this, radioGroup, checkedId) }
    }

    override fun showEnvironment(environment: EnvironmentManager.Environment) {
        // RadioGroup.check also fires the change listener when the checked id differs, so this
        // sends the same environment back to the presenter.
        when (environment) {
            EnvironmentManager.Environment.PRODUCTION -> envRadioGroup.check(R.id.env_production_radio_button)
            EnvironmentManager.Environment.DEVELOPMENT -> envRadioGroup.check(R.id.env_development_radio_button)
            EnvironmentManager.Environment.BETA -> envRadioGroup.check(R.id.env_beta_radio_button)
            EnvironmentManager.Environment.V7 -> envRadioGroup.check(R.id.env_v7_radio_button)
        }
        // The toast check must run before selectedEnvironment is overwritten, because in the other
        // order both values would always match. Example: the first refresh shows PRODUCTION with
        // nothing stored, so there is no toast and PRODUCTION is kept; a later call with BETA
        // differs, raises the toast and keeps BETA.
        showRestartToastIfChanged(environment)
        selectedEnvironment = environment
    }

    private fun showRestartToastIfChanged(newEnvironment: EnvironmentManager.Environment) {
        if (selectedEnvironment != null && selectedEnvironment != newEnvironment) {
            Toast.makeText(
                this,
                getString(R.string.env_change_app_restart_required),
                    Toast.LENGTH_LONG).show()
        }
    }
}
