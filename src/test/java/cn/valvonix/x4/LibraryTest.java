/*
 * Plain unit tests, without Robolectric, of BinList's row building and of the single bounded read
 * in Utils.
 */
package cn.valvonix.x4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cn.solletix.object.BinList;
import cn.solletix.utils.Utils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class LibraryTest {

	@Test
	public void rowsAreBuiltValueByValueAndAddendTopPutsRowsInFront() {
		BinList list = new BinList();
		// Trace: false opens row 0 with name a, true adds icon to that row, and false opens row 1
		// with name b; addendTop then puts the one newer row first, so icon moves to row 1.
		list.put(false, "name", "a");
		list.put(true, "icon", 1);
		list.put(false, "name", "b");
		BinList newer = new BinList();
		newer.put(false, "name", "c");
		list.addendTop(newer);
		assertEquals(3, list.size());
		assertEquals("c", list.getValue(0, "name"));
		assertEquals(1, list.getValue(1, "icon"));
		assertEquals("b", list.getValue(2, "name"));
	}

	@Test
	public void aReadReturnsJustTheBytesReadAndAnEndedStreamThrows() throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream("0;<EOF>".getBytes());
		// Four bytes are asked for and four come back; the next read asks for 1024 and gets only
		// the three left, and the read after that throws EOFException.
		assertArrayEquals("0;<E".getBytes(), Utils.inputStreamToBtye(in, 4));
		assertArrayEquals("OF>".getBytes(), Utils.inputStreamToBtye(in, 1024));
		assertThrows(IOException.class, () -> Utils.inputStreamToBtye(in, 1024));
	}
}
