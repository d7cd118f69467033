/*
 * Loads images by remote path and caches them on storage under AlarmClient/Cache/. On a cache hit
 * the drawable is returned at once. On a miss, null is returned and a thread downloads the image
 * through the given ITransmit, writes it to the cache, decodes it, and posts it to the callback
 * through a Handler.
 */
package cn.valvonix.x4.model;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import cn.solletix.transmit.ITransmit;
import cn.solletix.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AsyncImageLoader implements IAsyncImageLoader{
	private FileUtils fileutil=new FileUtils();
	private String path="AlarmClient/Cache/";
    private String rpString="tandt";
	public void setRootPath(String path){
		fileutil = new FileUtils(path);
	}
	private ITransmit trans;
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback,ITransmit trans) {
		// The download thread reads this field, so a later call replaces the transport a pending
		// download would use.
		this.trans=trans;
		// '/' becomes "tandt" to give a flat file name: "img/a.jpg" maps to
		// "AlarmClient/Cache/imgtandta.jpg".
		String filename=path+imageUrl.replace("/", rpString);
		if(fileutil.isFileExist(filename)){
    		try (InputStream in = new FileInputStream(new File(fileutil.getSDPATH()+filename))) {
				return Drawable.createFromStream(in,"src");
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
			// A Handler made without a Looper binds to the calling thread's Looper, so this must
			// be called on a thread that has one (such as the main thread). The callback then runs
			// there.
			final Handler handler = new Handler() {

				public void handleMessage(Message msg) {
					callback.imageLoaded((Drawable) msg.obj);
				}

			};
			new Thread() {

				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}

			}.start();

		// null tells the caller the image will arrive through the callback.
		return null;
	}

	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			InputStream inputStream = trans.downStream(imageUrl);
			// The stream is written to the cache first, then decoded from the saved file, so the
			// next call is a cache hit.
			fileutil.write2SDFromInput(path+imageUrl.replace("/", rpString), inputStream);
			try (InputStream in = new FileInputStream(new File(fileutil.getSDPATH()+path+imageUrl.replace("/", rpString)))) {
				return Drawable.createFromStream(in,"src");
			}
		} catch (Exception e) {
			// the callback gets null: a throw here would end the app from this bare thread
			e.printStackTrace();
			return null;
		}

	}

}
