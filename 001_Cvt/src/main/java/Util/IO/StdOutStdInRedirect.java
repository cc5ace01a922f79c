package Util.IO;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Helper class, redirects Standard output and standard error in different
 * files.
 */
public class StdOutStdInRedirect {

    /**
     * A null writer means the matching stream's output is discarded.
     */
    private OutputStream _outWriter;
    private OutputStream _errWriter;

    // Old streams, because we will replace them.
    private PrintStream _oldOut;
    private PrintStream _oldErr;

    /**
     * Instantiates a new redirection of standard output and standard error,
     * but nothing is done. Call {@link #startRedirect()} to do thing.
     * 
     * @param newOut : new File to use to redirect Standard output stream
     * @param newErr : new File to use to redirect Standard error stream.
     */
    public StdOutStdInRedirect(File newOut, File newErr) {
        try {
            if (newOut != null)
                _outWriter = new BufferedOutputStream(new FileOutputStream(newOut));
            // The same File reference for both streams opens only one writer, and stderr then goes
            // to the out file. Two distinct but equal File objects open two writers.
            if ((newErr != null) && (newOut != newErr))
                _errWriter = new BufferedOutputStream(new FileOutputStream(newErr));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Instantiates a new redirection of standard output and standard error, but
     * nothing is done. Call {@link #startRedirect()} to do thing. The new err
     * is the same than new out.
     * 
     * @param newOutAndErr : name of the new file to use to redirect all
     *            Standard output and standard error.
     */
    public StdOutStdInRedirect(File newOutAndErr) {
        this(newOutAndErr, newOutAndErr);
    }

    /**
     * Start the redirect.
     */
    public void startRedirect() {
        // System.out and System.err are not final, so we look into the value at
        // start time.
        _oldOut = System.out;
        // The streams in place at start time are kept so stopRedirect can put them back.
        _oldErr = System.err;
        // Just to be sure.
        assert (_oldOut != null);
        assert (_oldErr != null);

        OutputStream out = new OutputStream() {

            @Override
            public void write(int b) throws IOException {
                if (_outWriter != null) {
                    _outWriter.write(b);
                }
            }
        };
        OutputStream err = new OutputStream() {

            // Falls back to the output file when no separate error file exists.
            @Override
            public void write(int b) throws IOException {
                if (_errWriter != null) {
                    _errWriter.write(b);
                } else if (_outWriter != null) {
                    _outWriter.write(b);
                }
            }

        };
        // The new PrintStreams do not autoflush. Output reaches the files when the writers flush
        // or are closed in stopRedirect.
        System.setOut(new PrintStream(out));
        System.setErr(new PrintStream(err));
    }

    /**
     * Stop redirect: closes the target files and restores the previous
     * streams.
     */
    public void stopRedirect() {
        try {
            if (_outWriter != null) {
                // Closing writes out any buffered text. Later writes to these writers would fail,
                // so the redirect cannot be restarted with the same object.
                _outWriter.close();
            }
            if (_errWriter != null) {
                _errWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.setOut(_oldOut);
        System.setErr(_oldErr);
    }

}
