/*
 * Stand-in for AdMob's AdRequest (com.google.ads): a request with no targeting, which the
 * stand-in AdView accepts and answers with no ad.
 */
package com.google.ads;

public class AdRequest {
}
