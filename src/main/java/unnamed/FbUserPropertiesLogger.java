package unnamed;

import android.util.Log;

import com.facebook.q_2;

public final class FbUserPropertiesLogger implements com.facebook.n.e {
    @Override
    public void a(q_2 fbResponse) {
        Log.d("TR@CK_Events", MessageBuilder.createBuilder("Set Fb user properties response: ").append(fbResponse.i()).toString());
    }
}
