/*
 * Reads ViewGroup properties behind API-level checks: the layout mode from API 18, and the
 * transition-group flag from API 21 with an older fallback rule. The nested classes each hold
 * direct ViewGroup calls.
 */
package s0;

import android.os.Build;
import android.view.ViewGroup;

public final class d0_2 {

    public static int a(ViewGroup group) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return a_2.a(group);
        }
        // Below API 18 the result is always 0.
        return 0;
    }

    public static boolean b(ViewGroup group) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return b_2.b(group);
        }
        // Before API 21: true if tagged so, if it has a background, or if it has a transition name
        Boolean tag = (Boolean) group.getTag(androidx.core.R.id.tag_transition_group);
        // The tag is unboxed only when non-null, so a missing tag leaves the decision to the
        // background and transition-name checks.
        return tag != null && tag || group.getBackground() != null || androidx.core.view.ViewCompat.getTransitionName(group) != null;
    }

    public static class b_2 {

        public static int a(ViewGroup group) {
            return group.getNestedScrollAxes();
        }

        public static boolean b(ViewGroup group) {
            return group.isTransitionGroup();
        }

        public static void c(ViewGroup group, boolean z) {
            group.setTransitionGroup(z);
        }
    }

    public static class a_2 {

        public static int a(ViewGroup group) {
            return group.getLayoutMode();
        }

        public static void b(ViewGroup group, int i) {
            group.setLayoutMode(i);
        }
    }
}
