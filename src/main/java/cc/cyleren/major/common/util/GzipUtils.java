/*
 * Compresses and decompresses data in gzip format, for byte arrays and for strings. The string
 * pair compresses UTF-8 text and carries the compressed bytes in a string as ISO-8859-1
 * characters. So only a string made by gzipCompressString is valid input to gzipDecompressString.
 * Null and empty strings pass through both string methods unchanged.
 */
package cc.cyleren.major.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 使用gzip进行压缩
     */
    public static byte[] gzipCompress(byte[] data) throws IOException {
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        boolean exception = false;
        try {
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            // close finishes the stream and writes the gzip trailer, so the array is read only
            // after it; reading before close would return incomplete data.
            gos.write(data);
            gos.flush();
            gos.close();
            //已正常关闭，finally 中不再重复关闭
            exception = true;
            //返回数据
            return bos.toByteArray();
        } finally {
            if (gos != null && !exception) {
                gos.close();
            }

        }
    }

    /**
     * 使用gzip进行解压缩
     */
    public static byte[] gzipDecompress(byte[] compressedData) throws IOException {
        // The buffer is sized to the input only as a chunk size; output of any length is gathered
        // across repeated reads.
        byte[] buffer = new byte[compressedData.length];
        ByteArrayOutputStream out = null;
        GZIPInputStream gis = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(compressedData);
            gis = new GZIPInputStream(bis);
            out = new ByteArrayOutputStream();
            int n;
            // Stops when read returns 0 or -1, and both streams are closed in finally on every
            // path.
            while ((n = gis.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (gis != null) gis.close();
            if (out != null) out.close();

        }
    }

    /**
     * 使用gzip压缩后转为字符串: the text is compressed as UTF-8, and each compressed byte becomes one
     * ISO-8859-1 character, so gzipDecompressString gets the same bytes back.
     */
    public static String gzipCompressString(String value) throws IOException {
        if (value == null || value.length() == 0) {
            return value;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        byteArrayOutputStream = new ByteArrayOutputStream();
        // Closing gzipOutputStream before reading the bytes is what writes the gzip trailer.
        gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gzipOutputStream.write(value.getBytes(StandardCharsets.UTF_8));
        gzipOutputStream.close();

        return byteArrayOutputStream.toString("ISO-8859-1");
    }

    /**
     * 对字符串进行gzip解压
     */
    public static String gzipDecompressString(String value) throws IOException {
        if (value == null || value.length() == 0) {
            return value;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        byteArrayOutputStream = new ByteArrayOutputStream();
        // ISO-8859-1 turns each character back into the single byte it was made from.
        byteArrayInputStream = new ByteArrayInputStream(value.getBytes(StandardCharsets.ISO_8859_1));
        gzipInputStream = new GZIPInputStream(byteArrayInputStream);
        try {
            byte[] buffer = new byte[value.length()];
            int n = 0;
            // Reads until -1, writing each chunk, and then decodes the bytes as UTF-8 to match
            // gzipCompressString.
            while ((n = gzipInputStream.read(buffer)) >= 0) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            return byteArrayOutputStream.toString("UTF-8");
        } finally {
            gzipInputStream.close();
        }
    }
}
