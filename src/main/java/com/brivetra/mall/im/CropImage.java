package com.brivetra.mall.im;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.brivetra.mall.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen. The picture comes as the intent data, aspectX/aspectY fix the window's ratio (0 or
 * missing leaves it free) and MediaStore.EXTRA_OUTPUT names where the cropped picture is written.
 * The result is RESULT_OK once the file is written, RESULT_CANCELED otherwise.
 */
public class CropImage extends MonitoredActivity {
	/** Longest side the source picture is decoded to. */
	private static final int MAX_SIZE = 1024;

	final Handler handler = new Handler();
	CropImageView imageView;
	Bitmap bitmap;
	int aspectX;
	int aspectY;
	/** Draws the crop window as a circle; no caller asks for it. */
	boolean fixAspect;
	boolean saving;
	CropHighlightView cropHighlightView;
	final Runnable cropMatrixTask = new CropMatrixTask(this);
	private Uri saveUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		imageView = (CropImageView) findViewById(R.id.crop_image);

		Intent intent = getIntent();
		aspectX = intent.getIntExtra("aspectX", 0);
		aspectY = intent.getIntExtra("aspectY", 0);
		saveUri = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		bitmap = decodeSource(intent.getData());
		if (bitmap == null || saveUri == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		findViewById(R.id.btn_crop_cancel).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.btn_crop_confirm).setOnClickListener(new ConfirmClickListener(this));

		imageView.setImageBitmapResetBase(new RotatedBitmap(bitmap), true);
		// The crop window is built from the view's matrix, which is only known after layout.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				startCropTask("请稍候...", new CropBitmapTask(CropImage.this));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * Decodes the picture sampled down to about MAX_SIZE on its longer side; null when it cannot
	 * be read.
	 */
	private Bitmap decodeSource(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = PicturePicker.calculateSampleSize(options.outWidth, options.outHeight, MAX_SIZE, MAX_SIZE);
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the part of the picture under the crop window to the output uri and closes the
	 * screen. Does nothing while the window is not set up yet or a save is running.
	 */
	void saveCrop() {
		if (saving || cropHighlightView == null) {
			return;
		}
		saving = true;
		Rect r = cropHighlightView.getCropRect();
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		try {
			OutputStream out = getContentResolver().openOutputStream(saveUri);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().setData(saveUri));
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		if (cropped != bitmap) {
			cropped.recycle();
		}
		finish();
	}

	private void startCropTask(String message, Runnable job) {
		ProgressDialog dialog = ProgressDialog.show(this, null, message, true, false);
		new Thread(new CropTask(this, job, dialog)).start();
	}

	/**
	 * Runs a job off the main thread behind a progress dialog, which follows the screen's start
	 * and stop and is dismissed when the job ends.
	 */
	static class CropTask extends MonitoredActivity.LifecycleAdapter implements Runnable {
		final CropImage owner;
		final ProgressDialog dialog;
		private final Runnable job;
		private final Runnable cleanup = new DismissDialogRunnable(this);

		CropTask(CropImage owner, Runnable job, ProgressDialog dialog) {
			this.owner = owner;
			this.job = job;
			this.dialog = dialog;
			owner.addLifecycleListener(this);
		}

		@Override
		public void run() {
			try {
				job.run();
			} finally {
				owner.handler.post(cleanup);
			}
		}

		/**
		 * The listener list is being walked here, so the dialog is only dismissed; the posted
		 * cleanup still unregisters the task.
		 */
		@Override
		public void onActivityDestroyed(MonitoredActivity activity) {
			if (dialog.getWindow() != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onActivityStopped(MonitoredActivity activity) {
			dialog.hide();
		}

		@Override
		public void onActivityStarted(MonitoredActivity activity) {
			dialog.show();
		}
	}
}
