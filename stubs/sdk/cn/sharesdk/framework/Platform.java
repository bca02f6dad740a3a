// Stand-in for the share SDK (cn.sharesdk): one share platform, by name. share() takes the
// parameters, keeps the last ones (getSharedParams, for a test to read) and reports completion to
// the listener on the main thread; nothing leaves the machine.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_IMAGE = 2;
	/** The action passed to the listener for a share. */
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public int shareType;
		public String imageUrl;
		private String title;
		private String titleUrl;
		private String text;
		private String url;
		private Bitmap imageData;
		private String comment;
		private String site;
		private String siteUrl;
		private String address;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}

	private final String name;
	private PlatformActionListener listener;
	private ShareParams shared;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** The parameters of the last share on this platform, or null. */
	public ShareParams getSharedParams() {
		return shared;
	}

	public void share(ShareParams params) {
		shared = params;
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}
