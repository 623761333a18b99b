/*
 * Shows a full-screen, swipeable gallery of the image paths passed in the fragment arguments, with
 * a row of radio-button dots that follows the current page. onCreateView copies the list, drops a
 * leading video entry when the arguments flag one, restores the saved index, builds the pager
 * adapter and the dots, and then opens the current page. The pager and the radio group drive each
 * other through currentIndex: a swipe checks the matching dot, and a checked dot moves the pager.
 * onSaveInstanceState stores currentIndex under the same key the arguments use, so a recreated
 * fragment reopens on the last page shown.
 */
package app.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import app.analytics.AnalyticsTracker;
import app.imageloader.ImageLoader;
import app.ui.KeyboardHidingFragment;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.utilities.views.CustomViewPager;

import uk.co.senab.photoview.PhotoView;

public class GalleryFragment extends KeyboardHidingFragment {

    /**
     * Zero-based position in imagePaths. It is shared by the page listener, the radio listener and
     * the saved state.
     */
    public int currentIndex = 0;
    public RadioGroup detailsRadioGroup;
    public CustomViewPager imagePager;
    public GalleryPagerAdapter pagerAdapter;
    /**
     * This is a copy of the "images" argument, so removing the video entry does not change the
     * caller's list.
     */
    public ArrayList<String> imagePaths;
    public FrameLayout pagerLayout;

    /**
     * Adapter for view pager
     */
    public class GalleryPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public ArrayList<String> images;
        public LayoutInflater inflater;

        /**
         * The adapter keeps its own copy of the list. It reads the inflater from the activity, so
         * it must be built while the fragment is attached.
         */
        public GalleryPagerAdapter(ArrayList<String> imageList) {
            images = new ArrayList<>();
            images.addAll(imageList);
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the layout that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * Each page inflates gallery_item detached from the container, then adds it at index 0 and
         * returns it. Returning the layout itself is what lets destroyItem remove it and
         * isViewFromObject match it.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View myImageLayout = inflater.inflate(R.layout.gallery_item, view, false);
            final ProgressBar loadingProgressBar = (ProgressBar) myImageLayout.findViewById(R.id.loading);

            //change color of progress bar
            Drawable drawable = loadingProgressBar.getIndeterminateDrawable();
            // Tints the page spinner with the primary colour. The same drawable may be shared, so
            // every spinner gets the same tint.
            drawable.setColorFilter(androidx.core.content.ContextCompat.getColor(App.getAppContext(), R.color.primary), android.graphics.PorterDuff.Mode.SRC_IN);

            final PhotoView myImage = (PhotoView) myImageLayout.findViewById(R.id.imageDetails);
            // Loads the image into the zoomable PhotoView. All optional loader arguments are
            // passed as null or false.
            ImageLoader.INSTANCE.loadImage(getContext(), images.get(position), myImage, false, null, null, null, null);
            view.addView(myImageLayout, 0);
            return myImageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view as its key
            // object.
            return view == object;
        }
    }

    public GalleryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nothing to attach to, so no view is created and none of the
        // setup below runs.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The arguments must contain "imageCurrentIndex" and "images", because getArguments() is
        // used without a null check.
        currentIndex = getArguments().getInt("imageCurrentIndex");
        imagePaths = new ArrayList<>((ArrayList<String>) getArguments().getSerializable("images"));

        //video
        if (getArguments().getBoolean("isVideo")) {
            // When the first entry is a video, it is removed and the index shifts down by one. For
            // example, index 3 becomes 2; index 0 becomes -1 and is clamped below.
            imagePaths.remove(0);
            currentIndex--;
        }

        //init data
        int numberOfImage = imagePaths.size();
        int pos = 0;

        // A saved index from a recreated fragment overrides the index from the arguments.
        restoreCurrentIndex(savedInstanceState);
        // Clamps the -1 that can come from the video shift, or from the saved state.
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        detailsRadioGroup = (RadioGroup) view.findViewById(R.id.detailsGalleryRadioGroup);
        imagePager = (CustomViewPager) view.findViewById(R.id.detailsGalleryPager);
        pagerLayout = (FrameLayout) view.findViewById(R.id.detailsGalleryLayout);
        pagerAdapter = new GalleryPagerAdapter(imagePaths);
        imagePager.setAdapter(pagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates currentIndex and checks the dot with the same child index.
                // Checking it fires the radio listener, which sets the pager to the page it is
                // already on.
                currentIndex = position;
                RadioButton checkedRadioButton = (RadioButton) detailsRadioGroup.getChildAt(currentIndex);
                if (checkedRadioButton != null) {
                    checkedRadioButton.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Dots are only built for two or more images. With one image, the radio group stays empty
        // and its listener is never set.
        if (numberOfImage > 1) {
            //dynamically add radio buttons
            while (pos < numberOfImage) {
                RadioButton radioButton = new RadioButton(getActivity());
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                radioButton.setLayoutParams(layoutParams);
                radioButton.setPadding(0, 0, 0, 0);
                radioButton.setButtonDrawable(androidx.core.content.ContextCompat.getDrawable(App.getAppContext(), R.drawable.selector_radio));
                // Radio ids are position plus one. For example, the third image (pos 2) gets id 3,
                // which the listener maps back to index 2.
                radioButton.setId(pos + 1);
                // The starting dot is checked before the listener is attached, so this initial
                // check does not move the pager.
                if (pos == currentIndex) {
                    radioButton.setChecked(true);
                }
                detailsRadioGroup.addView(radioButton);
                pos++;
            }

            detailsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Converts the radio id back to a zero-based page index. Any exception from
                    // setCurrentItem is swallowed.
                    currentIndex = checkedId - 1;
                    try {
                        imagePager.setCurrentItem(currentIndex);
                    } catch (Exception e) {

                    }
                }
            });

        }

        // Opens the pager on the restored or clamped index. This runs whether or not dots were
        // built.
        imagePager.setCurrentItem(currentIndex);

        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Galerie anunt");

        return view;
    }

    @Override
    public void onPushReceived(RemoteMessage remoteMessage, String message) {
        //NOT implemented
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreateView reads from the arguments, so restoreCurrentIndex
        // finds it after recreation.
        outState.putInt("imageCurrentIndex", currentIndex);
    }

    public void restoreCurrentIndex(Bundle savedState) {
        if (savedState != null) {
            // Falls back to 0 when the saved bundle has no index.
            currentIndex = savedState.getInt("imageCurrentIndex", 0);
        }
    }

}
