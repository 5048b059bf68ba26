/*
 * Splits stream URLs and reads HTTP or ICY responses, from an HttpConnection or byte by byte from
 * a raw stream. In both forms, header names are lowercased and values trimmed.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

/**
 * URL splitting and HTTP/ICY response reading.
 */
public final class HttpUtil {
	public static String[] splitUrl(String url) { //{protocol, host, port, path}
		String[] parts = {"", "", "", ""};
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);

		if (pathStart == -1) {
			pathStart = url.length();
		} else {
			parts[3] = url.substring(pathStart + 1);
		}

		int portStart = url.indexOf(':', hostStart);

		// A colon after the path start is part of the path, so the host runs up to the path and
		// the port stays empty.
		if (portStart == -1 || portStart > pathStart) {
			portStart = pathStart;
		} else {
			parts[2] = url.substring(portStart + 1, pathStart);
		}

		parts[0] = url.substring(0, hostStart - 3);
		parts[1] = url.substring(hostStart, portStart);
		return parts;
	}

	public static void checkResponse(int code) throws IOException {
		checkStatus(String.valueOf(code));
	}

	public static void checkStatus(String status) throws IOException {
		// Only 200 and 302 pass; any other status raises IOException.
		if (!"200".equals(status) && !"302".equals(status)) {
			throw new IOException("HTTP status " + status);
		}
	}

	public static Hashtable readHeaders(HttpConnection connection) throws IOException {
		Hashtable headers = new Hashtable();
		String key;

		for (int i = 0; (key = connection.getHeaderFieldKey(i)) != null; i++) {
			headers.put(key.toLowerCase(), connection.getHeaderField(i).trim());
		}

		return headers;
	}

	public static Hashtable readHeaders(InputStream in) throws IOException { //up to the blank line
		Hashtable headers = new Hashtable();
		String line;

		while ((line = readLine(in)).length() > 0) {
			int colon = line.indexOf(':');

			if (colon != -1) {
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}

		return headers;
	}

	public static Vector readResponseLine(InputStream in) throws IOException {
		return TextSplitter.split(readLine(in), " ");
	}

	private static String readLine(InputStream in) throws IOException { //without the CR LF
		StringBuffer line = new StringBuffer();
		int c;

		// A stream that ends before the newline raises EOFException instead of a partial line, and
		// every CR is dropped.
		while ((c = in.read()) != '\n') {
			if (c == -1) {
				throw new EOFException();
			}

			if (c != '\r') {
				line.append((char)c);
			}
		}

		return line.toString();
	}
}
