/*
 * JSON error payload: numeric code under "ec", message under "em".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ErrorInfo {
    @SerializedName("ec")
    public int errorCode;
    @SerializedName("em")
    public String errorMessage;
}
