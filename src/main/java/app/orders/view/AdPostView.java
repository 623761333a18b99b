/*
 * Callbacks a presenter uses to drive an ad posting screen. They toggle refresh, loading, swipe,
 * save, publish, visibility and expansion; show dialogs, pickers, chips and seller details; and
 * hide the keyboard. They also mark each input field with a status text and a validity flag.
 */
package app.orders.view;

import app.model.Contact;

import java.util.ArrayList;

public interface AdPostView {
    void setRefreshing(boolean refresh);

    void clearResults();

    void showSeller(Contact seller);

    void setSaveEnabled(boolean hasContent);

    void setPublishEnabled(boolean hasContent);

    void dismissDialog();

    void showDatePicker();

    void showPickerDialog();

    void setChecked(boolean checked);

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    void setExpanded(boolean expand);

    void setPhotoPickerVisible(boolean visible);

    /**
     * Each mark method pairs a status text with a validity flag for one input field.
     */
    void markSearchValidity(String status, boolean validity);

    void markPriceStatus(String status, boolean valid);

    void markLocationStatus(String status, boolean valid);

    void markDescriptionStatus(String status, boolean valid);

    void markPhoneStatus(String status, boolean valid);

    void markTitleStatus(String status, boolean valid);

    /**
     * Unlike the mark methods, this one takes two strings and no flag.
     */
    void showStatusText(String status, String s);

    void setLoading(boolean loading);

    void showRetry();

    void setSwipeEnabled(boolean enabled);

    void hideKeyboard();

    void showChips(ArrayList<String> chips);

    void showSellerProfile(Contact seller);
}
