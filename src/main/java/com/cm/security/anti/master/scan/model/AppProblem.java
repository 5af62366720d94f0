/*
 * Value object for one flagged app: its package, its sensitive permissions, its ad classes and
 * where it was installed from. isHighRisk is the only method that derives a value.
 */
package com.cm.security.anti.master.scan.model;

import com.cm.security.anti.master.scan.base.ScanItem;

import java.util.List;

/**
 * An installed app that requests sensitive permissions. It is high risk when it also declares ad
 * components or was not installed from a known store.
 */
public class AppProblem extends ScanItem {

    private String packageName;
    private List<Permission> permissions;
    /**
     * Class names of the ad SDK components the app declares.
     */
    private List<String> ads;
    private boolean fromKnownSource;

    /**
     * Stores the lists as given, without copying them, so later changes to those lists show
     * through the getters.
     */
    public AppProblem(String packageName, List<Permission> permissions, List<String> ads, boolean fromKnownSource) {
        this.packageName = packageName;
        this.permissions = permissions;
        this.ads = ads;
        this.fromKnownSource = fromKnownSource;
    }

    @Override
    public Type getType() {
        return Type.AppProblem;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public List<String> getAds() {
        return ads;
    }

    public boolean isFromKnownSource() {
        return fromKnownSource;
    }

    public boolean isHighRisk() {
        // Either condition alone is enough. An unknown source with no ads returns true, and so
        // does a known source with one ad component. ads must not be null.
        return !fromKnownSource || ads.size() > 0;
    }
}
