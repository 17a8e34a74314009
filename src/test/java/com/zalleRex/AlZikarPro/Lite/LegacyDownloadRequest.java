/*
 * Robolectric shadow of DownloadManager.Request, turned on by SettingsTest's @Config. It lets a
 * request save into any folder of the external storage.
 */
package com.zalleRex.AlZikarPro.Lite;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * A download request of an app that targets SDK 19, as Android treats it: any folder of the
 * external storage is a destination. Robolectric's own accepts only the standard folders, and
 * not under the external storage directory.
 */
@Implements(DownloadManager.Request.class)
public class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath)
			throws Exception {
		// dirType is taken as a folder under the external storage directory and created first, so
		// the destination exists.
		File dir = new File(Environment.getExternalStorageDirectory(), dirType);
		dir.mkdirs();
		setDestinationFromBase(dir, subPath);
		// The parent shadow keeps the real Request in a private realObject field. It is read by
		// reflection so the method returns the Request for chaining, as the real method does.
		Field request = ShadowDownloadManager.ShadowRequest.class.getDeclaredField("realObject");
		request.setAccessible(true);
		return (DownloadManager.Request) request.get(this);
	}
}
