/*
 * Builds and fires camera, video and crop intents that write into a fresh file from FileUtils,
 * placed under the media manager's save directory. On API 23 and up, the file is exposed through a
 * FileProvider content URI with a grant flag. Older versions use a plain file URI. Each method
 * starts its activity for a result with a fixed request code: 102 for crop, 9 for video and 7 for
 * image. It then stores the output path on the passed config or capture object, so the result
 * handler can locate the file.
 */
package app.log;

import app.media.MediaCapture;
import core.MediaConfig;
import core.MediaManager;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class CameraIntents {

	/**
	 * The output file is created first, so its path exists both for the output URI and for
	 * setOutputPath at the end.
	 */
	public static void startCrop(Activity activity, MediaConfig config) {
		final MediaManager mediaManager = config.getMediaManager();
		final String authority = mediaManager.getFileProviderAuthority(activity);


		final File image = FileUtils.createImageFile(activity, mediaManager.getSaveDir());
		String path = config.getSourcePath();
		Intent intent = new Intent("com.android.camera.action.CROP");

		// With no source path, only the MIME type is set and no data URI is given, so the crop app
		// works without an input file from here.
		if (TextUtils.isEmpty(path)) {
			intent.setType("image/*");
		} else {
			File source = new File(path);
			Uri sourceUri;
			// The source needs read access because the crop app reads it through the content URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sourceUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, source);
			} else {
				sourceUri = Uri.fromFile(source);
			}
			intent.setDataAndType(sourceUri, "image/*");
		}
		// Crop size and aspect come straight from config. With "return-data" false, the result is
		// expected in the file behind EXTRA_OUTPUT and not inline.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", config.getAspectX());
		intent.putExtra("aspectY", config.getAspectY());
		intent.putExtra("outputX", config.getOutputX());
		intent.putExtra("outputY", config.getOutputY());
		intent.putExtra("return-data", false);


		Uri outputUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The crop app writes the output, and a grant reaches it only through the clip data.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			outputUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, image);
			intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
		} else {
			outputUri = Uri.fromFile(image);
		}
		Logger.logWithTag("url", outputUri.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);


		// The output path is recorded only after the launch call, but before any result arrives.
		activity.startActivityForResult(intent, 102);
		config.setOutputPath(image.getPath());


	}

	public static void startVideoCapture(Activity activity, MediaCapture mediaCapture) {
		final MediaManager mediaManager = mediaCapture.getMediaManager();
		final String authority = mediaManager.getFileProviderAuthority(activity);
		Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		File videoFile = null;

		videoFile = FileUtils.createVideoFile(activity, mediaManager.getSaveDir());


		Uri videoUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			videoUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, videoFile);
		} else {
			videoUri = Uri.fromFile(videoFile);
		}
		Logger.logWithTag("url", videoUri.toString());
		// The duration limit is in seconds, so recording stops at 30 seconds. A quality of 1
		// requests high quality.
		videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
		videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
		videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// Result handlers must match request code 9. Without a camera app a toast is shown.
		if (videoIntent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(videoIntent, 9);
		} else {
			Toast.makeText(activity, "No system camera found", Toast.LENGTH_SHORT).show();
		}
		// The path is stored even when no camera app was found, so callers cannot use it to tell
		// whether capture started.
		mediaCapture.setVideoPath(videoFile.getPath());
	}

	public static void startImageCapture(Activity activity, MediaCapture mediaCapture) {
		final MediaManager mediaManager = mediaCapture.getMediaManager();
		final String authority = mediaManager.getFileProviderAuthority(activity);
		// The file is created before the camera check, so its path is recorded on mediaCapture
		// even when the toast branch runs.
		File imageFile = FileUtils.createImageFile(activity, mediaManager.getSaveDir());
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
			Uri imageUri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				imageUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, imageFile);
			} else {
				imageUri = Uri.fromFile(imageFile);
			}
			Logger.logWithTag("url", imageUri.toString());
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// The "orientation" extra asks for 0 and is handed to the camera app unchanged.
			cameraIntent.putExtra("orientation", 0);
			activity.startActivityForResult(cameraIntent, 7);
		} else {
			Toast.makeText(activity, "No system camera found", Toast.LENGTH_SHORT).show();
		}
		mediaCapture.setImagePath(imageFile.getPath());
	}


}
