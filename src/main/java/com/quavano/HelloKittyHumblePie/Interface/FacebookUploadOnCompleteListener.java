/*
 * Reports whether a Facebook photo upload succeeded or was cancelled.
 */
package com.quavano.HelloKittyHumblePie.Interface;

public interface FacebookUploadOnCompleteListener {
	public void facebookPhotoSuccessfullyUploaded();
	public void facebookPhotoCancelUpload();
}
