package com.ixvivik.medicaleducation.util.download;

/**
 * Optional download callbacks. All but onStart2 arrive through the downloader's Handler.
 */
public interface DownloadListener {

	public void onStart2();
	public void onSuccess(String filePath);
	/**
	 * A whole-number percentage, for example 42.0.
	 */
	public void onProgress(float percentage);
	public void onFailure();
}
