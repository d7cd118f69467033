package cn.valvonix.x4;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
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
    private String oldDate = "";
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String content = ((HashMap) ((Adapter) (parent.getAdapter())).getItem(position)).get("content").toString();
            Intent intent = new Intent();
            intent.setClass(AlarmListActivity.this, AlarmInfoActivity.class);
            intent.putExtra("content", content);
            AlarmListActivity.this.startActivity(intent);
        }
    };

    private void loadData() {
        Log.d(tag, "loadData");
        if (this.oldDate == "") {
            this.list = this.db.query("select aid,adata as content,adate from t_alarm order by aid desc limit 0,10", null);
        } else {
            BinList temp = this.db.query(String.format("select aid,adata as content,adate from t_alarm where adate>'%s' order by aid desc", this.oldDate), null);
            this.list.addendTop(temp);
        }
        this.oldDate = Utils.getNowStr("yyyy-MM-dd HH:mm:ss");
        Log.d(tag, this.oldDate);
        Log.d(tag, this.list.getItem().toString());
        for (int i = 0; i < this.list.size(); i++) {
            Log.d(tag, "==>" + this.list.getValue(i, "content").toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgentApplication.cancelNotification(R.drawable.icon);
        this.root.setBackgroundResource(R.drawable.ver1_bg_03);
        super.setTitle("报警信息");
        this.syncTask = new CircleAsyncTask(this) {
            BinMap para;

            @Override
            public BinMap doRun() {
                AlarmListActivity.this.loadData();
                return null;
            }

            @Override
            public void doUpdate(BinMap para) {
                AlarmListActivity.this.main.setBackgroundColor(AlarmListActivity.this.getResources().getColor(android.R.color.black));
                AlarmListActivity.this.listView = new ListView(AlarmListActivity.this);
                AlarmListActivity.this.adapter = new ImgListAdapter(AlarmListActivity.this.list, AlarmListActivity.this);
                AlarmListActivity.this.listView.setAdapter(AlarmListActivity.this.adapter);
                AlarmListActivity.this.listView.setOnItemClickListener(AlarmListActivity.this.onItemClickListener);
                AlarmListActivity.this.main.addView(AlarmListActivity.this.listView);
                getProgressDialog().dismiss();
            }
        };
        this.syncTask.start();
        this.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmListActivity.this.syncTask = new CircleAsyncTask(AlarmListActivity.this) {
                    @Override
                    public BinMap doRun() {
                        AlarmListActivity.this.loadData();
                        return null;
                    }

                    @Override
                    public void doUpdate(BinMap para) {
                        AlarmListActivity.this.adapter.notifyDataSetChanged();
                        getProgressDialog().dismiss();
                    }
                };
                AlarmListActivity.this.syncTask.start();
            }
        });
    }
}
