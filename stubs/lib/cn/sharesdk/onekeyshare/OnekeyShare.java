// Stand-in for ShareSDK's one-key share GUI (cn.sharesdk.onekeyshare): shares through the system's share sheet.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String text;
	private String imageUrl;

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Opens the system share sheet with the text, followed by the image's URL when one is set. */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, imageUrl == null ? text : text + "\n" + imageUrl);
		Intent chooser = Intent.createChooser(send, null);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
