package com.ixvivik.medicaleducation.util.download;

/**
 * Optional download callbacks. All but onDownloadStart arrive through the downloader's Handler.
 */
public interface DownloadListener {

	public void onDownloadStart();
	public void onSuccess(String filePath);
	/**
	 * A whole-number percentage, for example 42.0.
	 */
	public void onProgress(float percentage);
	public void onFailure();
}
