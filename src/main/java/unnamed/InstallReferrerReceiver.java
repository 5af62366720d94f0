/*
 * Handles the Play Store install broadcast. When the action matches and a referrer extra is
 * present, it URL-decodes the referrer and passes it, with the current time, to AttributionManager
 * for parsing. Other broadcasts, and those with an empty referrer, are only logged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (TextUtils.equals("com.android.vending.INSTALL_REFERRER", action)) {
            String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {

                try {
                    // Percent escapes become characters again, so "utm_source%3Dx" becomes
                    // "utm_source=x". On a malformed escape the raw string is kept and still
                    // parsed.
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.d("TR@CK_Install", "Can not decode INSTALL_REFERRER "+referrer);
                }

                Log.d("TR@CK_Install", "Received broadcast " + referrer);

                // The time of receipt is captured here and passed with the referrer.
                org.joda.time.DateTime now = org.joda.time.DateTime.now();
                AttributionManager.getInstance(context, true).parseInstallReferrer(context, referrer, now);

                // Returning here skips the fallback log below, which is meant only for ignored
                // broadcasts.
                return;
            }
        }
        Log.d("TR@CK_Install", "Not INSTALL_REFERRER or empty referrer");
    }
}
