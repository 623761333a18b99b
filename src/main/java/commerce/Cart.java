/*
 * Holds a purchase's promotion packages and payment methods and keeps their selection states
 * consistent as the user picks options. Changes to a selection end in refreshPaymentStates, which
 * reprices each method, deselects non-card methods over their limit and falls back to card when
 * none is usable. The free and publish logic is gated by two flags that only setItems and the two
 * update methods recompute, so the list should be assigned through setItems. The whole state
 * round-trips through a Parcel.
 */
package commerce;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import ro.cylavel.user.UserUtils;

public class Cart implements Parcelable {

    public ArrayList<PromotionPackage> items;
    public boolean hasFreeItems;
    public boolean hasPublishItems;

    public ArrayList<PromotionPayment> getPaymentMethods() {
        return paymentMethods;
    }

    public ArrayList<PromotionPayment> paymentMethods;

    /**
     * Reads in exactly the order writeToParcel writes: the package list, the payment list, then
     * the two flag bytes; a change to one side must be mirrored on the other.
     */
    public Cart(Parcel in) {
        items = new ArrayList<>();
        in.readTypedList(items, PromotionPackage.CREATOR);
        paymentMethods = new ArrayList<>();
        in.readTypedList(paymentMethods, PromotionPayment.CREATOR);

        hasFreeItems = in.readByte() == 1;
        hasPublishItems = in.readByte() == 1;
    }

    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel in) {
            return new Cart(in);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };

    public Cart() {
        items = new ArrayList<>();
        paymentMethods = new ArrayList<>();
    }

    /**
     * Calls both reset and clearSelection on every package; a null list does nothing.
     */
    public void clearSelections() {
        if (items == null) {
            return;
        }

        for (PromotionPackage item : items) {
            item.reset();
            item.clearSelection();
        }
    }

    /**
     * Selects the current option of the free and publish packages. It reads the flags, which is
     * why setItems recomputes them before calling this; a null list throws NullPointerException at
     * isEmpty.
     */
    public final void enforceDefaultSelection() {
        if (items.isEmpty()) {
            return;
        }

        if (isFreeEnabled() && getFreeItem() != null) {
            getFreeItem().getSelectedOption().setSelected(true);
        }

        if (isPublishEnabled() && getPublishItem() != null) {
            getPublishItem().getSelectedOption().setSelected(true);
        }
    }

    /**
     * Falls back to the free offer: clears every package, selects the current option of each
     * "free" package, then reprices payment methods because the total changed.
     */
    public void applyFreeSelection() {
        clearSelections();
        for (PromotionPackage promo : items) {
            if (promo.getType().equals("free")) {
                PriceItem option = promo.getSelectedOption();
                if (option != null) {
                    option.setSelected(true);
                }
            }
        }

        refreshPaymentStates();
    }

    /**
     * With free offers, any selected free option is dropped first, since a paid pick replaces it.
     * With a single package the option is forced on and the method returns without touching
     * publish or payment state.
     */
    public void toggleOption(PromotionPackage item, PriceItem option) {
        if (item == null || option == null) {
            return;
        }

        if (isFreeEnabled()) {
            deselectFreeOption();
        }

        if (items.size() == 1) {
            option.setSelected(true);
            return;
        }

        // Options act as a radio group that can be emptied: the prior state is remembered, all are
        // cleared, then the tapped one is set to the opposite, so tapping a selected option
        // deselects it unless it is locked.
        ArrayList<PriceItem> options = item.getItems();
        if (options != null) {
            boolean state = option.isSelected();
            for (PriceItem opt : options) {
                opt.setSelected(false);
            }

            option.setSelected(!state);
        }

        // Order matters: publish availability depends on what is now selected, limits depend on
        // the new total, and ensureSelection runs last so the free fallback sees the final state.
        updatePublishOption();
        if (!item.isSelected()) {
            item.clearSelection();
        }

        refreshPaymentStates();
        ensureSelection();
    }

    /**
     * Clears every method, then selects the given one; if it still reports selected after
     * clearing, selectDefaultPayment chooses instead.
     */
    public void selectPaymentMethod(PromotionPayment payment) {
        if (payment == null) {
            return;
        }

        clearPaymentMethods();
        if (payment.isSelected()) {
            selectDefaultPayment();
        } else {
            payment.setSelected(true);
        }
    }

    /**
     * Sums the chosen option price of each selected, non-waived package for the method keyed by
     * network, adding the fee when the package requires one and is a card payment. A null or empty
     * network gives 0.
     */
    public float totalFor(String network) {
        float total = 0.0f;
        if (network == null || network.isEmpty()) {
            return total;
        }

        PromotionPayment payment = findPaymentMethod(network);

        for (PromotionPackage item : items) {
            if (item.isSelected() && !item.isWaived()) {
                PriceItem selected = item.getSelectedOption();
                total += selected.priceFor(payment);
                if (item.isFeeRequired() && item.isCardPayment()) {
                    total += selected.feeFor(payment);
                }
            }
        }

        // Rounds to two decimals: 3.333 becomes 333.3, rounds to 333 and returns 3.33.
        total = Math.round(total * 100.0f) / 100.0f;
        return total;
    }

    /**
     * Prefers the account method when the user is logged in and its limit covers the total.
     * Otherwise falls back to card when it exists.
     */
    public void selectDefaultPayment() {
        refreshPaymentStates();
        clearPaymentMethods();

        boolean useAccount = false;
        PromotionPayment payment = findPaymentMethod("account");
        if (payment != null) {
            // Written as not-less-than, so a limit of 50 with a total of exactly 50 keeps the
            // account, while 50.01 switches to card.
            if (UserUtils.isLoggedIn() && !(payment.getMaxAmount() < totalFor(payment.getKey()))) {
                useAccount = true;
            }
            payment.setSelected(useAccount);
        }

        if (!useAccount) {
            payment = findPaymentMethod("card");
            if (payment != null) {
                payment.setSelected(true);
            }
        }
    }

    /**
     * Returns the first "free" package with at least one option, or null when the flag is off, the
     * list is null or none qualifies.
     */
    public PromotionPackage getFreeItem() {
        if (items != null && isFreeEnabled()) {
            for (PromotionPackage item : items) {
                if (item.getType().equals("free")) {
                    if (item.getItems() != null && !item.getItems().isEmpty()) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    /**
     * A null list clears the flag; otherwise it is set when any package's type is "free".
     */
    public final void updateFreeFlag() {
        if (items == null) {
            hasFreeItems = false;
            return;
        }

        hasFreeItems = false;
        for (PromotionPackage item : items) {
            if (item.getType().equals("free")) {
                hasFreeItems = true;
                break;
            }
        }
    }

    public final void updatePublishFlag() {
        if (items == null) {
            hasPublishItems = false;
            return;
        }

        hasPublishItems = false;
        for (PromotionPackage item : items) {
            if (item.getType().equals("publish")) {
                hasPublishItems = true;
                break;
            }
        }
    }

    /**
     * Both flags are recomputed before enforceDefaultSelection because it reads them.
     */
    public void setItems(ArrayList<PromotionPackage> items) {
        this.items = items;
        updateFreeFlag();
        updatePublishFlag();
        enforceDefaultSelection();
    }

    public void setPaymentMethods(ArrayList<PromotionPayment> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    /**
     * For each non-card method, compares its limit with the total priced for that method, stores
     * whether it is over and deselects it when over. Card is then selected if no non-card method
     * reports usable.
     */
    public void refreshPaymentStates() {
        boolean usable = false;

        PromotionPayment payment;

        for (Iterator<PromotionPayment> iterator = paymentMethods.iterator(); iterator.hasNext(); ) {

            payment = iterator.next();

            float total = totalFor(payment.getKey());
            if (payment.getKey().equals("card")) {
                continue; // Card is never checked against a limit
            }

            boolean overLimit = payment.getMaxAmount() < total;
            payment.setOverLimit(overLimit);
            if (overLimit) {
                payment.setSelected(false);
            }

            usable |= payment.isUsable();
        }

        payment = findPaymentMethod("card");
        if (payment != null && !usable) {
            payment.setSelected(true);
        }
    }

    /**
     * The publish option is available only while some other package is selected; with several
     * publish packages, the last one found is updated.
     */
    public void updatePublishOption() {
        if (!isPublishEnabled()) {
            return;
        }

        PromotionPackage publish = null;
        boolean enable = false;
        for (PromotionPackage item : items) {
            if (item.getType().equals("publish")) {
                publish = item;
            } else if (item.isSelected()) {
                enable = true;
            }
        }

        if (publish != null && publish.getSelectedOption() != null) {
            publish.getSelectedOption().setAvailable(enable);
        }
    }

    /**
     * Only with free offers: if no package is selected, the free selection is reapplied so the
     * cart is not left with nothing chosen.
     */
    public void ensureSelection() {
        if (!isFreeEnabled()) {
            return;
        }

        boolean shouldSelect = true;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                shouldSelect = false;
                break;
            }
        }

        if (shouldSelect) {
            applyFreeSelection();
        }
    }

    public boolean hasEligibleItem() {
        if (items == null) {
            return false;
        }

        for (PromotionPackage item : items) {
            if (item.isSelected()) {
                return true;
            }
        }

        return false;
    }

    public void clearPaymentMethods() {
        if (paymentMethods == null) {
            return;
        }

        for (PromotionPayment item : paymentMethods) {
            item.setSelected(false);
        }
    }

    /**
     * Payments are repriced only when the free option was actually deselected.
     */
    public void deselectFreeOption() {
        PromotionPackage free = getFreeItem();
        if (free == null) {
            return;
        }

        PriceItem option = free.getSelectedOption();
        if (option != null && option.isSelected()) {
            option.setSelected(false);
            refreshPaymentStates();
        }
    }

    public PromotionPackage getPublishItem() {
        if (items != null && isPublishEnabled()) {
            for (PromotionPackage item : items) {
                if (item.getType().equals("publish")) {
                    if (item.getItems() != null && !item.getItems().isEmpty()) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    public boolean isFreeEnabled() {
        return hasFreeItems;
    }

    public boolean isPublishEnabled() {
        return hasPublishItems;
    }

    public ArrayList<PromotionPackage> getItems() {
        return items;
    }

    public PromotionPayment findPaymentMethod(String type) {
        PromotionPayment payment = null;
        for (PromotionPayment item : paymentMethods) {
            if (item.getKey().equals(type)) {
                payment = item;
                break;
            }
        }

        return payment;
    }

    /**
     * Returns the first usable method, otherwise the first in the list; an empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    public PromotionPayment getDefaultPaymentMethod() {
        PromotionPayment payment = null;
        for (PromotionPayment item : paymentMethods) {
            if (item.isUsable()) {
                payment = item;
                break;
            }
        }

        if (payment == null) {
            payment = paymentMethods.get(0);
        }

        return payment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeTypedList(paymentMethods);
        dest.writeByte((byte) (hasFreeItems ? 1 : 0));
        dest.writeByte((byte) (hasPublishItems ? 1 : 0));
    }
}
