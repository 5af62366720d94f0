/*
 * Loads subscription data from Adapty and runs the purchase flow behind the paywall. Construction
 * asks for purchaser info. When the "standard" access level is not active, it goes on to load
 * paywalls, takes a product from the paywall whose developer id is "default", fills the bound
 * paywall text and starts any purchase requested before the product arrived. Both branches end in
 * markInitialized, which releases a waiting callback. The single instance is shared and gets a new
 * activity on each getInstance call, while the paywall source and close action are static, set by
 * showPaywall and read by PaywallActivity.
 */
package com.cm.security.anti.master.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.adapty.Adapty;
import com.adapty.api.entity.containers.AttributeContainerRes;
import com.adapty.api.entity.containers.DataContainer;
import com.adapty.api.entity.containers.Product;
import com.adapty.api.entity.purchaserInfo.model.PaidAccessLevelPurchaserInfoModel;
import com.adapty.api.entity.purchaserInfo.model.PurchaserInfoModel;
import com.adapty.api.responses.ValidateReceiptResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cm.security.anti.master.R;
import com.cm.security.anti.master.activities.MainActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.fentavik.tracking.EventTracker;

import kotlin.Unit;

public class SubsManager {

    /**
     * Application context, used for preferences and event logging so they do not depend on the
     * current activity.
     */
    private Context appContext;
    private static SubsManager instance = null;
    private TextView agreeView = null;
    private TextView policyView = null;

    private Product product = null;
    /**
     * The latest activity passed to getInstance; purchases, string lookups, findViewById and the
     * default close navigation all run against it.
     */
    private Activity activity;
    private boolean initialized;
    /**
     * Only one pending callback is held, so a second whenInitialized call made before
     * initialization replaces the first.
     */
    private Runnable initCallback;
    private static String source;
    /**
     * Set when startPurchase is called before a product is loaded, so that onPaywallsLoaded can
     * start the purchase once the product arrives.
     */
    private boolean purchaseRequested = false;

    /**
     * Static and set by showPaywall, so runCloseAction needs showPaywall to have run first.
     */
    private static Runnable closeAction;

    private SubsManager(Activity activity) {
        Log.d("SubsManager", "Init from " + getStackTraceText());

        this.activity = activity;
        this.appContext = activity.getApplicationContext();

        // The result arrives through the callback, so the constructor returns before any purchaser
        // or product state is loaded.
        Adapty.getPurchaserInfo((purchaserInfoModel, state, error) -> onPurchaserInfoLoaded(purchaserInfoModel, state, error));
    }

    /**
     * Groups a load time into an analytics label with exclusive upper bounds: 450 ms gives
     * "300-600ms", 100 ms gives "<300ms", and 0 or a negative value gives "No wait".
     */
    private static String loadTimeBucket(long millis) {
        if (millis <= 0)
            return "No wait";
        else if (millis < 100)
            return "<100ms";
        else if (millis < 300)
            return "<300ms";
        else if (millis < 600)
            return "300-600ms";
        else if (millis < 1000)
            return "0.6-1s";
        else if (millis < 2000)
            return "1-2s";
        else if (millis < 3000)
            return "2-3s";
        else if (millis < 5000)
            return "3-5s";
        else
            return ">5s";
    }

    /**
     * The first call builds the instance under the class lock and returns it at once, and every
     * later call only swaps in the new activity. Because the null check is repeated inside the
     * lock, two threads racing on the first call still construct only one instance.
     */
    public static SubsManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (SubsManager.class) {
                if (instance == null) {
                    instance = new SubsManager(activity);
                    return instance;
                }
            }
        }

        instance.activity = activity;
        return instance;
    }

    public static String getSource() {
        return source;
    }

    private String getStackTraceText() {
        StackTraceElement[] stackTraceEl = Thread.currentThread().getStackTrace();
        return Arrays.toString(stackTraceEl);
    }

    private Unit onPaywallsLoaded(ArrayList<DataContainer> paywalls,
                                 ArrayList<Product> products,
                                 String errorMessage, String error) {
        Log.d("SubsManager", "Meta data loaded: " + (error == null ? "success" : error) + ", state " + errorMessage);

        // The loop does not stop at a match: each later "default" paywall with products replaces
        // product, and one with no products ends the scan early.
        for (DataContainer paywall : paywalls) {
            AttributeContainerRes attributes = paywall.getAttributes();
            if (attributes == null)
                continue;
            String developerId = attributes.getDeveloperId();

            if (!"default".equals(developerId))
                continue;

            ArrayList<Product> paywallProducts = attributes.getProducts();
            if (paywallProducts == null || paywallProducts.size() == 0) {
                Log.d("SubsManager", "No products found");
                EventTracker.logEventWithParam(appContext, "adapty_error", "message", "No products found");
                break;
            }
            // Only the first product of the matching paywall is used.
            product = paywallProducts.get(0);

            Log.d("SubsManager", "Relevant product found");

            // Load time runs from the paywall's onCreate to now, so a start of 1000 and a now of
            // 1450 give loadMs 450. If the paywall has not opened yet, start is -1, so loadMs is 0
            // and the bucket is "No wait".
            long now = System.currentTimeMillis();
            final long loadMs;
            long start = PaywallActivity.getStartTimeMillis();
            if (start > 0 && now > start) {
                loadMs = now - start;
            } else {
                loadMs = 0;
            }
            EventTracker.logEventWithMap(appContext, "SUBS_products_loaded", new HashMap<String, Object>() {{
                put("source", getSource());
                put("sku", product != null ? product.getVendorProductId() : "");
                put("variation", product != null ? product.getVariationId() : "");
                put("loadMs", loadMs);
                put("loadMsGroup", loadTimeBucket(loadMs));
            }});

            // This changes the text only if the paywall views are already bound; otherwise
            // bindTextViews fills them later.
            updateUi();

            if (purchaseRequested)
                startPurchase();
        }
        // Reached whether or not a product was found, so a waiting callback still runs after an
        // empty paywall load.
        markInitialized();

        return Unit.INSTANCE;
    }

    /**
     * skuDetails holds the Purchase returned by billing. A non-null errorMessage is sorted into a
     * cancelled, an old-billing-API or a generic-issue event, and the method then returns before
     * the purchase is read.
     */
    private Unit onPurchaseResult(
            Purchase skuDetails, ValidateReceiptResponse responseBody, String errorMessage) {
        HashMap<String, Object> args = new HashMap<String, Object>() {{
            put("source", getSource());
            put("sku", product != null ? product.getVendorProductId() : "");
            put("variation", product != null ? product.getVariationId() : "");
            put("error", errorMessage);
        }};

        if (errorMessage != null) {
            // The cancel check needs an exact match, while the billing-version check looks for the
            // phrase anywhere in the message.
            if (errorMessage.equals("Purchase: USER_CANCELED")) {
                EventTracker.logEventWithMap(appContext, "SUBS_purchase_cancelled", args);
            } else if (errorMessage.contains("Google Play In-app Billing API version is less than 3")) {
                EventTracker.logEventWithMap(appContext, "billing_3_not_supported", args);
            } else {
                EventTracker.logEventWithMap(appContext, "SUBS_billing_issue_detected", args);
            }

            Log.d("SubsManager", "PurchaseListener onError: " + errorMessage);
            return Unit.INSTANCE;
        }

        Log.d("SubsManager", "PurchaseListener onSuccess " + new Gson().toJson(skuDetails));
        switch (skuDetails.getPurchaseState()) {
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                EventTracker.logEventWithMap(appContext, "SUBS_unknown_state", args);
                break;

            case Purchase.PurchaseState.PENDING:
                EventTracker.logEventWithMap(appContext, "SUBS_purchase_pending", args);
                break;

            case Purchase.PurchaseState.PURCHASED:
                EventTracker.logEventWithMap(appContext, "SUBS_initial_purchase", args);
                break;
        }

        // Only a completed purchase grants ad-free; pending and unknown states are logged but
        // leave the stored flag as it is.
        if (skuDetails.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            BillingPrefs.setAdFree(appContext, true);
            try {
                // Asks the current activity to rebuild its options menu, and any exception from
                // this is swallowed so the purchase result still returns normally.
                activity.invalidateOptionsMenu();
            } catch (Exception ignored) {
            }
        }

        return Unit.INSTANCE;
    }

    private Unit onPurchaserInfoLoaded(PurchaserInfoModel purchaserInfo,
                                      String state, String error) {
        Log.d("SubsManager", "access levels info loaded: " + (error == null ? "success" : error) + ", state " + state);

        // if no purchases made yet or if subscriptions were canceled, full access level will be inactive
        boolean needLoadPurchases = true;

        // An error, a missing "standard" level or a null isActive leaves needLoadPurchases true
        // and the stored flag untouched, so the paywall products get loaded.
        if (purchaserInfo != null && error == null) {
            HashMap<String, PaidAccessLevelPurchaserInfoModel> paidAccessLevels =
                    purchaserInfo.getPaidAccessLevels();

            if (paidAccessLevels != null && paidAccessLevels.containsKey("standard")) {
                PaidAccessLevelPurchaserInfoModel paidAccessLevelInfo = paidAccessLevels.get("standard");

                if (paidAccessLevelInfo != null) {
                    Boolean isActive = paidAccessLevelInfo.isActive();
                    if (isActive != null) {
                        boolean active = isActive.booleanValue();
                        Log.d("SubsManager", "full access = " + active);

                        // An inactive level clears the ad-free flag, and only an active one skips
                        // the paywall load and marks initialization at once.
                        BillingPrefs.setAdFree(appContext, active);
                        needLoadPurchases = !active;
                    }
                }
            }
        }

        if (needLoadPurchases) {
            Log.d("SubsManager", "Loading purchase containers...");
            Adapty.getPaywalls((paywalls, products, errMsg, err) -> onPaywallsLoaded(paywalls, products, errMsg, err));
        } else {
            markInitialized();
        }

        return Unit.INSTANCE;
    }

    private void markInitialized() {
        Log.d("SubsManager", "Subs initialized");
        initialized = true;
        // The callback runs directly on the thread that delivered the Adapty result, and it is not
        // cleared, so it stays stored after it has run.
        if (initCallback != null) {
            Log.d("SubsManager", "Run initialized callback async");
            initCallback.run();
        }
    }

    private void updateUi() {
        // Needs the product and both bound views, so whichever of onPaywallsLoaded or
        // bindTextViews comes second performs the update.
        if (product == null || agreeView == null || policyView == null) {
            Log.d("SubsManager", "updateUi skip: sku " + (product != null ? "true" : "false") + ", texts " + (agreeView != null ? "true" : "false"));
            return;
        }

        Log.d("SubsManager", "updateUi started");

        Product.ProductSubscriptionPeriodModel subsModel = product.getSubscriptionPeriod();
        if (subsModel == null || subsModel.getUnit() == null) {
            Log.d("SubsManager", "ABORT: subsModel " + (subsModel != null ? "true" : "false"));
            return;
        }

        // The unit's period text goes into both the terms and the description strings.
        String subPeriod = subsModel.getUnit().getPeriod();

        String billingText;

        SkuDetails details = product.getSkuDetails();
        if (details == null) {
            Log.d("SubsManager", "ABORT: skuDetails is null");
            return;
        }

        String freeTrialPeriod = details.getFreeTrialPeriod();
        if (freeTrialPeriod == null || freeTrialPeriod.length() == 0) {
            Log.d("SubsManager", "no free trial, product price " + product.getPrice() + " details price " + details.getPrice());

            // Both texts use the SkuDetails price rather than the Adapty product price, which is
            // only logged.
            billingText = activity.getString(R.string.subs_rules_no_trial, details.getPrice(), subPeriod);
        } else {
            Log.d("SubsManager", "freeTrialPeriod " + freeTrialPeriod + ", product price " + product.getPrice() + " details price " + details.getPrice());
            // Strip the leading and trailing characters of the period string
            String tStr = freeTrialPeriod.substring(1, freeTrialPeriod.length() - 1);
            // For a trial period such as "P7D", tStr is "7", the number without its unit letter,
            // and it fills the first slot of subs_rules.
            billingText = activity.getString(R.string.subs_rules, tStr, details.getPrice(), subPeriod);
        }
        agreeView.setText(billingText);

        String descrText = activity.getString(R.string.subs_descr, details.getPrice(), subPeriod);
        policyView.setText(descrText);
    }

    public void runCloseAction() {
        closeAction.run();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Without a product, the request is remembered and onPaywallsLoaded starts it later. With one,
     * the flag is cleared before the purchase, so a later paywall load does not start it again.
     */
    public void startPurchase() {
        if (product != null) {
            purchaseRequested = false;
            Adapty.makePurchase(activity, product, (purchasedSkuDetails, product, errorMsg) -> {
                return onPurchaseResult(purchasedSkuDetails, product, errorMsg);
            });
        } else {
            purchaseRequested = true;
        }
    }

    /**
     * Runs the callback now if initialization is done, and otherwise stores it for
     * markInitialized.
     */
    public void whenInitialized(Runnable callback) {
        if (initialized) {
            Log.d("SubsManager", "Run immediate initialized callback");
            callback.run();
        } else {
            initCallback = callback;
        }
    }

    /**
     * The ids are looked up in the current activity, so this must be called after that activity
     * has set its content view, as PaywallActivity does.
     */
    public void bindTextViews(int agreeTextId, int policyTextId) {
        agreeView = activity.findViewById(agreeTextId);
        policyView = activity.findViewById(policyTextId);
        updateUi();
    }

    /**
     * The source is stored statically before the screen opens, so the paywall's events and later
     * purchase events carry it. A null runOnClose becomes a return to MainActivity.
     */
    public void showPaywall(Runnable runOnClose, String source) {
        if (source != null) {
            EventTracker.logEventWithParam(appContext, "SUBS_paywall_show", "source", source);
        } else {
            EventTracker.logEvent(appContext, "SUBS_paywall_show");
        }
        this.source = source;

        if (runOnClose == null) {
            runOnClose = new Runnable() {
                @Override
                public void run() {
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the
                    // front and closes the activities above it, such as the paywall.
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            };
        }

        closeAction = runOnClose;

        // CLEAR_TOP here too means that a paywall already in the task has the activities above it
        // cleared, instead of a second paywall being stacked on top.
        Intent intent = new Intent(activity, PaywallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
