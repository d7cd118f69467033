package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the home alarm and video host, on port 6669. Commands end with <EOF>:
 * GetActiveMode answers the arm mode, SetActiveMode;m sets it and answers it, getAlarm keeps the
 * connection for alarm pushes, Play;ch;imsi streams the H.264 file it is given until Stop;ch or
 * close. Each line on standard input, "channel jpeg-file", is pushed to every getAlarm connection.
 *
 * java -cp target/classes standin.AlarmHost stubs/sample.264
 */
public class AlarmHost {
	public static final int PORT = 6669;
	private final ServerSocket server;
	private final byte[] video;
	/** The arm mode that GetActiveMode answers. */
	public volatile String mode = "0";
	private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
	private final List<OutputStream> alarmClients = new CopyOnWriteArrayList<OutputStream>();
	/** Every command received but the heartbeats, in order. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	public AlarmHost(byte[] video) throws IOException {
		this.video = video;
		server = new ServerSocket(PORT);
		new Thread("AlarmHost") {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.accept();
						sockets.add(socket);
						new Thread("AlarmHost connection") {
							public void run() {
								serve(socket);
							}
						}.start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		}.start();
	}

	/** Stops listening and drops every connection. */
	public void close() throws IOException {
		server.close();
		for (Socket socket : sockets) {
			socket.close();
		}
	}

	private void serve(Socket socket) {
		Stream stream = null;
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			StringBuilder text = new StringBuilder();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				text.append(new String(buffer, 0, len, "UTF-8"));
				int end;
				while ((end = text.indexOf("<EOF>")) >= 0) {
					String command = text.substring(0, end).trim();
					text.delete(0, end + 5);
					String[] fields = command.split(";");
					if (!fields[0].equals("framecount")) {
						commands.add(command);
						System.out.println("host: " + command);
					}
					if (fields[0].equals("GetActiveMode")) {
						out.write((mode + ";<EOF>").getBytes());
					} else if (fields[0].equals("SetActiveMode") && fields.length > 1) {
						mode = fields[1];
						out.write((mode + ";<EOF>").getBytes());
					} else if (fields[0].equals("getAlarm")) {
						alarmClients.add(out);
					} else if (fields[0].equals("Play") && stream == null) {
						stream = new Stream(out);
						stream.start();
					} else if (fields[0].equals("Stop")) {
						socket.close();
					}
				}
			}
		} catch (IOException e) {
			// the connection ended
		} finally {
			if (stream != null) {
				stream.interrupt();
			}
			try {
				alarmClients.remove(socket.getOutputStream());
				sockets.remove(socket);
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Sends the video over and over, about as fast as it plays. */
	private class Stream extends Thread {
		private final OutputStream out;

		Stream(OutputStream out) {
			super("AlarmHost video");
			this.out = out;
		}

		public void run() {
			try {
				while (!isInterrupted()) {
					for (int i = 0; i < video.length; i += 2048) {
						out.write(video, i, Math.min(2048, video.length - i));
						Thread.sleep(100);
					}
				}
			} catch (Exception e) {
				// stopped or closed
			}
		}
	}

	/** Sends an alarm to each getAlarm connection: <n>;<channel>;<time>;<Base64 JPEG>;<EOF>, in pieces. */
	public void pushAlarm(String channel, byte[] jpeg) {
		String body = channel + ";" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ";"
				+ Base64.getEncoder().encodeToString(jpeg) + ";<EOF>";
		byte[] message = (body.length() + ";" + body).getBytes();
		for (OutputStream out : alarmClients) {
			try {
				for (int i = 0; i < message.length; i += 8192) {
					out.write(message, i, Math.min(8192, message.length - i));
					out.flush();
					Thread.sleep(20);
				}
			} catch (Exception e) {
				alarmClients.remove(out);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		AlarmHost host = new AlarmHost(Files.readAllBytes(Paths.get(args[0])));
		System.out.println("host: listening on " + PORT + "; type \"<channel> <jpeg file>\" to push an alarm");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.trim().split("\\s+", 2);
			if (parts.length == 2) {
				host.pushAlarm(parts[0], Files.readAllBytes(Paths.get(parts[1])));
				System.out.println("host: alarm pushed to " + host.alarmClients.size() + " connection(s)");
			}
		}
	}
}
