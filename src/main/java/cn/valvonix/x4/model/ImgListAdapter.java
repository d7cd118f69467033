/*
 * List adapter for rows whose "content" string holds four ';'-separated fields: channel, text,
 * Base64 image data and one more. Each getView call inflates a new row, fills it from those
 * fields, and stores it in rowViews by position.
 */
package cn.valvonix.x4.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solletix.ListAdapter.ListAdapter;
import cn.solletix.object.BinList;
import cn.solletix.object.BinMap;
import cn.solletix.transmit.ITransmit;
import cn.solletix.utils.Base64;
import cn.valvonix.x4.R;
import cn.valvonix.x4.comm.C;

import java.util.HashMap;

public class ImgListAdapter extends ListAdapter{
	private ITransmit trans;
	private IAsyncImageLoader loader=new AsyncImageLoader();
	public ImgListAdapter(BinList data, Activity activity) {
		super(activity);
		super.setList(data);
	}
	public ImgListAdapter(BinMap para,Activity activity) {		
		super(para, activity);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = rowViews.get(position);
		LinearLayout rowView = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.binlistitem, null);
		TextView firstView=(TextView)rowView.findViewById(R.id.first);
		ImageView imageView=(ImageView)rowView.findViewById(R.id.imageView);
		// Two lines fit the channel label plus the text line.
		firstView.setMaxLines(2);
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> row=(HashMap<Object, Object>)getItem(position);
		String rsStr=row.get("content").toString();
		String[] rs=C.returnUtil(rsStr);
		// Only exactly four fields are shown. For example, "2;door;<b64>;x" shows "【通道】2" over
		// "door" with the decoded image; any other count leaves the row blank.
		if(rs.length==4){
			firstView.setText(String.format("【通道】%s\n%s", rs[0],rs[1]));
			byte[] data=Base64.decodeStr(rs[2]);			
			// BitmapFactory returns null for bytes it cannot decode.
			Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
			imageView.setImageBitmap(bitmap);
		}
		rowViews.put(position, rowView);
		return rowView;
	}

}
