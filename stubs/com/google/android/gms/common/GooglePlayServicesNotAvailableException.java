// Stand-in for Google Play services (play-services-basement), not the library.
package com.google.android.gms.common;

/**
 * Thrown when Google Play services is not installed on the device.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
}
