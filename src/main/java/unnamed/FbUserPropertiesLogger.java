/*
 * Graph request callback that only logs the raw response of a user properties request.
 */
package unnamed;

import android.util.Log;

import com.facebook.GraphResponse;

public final class FbUserPropertiesLogger implements com.facebook.GraphRequest.Callback {
    @Override
    public void onCompleted(GraphResponse fbResponse) {
        Log.d("TR@CK_Events", MessageBuilder.createBuilder("Set Fb user properties response: ").append(fbResponse.getRawResponse()).toString());
    }
}
