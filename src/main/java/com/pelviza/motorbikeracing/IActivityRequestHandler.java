/*
 * Lets game code ask the host activity to show ads.
 */
package com.pelviza.motorbikeracing;

public interface IActivityRequestHandler {

	public void showAds(boolean show);

	public void showInter();
}
