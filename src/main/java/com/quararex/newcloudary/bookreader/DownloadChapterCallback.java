/*
 * Single-method callback that receives an int pos through updateProgress.
 */
package com.quararex.newcloudary.bookreader;

public interface DownloadChapterCallback {
	void updateProgress(int pos);
}
