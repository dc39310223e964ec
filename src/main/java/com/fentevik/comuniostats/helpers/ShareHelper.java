/*
 * Keeps the texts given to its constructor. On share, it puts them into one plain-text ACTION_SEND
 * intent and starts that intent through a chooser with the given title.
 */
package com.fentevik.comuniostats.helpers;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text through Android's share chooser.
 */
public class ShareHelper {

	private Activity act;
	private String subject, text, htmlText, title, chooserTitle;

	public ShareHelper(Activity act, String subject, String text, String htmlText, String title, String chooserTitle) {
		this.act = act;
		this.subject = subject;
		this.text = text;
		this.htmlText = htmlText;
		this.title = title;
		this.chooserTitle = chooserTitle;
	}

	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		// Wrapping the intent in a chooser makes the system list every app that can take it,
		// instead of opening a remembered default.
		act.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
