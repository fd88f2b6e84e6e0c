package com.cmic.sso.sdk.h.a0;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base for block-wise stream converters. Subclasses define the block sizes and how each block
 * is written to the output; the end of input is signalled by throwing {@link c}.
 */
public abstract class d {

    /**
     * Writes the prefix, then handles one line per pass until a subclass throws c, which is the
     * only way out and the only path that writes the suffix. A 57-byte line with 3-byte blocks
     * makes 19 block calls.
     */
    public void a(InputStream inputStream, OutputStream outputStream) throws IOException {
        PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream);
        a(pushbackInputStream, outputStream);
        while (true) {
            try {
                int lineLength = c(pushbackInputStream, outputStream);
                int i = 0;
                while (a() + i < lineLength) {
                    a(pushbackInputStream, outputStream, a());
                    i += a();
                }
                // The last block of a line may be shorter than a(). A 10-byte line with 3-byte
                // blocks gives calls of 3, 3, 3 and then 1.
                if (a() + i == lineLength) {
                    a(pushbackInputStream, outputStream, a());
                } else {
                    a(pushbackInputStream, outputStream, lineLength - i);
                }
                d(pushbackInputStream, outputStream);
            } catch (c endOfInput) {
                b(pushbackInputStream, outputStream);
                return;
            }
        }
    }

    /**
     * Called once before the first block is processed.
     */
    protected void a(PushbackInputStream pushbackInputStream, OutputStream outputStream) throws IOException {
    }

    /**
     * Called once after the end of input has been reached.
     */
    protected void b(PushbackInputStream pushbackInputStream, OutputStream outputStream) throws IOException {
    }

    /**
     * Returns the length of the next line; by default {@link #b()}.
     */
    protected int c(PushbackInputStream pushbackInputStream, OutputStream outputStream) throws IOException {
        return b();
    }

    /**
     * Called after each line has been processed.
     */
    protected void d(PushbackInputStream pushbackInputStream, OutputStream outputStream) throws IOException {
    }

    /**
     * Number of bytes handled per block.
     */
    protected abstract int a();

    protected abstract void a(PushbackInputStream pushbackInputStream, OutputStream outputStream, int length) throws IOException;

    /**
     * Default number of bytes per line.
     */
    protected abstract int b();

    /**
     * Reads up to {@code len} bytes; returns the count read, or -1 if the stream ended before any byte.
     */
    protected int a(InputStream inputStream, byte[] buffer, int offset, int len) throws IOException {
        // When the stream ends partway through, the bytes read so far are counted, so the caller
        // can emit a short final block. -1 means nothing was read at all.
        for (int i = 0; i < len; i++) {
            int value = inputStream.read();
            if (value == -1) {
                return i != 0 ? i : -1;
            }
            buffer[i + offset] = (byte) value;
        }
        return len;
    }

    /**
     * This getBytes overload keeps only the low eight bits of each char, so only characters up to
     * U+00FF pass through unchanged.
     */
    public byte[] a(String str) throws IOException {
        byte[] inputBuffer = new byte[str.length()];
        str.getBytes(0, str.length(), inputBuffer, 0);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(inputBuffer);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        a(byteArrayInputStream, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
