/*
 * Keeps a single static socket to a fixed host on port 6666. getRVCInputStream connects only if no
 * socket exists yet, writes a play command for the channel, and returns the socket's input stream
 * for the caller to read. download closes and reopens the socket on every call, sends the message
 * and gathers every reply line. Because both methods share one socket, a download call closes any
 * stream handed out earlier by getRVCInputStream.
 */
package cn.valvonix.x4.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SockectClient {
	private static Socket socket;
	private static void init(){
		try {
			// Closing before reconnecting keeps at most one open socket.
			if(socket!=null) socket.close();
			socket=new Socket("192.168.90.101", 6666);
		}catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static InputStream getRVCInputStream(String channel){
		String meg=String.format("play;%s;<EOF>", channel);
		InputStream inputStream = null;
		if(socket==null) init();
		try {
			OutputStream outputstream = socket.getOutputStream();
			outputstream.write(meg.getBytes());
			inputStream=socket.getInputStream();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	public static String download(String meg) {
		init();
		String rs="";
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			OutputStream outputstream = socket.getOutputStream();
			outputstream.write(meg.getBytes());
			String line=null;
			// readLine returns null only at end of stream, so this loop waits until the server
			// closes the connection; each line gets its '\n' back.
			while( (line=in.readLine()) != null ) {
				rs+=line+"\n";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
}
