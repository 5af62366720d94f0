/*
 * Bundles the attributes of one banner ad event and also copies them into the map itself, under
 * the key names that analytics events use, so the object can be passed wherever a parameter map is
 * expected.
 */
package unnamed;

import java.util.HashMap;

import org.fentavik.banner.BannerLoader;

public class AdEventParams extends HashMap<String, Object> {
    public final BannerLoader adSlot;
    public final String adType;
    public final BannerLoader.BannerSlot adRequest;
    public final String countryIso;
    public final String network;
    public final String source;
    public final String sub;
    public final double cost;
    public final InstallInfo trackingInfo;

    public AdEventParams(
            BannerLoader adSlot,
            String adType,
            BannerLoader.BannerSlot adRequest,
            String countryIso,
            String network,
            String source,
            String sub,
            double cost,
            InstallInfo trackingInfo
    ){
        this.adSlot = adSlot;
        this.adType = adType;
        this.adRequest = adRequest;
        this.countryIso = countryIso;
        this.network = network;
        this.source = source;
        this.sub = sub;
        this.cost = cost;
        this.trackingInfo = trackingInfo;

        // The map is filled once, here, from the arguments, so later reads of the fields and the
        // map agree. adRequest, adSlot and trackingInfo are dereferenced here, so none of them may
        // be null.
        put("ad_type", this.adType);
        put("ad_unit", this.adRequest.adView.getAdUnitId());
        put("country_iso", countryIso);
        put("network", network);
        put("source", source);
        put("sub", sub);
        // RPM comes from the slot's price floor and is independent of the cost argument.
        put("RPM", adRequest.priceFloor);
        put("cost", cost);
        // countryIso is stored under both "country_iso" and "country".
        put("country", countryIso);
        put("placement", adSlot.placement);
        put("utm_source", trackingInfo.utmSource);
        put("utm_medium", trackingInfo.utmMedium);
        put("utm_campaign", trackingInfo.utmCampaign);
        put("utm_term", trackingInfo.utmTerm);
        put("utm_content", trackingInfo.utmContent);
    }
}
