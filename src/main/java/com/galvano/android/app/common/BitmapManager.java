/*
 * Stores the Bitmap reference passed to its constructor as the default image.
 */
package com.galvano.android.app.common;

import android.graphics.Bitmap;

/**
 * 图片管理: 持有图片未加载时显示的默认图片
 */
public class BitmapManager {

	private Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}
}
