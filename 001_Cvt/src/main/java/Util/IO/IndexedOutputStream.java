package Util.IO;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Indexes are written as _nbrBits-wide fields, most significant bit first. Bytes are emitted only
 * when full or when flushed.
 */
public class IndexedOutputStream extends FilterOutputStream {

    // Maximum allowed index value + 1.
    int _maxIndex;

    // Number of bits to store a index (or character).
    int _nbrBits;

    // Highest bit weight of an index: 2^(_nbrBits - 1)
    int _maxValue;

    // Buffer to write into
    byte _buffer;

    // Next bit to write in the next buffer.
    short _pos;

    private final static byte ONE = 1;

    public IndexedOutputStream(OutputStream out, int maxIndex) {
        super(out);
        this._maxIndex = maxIndex;
        this._buffer = 0;
        this._pos = 0;

        this._nbrBits = 1;
        this._maxValue = 1;
        // Half of (maxIndex + 1), rounded down.
        maxIndex++;
        // The width rule is the same as in IndexedInputStream, for example maxIndex 5 gives 3
        // bits.
        maxIndex = maxIndex >> 1;
        // Add bits until the highest bit weight reaches that half.
        while (this._maxValue < maxIndex) {
            this._maxValue = this._maxValue << 1;
            this._nbrBits++;
        }

    }

    public int sizeOfIndex() {
        return _nbrBits;
    }

    /**
     * Write an index value. An exception is thrown if the write value is
     * greater or equal to {@link #_maxIndex}.
     * 
     * @param idx the next index to write
     * @throws IOException, stream writing fails.
     */
    public void writeIndex(int idx) throws IOException {

        if (idx >= _maxIndex) {
            throw new IOException("Write index greater or equal indexMax : " + idx);
        }

        int curLimit = _maxValue;
        // The bits go from weight _maxValue down to 1, for example idx 5 in 3 bits is written as
        // 1, 0, 1.
        while (curLimit > 0) {
            _buffer = (byte) (_buffer << 1);
            if (curLimit <= idx) {
                _buffer = (byte) (_buffer | ONE);
                idx -= curLimit;
            }
            // Shift by one.
            curLimit = curLimit >> 1;
            _pos++;
            if (_pos == 8) {
                // A full byte is emitted at once, so at most 7 bits are ever pending.
                writeBuffer();
            }

        }

    }

    private void writeBuffer() throws IOException {
        if (_pos > 0) {
            // Pad the remaining low bits with zeros.
            while (_pos < 8) {
                // The padding zeros go into the low bits, so the pending bits keep their top-down
                // position that the reader expects.
                _buffer = (byte) (_buffer << 1);
                _pos++;
            }
            super.write(_buffer);
            _buffer = 0;
            _pos = 0;

        }
    }

    /**
     * Write internal buffer and output stream.
     * 
     * @throws IOException may be thrown by the output stream.
     */
    @Override
    public void flush() throws IOException {
        // A partial byte is padded and written, so indexes written after a flush start on a new
        // byte.
        writeBuffer();
        super.flush();
    }

    @Override
    public void write(int b) throws IOException {
        // Raw bytes always start byte-aligned, because pending index bits are padded out first.
        // The reader realigns the same way on raw reads.
        writeBuffer();
        super.write(b);
    }

    @Override
    public void write(byte b[]) throws IOException {
        writeBuffer();
        super.write(b);
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException {
        writeBuffer();
        super.write(b, off, len);
    }

}
