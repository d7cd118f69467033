package cn.solletix.object;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of named values.
 */
public class BinMap extends HashMap<Object, Object> {
	private static final long serialVersionUID = 1L;

	public Object getValue(Object key) {
		return get(key);
	}

	/** The first key that holds the value, or null. */
	public Object getKey(Object value) {
		for (Map.Entry<Object, Object> entry : entrySet()) {
			if (entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}
}
