package Util.IO;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Convert Bytes in string using a given charset (default is the platform
 * default charset).
 */
public class StringBuilderOutputStream extends OutputStream {

    /**
     * Internal buffer.
     */
    private StringBuilder _buffer = new StringBuilder();

    /**
     * Charset used by the output stream.
     */
    private final Charset _charset;

    /**
     * Bytes are decoded with the platform default charset.
     */
    public StringBuilderOutputStream() {
        this(Charset.defaultCharset());
    }

    public StringBuilderOutputStream(Charset charset) {
        this._charset = charset;
    }

    @Override
    public final void write(int b) throws IOException {
        // A single byte is decoded on its own, so part of a multi-byte character decodes
        // separately from the rest.
        byte[] buff = new byte[] { (byte) b };
        consume(new String(buff, _charset));
    }

    @Override
    public final void write(byte[] arg0) throws IOException {
        // Decodes the whole array at once, so multi-byte characters stay together.
        consume(new String(arg0, _charset));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        consume(new String(b, off, len, _charset));
    }

    /**
     * Append the decoded text to the internal buffer. Sub classes can override
     * it to capture the text on the fly.
     * 
     * @param s decoded text
     */
    protected void consume(String s) {
        _buffer.append(s);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return _buffer.toString();
    }

}
