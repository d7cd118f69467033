package cn.solletix.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of BinMap, built one value at a time.
 */
public class BinList implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<BinMap> item = new ArrayList<BinMap>();

	/** With append false the value starts a new row, else it joins the last row. */
	public void put(boolean append, Object key, Object value) {
		if (!append) {
			item.add(new BinMap());
		}
		item.get(item.size() - 1).put(key, value);
	}

	public int size() {
		return item.size();
	}

	public Object getValue(int row, Object key) {
		return item.get(row).getValue(key);
	}

	public List<BinMap> getItem() {
		return item;
	}

	/** Puts the rows of list in front of these rows, in their order. */
	public void addendTop(BinList list) {
		item.addAll(0, list.getItem());
	}
}
