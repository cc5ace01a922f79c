package Util.IO;

import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Writer decorator that computes a MD5 CRC synchronously.
 */
public class CRCWriter extends Writer {

    /**
     * The digest used to compute the checksum.
     */
    private MessageDigest _digest;

    /**
     * Flag to enable update of the checksum during the write method.
     */
    private boolean _update = true;

    /**
     * UTF-8 encoder used to feed the digest.
     */
    private CharsetEncoder _encoder;

    /**
     * Writer decorated once during construction.
     */
    private Writer _delegate;

    /**
     * Constructor, initializes all components.
     */
    public CRCWriter(Writer out) {
        // The delegate receives every write, whether or not the checksum is being updated.
        _delegate = out;

        try {
            _digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the error is only logged and the digest stays null.
            Loggeur.log(Loggeur.SEVERE, e);
        }

        // The digest is always fed UTF-8 bytes, whatever charset the delegate finally writes, so
        // the checksum depends only on the characters.
        _encoder = Charset.forName("UTF-8").newEncoder();
    }

    /**
     * Setter for update flag.
     * 
     * @param update : Flag value
     */
    public void setUpdate(boolean update) {
        // While false, characters still reach the delegate but are left out of the checksum. The
        // flag can be toggled between writes to exclude sections.
        _update = update;
    }

    /**
     * Write a single character. The CRC is updated with its UTF-8 encoding.
     * 
     * @param c : character to write.
     */
    @Override
    public void write(int c) throws IOException {
        if (_update) {
            /*
             * Encode the new character in UTF-8 format and updates the CRC.
             */
            char[] buffer = new char[1];
            // Each call encodes a single char on its own. A surrogate pair is therefore split
            // across two separate encode calls.
            buffer[0] = (char) c;
            _digest.update(_encoder.encode(CharBuffer.wrap(buffer)));
        }
        // The checksum is updated before the delegate write, so it already includes characters
        // whose delegate write then throws.
        _delegate.write(c);
    }

    /**
     * Write a String as a sequence of UTF-8 characters.
     * 
     * @param str String to write and to update the CRC.
     * @see CRCWriter#write(String, int, int)
     */
    @Override
    public void write(String str) throws IOException {
        // This delegates to the ranged overload so that both String paths share a single checksum
        // update.
        write(str, 0, str.length());
    }

    /**
     * Write a String as a sequence of UTF-8 characters.
     * 
     * @param str String to write and to update the CRC.
     * @param off character offset where to start reading.
     * @param len number of characters to read.
     *
     */
    @Override
    public void write(String str, int off, int len) throws IOException {

        // Only the range off to off+len is hashed, which matches exactly what is passed to the
        // delegate.
        if (_update) {
            /*
             * Encode the new String in UTF-8 format and updates the CRC.
             */
            _digest.update(_encoder.encode(CharBuffer.wrap(str, off, off + len)));
        }
        _delegate.write(str, off, len);
    }

    /**
     * Write an array of character as a sequence of UTF-8 characters.
     * 
     * @param cbuf : RAW data array to write and to update the CRC.
     * @see CRCWriter#write(char[], int, int)
     */
    @Override
    public void write(char[] cbuf) throws IOException {
        // This delegates to the ranged overload, so the whole array is hashed once.
        write(cbuf, 0, cbuf.length);
    }

    /**
     * Write an array of character as a sequence of UTF-8 characters.
     * 
     * @param cbuf : RAW data array to write and to update the CRC.
     * @param off : character offset where to start reading.
     * @param len : number of characters to read.
     *
     */
    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {

        // The same range rule applies as for Strings: exactly the chars handed to the delegate are
        // hashed.
        if (_update) {
            /*
             * Encode the RAW data in UTF-8 format and updates the CRC.
             */
            _digest.update(_encoder.encode(CharBuffer.wrap(cbuf, off, len)));
        }
        _delegate.write(cbuf, off, len);
    }

    /**
     * A null sequence appends nothing and leaves the checksum unchanged.
     */
    @Override
    public Writer append(CharSequence csq) throws IOException {
        if (csq != null)
            write(csq.toString(), 0, csq.length());
        return this;
    }

    @Override
    public Writer append(CharSequence csq, int start, int end) throws IOException {
        // Only the characters from start to end-1 are written and hashed. A null sequence is
        // skipped.
        if (csq != null)
            write(csq.subSequence(start, end).toString());
        return this;
    }

    @Override
    public Writer append(char c) throws IOException {
        // This goes through write(int), so the flag and the checksum apply to it as well.
        write(c);
        return this;
    }

    /**
     * @throws IOException : Write operation failed
     */
    @Override
    public void flush() throws IOException {
        // Flushing has no effect on the checksum.
        _delegate.flush();
    }

    /**
     * @throws IOException : Write operation failed
     */
    @Override
    public void close() throws IOException {
        // Closing does not finalize the checksum; getCRC() can be called before or after close.
        _delegate.close();
    }

    // lazy variable : declared here for convenience (not related to a group).
    private String _CRC = null;

    /**
     * Return the current CRC as an hexadecimal String in lower case. This
     * method will flush the internal buffer.
     */
    public String getCRC() {
        // MessageDigest.digest() finishes and resets the digest, so the result is cached here.
        // After the first call, later writes no longer change the returned value.
        if (null == _CRC) {
            /*
             * Read the Message Digest and convert the value in hexadecimal
             * using lower case character.
             */
            byte[] bits = _digest.digest();
            // Each byte gives two hex chars, so MD5's 16 bytes give a 32-char string.
            StringBuffer hex = new StringBuffer(bits.length * 2);
            for (int i = 0; i < bits.length; i++) {
                // Leading zeros are padded by hand, for example byte 0x0a gives "0a" rather than
                // "a".
                if ((bits[i] & 0xff) < 0x10) {
                    hex.append("0");
                }
                // Masking with 0xff turns a negative byte such as -1 into 255, which prints as
                // "ff".
                hex.append(Integer.toString(bits[i] & 0xff, 0x10));
            }
            _CRC = hex.toString();
        }
        return _CRC;
    }

    /**
     * @throws IOException : Test fails
     * @throws NoSuchAlgorithmException : The java distribution does not
     *             include the MD5 crypto library.
     */
    public static void main(String[] args) throws NoSuchAlgorithmException, IOException {

        CRCWriter writer = new CRCWriter(new NullWriter());

        /* Test 1 */
        writer.flush();
        writer.close();
        // This is the MD5 of empty input, because nothing was written before getCRC().
        System.out.println(writer.getCRC()); // Expected :
                                             // d41d8cd98f00b204e9800998ecf8427e

        /* Test 2 */
        CRCWriter writer1 = new CRCWriter(new NullWriter());
        writer1.write("tomtom");
        writer1.flush();
        writer1.close();
        System.out.println(writer1.getCRC());

        /* Test 3 */
        displayCRCFile(new File("E:/workspace-java/Tree.Arch2.Db.dag"));
        displayCRCFile(new File("E:/workspace-java/Tree.Arch2Copy.Db.dag"));
        displayCRCFile(new File("E:/workspace-java/Tree.Arch2Copy.Db.Change.dag"));

    }

    /**
     * FileReader decodes the file with the platform charset and the chars are re-encoded as UTF-8.
     * The result is the MD5 of that UTF-8 text, not of the raw file bytes.
     */
    private static void displayCRCFile(File input) throws IOException {
        CRCWriter writer = new CRCWriter(new NullWriter());
        BufferedReader reader = new BufferedReader(new FileReader(input));
        char[] read = new char[128];
        int len = 128;
        // read returns -1 at end of file, which ends the loop.
        while ((len = reader.read(read)) > 0) {
            writer.write(read, 0, len);
        }
        writer.flush();
        writer.close();
        reader.close();
        System.out.println(writer.getCRC());
    }

    /**
     * Ignore all writes.
     */
    static class NullWriter extends Writer {

        @Override
        public void write(char cbuf[], int off, int len) throws IOException {
            // NULL : Don't do nothing.
        }

        @Override
        public void flush() throws IOException {
        }

        @Override
        public void close() throws IOException {
        }

    }
}
