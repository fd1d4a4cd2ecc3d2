// Stand-in for afinal's AjaxParams (outside library): text values, and streams sent as multipart file parts.
package net.tsz.afinal.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

	static class FilePart {
		final InputStream stream;
		final String fileName;
		final String contentType;

		FilePart(InputStream stream, String fileName, String contentType) {
			this.stream = stream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}

	public void put(String key, String value) {
		if (key != null && value != null)
			urlParams.put(key, value);
	}

	public void put(String key, InputStream stream, String fileName) {
		put(key, stream, fileName, "application/octet-stream");
	}

	public void put(String key, InputStream stream, String fileName, String contentType) {
		if (key != null && stream != null)
			fileParams.put(key, new FilePart(stream, fileName, contentType));
	}

	public boolean isMultipart() {
		return !fileParams.isEmpty();
	}

	/** Writes the text values and the streams as a multipart/form-data body. */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, FilePart> e : fileParams.entrySet()) {
			FilePart part = e.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.contentType
					+ "\r\n\r\n").getBytes("UTF-8"));
			byte[] buf = new byte[8192];
			for (int n; (n = part.stream.read(buf)) > 0; )
				out.write(buf, 0, n);
			part.stream.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	/** The text values as application/x-www-form-urlencoded. */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
