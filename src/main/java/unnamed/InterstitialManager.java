/*
 * Manages a set of AdMob interstitial slots built from the configured unit list and decides when
 * to show one. A caller starts a load round with loadAds, then calls onActionCompleted when its
 * action ends. If every slot has finished loading, the first ready ad is shown at once; otherwise
 * waitingForAd is set, and the callback that completes the round calls tryShowAd. The
 * ReadyCallback fires when nothing is shown or when a shown ad closes, letting the caller
 * continue. Opened ads are reported as revenue through AttributionManager and EventTracker when
 * the config has a price floor.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.fentavik.R;
import org.fentavik.SmartManager;
import org.fentavik.banner.ReadyCallback;

/**
 * AdMob interstitial units wrapper.
 * Loads several ad units and shows the first available one after an action is completed.
 * Skips loading new ads if not enough time has passed since the last shown ad.
 */

public class InterstitialManager {

    /**
     * Not set in this class; it is only copied into event parameters.
     */
    public String placement;

    /**
     * One slot per configured unit, in config order, which is also the order tryShowAd tries them
     * in. It stays null when SmartManager.enabled.
     */
    public AdSlot[] slots;
    /**
     * Wall-clock milliseconds of the last show. 0 means no ad has been shown yet, which turns off
     * the frequency check in loadAds.
     */
    public long lastShownTime = 0;
    /**
     * Only tryShowAd clears this flag, so further loadAds calls return early until a show has been
     * attempted.
     */
    public boolean isLoading = false;
    public Context context;
    public String installDate;
    public String installVersion;
    public String logTag;
    public ReadyCallback listener;
    /**
     * Set when onActionCompleted starts waiting, and cleared when an ad closes; used for a
     * positive wait duration.
     */
    public long waitStartTime;
    /**
     * Time of the latest load callback; tryShowAd subtracts the current time from it to measure
     * how far ahead of the action loading had finished.
     */
    public long lastCallbackTime;
    /**
     * True while an action has completed and is waiting for the round to finish loading.
     */
    public boolean waitingForAd = false;

    /**
     * loaded means this round's load attempt has finished, whether or not it succeeded. pending
     * means the slot joined the current round and has not been used up by a show.
     */
    public class AdSlot {
        public String publisherId;
        public InterstitialAd interstitial;
        public boolean loaded = false;
        public boolean pending = false;
        public double priceFloor = 0;
        public long unitNumber = 0;

        public AdSlot(Context context) {
            this.interstitial = new InterstitialAd(context);
        }
    }

    // Constructors

    public InterstitialManager(
              final Context context
            , final String logTag
            , final ReadyCallback callback
            , final boolean loadWhenCreated
    ) {
        this.context = context;
        this.logTag = logTag;
        this.listener = callback;

        // Returns before reading any config and leaves slots null; allAdsLoaded treats null slots
        // as all loaded.
        if (SmartManager.enabled) { return; }

        AttributionManager am = AttributionManager.getInstance(context, false);
        final AdConfig config = am.loadAdParams();
        final InstallInfo installInfo = am.loadInstallInfo(true);
        final String currency = installInfo.getCurrencyOrDefault();
        final String country = installInfo.getCountryOrDefault();
        final String network = installInfo.getNetworkOrDefault();
        final String source = installInfo.getSourceOrDefault();
        final String sub = installInfo.sub;
        this.installDate = installInfo.installDate;
        this.installVersion = installInfo.appVersion;

        // Each of these values is captured by every slot's listener below.
        log("Common ad settings: " + currency + ", " + country + ", " + network + " / " + source + " / " + sub);

        // The list may come from the Gson fields, the decrypted defaults or the fixed test unit.
        // Every form is parsed by the same rules below.
        String[] units = config.getInterstitialUnits(context);

        this.slots = new AdSlot[units.length];

        for (int i = 0; i < units.length; i++){

            final AdSlot slot = new AdSlot(context);

            final InterstitialAd interstitial = slot.interstitial;

            // Unit format is "publisher/number", optionally followed by "|floor". E.g. "p/123|0.8"
            // gives publisherId "p", unitNumber 123 and priceFloor 0.8. A missing slash or a
            // non-numeric number throws out of the constructor.
            String[] unitData = units[i].split("\\|");
            String initMessage = "init intl " + units[i] + ": " + unitData[0];
            String[] unitParts = unitData[0].split("/");
            slot.publisherId = unitParts[0];
            slot.unitNumber = Long.parseLong(unitParts[1]);
            slot.interstitial.setAdUnitId(unitData[0]);

            // The floor stays 0 when it is absent or cannot be parsed, which makes the cost
            // reported in onAdOpened 0.
            if (unitData.length > 1) {
                try {
                    slot.priceFloor = Double.parseDouble(unitData[1]);
                    log(unitData[0]);
                } catch (NumberFormatException e) {
                    String parseMessage = "Error parsing pf " + unitData[1] + " for " + unitData[0];
                }
            } else {
                String parseMessage = "No pf for " + unitData[0];
            }

            // Each listener captures its own slot and interstitial, so callbacks report that
            // slot's unit, floor and state.
            interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    // Closing the ad ends any wait and fires the callback, so the caller resumes
                    // after the ad.
                    InterstitialManager.this.waitingForAd = false;
                    InterstitialManager.this.waitStartTime = 0;
                    InterstitialManager.this.notifyAdFinished();
                }

                @Override
                public void onAdFailedToLoad(final int errorCode) {
                    // A failed load still counts as finished, so allAdsLoaded can become true and
                    // a failing unit does not leave a waiting action stuck.
                    slot.loaded = true;
                    EventTracker.logEventWithMap(context, "AdLoadFailed", new HashMap<String, Object>() {{
                        put("ad_unit", interstitial.getAdUnitId());
                        put("error_code", errorCode);
                    }});
                    InterstitialManager.this.onAdLoaded(interstitial.getAdUnitId(), false, errorCode);
                }

                @Override
                public void onAdImpression() {
                    InterstitialManager.this.onUserActivity();
                    EventTracker.logEventWithParam(context, "AdImpression", "ad_unit", interstitial.getAdUnitId());
                }

                @Override
                public void onAdLeftApplication() {
                    InterstitialManager.this.onUserActivity();
                    EventTracker.logEventWithParam(context, "AdClick", "ad_unit", interstitial.getAdUnitId());
                }

                @Override
                public void onAdLoaded() {
                    // Marks this slot finished before the shared handler checks whether the whole
                    // round is done.
                    slot.loaded = true;
                    EventTracker.logEventWithParam(context, "AdLoaded", "ad_unit", interstitial.getAdUnitId());
                    InterstitialManager.this.onAdLoaded(interstitial.getAdUnitId(), true, 0);
                }

                @Override
                public void onAdOpened() {
                    // priceFloor is per thousand, so a floor of 2.5 gives cost 0.0025 for this
                    // impression. The gate checks the first configured unit, not this slot.
                    final double cost = slot.priceFloor / 1000;
                    // revenue is tracked only for units with a price floor
                    boolean trackRevenue = config.hasPriceFloor(context);

                    String adInfo = "Ad opened "
                            + interstitial.getAdUnitId() + " from "
                            + country + " ["
                            + network + ", "
                            + source + ", "
                            + sub + "]";

                    Log.d(logTag, adInfo);

                    EventTracker.logEventWithParam(context, "AdOpened", "ad_unit", interstitial.getAdUnitId());

                    if (trackRevenue) {
                        // Records the impression as an "INTR" action, using this slot's floor as
                        // RPM, the per-impression cost, and the publisher and unit number taken
                        // from the unit string.
                        AttributionManager.registerAppAction(
                                  context
                                , "INTR"
                                , slot.priceFloor
                                , cost
                                , slot.publisherId
                                , slot.unitNumber
                                , false
                        );

                        // The currency is part of the event name, as in "AdOpened_USD", and the
                        // cost is passed as the event value.
                        EventTracker.logEventWithValue(
                                  context
                                , "AdOpened" + "_" + currency
                                , new HashMap<String, Object>(){{
                                    put("ad_type", "INTR");
                                    put("ad_unit", interstitial.getAdUnitId());
                                    put("country_iso", country);
                                    put("network", network);
                                    put("source", source);
                                    put("sub", sub);
                                    put("RPM", slot.priceFloor);
                                    put("cost", cost);
                                    put("country", country);
                                    put("placement", placement);

                                    put("utm_source", installInfo.utmSource);
                                    put("utm_medium", installInfo.utmMedium);
                                    put("utm_campaign", installInfo.utmCampaign);
                                    put("utm_term", installInfo.utmTerm);
                                    put("utm_content", installInfo.utmContent);
                                }}
                                , cost
                        );

                        // The same impression is also sent as a Facebook purchase and Yandex
                        // revenue, using the ad unit ID as the product.
                        EventTracker.reportPurchase(
                                  context
                                , interstitial.getAdUnitId()
                                , slot.priceFloor
                                , cost
                                , currency
                                , country
                                , network
                                , source
                                , sub
                        );
                    }
                }

                @Override
                public void onAdClicked() {
                    InterstitialManager.this.onUserActivity();
                    EventTracker.logEventWithParam(context, "AdInteraction", "ad_unit", interstitial.getAdUnitId());
                }
            });

            this.slots[i] = slot;
        }

        // Otherwise the caller must call loadAds itself before onActionCompleted can show an ad.
        if(loadWhenCreated){
            loadAds();
        }
    }


    // Properties

    public boolean allAdsLoaded(){
        // Null slots, as in SmartManager mode, count as loaded, so onActionCompleted goes straight
        // to tryShowAd.
        if(slots == null) { return true; }
        for (AdSlot slot : slots){
            if(!slot.loaded){ return false; }
        }
        return true;
    }

    // Methods

    public void loadAds() {
        if (isLoading) {
            // already loading
            return;
        }

        // In SmartManager mode every slot is marked finished, and a caller that is already waiting
        // is released at once.
        if (SmartManager.enabled) {
            // mark all slots as loaded
            if (this.slots != null) {
                for (AdSlot slot : this.slots) {
                    slot.loaded = true;
                }
            }

            if (!this.waitingForAd) { return; }
            notifyAdFinished();
        }

        // With SmartManager.limitAdFrequency set, loads are skipped within timeoutMillis of the last shown ad.
        // E.g. with a timeout of 30000, an ad shown at t blocks loads until t+30000.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (SmartManager.limitAdFrequency
                && this.lastShownTime > 0
                && currentTime <= this.lastShownTime + SmartManager.timeoutMillis) {
            String skipMessage = "Skip ad loading - prev ad was shown "
                    + (currentTime - this.lastShownTime) + "ms ago";
            return;
        }

        // Set before any request is made, so callbacks that arrive during this method see the
        // round as already running.
        isLoading = true;

        // Every slot joins the round as pending. Slots that already hold a loaded ad count as
        // finished and are not requested again.
        for (AdSlot slot : this.slots) {
            slot.pending = true;

            if (slot.interstitial.isLoaded()) {
                slot.loaded = true;
            } else {
                slot.loaded = false;
            }
        }

        for (AdSlot slot : this.slots) {

            if (slot.loaded) { continue; }

            try {
                // A request that throws straight away is treated as a failed load with code -1, so
                // the round can still complete.
                AdRequest adRequest = buildAdRequest(context);
                slot.interstitial.loadAd(adRequest);
            } catch (Exception error) {
                String errorMessage = "Ad load error: "
                        + error.getMessage();
                slot.loaded = true;
                onAdLoaded(slot.interstitial.getAdUnitId(), false, -1);
            }
        }

        EventTracker.logEvent(context, "AdLoading");
    }

    public final void notifyAdFinished() {
        if(listener != null) {
            listener.onReady();
        }
    }

    /**
     * Called on impression, click and leaving the app; it currently does nothing.
     */
    public final void onUserActivity() {
    }

    /**
     * When every slot has finished, tryShowAd runs now with wasWaiting false. Otherwise the wait
     * starts here, and onAdLoaded ends it once the last slot finishes.
     */
    public final void onActionCompleted() {
        if(allAdsLoaded()) {
            tryShowAd(false, "Action completed, skip waiting ad");
        } else {
            waitingForAd = true;
            waitStartTime = System.currentTimeMillis();
        }
    }

    public final void log(String msg) {
        Log.d(this.logTag, msg);
    }

    // Events

    public final void onAdLoaded(String adUnit, boolean success, int errorCode) {
        long time = System.currentTimeMillis();
        // Recorded even when nothing is waiting, so a later tryShowAd can tell how long ago
        // loading finished.
        lastCallbackTime = time;

        if(!waitingForAd) {
            String status = "onAdLoaded(" + success + ") [" + errorCode + "] " + adUnit + ", not waiting";
            return;
        }
        String status = "onAdLoaded(" + success + ") [" + errorCode + "] " + adUnit + ", is waiting for ad";

        // Only the callback that completes the round ends the wait; earlier callbacks in the round
        // return without showing anything.
        if(allAdsLoaded()) {
            // The wait ends here, so a later round does not show an ad nobody asked for.
            waitingForAd = false;
            tryShowAd(true, "No ads to show, completing action");
        }
    }

    /**
     * Ends the loading round and shows the first ready slot in array order. With
     * SmartManager.limitAdFrequency, only slots still pending from this round qualify.
     */
    public final void tryShowAd(final boolean wasWaiting, String message) {
        this.isLoading = false;
        InterstitialAd adToShow = null;
        int order = 1;
        final String version = Long.valueOf(AttributionManager.getVersionCode(context)).toString();
        // A positive duration is time spent waiting. A negative one means the ads were ready that
        // many ms before the action: a last callback 1500 ms ago gives -1500 and the group "adv
        // 1-2s".
        final long duration = wasWaiting
                ? System.currentTimeMillis() - this.waitStartTime
                : this.lastCallbackTime - System.currentTimeMillis();

        final HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("install_date_LA", installDate);
            put("install_version", installVersion);
            put("version", version);
            put("ad_type", "INTR");
            put("placement", placement);
            put("was_waiting_for_ad", wasWaiting);
            put("wait_duration_ms", duration);

            // Bounds are checked from the most negative upward, so each duration falls in the
            // first bucket whose bound it is below; for example 250 falls in "wait <300ms".
            if (duration < -5000) {
                put("wait_duration_group", "adv >5s");
            } else if (duration < -3000) {
                put("wait_duration_group", "adv 3-5s");
            } else if (duration < -2000) {
                put("wait_duration_group", "adv 2-3s");
            } else if (duration < -1000) {
                put("wait_duration_group", "adv 1-2s");
            } else if (duration < -600) {
                put("wait_duration_group", "adv 0.6-1s");
            } else if (duration < -300) {
                put("wait_duration_group", "adv 300-600ms");
            } else if (duration < -100) {
                put("wait_duration_group", "adv 100-300ms");
            } else if (duration < 100) {
                put("wait_duration_group", "-100 - 100ms");
            } else if (duration < 300) {
                put("wait_duration_group", "wait <300ms");
            } else if (duration < 600) {
                put("wait_duration_group", "wait 300-600ms");
            } else if (duration < 1000) {
                put("wait_duration_group", "wait 0.6-1s");
            } else if (duration < 2000) {
                put("wait_duration_group", "wait 1-2s");
            } else if (duration < 3000) {
                put("wait_duration_group", "wait 2-3s");
            } else if (duration < 5000) {
                put("wait_duration_group", "wait 3-5s");
            } else {
                put("wait_duration_group", "wait >5s");
            }
        }};

        log("InstallDateLA try "
                + installDate
                + " wait " + wasWaiting
                + " time " + System.currentTimeMillis()
                + " wst " + waitStartTime
                + " lct " + lastCallbackTime
                + " dur " + duration
        );

        // In SmartManager mode no slot is shown, so the event logging below always reports "NoAd".
        if(!SmartManager.enabled) {

            for (AdSlot slot : slots) {
                // Under the frequency limit, slots that were not pending in this round are
                // skipped. order counts the slots passed over, for the log label.
                if ((SmartManager.limitAdFrequency && !slot.pending)
                        || !slot.interstitial.isLoaded()) {
                    order++;
                    continue;
                }

                String adName = "Show ad #" + order + ": " + slot.interstitial.getAdUnitId();

                adToShow = slot.interstitial;
                slot.interstitial.show();
                // Starts the window that loadAds checks. Clearing pending on every slot means no
                // other ad from this round can be shown later.
                this.lastShownTime = Calendar.getInstance().getTimeInMillis();
                for (AdSlot eachSlot : this.slots) {
                    eachSlot.pending = false;
                }
                break;
            }
        }

        // With no ad shown, the callback fires now; with an ad shown, it fires from onAdClosed
        // instead.
        if(adToShow == null) {
            EventTracker.logEventWithMap(context, "NoAd", params);

            params.put("success", false);
            EventTracker.logEventWithMap(context, "AdShowTry", params);

            notifyAdFinished();
        } else {
            params.put("success", true);
            EventTracker.logEventWithMap(context, "AdShowTry", params);
        }
    }

    /**
     * Sets the test device IDs from resources as the global request configuration on every call,
     * then builds a plain request.
     */
    public static AdRequest buildAdRequest(Context context) {
        String[] testDevices = context.getResources().getStringArray(R.array.admob_test_devices);

        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(new ArrayList<>(Arrays.asList(testDevices))).build());
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        return adRequest;
    }
}
