/*
 * Base activity for the app's screens. It inflates a shared layout with head, content and footer
 * parts, hands itself to AgentApplication.addActivity, and exposes the parts and header buttons as
 * protected fields for subclasses to fill. Subclasses must call super.onCreate before touching
 * those fields, since they are assigned there.
 */
package cn.valvonix.x4.model;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solletix.UI.CodeUI;
import cn.solletix.UI.UIFactory;
import cn.solletix.control.CircleAsyncTask;
import cn.valvonix.x4.R;

public class AbsActivity extends Activity {
	protected LinearLayout main;
	protected LinearLayout head;
	protected LinearLayout footer;
	protected ImageButton leftBtn;
	protected ImageButton centerBtn;
	protected ImageButton rightBtn;
	protected TextView titleTxt;
	
	protected RelativeLayout root;
	protected CodeUI uiView;
	protected UIFactory factory;
	protected CircleAsyncTask syncTask;
	private static String tag = "AbsActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this has to stay ahead of
		// setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Inflated with no parent, so setContentView supplies the root's layout params.
		root = (RelativeLayout) getLayoutInflater().inflate(R.layout.commonlayout, null);
		setContentView(root);
		AgentApplication agentapp = (AgentApplication)this.getApplication();
		agentapp.addActivity(this);
		
		root.setBackgroundResource(R.drawable.ver1_bg_01);

		main=(LinearLayout)findViewById(R.id.contentpart);
		head=(LinearLayout)findViewById(R.id.headpart);
		footer=(LinearLayout)findViewById(R.id.footerpart);		
		leftBtn=(ImageButton)findViewById(R.id.leftBtn);
		rightBtn=(ImageButton)findViewById(R.id.rightBtn);
		centerBtn=(ImageButton)findViewById(R.id.centerBtn);
		titleTxt=(TextView)findViewById(R.id.headText);
		Log.d(tag,findViewById(R.id.footer)+"11111");
		
		leftBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				// The left header button closes the screen.
				finish();
			}
		});
	
		
		
	}
	public void finish(){
		super.finish();
	}
	/**
	 * A String argument picks this overload over Activity.setTitle(CharSequence); it writes the
	 * custom header text, since the window title bar is removed.
	 */
	public void setTitle(String title){
		titleTxt.setText(title);
	}
	

	
	
}
