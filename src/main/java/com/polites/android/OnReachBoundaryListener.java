/*
 * Callback interface carrying one flag for whether a boundary is reached.
 */
package com.polites.android;

public interface OnReachBoundaryListener {
	public void onReachBoundary(boolean reachBoundary);
}
