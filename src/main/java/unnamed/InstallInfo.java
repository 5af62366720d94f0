/*
 * Attribution record built from the install referrer, serialized by Gson under the annotated keys
 * both for storage and as a request body. The getters supply fallback values for missing fields,
 * and hasClickId decides whether an install is tracked.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class InstallInfo {
    @SerializedName("installTime")
    public String installTime;

    /**
     * Holds the Los Angeles calendar date, hence the JSON key differs from the field name.
     */
    @SerializedName("installDateLA")
    public String installDate;

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("clickID")
    public String clickId;

    @SerializedName("currency")
    public String currency;

    @SerializedName("country")
    public String country;

    @SerializedName("network")
    public String network;

    @SerializedName("source")
    public String source;

    @SerializedName("sub")
    public String sub;

    @SerializedName("utm_source")
    public String utmSource;

    @SerializedName("utm_medium")
    public String utmMedium;

    @SerializedName("utm_campaign")
    public String utmCampaign;

    @SerializedName("utm_term")
    public String utmTerm;

    @SerializedName("utm_content")
    public String utmContent;

    /**
     * Each getter treats null and empty alike, e.g. a country of "" yields "YY".
     */
    public String getCountryOrDefault() {
        return (country != null && country.length() != 0) ? country : "YY";
    }

    public String getCurrencyOrDefault() {
        return (currency != null && currency.length() != 0) ? currency : "USD";
    }

    public String getNetworkOrDefault() {
        return (network != null && network.length() != 0) ? network : "Default";
    }

    public String getSourceOrDefault() {
        return (source != null && source.length() != 0) ? source : "Default";
    }

    /**
     * An empty string counts as absent, so a referrer with "tid=" is treated as non-tracking.
     */
    public boolean hasClickId() {
        return clickId != null && !clickId.isEmpty();
    }
}
