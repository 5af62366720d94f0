// Stand-in for Google Play services (play-services-basement), not the library.
package com.google.android.gms.common;

/**
 * Thrown when Google Play services is present but must be updated or enabled first.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
