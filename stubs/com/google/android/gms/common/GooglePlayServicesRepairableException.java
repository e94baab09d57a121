/*
 * Stand-in for Play services' error when Play services needs the user to repair it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
