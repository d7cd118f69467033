/*
 * Contract for loading an image by path: return it at once if it is at hand, otherwise return null
 * and deliver it later through ImageCallback.
 */
package cn.valvonix.x4.model;

import android.graphics.drawable.Drawable;

import cn.solletix.transmit.ITransmit;

public interface IAsyncImageLoader {
	public void setRootPath(String path);
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback,ITransmit trans);
}
