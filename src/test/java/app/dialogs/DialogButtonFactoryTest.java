/*
 * Calls factory-built click listeners with row positions and checks which menu item id reaches the
 * wrapped handler.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Test;

import ro.carzz.R;

/** J13: the avatar sheets hand their handler the item id of the row tapped. */
public class DialogButtonFactoryTest {
    private int chosen;

    @Test
    public void rowIndexBecomesTheMenuItemId() {
        DialogInterface.OnClickListener record = (dialog, id) -> chosen = id;
        // A no-op DialogInterface is enough, since the handler only records the id it receives.
        DialogInterface sheet = new DialogInterface() {
            public void cancel() { }
            public void dismiss() { }
        };

        // Position 0 of menu_avatar_delete must arrive as action_delete, and position 1 of
        // menu_avatar as action_take_photo.
        DialogButtonFactory.INSTANCE.createButton(R.menu.menu_avatar_delete, record).onClick(sheet, 0);
        assertEquals(R.id.action_delete, chosen);
        DialogButtonFactory.INSTANCE.createButton(R.menu.menu_avatar, record).onClick(sheet, 1);
        assertEquals(R.id.action_take_photo, chosen);
    }
}
