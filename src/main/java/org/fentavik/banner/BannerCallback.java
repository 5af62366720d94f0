package org.fentavik.banner;

import com.google.android.gms.ads.AdView;

/**
 * Receives the first loaded banner once every configured slot has reported.
 */
public interface BannerCallback {
    void onBannerReady(AdView view); // null if failed to load
}
