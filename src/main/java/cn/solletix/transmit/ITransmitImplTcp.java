/*
 * Sends text commands to one host and port over a new TCP socket for each call. send connects,
 * sets a five-second read timeout and writes the command. download then makes one read of the
 * reply and closes the socket. downStream returns the input stream of a socket it leaves open.
 */
package cn.solletix.transmit;

import android.util.Log;

import cn.solletix.utils.Utils;

import java.io.InputStream;
import java.net.Socket;

/**
 * Commands over TCP, one connection each.
 */
public class ITransmitImplTcp implements ITransmit {
	private static final String tag = "ITransmitImplTcp";
	private final String host;
	private final int port;
	private final String charset;

	/** An empty charset means the platform's. */
	public ITransmitImplTcp(String host, int port, String charset) {
		this.host = host;
		this.port = port;
		this.charset = charset;
	}

	private Socket send(String command) throws Exception {
		Socket socket = new Socket(host, port);
		socket.setSoTimeout(5000);
		// The command is encoded with the platform charset; the charset field only affects how the
		// reply is decoded.
		socket.getOutputStream().write(command.getBytes());
		return socket;
	}

	/** The reply, or "" when the host can't be reached or gives none. */
	public String download(String command, int size) {
		try {
			Socket socket = send(command);
			try {
				// Only one read is made, so the reply is whatever that read returned, at most size
				// bytes; an ended stream throws and gives "".
				byte[] reply = Utils.inputStreamToBtye(socket.getInputStream(), size);
				return "".equals(charset) ? new String(reply) : new String(reply, charset);
			} finally {
				socket.close();
			}
		} catch (Exception e) {
			// Any failure, a read timeout included, is logged and turned into "".
			Log.i(tag, "download " + command + ": " + e);
			return "";
		}
	}

	public InputStream downStream(String url) {
		try {
			// The socket is not closed here; the returned stream depends on it staying open.
			return send(url).getInputStream();
		} catch (Exception e) {
			Log.i(tag, "downStream " + url + ": " + e);
			return null;
		}
	}
}
