/*
 * Android service that keeps a link to the alarm host given by C.transmit and reports the host's
 * state through notifications and broadcasts. On start, when a serialized file exists, conn() runs
 * on a single-thread executor. It asks the host for its active mode, posts an arming-status notice
 * and marks the service online. If that fails, it resets the socket and executor and marks the
 * service offline. When the service is online, a second single-thread executor opens its own
 * socket, requests alarms and broadcasts each length-prefixed message until openAFlag is cleared.
 * All state is static, so it is shared by every instance and thread.
 */
package cn.valvonix.x4;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.solletix.utils.Utils;
import cn.valvonix.x4.comm.C;
import cn.valvonix.x4.model.AgentApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlarmService extends Service {
	private static final String tag = "AlarmService";
	/**
	 * Status socket that each conn() call reuses; it is set to null on failure so the next call
	 * reconnects.
	 */
	private static Socket socket = null;
	private static Socket alarmSocket = null;
	private static ExecutorService stateExec;
	private static ExecutorService alarmExec;
	/**
	 * Loop condition of the alarm reader; stopAutoAlarm clears it, so the loop ends at its next
	 * check.
	 */
	private static boolean openAFlag = false;
	private static boolean onLine = false;
	/**
	 * Stream of the alarm socket, kept static so onDestroy can close it from outside the reader
	 * thread.
	 */
	private static InputStream inputStream;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(tag, "启动 次数:" + startId);
		// Connection work starts only when C reports the serialized file exists; otherwise the
		// service stays idle.
		if (C.isSerializeFileExist()) {
			load();
		}
	}

	public static void startAtuoAlarm() {
		openAFlag = true;
	}

	public static void stopAutoAlarm() {
		if (alarmExec != null) {
			// shutdownNow interrupts the reader; clearing openAFlag next also stops its loop at
			// the next check.
			alarmExec.shutdownNow();
		}
		alarmExec = null;
		openAFlag = false;
	}
	@Override
	public void onDestroy() {
		Log.i(tag, "服务停止");
		stopAutoAlarm();
		if (stateExec != null) {
			stateExec.shutdown();
			stateExec = null;
		}
		// Closing the sockets and stream here ends any read that is still blocked in the worker
		// threads.
		try {
			if (socket != null) {
				socket.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void load() {
		conn();
		// conn() only submits its task, so onLine read here is the value left by an earlier
		// finished attempt, not by this one.
		if (getOnLined()) {
			startAtuoAlarm();
			// The flag was set on the line above, so whenever the service is online this check
			// passes and the reader starts.
			if (getOpenAFlag()) {
				startAutoAlarm();
			}
		}
	}

	public static boolean getOnLined() {
		return onLine;
	}

	public static boolean getOpenAFlag() {
		return openAFlag;
	}

	private static void conn() {
		if (stateExec == null) {
			stateExec = Executors.newFixedThreadPool(1);
		}
		stateExec.submit(new Runnable() {
			@Override
			public void run() {
				try {
					if (socket == null) {
						socket = new Socket(C.transmit.getHost(),
								C.transmit.getPort());
						// Reads on this socket wait at most 5000 ms; a longer wait throws and
						// takes the failure path below.
						socket.setSoTimeout(5000);
					}
					OutputStream outputstream = socket.getOutputStream();
					outputstream.write(C.commend.GetActiveMode.getBytes());
					 byte[] b =
						 Utils.inputStreamToBtye(socket.getInputStream(), 1024);
					String[] rsArr = C.returnUtil(new String(b));
					if (rsArr.length == 2) {
						// Only a two-field reply updates the notice: codes 3 and 5 get one icon,
						// every other code the other, and C.dicOutAlarmStatus gives the text.
						if (rsArr[0].equals("3") || rsArr[0].equals("5")) {
							AgentApplication.showDefaultNotice(
									R.drawable.ver1_cf_icon, "【布防状态】"
											+ C.dicOutAlarmStatus(rsArr[0]));
						} else {
							AgentApplication.showDefaultNotice(
									R.drawable.ver1_bf_icon, "【布防状态】"
											+ C.dicOutAlarmStatus(rsArr[0]));
						}
					}
					// Reached whenever no exception occurs, even when the reply did not split into
					// two fields.
					AlarmService.setOnLine(true);
				} catch (Exception e) {
					// On any failure the network kind is switched and the socket is dropped, so
					// the next conn() opens a new connection.
					C.transmit.changeNetKind();
					try {
						if (socket != null) {
							socket.close();
						}
						socket = null;
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					AlarmService.setOnLine(false);
					Log.i(tag, "服务器连接错误conn");
					if (stateExec != null) {
						// shutdown lets this running task finish; setting the field to null makes
						// the next conn() build a fresh executor.
						stateExec.shutdown();
						stateExec = null;
					}

					if (AlarmService.getOpenAFlag() && alarmExec != null) {
						alarmExec.shutdownNow();
						alarmExec = null;
					}
				}
			}
		});
	}

	private void startAutoAlarm() {
		// Only one reader runs: while alarmExec exists, a further call only logs.
		if (alarmExec == null) {
			alarmExec = Executors.newFixedThreadPool(1);
			alarmExec.submit(new Runnable() {
				@Override
				public void run() {
					try {
						int maxLen = 0;
						int addLen = 0;
						String rs = "";
						Log.i(tag, "自动接收报警启动");
						alarmSocket = new Socket(C.transmit.getHost(),
								C.transmit.getPort());
						try{
							OutputStream outputstream = alarmSocket.getOutputStream();
							// Errors while sending the request are ignored, and the reader still
							// waits for data.
							outputstream.write(C.commend.GetAlarm.getBytes());
						}catch(Exception ee){
						}
						inputStream = alarmSocket.getInputStream();
						while (AlarmService.getOpenAFlag()) {
							byte[] b = Utils.inputStreamToBtye(inputStream,
									1024*40);
							String line = new String(b);
							 Log.d("AlarmServicealram", "lineStart="+line.substring(0, line.length()>20?20:line.length()));
							 Log.d("AlarmServicealram", "lineEnd="+line.substring((line.length()>20?(line.length()-20):0)));
							 
							// first chunk carries "<length>;" before the payload
							if (addLen == 0) {
								// Example: a first chunk "12;abcdefg" gives maxLen 12 and rs
								// "abcdefg" (addLen 7 < 12, so it waits); a next chunk "hijkl"
								// brings addLen to 12 and the whole "abcdefghijkl" is broadcast.
								// Lengths are character counts, and any surplus in a chunk stays
								// in rs.
								maxLen = Integer.parseInt(line.substring(0,
										line.indexOf(";")));
								rs = line.substring(line.indexOf(";") + 1);
								addLen = rs.length();
								if (addLen >= maxLen) {

								} else {
									continue;
								}
							} else {
								addLen += line.length();
								rs += line;
								 Log.d("AlarmServicealram", "maxLen="+maxLen);
								 Log.d("AlarmServicealram", "addLen="+addLen);
								 Log.d("AlarmServicealram", "rsLen="+rs.length());
								if (addLen >= maxLen) {

								} else {
									continue;
								}
							}
							 Log.d("AlarmServicealram", "lastStr="+rs);
							 Log.d("AlarmServicealram", "-----------------------------------------");
							// Resetting both counters makes the next chunk be parsed as a new
							// "<length>;" header.
							maxLen = 0;
							addLen = 0;
							Intent intent = new Intent(C.action.alarmAction);
							intent.putExtra("content", rs);
							AlarmService.this.sendBroadcast(intent);
							rs = "";
						}
						Log.i(tag, "自动报警停止");
						inputStream = null;
					} catch (Exception e) {
						Log.i(tag, " 服务连接错误:" + e);
						Log.d("AlarmServicealram", "EXception-----------------------------------------");
					}finally{
						try {
							if (alarmSocket != null) {
								alarmSocket.close();
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						C.transmit.updateParameter();
					}

					// The flag is still set only when the loop ended by an exception; dropping the
					// executor lets a later start create a new one.
					if (AlarmService.getOpenAFlag() && alarmExec != null) {
						alarmExec.shutdownNow();
						alarmExec = null;
					}
				}
			});
		} else {
			Log.i(tag, " 自动报警正在运行");
		}

	}

	private static void setOnLine(boolean onLine) {
		AlarmService.onLine = onLine;
		// Each switch to offline posts the offline notice again.
		if(!AlarmService.onLine){
			AgentApplication.showDefaultNotice(R.drawable.ver1_lx_icon, "【离线】部分功能暂时无法使用");
		}
	}


}
