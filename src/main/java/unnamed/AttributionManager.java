/*
 * Coordinates install attribution. It obtains the Play install referrer, parses it into an install
 * record and an ad configuration, stores both in the "attribution" preferences, and reports the
 * install and later app actions to a server through Retrofit. Control starts at registerInstall,
 * which either reuses stored data or connects to the referrer service. The listener then calls
 * parseInstallReferrer, which saves everything and calls registerInstall again. App actions are
 * appended to a persisted list and sent one batch at a time, gated by sendingActions, and
 * delivered records are removed on success. The cached installInfo and adParams are shared between
 * these paths and are guarded by synchronizing on the instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.ResponseBody;

import org.fentavik.SmartManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AttributionManager {
    /**
     * Process-wide singleton; the first getInstance call fixes the context and logging flag for
     * every later caller.
     */
    public static AttributionManager instance = null;

    /**
     * Built once in the constructor, so a changed "BaseUrl" preference takes effect only for a new
     * instance.
     */
    public ApiService api;
    public boolean loggingEnabled;
    /**
     * Created lazily by registerInstall and reused by the listener to reconnect and to end the
     * connection.
     */
    public InstallReferrerClient referrerClient;
    public SharedPreferences prefs;

    /**
     * In-memory caches of the stored ad config and install record; null means not loaded.
     * installInfo stays null until a stored record is parsed or parseInstallReferrer runs.
     */
    public AdConfig adParams = null;
    public InstallInfo installInfo = null;
    /**
     * True while a registerActions request is in flight; sendAppActions returns early while it is
     * set, so at most one batch is sent at a time.
     */
    public boolean sendingActions = false;

    public AttributionManager(Context context, boolean logging) {
        loggingEnabled = logging;
        prefs = context.getSharedPreferences("attribution", Context.MODE_PRIVATE);
        GsonBuilder builder = new GsonBuilder();
        // Lenient parsing lets the converter read server responses that are not strict JSON.
        builder.setLenient();
        Gson gson = builder.create();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL comes from preferences, with a built-in default. Retrofit needs it to end
        // with a slash so relative paths such as "Install.php" resolve under it.
        retrofitBuilder.baseUrl(prefs.getString("BaseUrl", "http://attribution.example/"));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = retrofitBuilder.build();

        api = retrofit.create(ApiService.class);
    }

    public static String formatDate(org.joda.time.DateTime dateTime) {
        // UTC timestamp in a fixed pattern, e.g. 14:05 at UTC+2 becomes "… 12:05:00".
        return dateTime.withZone(org.joda.time.DateTimeZone.UTC).toString("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Creates the singleton on the first call; later calls ignore their arguments and return the
     * same instance.
     */
    public static AttributionManager getInstance(Context context, boolean logging) {
        if (instance == null) {
            instance = new AttributionManager(context, logging);
        }

        return instance;
    }

    public InstallReferrerStateListener createReferrerListener(Context context) {
        return new ReferrerStateListener(this, context);
    }

    /**
     * Returns the cached record, else parses the stored JSON and caches it. A blank InstallInfo
     * returned for createNew is never cached, so installInfo stays null and callers can still tell
     * that no real install data exists.
     */
    public InstallInfo loadInstallInfo(boolean createNew) {
        synchronized (this) {
            if (installInfo == null) {
                String storedInfo = prefs.getString("InstallInfo", null);
                // Nothing stored: createNew decides between a blank record and null.
                if (storedInfo == null || storedInfo.isEmpty()) {
                    Log.d("TR@CK_Attribution", "loadInstallInfo(): install info is empty");
                    if (createNew) {
                        return new InstallInfo();
                    } else {
                        return null;
                    }
                }

                try {
                    Gson gson = new Gson();
                    installInfo = gson.fromJson(storedInfo, InstallInfo.class);
                    // Gson yields null for input such as "null", which leaves the cache empty.
                    if (installInfo == null && createNew) {
                        return new InstallInfo();
                    }
                } catch (Exception ex) {
                    // A parse failure leaves the cache null, so the stored JSON is parsed again on
                    // the next call.
                    Log.d("TR@CK_Attribution", "Error during install info load: " + ex.getMessage());
                    if (createNew) {
                        return new InstallInfo();
                    }

                    return null;
                }
            }

            return installInfo;
        }
    }

    /**
     * Returns the cached config, else parses the stored JSON. Empty storage or a syntax error
     * caches a default AdConfig, so later calls skip parsing.
     */
    public AdConfig loadAdParams() {
        synchronized (this) {
            if (adParams != null) {
                return adParams;
            }

            String storedParams = prefs.getString("AdParams", null);
            if (storedParams == null || storedParams.isEmpty()) {
                adParams = new AdConfig();
                return adParams;
            }

            try {
                Gson gson = new Gson();
                adParams = gson.fromJson(storedParams, AdConfig.class);
            } catch (com.google.gson.JsonSyntaxException ex) {
                adParams = new AdConfig();
                Log.d("TR@CK_Attribution", "Ad params parse exception: " + ex.getMessage());
            }

            return adParams;
        }
    }

    /**
     * Builds a new install record from a referrer of key=value pairs joined by "&", replacing any
     * cached installInfo. It stores the raw referrer, the record and the recognized pairs, then
     * triggers install registration and user property reporting.
     */
    public final void parseInstallReferrer(Context context, String referrer, org.joda.time.DateTime installTime) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("referrer", referrer);

        String[] params = referrer.split("&");

        installInfo = new InstallInfo();
        // installTime is UTC with seconds; installDate is the calendar day in Los Angeles, so an
        // install at 03:00 UTC is dated the previous day.
        installInfo.installTime = installTime.withZone(org.joda.time.DateTimeZone.UTC).toString("yyyy-MM-dd HH:mm:ss");

        installInfo.installDate = installTime.withZone(org.joda.time.DateTimeZone.forID("America/Los_Angeles")).toString("yyyy-MM-dd");

        if (loggingEnabled) {
            Log.d("TR@CK_Attribution", MessageBuilder.createBuilder("Set install time ").append(installInfo.installTime).toString());
        }

        installInfo.packageName = context.getPackageName();
        installInfo.appVersion = Long.toString(getVersionCode(context));

        Hashtable<String, String> paramstable = new Hashtable<>();
        for (String parameterKeyValue : params) {
            // Skips empty segments and pairs without "=", e.g. "a&&b=1" yields only b.
            if (parameterKeyValue.isEmpty() || !parameterKeyValue.contains("=")) {
                continue;
            }

            // Limit 2 keeps any later "=" inside the value, e.g. "x=a=b" gives key x and value
            // "a=b".
            String[] kv = parameterKeyValue.split("=", 2);
            String key = kv[0];
            String value = kv[1];

            // Unknown keys are not stored on installInfo but still reach paramstable below.
            switch (key) {
                case "utm_source":
                    installInfo.utmSource = value;
                    break;
                case "utm_medium":
                    installInfo.utmMedium = value;
                    break;
                case "utm_campaign":
                    installInfo.utmCampaign = value;
                    break;
                case "utm_term":
                    installInfo.utmTerm = value;
                    break;
                case "utm_content":
                    installInfo.utmContent = value;
                    break;
                case "network":
                    installInfo.network = value;
                    break;
                case "currency":
                    installInfo.currency = value;
                    break;
                case "country":
                    installInfo.country = value;
                    break;
                case "source":
                    installInfo.source = value;
                    break;
                case "sub":
                    installInfo.sub = value;
                    break;
                case "tid":
                    installInfo.clickId = value;
                    break;
                case "ad_params":
                    Log.d("TR@CK_Attribution", "Raw ad params " + value);
                    // Converts URL-safe Base64 to the standard alphabet the decoder expects.
                    value = value.replace('-', '+');
                    value = value.replace('_', '/');

                    // Counts the "=" needed to reach a multiple of 4. Length 10 gives 3 - 13 % 4 =
                    // 2; length 12 gives 3 - 15 % 4 = 0, so nothing is added.
                    int paddingToAdd = 3 - (value.length() + 3) % 4;
                    if (paddingToAdd > 0) {
                        // Formats zero at the needed width, e.g. "%02d" gives "00", and each "0"
                        // then becomes "=".
                        String format = "%0" + paddingToAdd + "d";
                        String padding = String.format(format, 0);

                        value = MessageBuilder.createBuilder(value).append(padding.replace("0", "=")).toString();
                    }

                    Log.d("TR@CK_Attribution", "Urldecoded ad params " + value);

                    AesDecryptor d = new AesDecryptor("AD_PARAMS_KEY_PLACEHOLDER");
                    // json is null when decryption fails; Gson then returns null for it and
                    // adParams becomes null.
                    String json = d.decrypt(value);

                    Log.d("TR@CK_Attribution", "Read ad params " + json);

                    Gson gson = new Gson();
                    try {
                        adParams = gson.fromJson(json, AdConfig.class);
                    } catch (com.google.gson.JsonSyntaxException ex) {
                        Log.d("TR@CK_Attribution", MessageBuilder.createBuilder("Ad params parse exception: ").append(ex.getMessage()).toString());
                    }

                    // Only a successfully parsed config is persisted, so a later loadAdParams can
                    // restore it.
                    if (adParams != null) {
                        edit.putString("AdParams", json);
                        Log.d("TR@CK_Attribution", "Parsed interstitials " + TextUtils.join(",", adParams.getInterstitialUnits(context)));
                        Log.d("TR@CK_Attribution", "Parsed banners " + TextUtils.join(",", adParams.getBannerUnits(context)));
                        Log.d("TR@CK_Attribution", "Parsed big banners " + TextUtils.join(",", adParams.getBigBannerUnits(context)));
                    }

                    break;
            }

            // The encrypted ad_params value is kept out of the logged and stored parameter table.
            if (!key.equals("ad_params")) {
                Log.d("TR@CK_Attribution", "Parsed  " + key + " = " + value);

                paramstable.put(key, value);
            }
        }

        // commit writes synchronously, so notifyReferrerResult, reached through registerInstall,
        // reads the ParsedParams and referrer stored here.
        edit.putString("InstallInfo", new Gson().toJson(installInfo));
        edit.putString("ParsedParams", new Gson().toJson(paramstable));
        edit.commit();

        // installInfo is now set, so registerInstall reports it instead of reconnecting to the
        // referrer service.
        registerInstall(context);
        EventTracker.reportUserProperties(context);
    }

    /**
     * Passes the outcome to the listener held by SmartManager. Success delivers the stored raw
     * referrer and parsed parameter table; failure first logs an event carrying the error code.
     * With no listener set, the result is dropped.
     */
    public final void notifyReferrerResult(Context context, boolean success, int error) {
        if (SmartManager.installReferrerListener == null) {
            Log.d("TR@CK_Attribution", "InstallReferrerListener is empty during notification call");

            return;
        }

        if (success) {
            Hashtable paramstable = new Hashtable<String, String>();
            String parsedParamsJson = prefs.getString("ParsedParams", null);
            if (parsedParamsJson != null) {
                Gson gson = new Gson();
                // Restores the map that parseInstallReferrer stored; with nothing stored the
                // listener gets an empty table.
                paramstable = gson.fromJson(parsedParamsJson, new TypeToken<Hashtable<String, String>>() {}.getType());
            }

            SmartManager.installReferrerListener.onReferrerReady(prefs.getString("referrer", null), paramstable);
        } else {
            EventTracker.logEventWithParam(context, "InstallRefFailed", "error", error);
            SmartManager.installReferrerListener.onReferrerFailed(error);
        }
    }

    /**
     * Replaces the whole stored action list, and commit makes it durable before the lock is
     * released.
     */
    public final void saveAppActions(AppActions actions) {
        synchronized (this) {
            Gson gson = new Gson();
            String savedActionsJson = gson.toJson(actions);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("AppActions", savedActionsJson);
            edit.commit();
        }
    }

    /**
     * Returns the stored batch. When none is stored, or parsing fails, it returns a new batch
     * seeded from the install record (or a blank one) with an empty action list, so callers can
     * add to actions directly.
     */
    public final AppActions loadAppActions() {
        synchronized (this) {
            String savedActionsJson = prefs.getString("AppActions", null);
            if (savedActionsJson != null && !savedActionsJson.isEmpty()) {
                try {
                    Gson gson = new Gson();
                    return gson.fromJson(savedActionsJson, AppActions.class);
                } catch (Exception ex) {
                    if (loggingEnabled) {
                        Log.d("TR@CK_Attribution", "Error during app actions load: " + ex.getMessage());
                    }
                }
            }

            if (loggingEnabled) {
                Log.d("TR@CK_Attribution", "Filling default app actions structure");
            }

            // createNew is true, so info is non-null even when nothing is stored.
            InstallInfo info = loadInstallInfo(true);
            if (!info.hasClickId() && loggingEnabled) {
                Log.d("TR@CK_Attribution", "Install info is empty or invalid - using default app actions");
            }

            AppActions result = new AppActions();
            result.copyInstallInfo(info);
            result.actions = new ArrayList<>();

            return result;
        }
    }

    /**
     * Records one app action by appending it to the persisted list, then tries to upload the whole
     * list if install info is available.
     */
    public static void registerAppAction(Context context,
                                         String subType,
                                         double rpm,
                                         double expectedProfit,
                                         String publisher,
                                         long unitId,
                                         boolean logging) {
        AttributionManager manager = AttributionManager.getInstance(context, logging);

        // Fills the installInfo cache from storage when possible; the field is read below rather
        // than the return value.
        manager.loadInstallInfo(false);

        AppActions actions = manager.loadAppActions();
        InstallInfo info = manager.installInfo;

        // Skips only when both the stored actions and a loaded install record lack a click id;
        // with install info not loaded, the action is still recorded.
        if (!actions.hasClickId() && info != null && !info.hasClickId()) {
            Log.d("TR@CK_Attribution", "Install info is non-tracking - skip app action registration");

            return;
        }

        ActionRecord newRecord = new ActionRecord(formatDate(org.joda.time.DateTime.now()), subType, rpm, expectedProfit, publisher, unitId);
        actions.actions.add(newRecord);

        // Saved before sending, so the action survives a failed request or the process ending.
        manager.saveAppActions(actions);

        if (manager.installInfo != null) {
            // Refreshes the attribution fields from the current install record before upload.
            actions.copyInstallInfo(manager.installInfo);

            Log.d("TR@CK_Attribution", "Trying to send app actions");

            manager.sendAppActions(actions);
        } else {
            Log.d("TR@CK_Attribution", "Install info is not loaded yet - skip app action send");
        }
    }

    /**
     * Entry point for attribution. A set "InstallRegistered" flag or a loaded install record
     * reports success to the listener at once. Otherwise it connects to the referrer service,
     * whose listener leads back here through parseInstallReferrer.
     */
    public final void registerInstall(final Context context) {
        if (prefs.getBoolean("InstallRegistered", false)) {
            Log.d("TR@CK_Attribution", "Install is already registered or permanent skip enabled");
            notifyReferrerResult(context, true, 0);
            return;
        }

        loadInstallInfo(false);
        if (installInfo != null) {
            notifyReferrerResult(context, true, 0);
            // Only records with a click id are posted; others are marked registered immediately,
            // so later calls return at the flag check.
            if (installInfo.hasClickId()) {
                // The callback sets the flag only after the server reports success, so a failed
                // request is sent again on the next call.
                api.registerInstall(installInfo).enqueue(new InstallRegistrationCallback(this));
            } else {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("InstallRegistered", true);
                edit.apply();
            }
            return;
        }

        Log.d("TR@CK_Attribution", "Empty install info, connecting to GP...");
        // The client is kept on the manager so the listener can reconnect and end the connection
        // through it.
        if (referrerClient == null) {
            referrerClient = InstallReferrerClient.newBuilder(context).build();
        }
        referrerClient.startConnection(new ReferrerStateListener(this, context));
    }

    /**
     * Posts one batch if none is in flight. A call made meanwhile is dropped, not queued, but its
     * actions stay stored and go out in the follow-up batch after a successful send.
     */
    public final void sendAppActions(AppActions actions) {
        synchronized (this) {
            if (sendingActions) {
                return;
            }

            sendingActions = true;

            Log.d("TR@CK_Attribution", "Send pending app actions #1 " + actions.actions.size());

            Call<ResponseBody> call = api.registerActions(actions);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    AppActions actionsInSaved = null;
                    // The body is read and the stored list edited under the manager lock, so
                    // saveAppActions calls cannot interleave with the removal.
                    synchronized (AttributionManager.this) {
                        ResponseBody body = response.body();
                        String responseText = null;

                        if (body == null) {
                            Log.d("TR@CK_Attribution", "Ad views registration error - no response");
                        } else {
                            try {
                                responseText = body.string();
                                Gson gson = new Gson();
                                ErrorInfo errorInfo = gson.fromJson(responseText, ErrorInfo.class);

                                if (errorInfo != null) {
                                    if (errorInfo.errorCode == 0) {
                                        Log.d("TR@CK_Attribution", "Ad views registration done");

                                        // drop the actions that were just delivered from the stored list
                                        actionsInSaved = loadAppActions();
                                        for (int i = actionsInSaved.actions.size() - 1; i >= 0; i--) {
                                            // Matching relies on ActionRecord equality; records
                                            // added while the request was in flight are kept, e.g.
                                            // sending 3 of 5 stored records leaves 2.
                                            if (actions.actions.contains(actionsInSaved.actions.get(i))) {
                                                actionsInSaved.actions.remove(i);
                                            }
                                        }

                                        saveAppActions(actionsInSaved);
                                    } else {
                                        Log.d("TR@CK_Attribution", "Ad views registration error #" + errorInfo.errorCode + ": " + errorInfo.errorMessage);
                                    }
                                } else {
                                    Log.d("TR@CK_Attribution", "Ad views registration invalid response: " + responseText);
                                }
                            } catch (Exception ex) {
                                Log.d("TR@CK_Attribution", "Error during ad views response processing: " + ex.getMessage()
                                        + ", reponse: "
                                        + (responseText == null ? "<empty>" : responseText));
                            }
                        }

                        // Cleared on every response path, errors included, so the next
                        // sendAppActions can proceed.
                        sendingActions = false;
                    }

                    // The follow-up send runs outside the lock after the flag is cleared, so the
                    // in-flight check does not reject it.
                    if (actionsInSaved != null && actionsInSaved.actions.size() > 0) {
                        actionsInSaved.copyInstallInfo(installInfo);

                        Log.d("TR@CK_Attribution", "Send pending ad views #2 " + actionsInSaved.actions.size());
                        sendAppActions(actionsInSaved);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("TR@CK_Attribution", MessageBuilder.createBuilder("Ad views registration failed: ").append(t.getMessage()).toString());

                    // A failed request leaves the stored list unchanged, so the actions are sent
                    // again after the next recorded action.
                    sendingActions = false;
                }
            });
        }
    }

    /**
     * Sets the flag from outside the class and returns the new value.
     */
    public static boolean setSendingActions(AttributionManager manager, boolean value) {
        manager.sendingActions = value;
        return manager.sendingActions;
    }

    /**
     * Returns the app's own version code: the 64-bit value on API 28 and later, the int field
     * before that, and 0 if the package cannot be found.
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Получаем номер версии
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
