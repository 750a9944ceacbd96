/*
 * Stand-in for AdMob's AdSize (com.google.ads): only the banner size the app asks for.
 */
package com.google.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
