/*
 * Compresses and expands byte arrays in the gzip format entirely in memory, so the whole input and
 * output are held at once. The two methods are independent, and the output of compress is valid
 * input for decompress.
 */
package cc.cyleren.major.common.secure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	// 压缩
	public static byte[] compress(byte[] source) throws IOException {

		ByteArrayOutputStream out = null;
		GZIPOutputStream gzip = null;

		boolean occurException = true;
		try {
			out = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(out);
			gzip.write(source);
			gzip.flush();
			// Closing must come before toByteArray, because close writes the last deflated bytes
			// and the gzip trailer. The flag stops finally from closing a second time after
			// success.
			gzip.close();
			occurException = false;
			return out.toByteArray();
		} finally {
			if (gzip != null && occurException) {
				gzip.close();
			}
		}
	}

	// 解压缩
	public static byte[] decompress(byte[] source) throws IOException {

		GZIPInputStream inSteam = null;
		ByteArrayOutputStream outSteam = null;

		try {
			inSteam = new GZIPInputStream(new ByteArrayInputStream(source));
			outSteam = new ByteArrayOutputStream();
			byte[] buf = new byte[source.length];
			int num = -1;
			while ((num = inSteam.read(buf)) > 0) {
				outSteam.write(buf, 0, num);
			}
			return outSteam.toByteArray();
		} finally {
			if (inSteam != null) {
				inSteam.close();
			}
			if (outSteam != null) {
				outSteam.close();
			}
		}
	}


}
