/*
 * Grid adapter that builds each cell from a row map: its "name" text, plus an image read by
 * C.readBitmap from the app's files directory using the "img" file name. Built cells are cached in
 * rowViews by position, so each cell is inflated once and convertView is not reused.
 */
package cn.valvonix.x4.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solletix.ListAdapter.ListAdapter;
import cn.solletix.object.BinList;
import cn.solletix.object.BinMap;
import cn.solletix.transmit.ITransmit;
import cn.valvonix.x4.R;
import cn.valvonix.x4.comm.C;

import java.util.HashMap;

public class GridListAdapter extends ListAdapter{
	private LayoutInflater mInflater;
	private ITransmit trans;
	private IAsyncImageLoader loader=new AsyncImageLoader();
	public GridListAdapter(BinList data, Activity activity) {
		super(activity);
		super.setList(data);
		mInflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		
	}
	public GridListAdapter(BinMap para,Activity activity) {		
		super(para, activity);
		mInflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cached cell is returned as is, so later changes to that row's data are not shown.
		View rowView = rowViews.get(position);
		if(rowView==null){
			rowView = mInflater.inflate(R.layout.itemimg, null);
			ImageView image = (ImageView)rowView.findViewById(R.id.itemImage);
			TextView textView=(TextView)rowView.findViewById(R.id.itemText);
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> row=(HashMap<Object, Object>)getItem(position);
			// Each row must hold non-null "name" and "img" entries; toString on a missing one
			// throws.
			String rsStr=row.get("name").toString();
			textView.setText(rsStr);
			Drawable drawable = C.readBitmap(row.get("img").toString());  
	        // If no file exists, the layout's own image stays.
	        if(drawable!=null)
	        {  
	        	image.setImageDrawable(drawable);
	        } 
			rowViews.put(position, rowView);
		}
		return rowView;
	}

}
