package com.cmcm.orion.picks.impl.lru;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads '\n'-terminated lines through a fixed buffer. readLine and close both lock the input
 * stream, so they never overlap.
 */
final class LineReader implements Closeable {
    private final InputStream input;
    private final Charset charset;
    private byte[] buffer;
    private int pos;             // Offset of first unread byte
    private int limit;           // Through last unread byte being used

    /**
     * Reads lines from an {@code InputStream}. Only {@link Charsets#SUPPORTED} is accepted
     * as the charset.
     */
    public LineReader(InputStream input, Charset charset) {
        this(input, charset, 8192);
    }

    private LineReader(InputStream in, Charset charset, int bufferSize) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        // Lines are split by scanning raw bytes for '\n' and '\r', so any charset other than
        // Charsets.SUPPORTED is rejected.
        if (!charset.equals(Charsets.SUPPORTED)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.input = in;
        this.charset = charset;
        this.buffer = new byte[bufferSize];
    }

    /**
     * Closes the reader, releasing any resources held by this instance, including the
     * {@link InputStream} this instance reads from.
     *
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void close() throws IOException {
        synchronized (this.input) {
            // A null buffer marks the reader closed, so a second close does nothing.
            if (this.buffer != null) {
                this.buffer = null;
                this.input.close();
            }
        }
    }

    /**
     * Reads the next line. A line is a sequence of bytes ending with '\n' (0x0A).
     * <p/>
     * The trailing '\n' and a '\r' right before it are not part of the returned string.
     * Strings read by this methods will be decoded using the specified encoding.
     *
     * @return the contents of the line
     *
     * @throws IOException if underlying stream is already closed,
     *         or if a read error occurs, or if EOF is reached.
     */
    public String readLine() throws IOException {
        synchronized (this.input) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // When the buffer is used up it is refilled. At end of stream fill throws
            // EOFException, so this method never returns null.
            if (this.pos >= this.limit) {
                fill();
            }

            for (int i = this.pos; i != this.limit; ++i) {
                if (this.buffer[i] == '\n') {
                    // A '\r' is stripped only when it sits in the same chunk just before the '\n'.
                    // For example, "\r\n" alone yields "".
                    int lineEndPos = (i != this.pos && this.buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(this.buffer, this.pos, lineEndPos - this.pos, this.charset.name());
                    this.pos = i + 1;
                    return res;
                }
            }

            // The line runs past the buffer, so bytes are gathered across refills. toString drops
            // one trailing '\r', which covers a '\r' that ended the previous chunk.
            ByteArrayOutputStream out = new ByteArrayOutputStream(this.limit - this.pos + 80) {
                @Override public String toString() {
                    int length = (this.count > 0 && this.buf[this.count - 1] == '\r') ? this.count - 1 : this.count;
                    try {
                        return new String(this.buf, 0, length, LineReader.this.charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(this.buffer, this.pos, this.limit - this.pos);
                // Mark unterminated line in case fill() fails
                this.limit = -1;
                // If fill throws, pos >= limit (-1) holds, so the next call refills instead of
                // rescanning bytes already copied into out. Those bytes are then lost.
                fill();
                for (int i = this.pos; i != this.limit; ++i) {
                    if (this.buffer[i] == '\n') {
                        // A '\n' at the very start of the new chunk adds no bytes; the line is
                        // what out already holds.
                        if (i != this.pos) {
                            out.write(this.buffer, this.pos, i - this.pos);
                        }
                        this.pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Overwrites the whole buffer, so it is called only once every buffered byte is consumed or
     * copied.
     */
    private void fill() throws IOException {
        int result = this.input.read(this.buffer, 0, this.buffer.length);
        if (result == -1) {
            // A last line with no '\n' is never returned; reaching end of stream always throws.
            throw new EOFException();
        }
        this.pos = 0;
        this.limit = result;
    }
}
