/*
 * Sends each analytics event to three services at once: the Facebook app events logger, Firebase
 * Analytics and Yandex AppMetrica. The parameter overloads wrap their arguments in a map and go
 * through logEventWithMap into logEventWithValue. That method copies the map into a Bundle for
 * Facebook and Firebase and passes the original map to AppMetrica.
 */
package org.fentavik.tracking;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * Sends the bare event with no parameters to all three services.
     */
    public static void logEvent(Context context, String event) {
        AppEventsLogger.newLogger(context).logEvent(event);
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
        YandexMetrica.reportEvent(event);
    }

    public static void logEventWithParam(Context context, String event, String key, Object value) {
        logEventWithMap(context, event, new HashMap<String, Object>(){{
            put(key, value);
        }});
    }

    public static void logEventWithParams(Context context, String event, String key1, Object val1, String key2, Object val2) {
        logEventWithMap(context, event, new HashMap<String, Object>(){{
            put(key1, val1);
            put(key2, val2);
        }});
    }

    public static void logEventWithMap(Context context, String event, Map<String, Object> map) {
        logEventWithValue(context, event, map, null);
    }

    /**
     * Values of any other type, and null values, are left out of the Bundle but still reach
     * AppMetrica through the original map.
     */
    public static void logEventWithValue(Context context, String event, Map<String, Object> map, Object value) {
        Bundle params = new Bundle();
        for (String key : map.keySet()) {
            Object param = map.get(key);
            if (param instanceof String) {
                params.putString(key, (String)param);
            } else if (param instanceof Byte) {
                params.putByte(key, (Byte)param);
            } else if (param instanceof Short) {
                params.putShort(key, (Short)param);
            } else if (param instanceof Integer) {
                params.putInt(key, (Integer)param);
            } else if (param instanceof Long) {
                params.putLong(key, (Long)param);
            } else if (param instanceof Float) {
                params.putFloat(key, (Float)param);
            } else if (param instanceof Double) {
                params.putDouble(key, (Double)param);
            } else if (param instanceof Boolean) {
                params.putBoolean(key, (Boolean)param);
            }
        }
        // Only a Float or Double becomes the Facebook value to sum. A null value, as passed by
        // logEventWithMap, or any other type logs the event without one; Firebase and AppMetrica
        // never receive it.
        if (value instanceof Float) {
            AppEventsLogger.newLogger(context).logEvent(event, (Float)value, params);
        } else if (value instanceof Double) {
            AppEventsLogger.newLogger(context).logEvent(event, (Double)value, params);
        } else {
            AppEventsLogger.newLogger(context).logEvent(event, params);
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
        YandexMetrica.reportEvent(event, map);
    }

}
