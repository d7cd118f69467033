/*
 * Shows MaxPicActivity.bitmap full screen in landscape, stretched to the display size, and closes
 * on a double tap. The caller must assign the static bitmap before starting the activity, since
 * onCreate reads it with no null check.
 */
package cn.valvonix.x4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solletix.control.ArtOnTouchListener;
import cn.valvonix.x4.model.AgentApplication;

public class MaxPicActivity extends Activity{
	
	/**
	 * Shared handoff slot from the caller; nothing here clears it when the activity closes.
	 */
	public static  Bitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		@SuppressWarnings("unused")
		Bundle bundle = intent.getExtras();
		// The fullscreen flag and the no-title feature are applied before setContentView, which
		// requestWindowFeature requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取win的管理者
		WindowManager windowManager = getWindowManager();
		// 得到屏幕的宽和高
		Display dis = windowManager.getDefaultDisplay();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// 计算出缩放比例
		float widthScale = (float) dis.getWidth() / bitmapWidth;
		float heightScale = (float) dis.getHeight() / bitmapHeight;
		Matrix matrix = new Matrix();
		// 缩放 
		matrix.postScale(widthScale, heightScale);
		Bitmap imgbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
	    ImageView iv = new ImageView(this);
	    iv.setImageBitmap(imgbitmap);
	    iv.setOnTouchListener(new ArtOnTouchListener() {
			@Override
			public void onDoubleClick() {
				finish();
			}
		});
	    LinearLayout main = new LinearLayout(this);
		ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		main.setLayoutParams(paras);
		setContentView(main);
		main.addView(iv);
		// Registered with the application like the other screens.
		AgentApplication app = (AgentApplication) getApplication();
		app.addActivity(this);

	}
}
