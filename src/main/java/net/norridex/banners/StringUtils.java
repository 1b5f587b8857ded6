/*
 * String helpers for the server requests: URL-encoding of query values and reading a whole
 * response stream into a string.
 */
package net.norridex.banners;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringUtils {

	private StringUtils(){
	}

	// UTF-8 URL encoding of a query value; null gives an empty value
	public static String myUrlEncode(String mString){
		if (mString == null) return "";
		try {
			return URLEncoder.encode(mString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return mString;
		}
	}

	// Reads the stream to its end as UTF-8 text; the caller closes the stream
	public static String getStringFromStream(InputStream mInputStream) throws IOException{
		ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = mInputStream.read(buffer)) != -1){
			mOutputStream.write(buffer, 0, count);
		}
		return mOutputStream.toString("UTF-8");
	}
}
