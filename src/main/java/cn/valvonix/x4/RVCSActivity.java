/*
 * Shows a grid of eight video channels. Tapping one swaps the screen to the player and plays that
 * channel, and Back stops playback and rebuilds the grid. A connection loss reported through
 * sendBreak returns to the grid on the main thread.
 */
package cn.valvonix.x4;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solletix.object.BinList;
import cn.valvonix.x4.model.AgentApplication;
import cn.valvonix.x4.model.GridListAdapter;

import java.util.HashMap;

public class RVCSActivity extends RVCActivity {
	private static final String tag = "RVCSActivity";
	private GridListAdapter adapter;
	private GridView gridview;
	private BinList dataList = new BinList();
	private boolean isListLayout = false;
	protected ImageButton leftBtn;
	protected ImageButton rightBtn;
	protected ImageButton centerBtn;
	protected TextView titleTxt;
	Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The grid entries must exist before setListLayout builds the adapter over dataList.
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
	    titleTxt.setText("实时视频");
	    leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					finish();
			}
	    });
	    LinearLayout content =(LinearLayout) this.findViewById(R.id.contentpart);		
		content.addView(this.getLayoutInflater().inflate(R.layout.gridlayout, null));
		content.setBackgroundResource(R.drawable.ver1_bg_03);	    
	    gridview=(GridView) content.findViewById(R.id.gridview);
	    adapter=new GridListAdapter(dataList,this);
	    gridview.setAdapter(adapter);
	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// The item's "id" is the channel index as a string, "0" to "7", and it is parsed
		    	// into channel before play().
		    	setPlayLayout(((HashMap<String, Object>) parent.getAdapter().getItem(position)).get("id").toString());
			}
	    });
	    isListLayout=true;
	}
	public void setPlayLayout(String id){
		// Playback only starts while AlarmService.getOnLined() is true; otherwise the grid stays
		// and a toast shows.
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
			// isListLayout picks the Back action: on the grid it closes the activity, and on the
			// player it stops the stream and rebuilds the grid.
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
			// Channel i gets id i and image videoi.jpg. For example, the first is 通道1 with id 0
			// and video0.jpg, matching the snapshot name stop() writes.
			dataList.put(true, "id", i+"");
			dataList.put(true, "img", "video"+i+".jpg");
		}
	}
	@Override
	public void sendBreak() {
		// sendCommend can fail on the heartbeat thread, so the toast and the layout swap are
		// posted to mHandler, which was created on the main thread and runs them there.
		mHandler.post(new Runnable() { 
			public void run() { 
				Toast.makeText(AgentApplication.getAppContext(), "服务器已经断开，请重新打开！", Toast.LENGTH_LONG).show();
				setListLayout();
			} 
		}); 
	}

}
