/*
 * Handles voice search. It builds a free-form speech recognition intent for Romanian, launches it
 * for a result from an activity or fragment, and reads the top transcription from the returned
 * intent. The spoken text can be stored in the shared search session filters under audio_q. A
 * tooltip hint on the voice button is shown at most three times, with the count kept in app
 * preferences.
 */
package app.speech

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.prefs.AppPrefs
import app.query.SearchSession
import app.ui.overlay.DismissMode
import ro.carzz.R
import tooltip.Tooltip

object SpeechSearch {

    fun isAvailable(): Boolean {
        // Always true, so showVoiceHint depends only on the stored hint count.
        return true
    }

    fun createRecognizerIntent(): Intent {
        val speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ro-RO")
        return speechRecognizerIntent
    }

    fun startSpeechActivity(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(createRecognizerIntent(), requestCode)
    }

    fun startSpeechFragment(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(createRecognizerIntent(), requestCode)
    }

    fun getSpokenQuery(data: Intent?): String {
        var spokenQuery = ""
        if (data != null) {
            // Takes the first entry of EXTRA_RESULTS, which the recognizer ranks as its best
            // match. A null intent or missing results give an empty string, and the analytics
            // event is sent only when a result exists.
            val bestResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
            if (bestResult != null) {
                spokenQuery = bestResult
                AnalyticsTracker.getInstance().trackLabeledEvent("Search", "Audio Search", "Audio Search")
            }
        }
        return spokenQuery
    }

    fun saveAudioQuery(audioQ: String) {
        // An empty query removes audio_q rather than storing a blank value, so the filter is left
        // out entirely.
        if (audioQ.isNotEmpty()) {
            SearchSession.getInstance().filters["audio_q"] = audioQ
        } else {
            SearchSession.getInstance().filters.remove("audio_q")
        }
    }

    fun showVoiceHint(context: Context, audioView: View): Boolean {
        if (isAvailable()) {
            val hintCount: Int = AppPrefs.getInstance(context).getInt("search_audio_hint_count", 0)
            // The stored count is read before showing and raised by one after, so counts 0, 1 and
            // 2 show the hint and count 3 stops it for good.
            if (hintCount < 3) {
                val tooltip = Tooltip.Builder(context)
                        .setTitle(context.getString(R.string.search_hint_title))
                        .setDescription(context.getString(R.string.search_hint_description))
                        .setAnchor(audioView)
                        .setDismissMode(DismissMode.anywhere)
                        .build()
                tooltip.show()
                AppPrefs.getInstance(context).putInt("search_audio_hint_count", hintCount + 1)
                return true
            }
        }
        return false
    }

}
