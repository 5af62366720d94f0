/*
 * Fetches the advertising ID on a background thread and stores it in static fields. It then asks
 * EventTracker to push user properties, which that method sends only once advIdLoaded is set and
 * the ID is non-empty.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class AdvIdLoader {
    public static boolean advIdLoaded = false;
    public static String advertisingId;
    /**
     * There is a single AsyncTask instance, so it can be executed only once per process. The
     * Context must be passed as the first argument.
     */
    public static AsyncTask<Context, Void, String> advIdTask = new AsyncTask<Context, Void, String>(){
        @Override
        protected String doInBackground(Context... context) {
            Log.d("TR@CK_AdvId", "Requesting advertising ID...");
            AdvertisingIdClient.Info info = null;
            String result = null;
            try{
                info = AdvertisingIdClient.getAdvertisingIdInfo(context[0]);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                // If the lookup above threw, info is null, this call throws as well, and the catch
                // leaves result null.
                result = info.getId();
            } catch (Exception e){
                e.printStackTrace();
            }
            // Set even when the ID is null, to mark that the attempt has finished.
            advIdLoaded = true;
            advertisingId = result;
            Log.d("TR@CK_AdvId", "Advertising ID loaded");
            EventTracker.reportUserProperties(context[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String advId) {
        }
    };
}
