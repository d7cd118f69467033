/*
 * Listens from construction until close and compares the two query fields after Base64 and UTF-8
 * decoding. A field that fails to decode counts as absent, and a repeated field keeps its last
 * value. Both replies carry status 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

/**
 * Stand-in for the device look-up web service. GET /hri/GetUserDeviceIP.aspx?UserName=b64&Password=b64
 * answers status#host#port#user#version:v for the user it is started with, else 用户名称或密码错误.
 *
 * java -cp target/classes standin.DeviceLookup port user password device-host [version]
 */
public class DeviceLookup {
	private final HttpServer server;

	public DeviceLookup(int port, final String user, final String password, final String deviceHost,
			final String version) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/hri/GetUserDeviceIP.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String givenUser = null;
				String givenPassword = null;
				String query = exchange.getRequestURI().getRawQuery();
				for (String pair : (query == null ? "" : query).split("&")) {
					String[] field = pair.split("=", 2);
					if (field.length == 2 && field[0].equals("UserName")) {
						givenUser = decode(field[1]);
					} else if (field.length == 2 && field[0].equals("Password")) {
						givenPassword = decode(field[1]);
					}
				}
				String reply = user.equals(givenUser) && password.equals(givenPassword)
						? "1#" + deviceHost + "#" + AlarmHost.PORT + "#" + user + "#version:" + version
						: "用户名称或密码错误";
				byte[] body = reply.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	private static String decode(String base64) {
		try {
			return new String(Base64.getDecoder().decode(base64), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public void close() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		new DeviceLookup(Integer.parseInt(args[0]), args[1], args[2], args[3], args.length > 4 ? args[4] : "1.0");
		System.out.println("device look-up: listening on " + args[0]);
	}
}
