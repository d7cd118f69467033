/*
 * Declares an activity with no members beyond the Activity base.
 */
package cn.valvonix.x4;

import android.app.Activity;

public class ReplayInfoActivity extends Activity{
}
