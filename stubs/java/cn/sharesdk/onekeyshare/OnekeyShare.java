/*
 * Stand-in for the one-key share panel: show() opens the system chooser with an ACTION_SEND
 * text intent carrying the title, the text and the url.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title, titleUrl, text, url, site;

	/** The chooser has no single sign-on to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** A text intent carries no image. */
	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/** The chooser shows the site's name only. */
	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * Opens the Android chooser here, whereas OnekeyShare shows its own panel of share platforms.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + (url != null ? url : titleUrl));
		Intent chooser = Intent.createChooser(send, site);
		if (!(context instanceof android.app.Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
