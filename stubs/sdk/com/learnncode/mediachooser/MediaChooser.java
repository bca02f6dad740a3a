// Stand-in for the image picker library (com.learnncode.mediachooser): the limits the picker
// screen, BucketHomeFragmentActivity, applies.
package com.learnncode.mediachooser;

public class MediaChooser {

	private static int selectionLimit = 9;
	private static int imageSize = 20;
	private static int videoSize = 20;

	/** How many files may be picked at once. */
	public static void setSelectionLimit(int limit) {
		selectionLimit = limit;
	}

	/** The largest image that may be picked, in MB. */
	public static void setImageSize(int sizeInMb) {
		imageSize = sizeInMb;
	}

	/** The largest video that may be picked, in MB. */
	public static void setVideoSize(int sizeInMb) {
		videoSize = sizeInMb;
	}

	public static int getSelectionLimit() {
		return selectionLimit;
	}

	public static int getImageSize() {
		return imageSize;
	}

	public static int getVideoSize() {
		return videoSize;
	}
}
