/*
 * Stand-in for Play services' error when Play services is missing.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
