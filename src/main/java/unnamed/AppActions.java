/*
 * Install record extended with a list of action records, sent to the server as one request body.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppActions extends InstallInfo {
    @SerializedName("actions")
    public ArrayList<ActionRecord> actions;

    /**
     * Copies every install field except the action list, so an upload carries the current
     * attribution next to the stored actions. A field added to InstallInfo must also be added
     * here.
     */
    public void copyInstallInfo(InstallInfo installInfo) {
        installDate = installInfo.installDate;
        installTime = installInfo.installTime;
        packageName = installInfo.packageName;
        appVersion = installInfo.appVersion;
        clickId = installInfo.clickId;
        currency = installInfo.currency;
        country = installInfo.country;
        network = installInfo.network;
        source = installInfo.source;
        sub = installInfo.sub;
        utmSource = installInfo.utmSource;
        utmMedium = installInfo.utmMedium;
        utmCampaign = installInfo.utmCampaign;
        utmTerm = installInfo.utmTerm;
        utmContent = installInfo.utmContent;
    }
}
