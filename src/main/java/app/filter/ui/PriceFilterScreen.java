/*
 * Price filter screen that hides voice search and keeps prices in euro. onViewsBound and
 * onCategoryChanged both call selectEuro, while refreshResults falls back to lei when no currency
 * is set and hides the currency switch. Layout, platform params and change notification do
 * nothing.
 */
package app.filter.ui;

import android.view.View;

import java.util.HashMap;

import ro.carzz.R;

public class PriceFilterScreen extends SearchFiltersFragment {

    @Override
    public void prepareLayout() {

    }

    @Override
    public void addPlatformParams(HashMap<String, String> searchParams) {

    }

    @Override
    public void onViewsBound(View view) {
        voiceSearchButton.setVisibility(View.GONE);
        selectEuro();
    }

    public final void selectEuro() {
        // Expects priceLabel to be bound already; unlike refreshResults, it does not check it for
        // null.
        currency = "eur";
        priceLabel.setText(getString(R.string.price_in_euro));
    }

    @Override
    public void notifyFiltersChanged() {

    }

    @Override
    public void refreshResults() {
        if (this.currency == null || this.currency.isEmpty()) {
            this.currency = "lei";
        }

        updateCurrencyButtons(currency);
        // With currency "eur", the label reads the price string followed by "(EUR)", with no space
        // between them.
        if (priceLabel != null) priceLabel.setText(getString(R.string.price) + "(" + this.currency.toUpperCase() + ")");

        if (this.currencyLayout != null) this.currencyLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onCategoryChanged(String categoryId) {
        selectEuro();
    }


}
