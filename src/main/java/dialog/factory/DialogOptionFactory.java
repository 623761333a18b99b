package dialog.factory;

import android.content.DialogInterface;

import ro.carzz.R;
import ui.dialog.IndexMappingClickListener;

/**
 * Click handlers for the ad form's media sheets (menu_camera and the menu_camera_delete_* menus):
 * a row's position becomes the id of its menu item.
 */
public class DialogOptionFactory {
    public static final DialogOptionFactory instance = new DialogOptionFactory();

    public IndexMappingClickListener createOption(int menuRes, DialogInterface.OnClickListener listener) {
        return new MediaOptions(listener);
    }

    /** Rows in order: take photo, pick from gallery, delete (the delete menus only). */
    private static class MediaOptions extends IndexMappingClickListener {
        MediaOptions(DialogInterface.OnClickListener listener) {
            super(listener);
        }

        @Override
        protected int mapIndex(int index) {
            switch (index) {
                case 0:
                    return R.id.action_take_photo;
                case 1:
                    return R.id.action_pick_gallery;
                default:
                    return R.id.action_delete;
            }
        }
    }
}
