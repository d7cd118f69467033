package cn.solletix.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.solletix.object.BinMap;

/**
 * Work behind a progress dialog: doRun runs off the UI thread, then doUpdate gets its result on
 * the UI thread. The caller dismisses the dialog in doUpdate.
 */
public abstract class CircleAsyncTask {
	protected Context context;
	private final String title;
	private ProgressDialog progressDialog;

	public CircleAsyncTask(Context context) {
		this(context, null);
	}

	public CircleAsyncTask(Context context, String title) {
		this.context = context;
		this.title = title;
	}

	public abstract BinMap doRun();

	public abstract void doUpdate(BinMap para);

	public void start() {
		progressDialog = ProgressDialog.show(context, null, title);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final BinMap result = doRun();
				handler.post(new Runnable() {
					public void run() {
						doUpdate(result);
					}
				});
			}
		}.start();
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
}
