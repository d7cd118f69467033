package cn.solletix.ListAdapter;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import cn.solletix.object.BinList;
import cn.solletix.object.BinMap;

import java.util.HashMap;

/**
 * An adapter over the rows of a BinList; it keeps the list it is given, so changes to that list
 * show after notifyDataSetChanged. Subclasses build the rows and may keep them in rowViews.
 */
public abstract class ListAdapter extends BaseAdapter {
	protected Activity activity;
	protected HashMap<Integer, View> rowViews = new HashMap<Integer, View>();
	private BinList list = new BinList();

	public ListAdapter(Activity activity) {
		this.activity = activity;
	}

	/** The parameters are the caller's; the rows come from setList. */
	public ListAdapter(BinMap para, Activity activity) {
		this(activity);
	}

	public void setList(BinList list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.getItem().get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
