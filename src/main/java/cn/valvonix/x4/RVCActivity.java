/*
 * Streams one channel's live video over TCP. play() connects, writes a play command for the
 * channel, hands the parent an input stream of an asset header followed by the socket data, starts
 * a heartbeat thread, then calls the parent's play. stop() sends the stop command for the channel
 * recorded at the last play and tears the heartbeat down. A failed write drops the socket and the
 * heartbeat and calls the subclass's sendBreak.
 */
package cn.valvonix.x4;

import android.util.Log;
import android.widget.Toast;

import cn.valvonix.x4.comm.C;
import cn.valvonix.x4.model.AgentApplication;

import h264.com.H264Android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RVCActivity extends H264Android{
	private static final String tag = "RVCActivity";
	private Socket socket;
	/**
	 * Static, so one heartbeat thread is shared by every instance. stop(), a failed write and an
	 * interrupted heartbeat each null it, so the next play starts a new one.
	 */
	private static ExecutorService heartExec;
	protected int channel =0;
	/**
	 * Holds the channel passed to the last play(), so the stop command and the snapshot target
	 * what is playing even after channel has changed.
	 */
	private int OldChannel=0;	
	public int getChannel(){
		return channel;
	}
	public int getOldChannel(){
		return OldChannel;
	}
	public void stop() {
		// For channel 3 the image goes out as video3.jpg, the same name the channel grids list as
		// that channel's image.
		C.saveBitmap(getImage(), "video"+OldChannel+".jpg");
		conn();
		sendCommend(String.format(C.commend.RVCStop, getOldChannel()));				
		super.stop();
		if (heartExec != null){
			heartExec.shutdownNow();
			heartExec = null;
		}
		socket=null;
	}
	public void play()
    {   
		if(conn())
		{
		  sendCommend(String.format(C.commend.RVCPlay, getChannel()));		  
		  try { 
			  InputStream is =socket.getInputStream();
			  InputStream is1=null;
				try { 			
					is1 = getResources().getAssets().open(C.bootFile);
					Log.i(tag, "引导文件:head.264");
				} catch (Exception e) {
					e.printStackTrace();
				}			
				if(is==null){
					Toast.makeText(AgentApplication.getAppContext(), "无视频数据", Toast.LENGTH_LONG).show();
					return;
				}
				// the header file is fed to the decoder ahead of the live stream
				SequenceInputStream fis = new SequenceInputStream(is1,is);
				setInputStream(fis);
				initHeart();
			}catch (Exception e) {
				Log.i(tag,e.toString());
			}
		}
		OldChannel=channel;
		super.play();	
    }
	
	private boolean conn(){
		boolean flag;
		if(getSocket()==null){
			flag=getConnetion();
		}else{
			// isConnected stays true once a socket has connected, even after the server closes it,
			// so a dead link is only noticed when a write fails.
			if(!socket.isConnected()){
				flag=getConnetion();
			}else{
				flag=true;
			}
		}
		if(!flag){
			Toast.makeText(this, "服务器连接异常,请检查网络后重新打开", Toast.LENGTH_LONG).show();
		}
		return flag;
	}
	private boolean getConnetion(){
		boolean flag=false;
		Log.i(tag, "getConnetion");
		try {
			socket= new Socket(C.transmit.getHost(), C.transmit.getPort());			 		 
			flag=true;							
		}catch (Exception e) {
			Log.i(tag,e.toString());
			e.printStackTrace();
		}	
		return flag;
	}
	private void sendCommend(String commend){
		if(getSocket()==null)return;
		if(!socket.isConnected())return;		
		try { 				
			OutputStream outputstream = socket.getOutputStream();
			outputstream.write(commend.getBytes());
			Log.i(tag,commend);
		}catch (Exception e) {	
			if (heartExec != null) {
				heartExec.shutdownNow();
				heartExec = null;
			}
			sendBreak();
			try {
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			socket=null;
			Log.i(tag,e.toString());
		}
	}
	/**
	 * Called from whichever thread failed the write, often the heartbeat thread, so
	 * implementations must move UI work to the main thread.
	 */
	public abstract void sendBreak();
	public void reviceFrame(String num)
	{
		
	}
	public Socket getSocket() {
		return socket;
	}
	
	private void initHeart() {
		if (heartExec == null) {
			heartExec = Executors.newFixedThreadPool(1);
			heartExec.submit(new Runnable() {
				public void run() {
					// This sends framecount;100;<EOF> every 200 ms, about five times a second, until
					// shutdownNow interrupts it.
					while (!Thread.currentThread().isInterrupted()) {
						String cmd = String.format(C.commend.FRAMECOUNT, 100);
						sendCommend(cmd);
						try {
							Thread.sleep(200L);
						} catch (InterruptedException e) {
							if (heartExec != null) {
								heartExec.shutdown();
								heartExec = null;
							}
							e.printStackTrace();
							return;
						}
					}
				}
			});
		}
	}

	
}
