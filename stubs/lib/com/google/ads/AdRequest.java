/*
 * Stand-in for the ad service's request, which is not served here. It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
