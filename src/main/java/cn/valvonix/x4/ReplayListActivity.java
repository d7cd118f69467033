/*
 * Offers the same eight-channel grid as the live screen, under a replay title with a start-time
 * field and a minutes spinner. Tapping a channel swaps to the player and plays it through the
 * parent's stream handling, and Back stops playback and returns to the grid. A connection loss
 * reported via sendBreak returns to the grid on the main thread.
 */
package cn.valvonix.x4;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.solletix.object.BinList;
import cn.solletix.utils.Utils;
import cn.valvonix.x4.model.AgentApplication;
import cn.valvonix.x4.model.GridListAdapter;

import java.util.HashMap;

public class ReplayListActivity extends RVCActivity {
	private static final String tag = "RVCSActivity";
	private GridListAdapter adapter;
	private GridView gridview;
	private Spinner lenthSpinner;
	private EditText timeText;
	private BinList dataList = new BinList();
	private boolean isListLayout = false;
	protected ImageButton leftBtn;
	protected ImageButton rightBtn;
	protected ImageButton centerBtn;
	protected TextView titleTxt;
	/**
	 * Created in onCreate on the main thread, so posts through it run there. It is set after
	 * setListLayout and before any playback can fail.
	 */
	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addMenu();
	    setListLayout();
	    mHandler = new Handler();
	}
	
	public void setListLayout(){
		this.setContentView(R.layout.commonlayout);
	    leftBtn=(ImageButton) findViewById(R.id.leftBtn);
	    rightBtn=(ImageButton) findViewById(R.id.rightBtn);
	    centerBtn=(ImageButton) findViewById(R.id.centerBtn);		    
	    titleTxt =(TextView) findViewById(R.id.headText);
	    titleTxt.setText("录像回放");
	    leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					finish();
			}
	    });
	    LinearLayout content =(LinearLayout) this.findViewById(R.id.contentpart);		
		content.addView(this.getLayoutInflater().inflate(R.layout.replaylistlayout, null));
		content.setBackgroundResource(R.drawable.ver1_bg_03);	  
		timeText=(EditText) content.findViewById(R.id.timeText);
		// The field is reset to the current time, in the form yyyy-MM-dd HH:mm, each time the grid
		// is rebuilt.
		timeText.setText(Utils.getNowStr("yyyy-MM-dd HH:mm"));
		lenthSpinner		=(Spinner) 	content.findViewById(R.id.lenthSpinner);
		// Eight entries, from position 0 for one minute up to position 7 for eight minutes.
		ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, 
        		new String[] { "1 分钟", "2 分钟", "3 分钟", "4 分钟", "5 分钟","6 分钟", "7 分钟", "8 分钟"});
        spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lenthSpinner.setAdapter(spinneradapter);
        lenthSpinner.setVisibility(View.VISIBLE);
	    gridview=(GridView) content.findViewById(R.id.gridview);
	    adapter=new GridListAdapter(dataList,this);
	    gridview.setAdapter(adapter);
	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// The tapped item's id string, "0" to "7", becomes the channel number; only the
		    	// channel is passed on to play().
		    	setPlayLayout(((HashMap<String, Object>) parent.getAdapter().getItem(position)).get("id").toString());
			}
	    });
	    isListLayout=true;
	}
	public void setPlayLayout(String id){
		if(AlarmService.getOnLined()){
			this.setContentView(main);
			this.channel=Integer.parseInt(id);
			play();
			isListLayout=false;
		}else{
			Toast.makeText(this, "网络已断开，请检查网络！", Toast.LENGTH_LONG).show();
		}
	}
	
	public void playFinish(){
		Log.i(tag, "playFinish--1");
		Log.i(tag, "playFinish--2");
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// On the grid Back closes the activity; on the player it stops the stream and rebuilds
			// the grid, which also resets the time field.
			if(isListLayout){
				this.finish();
			}else{
				stop();
				setListLayout();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void addMenu(){
		for(int i=0;i<8;i++){
			dataList.put(false, "name", "通道"+(i+1));
			// Ids 0 to 7 and images video0.jpg to video7.jpg match the snapshot names stop()
			// writes for each channel.
			dataList.put(true, "id", i+"");
			dataList.put(true, "img", "video"+i+".jpg");
		}
	}
	@Override
	public void sendBreak() {
		// A failed write may happen on the heartbeat thread, so the toast and the grid rebuild are
		// posted to the main thread.
		mHandler.post(new Runnable() { 
			public void run() { 
				Toast.makeText(AgentApplication.getAppContext(), "服务器已经断开，请重新打开！", Toast.LENGTH_LONG).show();
				setListLayout();
			} 
		}); 
	}
}
