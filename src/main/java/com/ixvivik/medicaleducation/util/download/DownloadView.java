/*
 * Callbacks through which a download reports progress, failure and its finished file.
 */
package com.ixvivik.medicaleducation.util.download;

import java.io.File;

public interface DownloadView {

	public void onFailure();
	public void onProgress(float percentage);
	public void onFinish(File file);
}
