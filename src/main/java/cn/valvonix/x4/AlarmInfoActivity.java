/*
 * Shows one alarm as a full-screen snapshot with a play button on top, and can switch to a live
 * view of the alarm's channel. onCreate reads the alarm string from the intent, keeps its channel,
 * its second field and a Base64 snapshot, then builds the snapshot screen. The play button hands
 * the channel to the inherited play() when AlarmService reports it is online. isAlarmInfoLayout
 * records which screen is showing, so Back either closes the activity or stops playback and
 * rebuilds the snapshot screen; a server break reported through sendBreak also rebuilds it.
 */
package cn.valvonix.x4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.solletix.utils.Base64;
import cn.valvonix.x4.comm.C;
import cn.valvonix.x4.model.AgentApplication;

public class AlarmInfoActivity extends RVCActivity {
    private static final String tag = "AlarmInfoActivity";
    /**
     * Second field of the alarm string, the same one AlarmRecevier puts in its notification text.
     */
    private String sjStr;
    /**
     * Decoded snapshot; stays null unless the alarm string splits into exactly four parts and its
     * third part decodes to an image.
     */
    private Bitmap bitmap = null;
    /**
     * True while the snapshot screen is showing and false during playback; onKeyDown branches on
     * it.
     */
    private boolean isAlarmInfoLayout = false;
    /**
     * First field of the alarm string, parsed as the channel number when playback starts.
     */
    private String dkStr;
    Handler mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the UI thread so that sendBreak can post UI work back to that
        // thread.
        mHandler = new Handler();
        loadAlarmInfo();
        setAlarmInfoLayout();
    }

    /**
     * Rebuilds the snapshot screen from scratch; it runs at creation, on Back from playback and
     * after a server break, and each run registers the activity with the application again.
     */
    private void setAlarmInfoLayout() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Width and height are scaled separately to fill the display, so the aspect ratio is not
        // kept: a 320x240 snapshot on a 480x800 display scales by 1.5 across and about 3.33 down.
        float scaleWidth = (float) display.getWidth() / width;
        float scaleHeight = (float) display.getHeight() / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        ImageView image = new ImageView(this);
        image.setImageBitmap(scaledBitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unscaled original is handed over through a static field rather than the
                // intent.
                MaxPicActivity.bitmap = bitmap;
                startActivity(new Intent(AlarmInfoActivity.this, MaxPicActivity.class));
            }
        });
        ImageView videoImg = new ImageView(this);
        videoImg.setImageResource(R.drawable.video_play_normal_icon);
        // The play button is a fixed 100x100 pixel view centred over the snapshot, and it is added
        // after the image so it draws on top.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
        lp.gravity = Gravity.CENTER;
        videoImg.setLayoutParams(lp);
        videoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayLayout(dkStr);
            }
        });
        FrameLayout main = new FrameLayout(this);
        main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(main);
        main.addView(image);
        main.addView(videoImg);
        ((AgentApplication) getApplication()).addActivity(this);
        isAlarmInfoLayout = true;
    }

    /**
     * Playback starts only when AlarmService reports it is online; otherwise a toast says the
     * network is disconnected and the snapshot screen stays.
     */
    public void setPlayLayout(String dkStr) {
        if (AlarmService.getOnLined()) {
            // This is the inherited main view, not the FrameLayout local to setAlarmInfoLayout.
            setContentView(main);
            // dkStr must be a decimal integer, or Integer.parseInt throws.
            channel = Integer.parseInt(dkStr);
            play();
            isAlarmInfoLayout = false;
            return;
        }
        Toast.makeText(this, "网络已断开，请检查网络！", Toast.LENGTH_LONG).show();
    }

    private void loadAlarmInfo() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            String rsStr = b.getString("content");
            Log.i(tag, "rsStr=>" + rsStr);
            String[] rs = C.returnUtil(rsStr);
            // Only a four-part string is used; any other count leaves bitmap and the fields unset.
            if (rs.length == 4) {
                dkStr = rs[0];
                sjStr = rs[1];
                byte[] bt = Base64.decodeStr(rs[2]);
                bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                if (b.containsKey("audio")) {
                    // The sound plays whenever the intent has an audio extra, whatever its value,
                    // and the player releases itself when the clip ends.
                    MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.si);
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mMediaPlayer.start();
                }
            }
        }
    }

    // Back closes the alarm image, or leaves playback and returns to it
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isAlarmInfoLayout) {
                    finish();
                    return true;
                }
                // Playback is stopped before the snapshot screen replaces it.
                stop();
                setAlarmInfoLayout();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void sendBreak() {
        // Posting to mHandler runs the toast and the layout change on the thread that created it
        // in onCreate, whichever thread calls sendBreak.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AgentApplication.getAppContext(), "服务器已经断开，请重新打开！", Toast.LENGTH_LONG).show();
                setAlarmInfoLayout();
            }
        });
    }
}
