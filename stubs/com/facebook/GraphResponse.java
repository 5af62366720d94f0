// Stand-in for the Facebook SDK (facebook-core), not the library.
package com.facebook;

/**
 * The answer to a Graph API request. A request that never went out has no raw response.
 */
public class GraphResponse {
    private final String rawResponse;

    public GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public final String getRawResponse() {
        return rawResponse;
    }
}
