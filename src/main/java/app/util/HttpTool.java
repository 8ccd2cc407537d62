/*
 * Collects a stream's bytes in memory before decoding them, so the whole body must fit in memory.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpTool {

    /**
     * Reads the stream to its end and decodes it with the charset. The stream is closed.
     */
    public static String readData(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            // Copies in chunks of up to 4096 bytes until read reports -1, the end.
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        } finally {
            // Closed in finally, so the stream is closed even when read throws.
            in.close();
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return out.toString(charset);
    }
}
