/*
 * Handles the server's reply to an install registration. The body is parsed as an ErrorInfo, and
 * only an error code of 0 sets the "InstallRegistered" preference, which makes later
 * registerInstall calls skip the request. Every other outcome, network failure included, is only
 * logged, so the install is posted again on the next registerInstall call.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstallRegistrationCallback implements Callback<ResponseBody> {
    /**
     * Gives access to the manager's preferences for recording success.
     */
    public final AttributionManager owner;

    public InstallRegistrationCallback(AttributionManager manager) {
        owner = manager;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String responseText = null;
        ResponseBody body = response.body();
        if (body == null) {
            Log.d("TR@CK_Attribution", "Install registration error - no response");
        } else {
            try {
                // string() consumes the whole body once; the text is kept for the error log below.
                responseText = body.string();
                Gson gson = new Gson();
                ErrorInfo errorInfo = gson.fromJson(responseText, ErrorInfo.class);

                // Gson returns null for an empty body, which is logged as an invalid response.
                if (errorInfo != null) {
                    if (errorInfo.errorCode == 0) {
                        Log.d("TR@CK_Attribution", "Install registration done " + responseText);

                        SharedPreferences.Editor edit = owner.prefs.edit();
                        edit.putBoolean("InstallRegistered", true);
                        // apply writes to disk asynchronously, but the in-memory preference is
                        // updated at once, so the manager sees the flag immediately.
                        edit.apply();
                    } else {
                        Log.d("TR@CK_Attribution", "Install registration error #" + errorInfo.errorCode + ": " + errorInfo.errorMessage);
                    }
                } else {
                    Log.d("TR@CK_Attribution", "Install registration invalid response: " + responseText);
                }
            } catch (Exception ex) {
                Log.d("TR@CK_Attribution", MessageBuilder.createBuilder("Error during install registration response processing: ").append(ex.getMessage())
                        .append(", reponse: ")
                        .append(responseText == null ? "<empty>" : responseText).toString());
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.d("TR@CK_Attribution", MessageBuilder.createBuilder("Install registration failed: ").append(t.getMessage()).toString());
    }
}
