/*
 * Builds one AdView per configured banner unit, requests ads for all of them at once, and waits
 * until every one has reported success or failure. It then picks the first loaded slot in
 * configuration order and hands it to the BannerCallback, or hands over null when none loaded. The
 * constructor parses each unit string into its slot and attaches a listener. That listener marks
 * the slot finished and calls onBannerLoaded, which reports the outcome to analytics and, when
 * price-floor reporting is on, to revenue tracking. SmartManager.enabled cuts both the constructor
 * and onBannerLoaded short.
 */
package org.fentavik.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

import org.fentavik.SmartManager;
import org.fentavik.tracking.EventTracker;

import unnamed.AdConfig;
import unnamed.AdEventParams;
import unnamed.AttributionManager;
import unnamed.InstallInfo;
import unnamed.InterstitialManager;

public class BannerLoader {

    public Context context;
    public String logTag;
    public String placement;
    /**
     * One entry per configured unit, in configuration order; that order decides which loaded
     * banner wins.
     */
    public BannerSlot[] slots;
    public BannerCallback listener;
    public AdSize adFormat;

    /**
     * Set from the install info each time a loaded slot is shown, and read into the params map
     * when onBannerLoaded builds it at the start of a round.
     */
    public String installVersion;
    public String installDate;

    /**
     * State for one ad unit: its AdView, the values parsed from its unit string, and two flags.
     * finished is set once the listener has reported either outcome; loaded is set only on
     * success.
     */
    public class BannerSlot {
        public double priceFloor = 0.0;
        public boolean loaded = false;
        public long unitNumber = 0;
        public String publisherId;
        public boolean finished;

        public AdView adView;
        public BannerSlot(Context context) {
            this.finished = false;
            adView = new AdView(context);
        }
    }

    /**
     * Requests every slot straight away; results arrive later through each AdView's listener, so
     * the callback fires only after the last slot reports. backgroundColor and adSize are applied
     * to every AdView.
     */
    public BannerLoader(Context context, String tag, int backgroundColor, AdSize adSize, String placement, BannerCallback listener) {
        this.context = context;
        adFormat = adSize;
        this.logTag = tag;
        this.placement = placement;
        this.listener = listener;

        // When SmartManager.enabled is set, nothing is requested and slots stays null;
        // onBannerLoaded checks the same flag before touching slots.
        if (SmartManager.enabled)
            return;

        AttributionManager attribution = AttributionManager.getInstance(context, false);
        final AdConfig adParams = attribution.loadAdParams();

        String[] units;
        // Only AdSize.BANNER uses the regular banner units; every other size uses the big banner list.
        if (adSize == AdSize.BANNER) {
            units = adParams.getBannerUnits(context);
        } else {
            units = adParams.getBigBannerUnits(context);
        }

        // An empty unit list gives zero slots and no requests, so onBannerLoaded never runs and
        // the callback is never called.
        slots = new BannerSlot[units.length];
        for (int i = 0; i < units.length; i++) {
            final BannerSlot slot = new BannerSlot(context);
            final AdView adView = slot.adView;
            // Starts hidden, and nothing in this class makes it visible; whoever receives it
            // through onBannerReady has to.
            adView.setVisibility(View.GONE);
            adView.setBackgroundColor(backgroundColor);

            adView.setAdSize(adSize);
            String adId = units[i];
            // Each unit reads id/number|floor. For example, "unit/42|1.5" gives AdView id
            // "unit/42", publisherId "unit", unitNumber 42 and priceFloor 1.5.
            String components[] = adId.split("\\|"); // Extract price floor
            String initMsg = "init banner " + adId + ": " + components[0];
            trace();
            adId = components[0];
            // The unit id's part after "/" is kept as a number
            String[] idParts = adId.split("/");
            // A unit without "/" or with a non-numeric second part throws here and aborts the
            // constructor; unlike the floor parse below, this is not caught.
            slot.unitNumber = Long.valueOf(idParts[1]).longValue();
            slot.publisherId = idParts[0];
            // The AdView gets the whole id including the "/" part; only slot.publisherId drops it.
            adView.setAdUnitId(adId);
            // A missing or unparsable floor leaves priceFloor at its default of 0.0.
            if (components.length > 1) {
                try {
                    slot.priceFloor =
                            Double.parseDouble(components[1]);
                    String pfMsg = slot.priceFloor + " for " + components[0];
                    trace();
                } catch (NumberFormatException e) {
                    String errorMsg = "Error parsing pf " + components[1] + " for banner " + components[0];
                    trace();
                }
            } else {
                String noPfMsg = "No pf for banner " + components[0];
                trace();
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // finished is set before onBannerLoaded so this slot counts toward the
                    // all-finished check.
                    slot.finished = true;
                    slot.loaded = true;
                    EventTracker.logEventWithParam(context, "BannerLoaded", "ad_unit", adView.getAdUnitId());
                    onBannerLoaded(slot, true, 0);
                }
                
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failure also counts as finished so the round can complete; loaded stays
                    // false, so this slot is skipped when choosing.
                    slot.finished = true;
                    EventTracker.logEventWithMap(context, "BannerLoadFailed", new HashMap<String, Object>() {{
                        put("ad_unit", adView.getAdUnitId());
                        put("error_code", errorCode);
                    }});
                    onBannerLoaded(slot, false, errorCode);
                }
                
                @Override
				public void onAdLeftApplication() {
					trace();
					EventTracker.logEventWithParam(context, "AdClick", "ad_unit", adView.getAdUnitId());
				}
            });
            slots[i] = slot;
        }

        trace();

        // Freshly built slots are not loaded yet, so each takes the request branch; finished is
        // reset first so the all-finished check waits for this slot.
        for (BannerSlot slot : slots) {
            if (slot.loaded) {
                slot.finished = true;
            } else {
                slot.finished = false;
                final AdRequest adRequest = InterstitialManager.buildAdRequest(this.context);
                slot.adView.loadAd(adRequest);
            }
        }
    }

    /**
     * Runs from every slot's listener and does nothing until all slots are finished. Example with
     * three slots: if slot 2 loads first, the call returns early; once slots 1 and 3 also report,
     * slot 1 fails and slot 3 loads, slot 2 is still chosen because it comes first.
     */
    public final void onBannerLoaded(BannerSlot finishedSlot, boolean succeed, int errorCode) {
        String msg = "onBannerLoaded(" + succeed + ") [" + errorCode + "] " + finishedSlot.adView.getAdUnitId() + ", pf " + finishedSlot.priceFloor;
        trace();
        if (SmartManager.enabled)
            return;

        boolean allFinished = true;
        for (BannerSlot slot : slots) {
            if (!slot.finished) {
                allFinished = false;
                break;
            }
        }
        if (allFinished) {
            // 1. Show first loaded
            // 2. Report about badly failed
            boolean foundLoaded = false;
            final String adType = (adFormat == AdSize.BANNER) ? "BSMA" : "BMED";
            final String versionString = Long.valueOf(AttributionManager.getVersionCode(context)).toString();
            final HashMap<String, Object> params = new HashMap<String, Object>() {
                {
                    put("install_date_LA", installDate);
                    put("install_version", installVersion);
                    put("version", versionString);
                    put("ad_type", adType);
                    put("placement", placement);
                }
            };
            // Tracks the 1-based position of the slot being checked, used only in the "Show
            // banner" log line.
            int i = 1;
            for (BannerSlot slot : slots) {
                if (slot.loaded) {
                    foundLoaded = true;

                    final AttributionManager attribution = AttributionManager.getInstance(context, false);
                    final AdConfig adParams = attribution.loadAdParams();
                    final InstallInfo installInfo = attribution.loadInstallInfo(true);
                    String currency = installInfo.getCurrencyOrDefault();
                    String country = installInfo.getCountryOrDefault();
                    String network = installInfo.getNetworkOrDefault();
                    String source = installInfo.getSourceOrDefault();
                    String sub = installInfo.sub;
                    // Overwrites the loader's fields, so the params map for the next round carries
                    // these values.
                    installDate = installInfo.installDate;
                    installVersion = installInfo.appVersion;
                    // The floor is divided by 1000 for the reported value; a floor of 1.5 gives
                    // 0.0015. registerAppAction and reportPurchase receive both the raw floor and
                    // this value.
                    final double pf = slot.priceFloor / 1000;
                    // Revenue reporting happens only when the ad config says a price floor is in
                    // use; the show itself is logged either way.
                    boolean shouldReport = adParams.hasPriceFloor(context);
                    String msg2 = "Show banner #" + i + " - " + slot.adView.getAdUnitId() + " from " + country + " [" + network + ", " + source + ", " + sub + "]";
                    Log.d(logTag, msg2);
                    EventTracker.logEventWithParam(context, "BannerShow", "ad_unit", slot.adView.getAdUnitId());
                    if (shouldReport) {
                        AttributionManager.registerAppAction(context, adType, slot.priceFloor, pf, slot.publisherId, slot.unitNumber, false);
                        // Passing pf as a Double makes it the Facebook value to sum.
                        EventTracker.logEventWithValue(context, "AdOpened_" + currency, new AdEventParams(this, adType, slot, country, network, source, sub, pf, installInfo), pf);
                        unnamed.EventTracker.reportPurchase(context, slot.adView.getAdUnitId(), slot.priceFloor, pf, currency, country, network, source, sub);
                    }
                    
                    AdView v = slot.adView;
                    if (!SmartManager.enabled && listener != null) {
                        listener.onBannerReady(v);
                    }
                    // Stops at the first loaded slot, so any later loaded AdViews are neither
                    // reported nor handed out.
                    break;
                } else {
                    i++;
                }
            }
            // The same map goes to both events, but "success" is added only after NoAd is logged,
            // so NoAd does not carry it.
            if (!foundLoaded) {
                trace();
                EventTracker.logEventWithMap(context, "NoAd", params);
                params.put("success", false);
                EventTracker.logEventWithMap(context, "AdShowTry", params);
                if (SmartManager.enabled)
                    return;
                if (listener != null) {
                    listener.onBannerReady(null);
                }
            } else {
                params.put("success", true);
                EventTracker.logEventWithMap(context, "AdShowTry", params);
            }
        }
    }

    public final void trace() {
    }
}
