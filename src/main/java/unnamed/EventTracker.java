/*
 * Sends user properties and ad revenue to Facebook, Firebase and Yandex Metrica, extending the
 * base tracker whose logEvent methods other classes call. reportUserProperties needs the
 * advertising ID from AdvIdLoader and an initialized Facebook SDK; AdvIdLoader calls it again once
 * the ID arrives. It also requires a price floor in the interstitial config. reportPurchase turns
 * one ad impression's cost into a Facebook purchase and a Yandex revenue event, each in its own
 * try block, so a failure in one does not stop the other.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONObject;

/**
 * Wrapper for analytics, report events to Firebase, Facebook and Yandex
 */
public final class EventTracker extends org.fentavik.tracking.EventTracker {

    public static void reportUserProperties(Context context) {

        // If any of these conditions fails, nothing is sent. Once the ID has been stored,
        // AdvIdLoader calls this method again.
        if (!AdvIdLoader.advIdLoaded || AdvIdLoader.advertisingId == null || AdvIdLoader.advertisingId.length() == 0 || !FacebookSdk.isInitialized()) {
            Log.d("TR@CK_Events", "Skip setting user properties, Ad ID loaded "+AdvIdLoader.advIdLoaded+" = " + (AdvIdLoader.advertisingId != null ? AdvIdLoader.advertisingId : "<null>") +" FB initialized " + FacebookSdk.isInitialized());
            return;
        }

        AttributionManager am = AttributionManager.getInstance(context, false);
        AdConfig config = am.loadAdParams();
        InstallInfo installInfo = am.loadInstallInfo(true);

        // Properties are set only when the first interstitial unit has a price floor, the same
        // check InterstitialManager uses before tracking revenue.
        if(!config.hasPriceFloor(context)){
            Log.d("TR@CK_Events", "Abort setting user properties - revenue tracking unavailable");
            return;
        }

        Log.d("TR@CK_Events", "setting user properties, Ad ID " + AdvIdLoader.advertisingId);

        // The same advertising ID is set as the user ID in each of the three SDKs below.
        AppEventsLogger.setUserID(AdvIdLoader.advertisingId);

        Bundle fbParams = new Bundle();
        // The four OrDefault getters supply fallbacks, while sub is passed as stored and may be
        // null.
        fbParams.putString("currency", installInfo.getCurrencyOrDefault());
        fbParams.putString("country", installInfo.getCountryOrDefault());
        fbParams.putString("network", installInfo.getNetworkOrDefault());
        fbParams.putString("source", installInfo.getSourceOrDefault());
        fbParams.putString("sub", installInfo.sub);
        AppEventsLogger.updateUserProperties(fbParams, new FbUserPropertiesLogger());

        // Firebase receives the same five properties as Facebook, set one at a time.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        firebaseAnalytics.setUserId(AdvIdLoader.advertisingId);
        firebaseAnalytics.setUserProperty("currency", installInfo.getCurrencyOrDefault());
        firebaseAnalytics.setUserProperty("country", installInfo.getCountryOrDefault());
        firebaseAnalytics.setUserProperty("network", installInfo.getNetworkOrDefault());
        firebaseAnalytics.setUserProperty("source", installInfo.getSourceOrDefault());
        firebaseAnalytics.setUserProperty("sub", installInfo.sub);

        YandexMetrica.setUserProfileID(AdvIdLoader.advertisingId);

        // Yandex takes the same five values as custom string attributes, collected in one profile
        // and reported once.
        UserProfile.Builder ymUserProfile = UserProfile.newBuilder();
        ymUserProfile.apply(Attribute.customString("currency").withValue(installInfo.getCurrencyOrDefault()));
        ymUserProfile.apply(Attribute.customString("country").withValue(installInfo.getCountryOrDefault()));
        ymUserProfile.apply(Attribute.customString("network").withValue(installInfo.getNetworkOrDefault()));
        ymUserProfile.apply(Attribute.customString("source").withValue(installInfo.getSourceOrDefault()));
        ymUserProfile.apply(Attribute.customString("sub").withValue(installInfo.sub));
        YandexMetrica.reportUserProfile(ymUserProfile.build());
    }

    public static void reportPurchase(Context context,
                                      String adUnitId,
                                      double rpm,
                                      double cost,
                                      String currency,
                                      String country,
                                      String network,
                                      String source,
                                      String sub) {

        try {
            Bundle fbParams = new Bundle();
            fbParams.putInt("fb_num_items", 1);
            fbParams.putString("ad_unit", adUnitId);
            fbParams.putDouble("RPM", rpm);
            fbParams.putDouble("cost", cost);
            fbParams.putString("currency", currency);
            fbParams.putString("country_iso", country);
            fbParams.putString("network", network);
            // Facebook receives source and sub only when they are non-null; the Yandex payload
            // below puts them as given.
            if (source != null) {fbParams.putString("source", source);}
            if (sub != null) {fbParams.putString("sub", sub);}

            // Currency.getInstance throws on a null or unknown code; the catch logs the error, and
            // the Yandex report below still runs.
            Currency fbCurrency = Currency.getInstance(currency);
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // The purchase amount is the ad cost, converted from the double into a BigDecimal.
            logger.logPurchase(new BigDecimal(cost), fbCurrency, fbParams);
        } catch(Exception ex) {
            Log.d("TR@CK_Events", "logFbPurchase error: " + ex.getMessage());
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adUnit", adUnitId);
            jsonObject.put("RPM", rpm);
            jsonObject.put("cost", cost);
            jsonObject.put("currency", currency);
            jsonObject.put("country", country);
            jsonObject.put("network", network);
            jsonObject.put("source", source);
            jsonObject.put("sub", sub);
            Currency ymPurchaseCurrency = Currency.getInstance(currency);
            // Yandex takes the amount in micros: a cost of 0.0025 gives Math.round(2500.0) = 2500.
            Revenue.Builder ymPurchase = Revenue.newBuilderWithMicros(
                    Math.round(cost * 1000000),
                    ymPurchaseCurrency);
            ymPurchase.withQuantity(1);
            // The ad unit ID serves as the product ID, and the JSON payload carries the remaining
            // attributes.
            ymPurchase.withProductID(adUnitId);
            ymPurchase.withPayload(jsonObject.toString());
            YandexMetrica.reportRevenue(ymPurchase.build());
        } catch(Exception ex) {
            Log.d("TR@CK_Events", "logYandexPurchase error: " + ex.getMessage());
        }
    }
}
