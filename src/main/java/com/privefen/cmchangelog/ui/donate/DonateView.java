package com.privefen.cmchangelog.ui.donate;

import android.app.Activity;

import com.privefen.cmchangelog.util.PurchaseManager.ProductItem;

import java.util.List;

/**
 * The view that handles the donation.
 */

public interface DonateView {
    /**
     * Gets the Activity for which the billing request is made.
     */
    Activity getActivity();

    /**
     * Called with the products to list, replacing any shown before.
     */
    void showItems(List<ProductItem> items);

    void showSuccessMessage();

    void showLoading();

    void showError();
}
