/*
 * Receives an image loaded in the background; AsyncImageLoader passes null when the download
 * fails.
 */
package cn.valvonix.x4.model;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public void imageLoaded(Drawable imageDrawable);
}
