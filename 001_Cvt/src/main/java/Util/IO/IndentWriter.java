/*
 * Writer decorator that puts the indent unit before each line, repeated as many times as the level
 * set by addIndent. Indentation is lazy: a write ending in a newline sets a pending flag, and the
 * indent is only written by the next write, flush or close, so the level can change between lines.
 * Newlines inside a string get the indent inserted right after them. Char-array writes pass
 * through write(String).
 */
package Util.IO;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class IndentWriter extends Writer {
    private Writer _write;
    private String _indent;
    /**
     * Indent level, the number of times _indent is repeated before a line.
     */
    private int _cpt;
    /**
     * True when the output ended with a newline whose indent is still pending.
     */
    private boolean _newLine;

    public IndentWriter(Writer write, String base) {
        this._write = write;
        this._indent = base;
        this._cpt = 0;
        this._newLine = false;
    }

    public IndentWriter(Writer writer) {
        this(writer, "\t");
    }

    public void addIndent(int mod) {
        this._cpt += mod;
        // Checked only when assertions are enabled; a negative level makes writeIndent write
        // nothing.
        assert _cpt >= 0;
    }

    private void writeIndent() throws IOException {
        for (int i = 0; i < _cpt; ++i) {
            _write.write(_indent);
        }
    }

    public void writeln(String add) throws IOException {
        write(add + "\n");
    }

    @Override
    public void write(String add) throws IOException {

        // The pending indent uses the level current now, not the level when the newline was
        // written.
        if (_newLine) {
            writeIndent();
        }

        int pos = add.indexOf("\n");
        if (pos != -1) {
            // A '\n' was found in add string.
            if (pos == add.length() - 1) {
                // The new string finishes by '\n' but only one was found.
                _write.write(add);
                // The indent for the next line is deferred so that addIndent can still change it.
                _newLine = true;
                return;
            }
            // At level 1 with indent "  ", "page01\npage" becomes "page01\n  page" and clears the
            // pending flag.
            StringBuffer writeIndent = new StringBuffer();
            for (int i = 0; i < _cpt; ++i) {
                writeIndent.append(_indent);
            }
            // A trailing '\n' gets its indent at the next write.
            boolean endsWithNewLine = add.endsWith("\n");
            // Dropping the trailing newline keeps replaceAll from indenting after it; that indent
            // waits for the next write.
            if (endsWithNewLine) {
                add = add.substring(0, add.length() - 1);
            }
            /*
             * The new string contains a \n at beginning or in middle. replace
             * all '\n' by '\n indent '
             */
            add = add.replaceAll("\n", "\n" + writeIndent.toString());
            if (endsWithNewLine) {
                _write.write(add + "\n");
                _newLine = true;
                return;
            }
        }
        // write the final string
        _newLine = false;
        // Text with no newline, even an empty string, continues the current line.
        _write.write(add);
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        write(new String(cbuf, off, len));
    }

    @Override
    public void flush() throws IOException {
        // After a trailing newline, the output ends with the indent at the current level; at level
        // 0 nothing is added.
        if (_newLine) {
            writeIndent();
        }
        _newLine = false;
        _write.flush();
    }

    @Override
    public void close() throws IOException {
        if (_newLine) {
            writeIndent();
        }
        _newLine = false;
        _write.close();
    }

    @Override
    public String toString() {
        return _write.toString();
    }

    public static void main(String[] args) {
        StringWriter out = new StringWriter(1024);
        IndentWriter indent = new IndentWriter(out, "  ");
        try {
            indent.write("begin\n");
            indent.write("root\n");
            indent.addIndent(+1);
            indent.write("page01\npage");
            indent.write("02\npage03");
            indent.addIndent(+1);
            // The leading newline ends the "page03" line, and the Tool lines then get two indent
            // units.
            indent.write("\nTool01\nTool02\n");
            indent.addIndent(-1);
            indent.write("page04");
            indent.write("\n");
            indent.addIndent(+1);
            indent.write("\nTool01\nTool02\n");
            indent.addIndent(-1);
            indent.write("page05\n");
            indent.addIndent(-1);
            indent.write("end\n");
            indent.close();

            System.out.print(out.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
