// Stand-in for the Adapty SDK 1.x (com.adapty), not the library.
package com.adapty.api.responses;

/**
 * The service's answer to a validated purchase receipt; the app reads nothing from it.
 */
public class ValidateReceiptResponse {
}
