package cn.solletix.transmit;

import java.io.InputStream;

public interface ITransmit {

	/** Sends the command and returns the reply, of at most size bytes. */
	String download(String command, int size);

	/** Sends the request and returns the stream that answers it. */
	InputStream downStream(String url);
}
