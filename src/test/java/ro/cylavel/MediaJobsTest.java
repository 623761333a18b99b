package ro.cylavel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ro.carzz.R;
import ro.cylavel.media.ui.activities.GalleryActivity;

// J71: the media screens open with their extras.
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    // The gallery of an ad with a video: the video entry is dropped, the tapped image is shown.
    @Test
    public void galleryOpensAtTheTappedImage() {
        Intent start = new Intent(App.getAppContext(), GalleryActivity.class)
                .putExtra("images", new ArrayList<>(Arrays.asList("video", "a.png", "b.png", "c.png")))
                .putExtra("imageCurrentIndex", 2).putExtra("isVideo", true);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        ViewPager pager = gallery.findViewById(R.id.detailsGalleryPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
