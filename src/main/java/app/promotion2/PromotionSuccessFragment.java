/*
 * Shows the outcome of a promotion. If the arguments carry a non-empty "url", it posts an empty
 * parameter map there and shows the "message" field of the JSON reply. Otherwise it shows the
 * "message" argument, or the error string if that is absent, right away. Either path hides the
 * progress icon and shows the success wrapper. A failed request or unparsable reply shows an error
 * toast and finishes the activity. The my-ads button finishes the activity, first setting reload
 * flags on three ad-list screens when "refresh_my_ads" is true.
 */
package app.promotion2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ad.form.InactiveAdsFragment;
import ad.form.MyAdsListFragment;
import ad.form.WaitingAdsFragment;

import app.callback.Callback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;

public class PromotionSuccessFragment extends Fragment implements View.OnClickListener {

    public LinearLayout successWrapper;
    public FrameLayout progressIcon;
    public TextView messageView;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public final void bindViews(View view, Bundle savedInstanceState) {

        successWrapper = view.findViewById(R.id.promotion_success_wrapper);
        progressIcon = view.findViewById(R.id.progress_icon);
        messageView = view.findViewById(R.id.message);

        TextView myAdsButton = view.findViewById(R.id.my_ads_button);
        myAdsButton.setOnClickListener(this);


        Callback<String> promotionAdsCallback = new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // A reply without "message" still hides the progress icon and shows the
                    // wrapper, keeping the layout's text.
                    if (response.has("message") && messageView != null) {
                        messageView.setText(response.getString("message"));
                    }
                    if (progressIcon != null) {
                        progressIcon.setVisibility(View.GONE);
                    }
                    if (successWrapper != null) {
                        successWrapper.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // JSON that cannot be parsed is handled like a request failure (toast and
                    // finish), but only while an activity is attached.
                    e.printStackTrace();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void failure(Exception e) {
                if (getActivity() != null) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        };

        // The fragment must be created with arguments; a non-empty "url" selects the network path
        // and anything else the local message.
        String url = getArguments().getString("url");
        if (url != null && !url.isEmpty()) {
            HashMap<String, String> params = new HashMap<>();
            App.apiClient.sendPost(url, params, promotionAdsCallback);
        } else {
            String message = getArguments().getString("message", getString(R.string.error));
            if (messageView != null) {
                messageView.setText(message);
            }
            if (successWrapper != null) {
                successWrapper.setVisibility(View.VISIBLE);
            }
            if (progressIcon != null) {
                progressIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_ads_button) {
            if (getActivity() != null) {
                boolean refreshMyAds = getArguments().getBoolean("refresh_my_ads", false);
                // The static flags ask the inactive, waiting and my-ads list screens to reload, so
                // they show the promotion result.
                if (refreshMyAds) {
                    InactiveAdsFragment.refreshOnResume = true;
                    MyAdsListFragment.needsReload = true;
                    WaitingAdsFragment.refreshOnResume = true;
                }

                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(
                R.layout.fragment_promotion_success, container, false);

        bindViews(view, savedInstanceState);

        return view;
    }
}
