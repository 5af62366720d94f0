/*
 * Holds one installed app's display data plus a mutable checked flag that the list adapter reads
 * and toggles. The no-argument constructor sets the three strings to empty and leaves icon, size
 * and install time null. The full constructor stores name, package, version, icon, size and
 * install time, and the flag starts false in both.
 */
package com.cm.security.anti.master.scan.adapter;

import android.graphics.drawable.Drawable;

public class AppItem {
    String name;
    String packageName;
    String version;
    Drawable icon;
    Long size;
    Long installTime;
    private boolean checked = false;

    public AppItem(){
        this.name = "";
        this.packageName = "";
        this.version = "";
    }

    public AppItem(String name, String packageName, String version, int rateing,
                   Drawable icon, Long size, Long installTime, Boolean checked){
        this.name = name;
        this.packageName = packageName;
        this.version = version;
        this.icon = icon;
        this.size = size;
        this.installTime = installTime;
    }

    public String getName() {
        return name;
    }

    public Long getInstallTime() {
        return installTime;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public Long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The primitive flag is autoboxed, so the result is never null.
     */
    public Boolean isChecked(){
        return this.checked;
    }

    public void setChecked(Boolean checked){
        this.checked = checked;
    }
}
