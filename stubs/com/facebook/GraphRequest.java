// Stand-in for the Facebook SDK (facebook-core), not the library.
package com.facebook;

/**
 * A Graph API request; only its callback type is used.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
