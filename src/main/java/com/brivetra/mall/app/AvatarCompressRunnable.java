/*
 * Runs two Tools compression calls when executed: one from the fragment's imagePath file into the
 * self-face file from FileUtils, and one between imagePath and that file's path.
 */
package com.brivetra.mall.app;

import android.net.Uri;

import com.brivetra.mall.util.FileUtils;
import com.zl.smartmall.library.util.Tools;

import java.io.File;

class AvatarCompressRunnable implements Runnable {
	final PersonalCenterFragment fragment;
	AvatarCompressRunnable(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		// The target file and the source URI are both taken from the fragment when run() executes,
		// so imagePath must already be set by then.
		File targetFile = FileUtils.getSelfFaceFile(fragment.getActivity());
		Uri source = Uri.fromFile(new File(fragment.imagePath));
		Tools.compressUriToFile(fragment.getActivity()

				, targetFile, source);
		Tools.compressFileToPath(fragment.getActivity(), fragment.imagePath

				, targetFile.getPath());
	}
}
