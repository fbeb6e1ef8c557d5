/*
 * Loads donation products into a DonateView and starts purchases. loadItems first shows loading,
 * then checks the network and the PurchaseManager state. It polls every two seconds while the
 * state is INITIALIZING. The PurchaseManager is bound to the view's activity, and its completion
 * callback shows the success message.
 */
package com.privefen.cmchangelog.ui.donate;

import android.content.Context;
import android.os.Handler;

import com.privefen.cmchangelog.util.AndroidUtilsKt;
import com.privefen.cmchangelog.util.PurchaseManager;
import com.privefen.cmchangelog.util.PurchaseManager.ProductItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DonatePresenter {
    private final DonateView view;

    private final PurchaseManager purchaseManager;

    public DonatePresenter(DonateView view) {
        this.view = view;
        // view.getActivity() must already be usable when the presenter is constructed.
        this.purchaseManager = new PurchaseManager(view.getActivity(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                DonatePresenter.this.view.showSuccessMessage();
                return Unit.INSTANCE;
            }
        });
    }

    public final void loadItems() {
        view.showLoading();

        Context context = view.getActivity();

        // Without a network, the error shows and billing is never queried.
        if (!AndroidUtilsKt.isNetworkAvailable(context)) {
            view.showError();
            return;
        }

        // Example: state INITIALIZING, so loadItems runs again 2000 ms later and repeats until the
        // state changes. READY queries products and passes them to showItems. Any other state
        // shows the error.
        switch (purchaseManager.getState()) {
            case INITIALIZING:
                // Wait for two seconds and try again to check the state.

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        loadItems();
                    }
                }, 2000);

                break;

            case READY:
                purchaseManager.querySkuDetails(new Function1<List<ProductItem>, Unit>() {
                    @Override
                    public Unit invoke(List<ProductItem> it) {
                        view.showItems(it);
                        return Unit.INSTANCE;
                    }
                });

                break;

            default:
                view.showError();
                break;
        }
    }

    /**
     * Only hands the item to the purchase manager. The view is not changed here.
     */
    public final void purchase(ProductItem item) {
        purchaseManager.launchPurchaseFlow(item);
    }
}
