// Stand-in for the Adapty SDK 1.x (com.adapty), not the library. No network: it answers as the
// service does for a user who has bought nothing.
package com.adapty;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adapty.api.entity.containers.AttributeContainerRes;
import com.adapty.api.entity.containers.DataContainer;
import com.adapty.api.entity.containers.Product;
import com.adapty.api.entity.purchaserInfo.model.PaidAccessLevelPurchaserInfoModel;
import com.adapty.api.entity.purchaserInfo.model.PurchaserInfoModel;
import com.adapty.api.responses.ValidateReceiptResponse;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

/**
 * Subscription service answering unpaid: the purchaser has no paid access level, the one paywall
 * is "default" with the product described in products.json beside this class, and a purchase ends
 * in a billing error. Callbacks arrive later on the main thread, in the state "synced".
 */
public class Adapty {

    /**
     * Null unless a test has set it with setPurchaseResultForTest.
     */
    private static Purchase testPurchase = null;

    /**
     * The stub always reports no paid access level and makes no network call, whereas the SDK
     * fetches the purchaser's profile from Adapty's servers.
     */
    public static void getPurchaserInfo(final Function3<? super PurchaserInfoModel, ? super String, ? super String, Unit> adaptyCallback) {
        final PurchaserInfoModel purchaserInfo = new PurchaserInfoModel(new HashMap<String, PaidAccessLevelPurchaserInfoModel>());
        new Handler(Looper.getMainLooper()).post(() -> adaptyCallback.invoke(purchaserInfo, "synced", null));
    }

    /**
     * A products.json that cannot be read gives empty lists and the parse error.
     */
    public static void getPaywalls(final Function4<? super ArrayList<DataContainer>, ? super ArrayList<Product>, ? super String, ? super String, Unit> adaptyCallback) {
        final ArrayList<DataContainer> paywalls = new ArrayList<>();
        final ArrayList<Product> products = new ArrayList<>();
        String error = null;
        try {
            JSONObject data = new JSONObject(new Scanner(Adapty.class.getResourceAsStream("products.json"), "UTF-8").useDelimiter("\\A").next());
            Product product = new Product();
            product.setSkuDetails(new SkuDetails(data.getJSONObject("sku_details").toString()));
            product.setVendorProductId(product.getSkuDetails().getSku());
            product.setVariationId(data.getString("variation_id"));
            products.add(product);

            AttributeContainerRes attributes = new AttributeContainerRes();
            attributes.setDeveloperId("default");
            attributes.setProducts(products);
            DataContainer paywall = new DataContainer();
            paywall.setAttributes(attributes);
            paywalls.add(paywall);
        } catch (JSONException e) {
            error = e.getMessage();
        }
        final String loadError = error;
        new Handler(Looper.getMainLooper()).post(() -> adaptyCallback.invoke(paywalls, products, "synced", loadError));
    }

    /**
     * Without a test purchase, ends with no purchase and the error "Purchase: 3", Play Billing's
     * BILLING_UNAVAILABLE.
     */
    public static void makePurchase(Activity activity, Product product, final Function3<? super Purchase, ? super ValidateReceiptResponse, ? super String, Unit> adaptyCallback) {
        // The activity and product are ignored here, whereas the SDK starts the Google Play
        // purchase flow with them.
        final Purchase purchase = testPurchase;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (purchase != null)
                adaptyCallback.invoke(purchase, new ValidateReceiptResponse(), null);
            else
                adaptyCallback.invoke(null, null, "Purchase: " + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        });
    }

    /**
     * Tests only: makePurchase then reports this purchase as made; null restores the billing error.
     */
    public static void setPurchaseResultForTest(Purchase purchase) {
        testPurchase = purchase;
    }
}
