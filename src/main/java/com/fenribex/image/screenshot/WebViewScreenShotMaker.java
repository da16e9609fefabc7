/*
 * Publishes one static shared instance of the inherited web view screenshot maker.
 */
package com.fenribex.image.screenshot;

public class WebViewScreenShotMaker extends com.fenribex.common.image.screenshot.WebViewScreenShotMaker {
	public final static WebViewScreenShotMaker INSTANCE = new WebViewScreenShotMaker();

}
