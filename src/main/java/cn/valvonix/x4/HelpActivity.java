/*
 * Shows the help screen: the shared AbsActivity frame with a title and the help image as its
 * background.
 */
package cn.valvonix.x4;

import android.os.Bundle;

import cn.valvonix.x4.model.AbsActivity;

public class HelpActivity extends AbsActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle("帮  助");
		main.setBackgroundResource(R.drawable.help);
	}

}
