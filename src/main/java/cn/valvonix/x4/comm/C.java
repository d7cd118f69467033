/*
 * Holds app-wide constants, shared static state (host, network kind, IMEI, IMSI, version) and
 * helpers used across the client. The nested transmit class chooses the control host. On network
 * kind 2 it queries a web look-up service with Base64-encoded stored credentials and parses a
 * '#'-separated reply; otherwise it reads "host" from the serialized login cache. Command
 * templates in commend are filled with String.format, sent through an ITransmitImplTcp on port
 * 6669, and the reply is split on ';' by returnUtil. doAralm ties these together to change the
 * arming mode and report the outcome with toasts.
 */
package cn.valvonix.x4.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.solletix.control.CircleAsyncTask;
import cn.solletix.data.SerializeFile;
import cn.solletix.net.NetworkProber;
import cn.solletix.object.BinMap;
import cn.solletix.transmit.ITransmit;
import cn.solletix.transmit.ITransmitImplTcp;
import cn.solletix.utils.Base64;
import cn.solletix.utils.HttpDownloader;
import cn.valvonix.x4.AlarmService;
import cn.valvonix.x4.model.AgentApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public final class C {
	private static final String tag = "C";
	public final static String bootFile = "head.264";
	public final static String loginCacheFile = "Hri_c";
	public final static int vodWidth = 352;
	public final static int vodHeigth = 288;
	public static String host="";
	public static int netKind=1;
	public static String imei="";
	public static String imsi="";
	public static String version="0.0";
	public final static class action{
		public final static String alarmAction="com.hriv_c.AlarmRecevier";
	}
	public final static class commend{
		public final static String END="<EOF>";
		/**
		 * This template is built once, when commend is first initialised, so it embeds C.imsi as
		 * it stood then; getIMSI does not call updateParameter, so the IMSI must already be loaded
		 * by that time.
		 */
		public final static String RVCPlay="Play;%s;"+transmit.getIMSI()+";<EOF>";
		public final static String RVCStop="Stop;%s;<EOF>";
		public final static String ASKAlarm="SetActiveMode;<EOF>";
		public final static String SetActiveMode="SetActiveMode;%s;<EOF>";
		public final static String GetActiveMode="GetActiveMode;<EOF>\n";
		public final static String GetAlarm="getAlarm;<EOF>";
		public final static String FRAMECOUNT="framecount;%s;<EOF>";
		
	}
	public final static class transmit{		
		private static String controlHost="";
		/** The device look-up web service's address, the system property hri.web where one is set. */
		private static final String webHost=System.getProperty("hri.web", "203.0.113.10");
		/**
		 * The toggle reads getNetKind, which reports 2 whenever Wi-Fi is off, so off Wi-Fi this
		 * always requests kind 1; setNetKind then drops the change if the service is online.
		 */
		public static void changeNetKind(){
			if(transmit.getNetKind()==1){
				transmit.setNetKind(2);
			}else{
				transmit.setNetKind(1);
			}
			Log.d(tag,"changeNetKind="+transmit.getNetKind());		
		}
		/**
		 * The new kind is stored only while AlarmService.getOnLined() is false; while online the
		 * call does nothing.
		 */
		public static void setNetKind(int kind){
			if(!AlarmService.getOnLined())
				C.netKind=kind;
		}
		/**
		 * Without Wi-Fi this returns 2 whatever C.netKind holds; on Wi-Fi it returns the stored
		 * kind, which starts at 1.
		 */
		public static int getNetKind(){
			if(!NetworkProber.isWifi(AgentApplication.getAppContext()))
				return 2;
			return C.netKind;
		}
		/**
		 * An empty host only triggers the IMEI/IMSI refresh; the host itself is recomputed on
		 * every call, by a web request on kind 2 or from the login cache otherwise ("" when the
		 * cache lacks "host").
		 */
		public static String getHost(){				
			if("".equals(C.host)){
				updateParameter();
			}
			if(getNetKind()==2){
				getControlParameter();
			}else{
				C.host=getSerializeValue("host");
			}				
			Log.d(tag,"host="+C.host);
			return C.host;
		}
		public static int getPort(){
			return 6669;
		}
		public static String getIMEI(){
			if("".equals(C.imei)){
				updateParameter();
			}
			return C.imei;
		}
		public static String getIMSI(){
			return C.imsi;
		}
		public static String getVersion(){
			return C.version;
		}

		/**
		 * Copies the device and subscriber IDs from TelephonyManager into the shared fields;
		 * getIMEI calls this only while imei is still empty.
		 */
		public static void updateParameter(){			
			TelephonyManager tm =(TelephonyManager)AgentApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			C.imei=tm.getDeviceId();
			C.imsi=tm.getSubscriberId();
		}
		public static ITransmit getTransObj(){
			// getHost is evaluated here and again on the next line, so on kind 2 each connection
			// makes two look-up requests.
			Log.i(tag,"getTransObj="+getHost());
			return new ITransmitImplTcp(getHost(),getPort(),"");
		}
		public static ITransmit getTransControlObj(){
			return new ITransmitImplTcp(controlHost,getPort(),"");
		}
		/**
		 * Example: the reply "a#h1#b#c#v:2.1" splits into five parts, so host becomes "h1" and
		 * version "2.1". With fewer than two parts, or the service's fixed error reply, host is
		 * left unchanged.
		 */
		public static void getControlParameter(){
			HttpDownloader obj=new HttpDownloader();
			String paraStr="http://"+webHost+"/hri/GetUserDeviceIP.aspx?UserName=%s&Password=%s";
			paraStr=String.format(paraStr, 
					Base64.encode(C.getSerializeValue("username"),"utf-8"),
					Base64.encode(C.getSerializeValue("userpwd"),"utf-8"));
			String rs=obj.download(paraStr);		
			Log.i(tag,"rs="+rs);
			if(!"用户名称或密码错误".equals(rs)){
				String[] rsArr=rs.split("#");
				if(rsArr.length>=2){
					C.host=rsArr[1];
					if(rsArr.length>=5 && rsArr[4].split(":").length>=2){
						C.version=rsArr[4].split(":")[1];
					}
				}
			}
		}
		public static void downApk(Handler handler){
			HttpDownloader obj=new HttpDownloader();
			Log.d(tag, "http://"+webHost+"/hri/ocx/"+C.apkName);
			// The file lands in apkPath under apkName; handler is passed straight to
			// HttpDownloader.downFile.
			obj.downFile("http://"+webHost+"/hri/ocx/"+C.apkName, C.apkPath, C.apkName, handler);
		}
	}
	public static String apkPath="/";
	public static String apkName="Hriv_C.apk";	
	public static int apkSize=55;
	
	/***
	 * 从序列化文件get value
	 * @param key
	 * @return rs
	 */
	public static String getSerializeValue(String key){
		// Yields "" when the cache file is missing, the stored object is null, or the key is
		// absent. Otherwise it yields the value's toString. The whole cache file is read on each
		// call.
		String rs="";
		if(C.isSerializeFileExist()){
			BinMap cacheRs=(BinMap)SerializeFile.readObject(AgentApplication.getAppContext(), C.loginCacheFile);
			if(cacheRs!=null && cacheRs.containsKey(key)){
				rs=cacheRs.getValue(key).toString();			
			}
		}
		return rs;
	}
	/***
	 * 解析rs
	 * @param rs
	 */
	public static String[] returnUtil(String rs) {
		// For example, "0;ok;<EOF>" gives {"0","ok","<EOF>"}; String.split drops trailing empty
		// fields.
		return rs.split(";");
	}
	public static BinMap getAlarmStatusClass(){
		// A fresh map is built on each call, mapping mode codes "0" to "5" to their display names.
		// dicOutAlarmStatus looks up code to name; dicInAlarmStatus looks up name to code.
		BinMap para=new BinMap();
		para.put("0", "手动布防");
		para.put("1", "计划布防");
		para.put("2", "用户托管");
		para.put("3", "临时撤防");
		para.put("4", "延时布防");
		para.put("5", "立即撤防");
		return para;
	}
	public static String dicOutAlarmStatus(String code){
		// An unknown code gives "".
		String rs="";
		if(getAlarmStatusClass().containsKey(code)){
			rs=getAlarmStatusClass().getValue(code).toString();
		}
		return rs;
	}
	public static String dicInAlarmStatus(String name){
		Log.i(tag,"name="+name);
		// This reverse look-up supplies the code sent in SetActiveMode and the code doAralm
		// compares the reply against.
		return getAlarmStatusClass().getKey(name).toString();
	}
	public static String getAssetsStr(Context context,String filename) {
		String Result = "";
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(context
					.getResources().getAssets().open(filename)))) {
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}
	
    /**
     * 保存方法
     */
    public static void saveBitmap(Bitmap bitmap,String filename) {        
    	// Writes into the app's private files directory, which readBitmap reads from. Quality 100
    	// JPEG; a file with the same name is overwritten.
    	String path=AgentApplication.getAppContext().getApplicationContext().getFilesDir().getAbsolutePath();
        Log.i(tag, path);
        File fileDir=new File(path);
        fileDir.mkdirs();
        File file = new File(path,filename );
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
       
    }
    public static Drawable readBitmap(String filename){
    	Drawable img=null;
    	File file = new File(AgentApplication.getAppContext().getApplicationContext().getFilesDir().getAbsolutePath(),filename );
    	// Returns null when no such file exists; GridListAdapter checks for that.
    	if(file.isFile()){
    		img=Drawable.createFromPath(AgentApplication.getAppContext().getApplicationContext().getFilesDir().getAbsolutePath()+"/"+filename);
    	}
    	return img;
    }
    public static boolean isSerializeFileExist(){
    	return SerializeFile.isFileExist(AgentApplication.getAppContext(), C.loginCacheFile);
    }
    public static void deleteSerializeFile(){
    	SerializeFile.deleteFile(AgentApplication.getAppContext(), C.loginCacheFile);		
    }
    public static void saveSerialFile(Object obj){
    	SerializeFile.saveObject(AgentApplication.getAppContext(), C.loginCacheFile, obj);
    }
	public static void doAralm(Context context,final String doThing,String title){
		// While offline, only a toast is shown and no task starts.
		if(!AlarmService.getOnLined()){
			Toast.makeText(AgentApplication.getAppContext(), "离线状态，该功能暂时不能使用！", Toast.LENGTH_SHORT).show();
			return;
		}
		CircleAsyncTask syncTask=new CircleAsyncTask(context,title) {
			String[] rs;
			@Override
			public BinMap doRun() {
				// doRun sends SetActiveMode with the code for doThing, passes 200 to download, and
				// keeps the split reply in rs for doUpdate.
				rs=returnUtil(transmit.getTransObj().download(
						String.format(commend.SetActiveMode, dicInAlarmStatus(doThing)), 200));
				return null;			
			}
			
			@Override
			public void doUpdate(BinMap para) {
				// Success needs at least two fields and a first field equal to the requested code.
				// Example: requesting the name mapped to "3" sends "SetActiveMode;3;<EOF>", and a
				// reply "3;x;<EOF>" counts as success.
				if(rs.length>=2){
					if(rs[0].equals(C.dicInAlarmStatus(doThing))){
						Toast.makeText(this.context, doThing+"成功", Toast.LENGTH_LONG).show();						
					}else{
						Toast.makeText(this.context, doThing+"失败", Toast.LENGTH_LONG).show();
					}					
				}else{
					Toast.makeText(this.context, doThing+"失败", Toast.LENGTH_LONG).show();
				}
				// The progress dialog is dismissed on every branch above.
				this.getProgressDialog().dismiss();
			}
		};
		syncTask.start();
	}
}
