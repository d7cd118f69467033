/*
 * Lists stored alarms newest first and opens AlarmInfoActivity for a tapped row. loadData fills a
 * BinList from the t_alarm table: the first call takes the ten rows with the highest aid, and
 * later calls fetch only rows dated after the previous load and add them to the same list.
 * onCreate runs the first load in a CircleAsyncTask whose doUpdate builds the ListView and
 * adapter. The right button reruns loadData and only notifies the adapter, which works because
 * later loads change the list object the adapter already holds.
 */
package cn.valvonix.x4;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.solletix.ListAdapter.ListAdapter;
import cn.solletix.control.CircleAsyncTask;
import cn.solletix.object.BinList;
import cn.solletix.object.BinMap;
import cn.solletix.utils.Utils;
import cn.valvonix.x4.comm.Database;
import cn.valvonix.x4.model.AbsActivity;
import cn.valvonix.x4.model.AgentApplication;
import cn.valvonix.x4.model.ImgListAdapter;

import java.util.HashMap;

public class AlarmListActivity extends AbsActivity {
    private static final String tag = "AlarmListActivity";
    private ListAdapter adapter;
    private ListView listView;
    private BinList list = new BinList();
    private Database db = new Database();
    /**
     * Timestamp of the last load; the empty literal marks that no load has happened yet.
     */
    private String oldDate = "";
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The query aliases adata as content, so each row's map holds the raw alarm string,
            // which AlarmInfoActivity splits again.
            String content = ((HashMap) parent.getAdapter().getItem(position)).get("content").toString();
            Intent intent = new Intent();
            intent.setClass(AlarmListActivity.this, AlarmInfoActivity.class);
            intent.putExtra("content", content);
            startActivity(intent);
        }
    };

    private void loadData() {
        Log.d(tag, "loadData");
        // This reference comparison is true only before the first load, since the field starts as
        // this literal and is then replaced by a timestamp string.
        if (oldDate == "") {
            list = db.query("select aid,adata as content,adate from t_alarm order by aid desc limit 0,10", null);
        } else {
            BinList temp = db.query(String.format("select aid,adata as content,adate from t_alarm where adate>'%s' order by aid desc", oldDate), null);
            list.addendTop(temp);
        }
        // The yyyy-MM-dd HH:mm:ss format sorts as text in time order, which the adate>'%s' string
        // comparison in the next load relies on.
        oldDate = Utils.getNowStr("yyyy-MM-dd HH:mm:ss");
        Log.d(tag, oldDate);
        Log.d(tag, list.getItem().toString());
        for (int i = 0; i < list.size(); i++) {
            Log.d(tag, "==>" + list.getValue(i, "content").toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the notification AlarmRecevier posts under the same icon id.
        AgentApplication.cancelNotification(R.drawable.icon);
        root.setBackgroundResource(R.drawable.ver1_bg_03);
        super.setTitle("报警信息");
        syncTask = new CircleAsyncTask(this) {
            @Override
            public BinMap doRun() {
                loadData();
                return null;
            }

            @Override
            public void doUpdate(BinMap para) {
                // doUpdate does the view work after doRun has loaded the data, then closes the
                // progress dialog.
                main.setBackgroundColor(getResources().getColor(android.R.color.black));
                listView = new ListView(AlarmListActivity.this);
                adapter = new ImgListAdapter(list, AlarmListActivity.this);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(onItemClickListener);
                main.addView(listView);
                getProgressDialog().dismiss();
            }
        };
        syncTask.start();
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncTask = new CircleAsyncTask(AlarmListActivity.this) {
                    @Override
                    public BinMap doRun() {
                        loadData();
                        return null;
                    }

                    @Override
                    public void doUpdate(BinMap para) {
                        // No new adapter is made: loadData added the new rows to the list the
                        // adapter holds, so notifying it is enough.
                        adapter.notifyDataSetChanged();
                        getProgressDialog().dismiss();
                    }
                };
                syncTask.start();
            }
        });
    }
}
