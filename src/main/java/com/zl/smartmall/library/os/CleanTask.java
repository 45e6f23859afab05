/*
 * Deletes the files directly inside the image temp cache directory in app storage, then stops the
 * owning CleanService.
 */
package com.zl.smartmall.library.os;

import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.io.File;

class CleanTask implements Runnable {

	final CleanService service;

	CleanTask(CleanService cleanService) {
		service = cleanService;
	}

	@Override
	public void run() {
		String dir = Tools.getStorageDir(service.getApplicationContext(), "/ImgTempCache");
		File dirFile = new File(dir);
		if (dirFile.isDirectory()) {
			File[] files = dirFile.listFiles();
			for (File file : files) {
				CrashHandler.logDebug(CleanService.tag, "删除的文件 = " + file.getAbsolutePath());
				file.delete();
			}
		}
		// Called whether or not the directory existed, so the service ends after every run.
		service.stopSelf();
	}

}
