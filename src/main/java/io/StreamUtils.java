package io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream copying and closing. */
public final class StreamUtils {
    private StreamUtils() {}

    /** Copies the whole input to the output and gives the byte count. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /** Closes the closeable; a failure while closing is kept on the first error, if there is one. */
    public static void closeFinally(Closeable closeable, Throwable first) {
        try {
            closeable.close();
        } catch (Throwable t) {
            if (first == null) {
                throw new RuntimeException(t);
            }
            first.addSuppressed(t);
        }
    }
}
