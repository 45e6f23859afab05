/*
 * Drives a bottom menu for getting a picture from the camera or the gallery, optionally cropped,
 * and hands the result to a callback as a file path and, if asked, a downsampled bitmap. setConfig
 * picks the options and slides the menu in. The camera and gallery buttons launch activities with
 * request codes 39 and 38, and cropping uses 40, so the host must forward its onActivityResult
 * here. tempFile and tempUri carry the working image across these steps, and a cancelled result
 * deletes it.
 */
package com.brivetra.mall.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.FileUtils;
import com.zl.smartmall.library.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicturePicker implements View.OnClickListener, View.OnTouchListener {
	LinearLayout selectPicLayout;
	private LinearLayout menuLayout;
	private TextView titleView;
	private Button albumButton;
	private Button cameraButton;
	private Button cancelButton;
	private Activity activity;
	private Context context;
	/**
	 * Working image file and its URI. They are set before the camera starts and are replaced by
	 * processPicture and by the gallery branch.
	 */
	private Uri tempUri;
	private File tempFile;
	/**
	 * Used when setConfig gets null. config stays null until setConfig is called, and
	 * onActivityResult dereferences it.
	 */
	private PickerConfig defaultConfig;
	private PickerConfig config;

	/**
	 * Aspect ratio and output size for cropping; it defaults to 1:1 and 200 by 200.
	 */
	public static class CropConfig {
		int aspectX = 1;
		int aspectY = 1;
		int outputWidth = 200;
		int outputHeight = 200;

		public CropConfig() {
		}

		public CropConfig(int aspectX, int aspectY, int outputWidth, int outputHeight) {
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			this.outputWidth = outputWidth;
			this.outputHeight = outputHeight;
		}
	}

	/**
	 * Fluent options. callback has no default and must be set before a picture is delivered, since
	 * each success path calls it directly. outputSize bounds the decoded bitmap and the camera
	 * rescale.
	 */
	public static class PickerConfig {
		PickCallback callback;
		boolean decodeBitmap = true;
		boolean cropEnabled = true;
		boolean useCameraScale = true;
		int outputSize = 720;
		CropConfig cropConfig = new CropConfig();

		public PickerConfig setCallback(PickCallback callback) {
			this.callback = callback;
			return this;
		}

		public PickerConfig setCropEnabled(boolean enabled) {
			this.cropEnabled = enabled;
			return this;
		}

		public PickerConfig setDecodeBitmap(boolean decodeBitmap) {
			this.decodeBitmap = decodeBitmap;
			return this;
		}

		public PickerConfig setCropConfig(CropConfig cropConfig) {
			this.cropConfig = cropConfig;
			return this;
		}
	}

	public interface PickCallback {
		public void onPicked(Bitmap bitmap, String path);
	}

	public PicturePicker(Activity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		selectPicLayout = (LinearLayout) this.activity.findViewById(R.id.select_pic_ll);
		menuLayout = (LinearLayout) selectPicLayout.findViewById(R.id.layout_select_menu);
		titleView = (TextView) selectPicLayout.findViewById(R.id.txt_from_title);
		albumButton = (Button) selectPicLayout.findViewById(R.id.btn_pic_from_album);
		cameraButton = (Button) selectPicLayout.findViewById(R.id.btn_pic_from_camera);
		cancelButton = (Button) selectPicLayout.findViewById(R.id.btn_cancel);

		cameraButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		selectPicLayout.setOnTouchListener(this);

		defaultConfig = new PickerConfig();
	}

	public void setTitle(String title) {
		if (titleView.getVisibility() == View.GONE) {
			titleView.setVisibility(View.GONE);
		}
		titleView.setText(title);
	}

	/**
	 * Must be called before the user taps a button; it is also what opens the menu.
	 */
	public void setConfig(PickerConfig config) {
		if (config == null) {
			this.config = defaultConfig;
		} else {
			this.config = config;
		}
		showMenu();
	}

	private void showMenu() {
		// Skips the animation when the overlay is already visible. Otherwise the menu slides up
		// from one own height below its place over 500 ms.
		if (selectPicLayout.getVisibility() == View.GONE) {
			selectPicLayout.setVisibility(View.VISIBLE);
			AnimationSet set = new AnimationSet(true);
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
			animation.setDuration(500);
			set.addAnimation(animation);
			menuLayout.startAnimation(set);
		}
	}

	public boolean isMenuShown() {
		return selectPicLayout.getVisibility() != View.GONE;
	}

	/**
	 * The overlay itself is hidden by MenuHideListener only when this 500 ms slide-down finishes.
	 */
	public void hideMenu() {
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);

		animation.setDuration(500);

		set.addAnimation(animation);

		menuLayout.startAnimation(set);
		animation.setAnimationListener(new MenuHideListener(PicturePicker.this));
	}

	/**
	 * Launches CropImage with code 40. The result lands in outputUri, which the crop branch then
	 * reads through tempFile, so outputUri must point at tempFile.
	 */
	private void startCrop(Uri sourceUri, Uri outputUri) {
		Intent intent = new Intent(activity, CropImage.class);
		Bundle extras = new Bundle();
		extras.putInt("aspectX", config.cropConfig.aspectX);
		extras.putInt("aspectY", config.cropConfig.aspectY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.setDataAndType(sourceUri, "image/jpeg");
		intent.putExtras(extras);
		// crop request
		activity.startActivityForResult(intent, 40);
	}

	/**
	 * The camera writes its full image to outputUri instead of returning a thumbnail.
	 */
	private void startCamera(Uri outputUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("scale", config.useCameraScale);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		// camera request
		activity.startActivityForResult(intent, 39);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 39: // camera
			if (resultCode == Activity.RESULT_OK) {
				// Rescales and rotates the camera file into a new JPEG and repoints tempFile and
				// tempUri, so the crop and the callback use the upright copy.
				processPicture(config.outputSize);
				if (config.cropEnabled) {
					// Crops in place: the same URI is both source and output.
					startCrop(tempUri, tempUri);
				} else {
					// use full size picture
					config.callback.onPicked(null, tempFile.getPath());
				}
			} else {
				// Cancelled or failed: drop the working file so it does not linger.
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
					tempFile = null;
				}
			}
			break;
		case 38:
			// 图库选择
			if (resultCode == Activity.RESULT_OK) {
				if (!config.cropEnabled) {
					// Without cropping, the picked image is first compressed into a new temp PNG,
					// so the callback gets a local file path; if that file is missing, nothing is
					// called.
					Uri uri = data.getData();
					tempFile = FileUtils.createTempFileWithSuffix(context, ".png");
					Tools.compressUriToFile(context, tempFile, uri);
					if (tempFile == null || !tempFile.exists()) {
						tempFile = null;
						return;
					}
					if (config.decodeBitmap) {
						Bitmap picture = decodeSampledBitmap(tempFile, config.outputSize);
						config.callback.onPicked(picture, tempFile.getPath());
					} else {
						config.callback.onPicked(null, tempFile.getPath());
					}
				} else {
					// With cropping, the gallery image goes straight to the crop activity, which
					// writes into a fresh temp PNG.
					Uri dataUri = data.getData();
					tempFile = FileUtils.createTempFileWithSuffix(context, ".png");
					startCrop(dataUri, Uri.fromFile(tempFile));
				}
			} else {
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
					tempFile = null;
				}
			}
			break;
		case 40: // crop
			if (resultCode == Activity.RESULT_OK) {
				// The crop output must exist; otherwise the result is dropped without calling
				// back.
				if (tempFile == null || !tempFile.exists()) {
					tempFile = null;
					return;
				}
				if (config.decodeBitmap) {
					Bitmap bitmap = decodeSampledBitmap(tempFile, config.outputSize);
					config.callback.onPicked(bitmap, tempFile.getPath());
				} else {
					// use full size picture
					config.callback.onPicked(null, tempFile.getPath());
				}
			} else {
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
					tempFile = null;
				}
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if (cameraButton == v) {
			// The file and URI are made before launching so the camera result branch knows where
			// the image went.
			tempFile = FileUtils.createTempFileWithSuffix(context, ".png");
			tempUri = Uri.fromFile(tempFile);
			startCamera(tempUri);
			hideMenu();
		} else if (albumButton == v) {
			// 打开本地图库
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 38);
			hideMenu();
		} else if (cancelButton == v) {
			hideMenu();
		}
	}

	/**
	 * On any exception, including a failed decode that makes compress throw, the original tempFile
	 * is kept unchanged. The bitmap held at the end is recycled in finally.
	 */
	private void processPicture(int outSize) {
		if (tempFile == null || !tempFile.exists()) {
			return;
		}
		Bitmap bitmap = null;
		try {
			int rotation = PicturePicker.readExifRotation(tempFile.getAbsolutePath());
			bitmap = decodeSampledBitmap(tempFile, outSize);
			if (rotation > 0) {
				bitmap = rotateBitmap(rotation, bitmap);
			}
			File newCopy = FileUtils.createTempFileWithSuffix(context, ".jpg");
			FileOutputStream fos = new FileOutputStream(newCopy);
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
			}
			tempFile.delete();
			tempFile = newCopy;
			tempUri = Uri.fromFile(tempFile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

	}

	/**
	 * Doubles the sample size while a side exceeds its target by at least 200, dividing both sides
	 * by the running sample size each time. Example: for 4000x3000 with a target of 720, sample 2
	 * gives 2000x1500 and sample 4 gives 500x375. Both sides are then under 920, so 4 is returned.
	 * A 900-wide image returns 1, since 900 is below 720 + 200.
	 */
	public static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		while (width > reqWidth && width >= reqWidth + 200) {
			sampleSize *= 2;
			width /= sampleSize;
			height /= sampleSize;
		}
		while (height > reqHeight && height >= reqHeight + 200) {
			sampleSize *= 2;
			height /= sampleSize;
			width /= sampleSize;
		}
		return sampleSize;
	}

	/**
	 * Reads only the bounds first, then decodes with the computed sample size. It returns null if
	 * the file is missing, and reqSize bounds both sides.
	 */
	private static Bitmap decodeSampledBitmap(File imageFile, int reqSize) {
		if (!imageFile.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getPath(), options);
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, reqSize, reqSize);
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imageFile.getPath(), options);
	}

	/**
	 * Returns a new bitmap rotated by the given degrees; the input is not recycled here.
	 */
	public static Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		// 输出图片
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Maps the EXIF orientation to degrees. Mirrored or unknown orientations and read errors give
	 * 0.
	 */
	public static int readExifRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_NORMAL:
				return 0;
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// 不处理,拦截touch 事件，防止触发到其他view
		return true;
	}

}
