package com.mivator.bluetooth;

/**
 * A folder that holds .jpg files, with the first one found as its cover.
 */
final class PictureFolder {
	String folderPath;
	/**
	 * Passed to loadThumbnail; when that gives null, pic_old is shown instead.
	 */
	String coverPath;
}
