/*
 * Plays a video in a VideoView after fetching its playback configuration through the app's API
 * client. onCreateView tints and shows a spinner, then, if the fragment has arguments, sends the
 * id from the "url" argument to getVimeoConfig. The success callback parses a stream URL from the
 * response body and starts playback with a media controller. The spinner hides once the player is
 * prepared, or when the request fails. onDestroyView clears the controller so a new view repeats
 * the setup.
 */
package app.ui.fragments;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import app.parser.AdJsonParser;

import ro.carzz.R;
import ro.cylavel.App;

public class VideoFragment extends Fragment {

    public VideoView videoView;
    /**
     * A non-null value marks that setup has already run for the current view. onDestroyView clears
     * it.
     */
    public MediaController mediaController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_video, container, false);
        final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
        Drawable drawable = loading.getIndeterminateDrawable();
        // Tints the spinner with the primary colour before it is shown.
        drawable.setColorFilter(androidx.core.content.ContextCompat.getColor(App.getAppContext(), R.color.primary), android.graphics.PorterDuff.Mode.SRC_IN);

        loading.setVisibility(View.VISIBLE);

        // Without arguments only the spinner is shown. The controller is created once per fragment
        // view, so the config request runs at most once per view.
        if ((getArguments() == null) || (mediaController != null)) {
            return view;
        }

        mediaController = new MediaController(getActivity());

        videoView = (VideoView) view.findViewById(R.id.videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the spinner only once the media is prepared, not when the config request
                // succeeds.
                loading.setVisibility(View.GONE);
            }
        });

        String videoVimeoId = getArguments().getString("url");

        Callback<String> requestCallback = new Callback<String>() {
            @Override
            public void success(String body) {
                // Extracts the playable stream URL from the config response body.
                String videoUrl = AdJsonParser.parseVideoUrl(body);
                Uri my_video_uri = Uri.parse(videoUrl);
                // If setting up playback throws, a toast is shown. A failed request hides the
                // spinner and shows a toast.
                try {
                    videoView.setMediaController(mediaController);
                    videoView.setVideoURI(my_video_uri);
                    videoView.requestFocus();
                    videoView.start();
                } catch (Exception e) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(Exception ex) {
                loading.setVisibility(View.GONE);
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        };

        // Sends the config request asynchronously. Playback starts in the callback, after
        // onCreateView has returned.
        App.apiClient.getVimeoConfig(videoVimeoId, requestCallback);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Video");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this lets the next onCreateView build a new controller and fetch the config
        // again.
        mediaController = null;
    }
}
