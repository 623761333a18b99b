// Stand-in for the tooltip library that the code names `tooltip.Tooltip` (unidentified, not
// served; its DismissMode is in the tree as app.ui.overlay.DismissMode): a hint bubble; this
// stand-in draws nothing and only remembers that it was shown.
package tooltip;

import android.content.Context;
import android.view.View;
import app.ui.overlay.DismissMode;

public class Tooltip {
    private boolean showing;

    private Tooltip() {
    }

    public void show() {
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setAnchor(View anchor) {
            return this;
        }

        public Builder setDismissMode(DismissMode mode) {
            return this;
        }

        public Tooltip build() {
            return new Tooltip();
        }
    }
}
