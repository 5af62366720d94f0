// Stand-in for Yandex AppMetrica Push (push 1.x), not the library: it registers for no push messages.
package com.yandex.metrica.push;

import android.content.Context;
import android.util.Log;

/**
 * Push start-up, written to the log.
 */
public final class YandexMetricaPush {

    private YandexMetricaPush() {
    }

    public static void init(Context ctx) {
        Log.d("AppMetricaPush", "push initialized for " + ctx.getPackageName());
    }
}
