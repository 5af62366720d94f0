/*
 * Drives the app's install attribution end to end under Robolectric, against a MockWebServer on
 * loopback. Each test first points the stored BaseUrl at the server and clears the
 * AttributionManager singleton. It then sends an install-referrer broadcast or registers an ad
 * action, and checks the request line, the JSON body and the stored preferences. Requests leave
 * from other threads, so checks on their results go through Flows.await, which polls while running
 * the main looper. Queued MockResponses answer requests in order, and the ec field of each reply
 * decides whether the install is marked registered and whether stored actions are dropped.
 */
package cm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cm.security.anti.master.activities.CpuCooldownActivity;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.*;
import java.util.concurrent.TimeUnit;

import javax.crypto.*;
import javax.crypto.spec.*;

import okhttp3.mockwebserver.*;
import unnamed.*;

import static cm.Flows.*;
import static org.junit.Assert.*;

/** Install attribution and ad actions, sent to an attribution server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    /**
     * The code under test reads and writes these same "attribution" preferences, so values seeded
     * here are what AttributionManager sees, and values it writes can be asserted here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("attribution", Context.MODE_PRIVATE);
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; server.url("/") below then reports the real
        // address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // commit() writes synchronously, so BaseUrl is stored before any manager is created in the
        // test.
        prefs.edit().putString("BaseUrl", server.url("/").toString()).commit();
        AttributionManager.instance = null; // made at start, before the setting; the next one reads it
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server after each test means the next test starts with an empty response
        // queue and a request count of zero.
        server.shutdown();
    }

    /** ad_params as a campaign link carries them: encrypted the way AttributionManager decrypts, URL-safe Base64. */
    private static String adParams(String json) throws Exception {
        // PBKDF2-HMAC-SHA1 over the fixed password and salt, 1000 iterations, 256 bits out, giving
        // an AES-256 key that must match the one the manager derives.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                "AD_PARAMS_KEY_PLACEHOLDER".toCharArray(), Base64.decode("ISZhbiCqZWImZWFlfw==", 0), 1000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is sixteen zero bytes, and the same bytes are written into the payload below, so
        // the decrypting side takes the IV from the data.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        byte[] encrypted = cipher.doFinal(json.getBytes("UTF-8"));
        // Layout is a 4-byte little-endian IV length (16), the IV, then the ciphertext; for
        // example, a 25-byte JSON pads to 32 cipher bytes, giving 20 + 32 = 52 bytes.
        ByteBuffer data = ByteBuffer.allocate(20 + encrypted.length).order(ByteOrder.LITTLE_ENDIAN);
        data.putInt(16).put(new byte[16]).put(encrypted);
        // URL-safe, unpadded and unwrapped so the value fits in a referrer query; 52 bytes encode
        // to 70 characters.
        return Base64.encodeToString(data.array(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    private void sendReferrer(String referrer) throws Exception {
        // The whole referrer is URL-encoded as one value, so the receiver sees its & and = escaped
        // and has to decode them before parsing.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", URLEncoder.encode(referrer, "UTF-8")));
        // 50 ms of looper time lets the receiver run and hand off the request before the test
        // blocks on the server.
        run(50);
    }

    @Test
    public void referrerBroadcastRegistersInstall() throws Exception {
        // ec 0 is the reply the manager treats as success.
        server.enqueue(new MockResponse().setBody("{\"ec\":0}"));
        sendReferrer("utm_source=google&utm_campaign=spring&tid=click42&ad_params=" + adParams("{\"interstitials\":\"1|2.5\"}"));
        // Blocks up to 10 s for the POST from the background thread; on timeout it returns null
        // and the next line fails.
        RecordedRequest install = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /Install.php HTTP/1.1", install.getRequestLine());
        InstallInfo sent = new Gson().fromJson(install.getBody().readUtf8(), InstallInfo.class);
        // tid becomes clickId, and utm_source and utm_campaign keep their meaning.
        assertEquals("click42 google spring", sent.clickId + " " + sent.utmSource + " " + sent.utmCampaign);
        // The ad_params value is decrypted and stored under AdParams, where it reads back as an
        // AdConfig.
        assertEquals("1|2.5", new Gson().fromJson(prefs.getString("AdParams", null), AdConfig.class).interstitials);
        // InstallRegistered is written after the reply is handled off the main thread, hence the
        // wait.
        assertTrue(await(() -> prefs.getBoolean("InstallRegistered", false)));
    }

    @Test
    public void adShownWithPriceFloorSendsActionDroppedAfterEc0() throws Exception {
        // Seeds a stored install with a click id, and an interstitial entry in unit|rpm form: unit
        // 1033173712 at RPM 2.5.
        prefs.edit().putString("InstallInfo", "{\"clickID\":\"click42\"}")
                .putString("AdParams", "{\"interstitials\":\"1033173712|2.5\"}").commit();
        AdConfig.publisherId = "ca-app-pub-3940256099942544"; // as.txt, which sets it, is not shipped
        server.enqueue(new MockResponse().setBody("{\"ec\":0}"));
        // The cooldown screen ends with an interstitial (its list of apps is empty here).
        Robolectric.buildActivity(CpuCooldownActivity.class).setup();
        // One second of frames lets the cooldown screen finish and show its interstitial.
        run(1000);
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /RegisterActions.php HTTP/1.1", request.getRequestLine());
        AppActions sent = new Gson().fromJson(request.getBody().readUtf8(), AppActions.class);
        assertEquals(1, sent.actions.size());
        ActionRecord action = sent.actions.get(0);
        // Cost is the RPM spread over a thousand views: 2.5 / 1000 = 0.0025.
        assertEquals("click42 INTR 2.5 0.0025 1033173712",
                sent.clickId + " " + action.actionType + " " + action.rpm + " " + action.cost + " " + action.unit);
        // After an ec 0 reply the stored actions are cleared; loadAppActions reads whatever is
        // still stored.
        assertTrue(await(() -> AttributionManager.getInstance(app, false).loadAppActions().actions.isEmpty()));
    }

    @Test
    public void serverErrorLeavesInstallUnregisteredAndActionsStored() throws Exception {
        // Two error replies: one for the install, one for the action registration below.
        server.enqueue(new MockResponse().setBody("{\"ec\":5,\"em\":\"busy\"}"));
        server.enqueue(new MockResponse().setBody("{\"ec\":5,\"em\":\"busy\"}"));
        sendReferrer("utm_source=google&tid=click42");
        // A failed registration shows only in the log under this tag, with the ec number.
        assertTrue(await(() -> logged("TR@CK_Attribution", "Install registration error #5")));
        assertFalse(prefs.getBoolean("InstallRegistered", false));

        // The action is stored before it is sent, so a failed send leaves it stored, as the size
        // check below shows.
        AttributionManager.registerAppAction(app, "INTR", 2.5, 0.0025, "ca-app-pub-1", 11, false);
        assertTrue(await(() -> logged("TR@CK_Attribution", "Ad views registration error #5")));
        assertEquals(1, AttributionManager.getInstance(app, false).loadAppActions().actions.size());
    }

    @Test
    public void referrerThatDoesNotDecodeIsPassedOnAsItCame() {
        // Sent without encoding: "%of" is no valid escape, so decoding fails and the receiver has
        // to keep the string unchanged.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=50%off&tid="));
        run(50);
        assertEquals("utm_source=50%off&tid=", prefs.getString("referrer", null));
    }

    @Test
    public void referrerIsParsedIntoInstallInfo() {
        // 05:30 UTC is still the evening before in Los Angeles; "junk" has no value; tid is empty.
        AttributionManager.getInstance(app, false).parseInstallReferrer(app, "utm_source=fb&utm_medium=social"
                + "&utm_campaign=c1&utm_term=t1&utm_content=ct&network=net&currency=EUR&country=FR&source=src&sub=a=b&junk&tid=",
                new DateTime(2024, 3, 10, 5, 30, DateTimeZone.UTC));
        InstallInfo i = new Gson().fromJson(prefs.getString("InstallInfo", null), InstallInfo.class);
        // sub=a=b keeps everything after the first '=' as the value, and keys such as junk and tid
        // with no value leave no field set.
        assertEquals("2024-03-10 05:30:00|2024-03-09|com.cm.security.anti.master|1|fb|social|c1|t1|ct|net|EUR|FR|src|a=b",
                String.join("|", i.installTime, i.installDate, i.packageName, i.appVersion, i.utmSource, i.utmMedium,
                        i.utmCampaign, i.utmTerm, i.utmContent, i.network, i.currency, i.country, i.source, i.sub));
        // No click id: the install counts as registered without a call to the server.
        assertFalse(i.hasClickId());
        assertTrue(prefs.getBoolean("InstallRegistered", false));
        assertEquals(0, server.getRequestCount());
    }
}
