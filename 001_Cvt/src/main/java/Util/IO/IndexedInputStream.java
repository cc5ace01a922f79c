package Util.IO;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Indexes are packed as fixed-width bit fields, most significant bit first, spanning byte
 * boundaries. The width comes from maxIndex in the same way as in IndexedOutputStream, and reading
 * only works when both sides use the same maxIndex.
 */
public class IndexedInputStream extends FilterInputStream {

    // Maximum allowed index value + 1
    int _maxIndex;

    // Number of bits to store a index
    int _nbrBits;

    // Highest bit weight of an index: 2^(_nbrBits - 1)
    int _maxValue;

    // Buffer to read into
    byte _buffer;

    // Next bit to read in the previous buffer.
    short _pos;

    private final static byte ONE = 1;

    public IndexedInputStream(InputStream in, int maxIndex) {
        super(in);
        this._maxIndex = maxIndex;
        this._buffer = 0;
        this._pos = 0;
        this._nbrBits = 1;
        this._maxValue = 1;
        // Half of (maxIndex + 1), rounded down.
        maxIndex++;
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
     * Read a single value in a sequence of bytes. The extraction of the
     * variable size value is done by parameter to allow reading on random
     * position in a big data.
     * 
     * @param bytes All bytes containing the index array.
     * @param sizeOfIndexInBits Number of bits for a single index value.
     * @param k The index of the number to read. The effective byte location
     *            depend of the sizeOfIndexInBit. Use sizeOfIndex method.
     * @return the value of the variable size value at position k
     */
    public static int readIndexAt(byte[] bytes, int sizeOfIndexInBits, int k) {
        // This is computed as a long so that a large k times the width does not overflow int. For
        // example, width 3 and k 3 give bit 9, which is byte 1 with rest 1.
        long bitIdx = (long) sizeOfIndexInBits * k;
        int byteIdx = (int) (bitIdx / 8);
        byte buffer = bytes[byteIdx];
        int rest = (int) (bitIdx % 8);
        // Erase the higher bit value to match the first buffer value.
        for (int i = 0; i < rest; ++i) {
            // The bits of earlier indexes are shifted out so the wanted bit becomes the sign bit.
            buffer = (byte) (buffer << 1);
        }
        int pos = 8 - rest; // keep track of already computed bits
        int idx = 0;
        for (int i = 0; i < sizeOfIndexInBits; ++i) {
            if (pos == 0) {
                // get the next byte, if everything swallowed
                byteIdx++;
                buffer = bytes[byteIdx];
                pos = 8;
            }
            idx = idx << 1;
            // A negative byte means its top bit is 1, which is the next bit of the value.
            if (buffer < 0)
                idx = idx | 1; // set the idx lower bit to 1
            buffer = (byte) (buffer << 1); // shift by 1 to the buffer
            pos--; // we need 1 bit for the current idx.
        }
        return idx;
    }

    /**
     * Read the next index value. An exception is thrown if the read value is
     * greater or equal to {@link #_maxIndex}.
     * 
     * @return the next index value
     * @throws IOException, stream reading fails
     */
    public int readIndex() throws IOException {
        int idx = 0;
        for (int i = 0; i < _nbrBits; ++i) {
            if (_pos == 0) {
                // get the next byte, if everything swallowed
                _buffer = (byte) super.read();
                _pos = 8;
            }
            idx = idx << 1;
            if (_buffer < 0)
                idx = idx | 1; // set the idx lower bit to 1
            _buffer = (byte) (_buffer << 1); // shift by 1 to the buffer
            _pos--; // we need 1 bit for the current idx.
        }
        // Values with the right width but not below maxIndex are rejected, for example 5, 6 or 7
        // when maxIndex is 5.
        if (idx >= _maxIndex) {
            throw new IOException("Read index greater or equal indexMax : " + idx);
        }
        return idx;
    }

    /**
     * Read a raw byte. Any partially read index bits are dropped.
     * 
     * @return the byte read, or -1 at end of stream
     */
    @Override
    public int read() throws IOException {
        // No internal buffering.
        _buffer = 0;
        // Resetting the bit position discards the rest of the current byte. This matches the
        // writer, which pads a partial byte before any raw write.
        _pos = 0;
        return super.read();
    }

    /**
     * Hide this method. No internal buffering.
     */
    @Override
    public int read(byte b[]) throws IOException {
        _buffer = 0;
        _pos = 0;
        return super.read(b);
    }

    /**
     * Hide this method. No internal buffering.
     */
    @Override
    public int read(byte b[], int off, int len) throws IOException {
        _buffer = 0;
        _pos = 0;
        return super.read(b, off, len);

    }

}
