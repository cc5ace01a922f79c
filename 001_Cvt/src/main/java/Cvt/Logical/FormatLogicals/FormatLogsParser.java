/*
 * Base for parsers that turn formula text into a code string plus a list of referenced curves.
 * yylex pulls tokens from _lexer, or first returns a token injected through restart, and the
 * subclass's appendText decides whether each token's text is copied into the code. Copied text has
 * every '$' doubled, while appendLog writes curve references as $n$, where n is the 1-based
 * position in _logicals, so the two never collide. restart must run before parsing because it
 * creates the buffers, the error list and the new-variable set. Errors recorded by yyerror are
 * read back through withError, printError or getErrors.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

import Util.CvtLexer;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public abstract class FormatLogsParser {

    public FormatLogsParser() {
        _first_tok = 0;
        _code = null;
        _logicals = null;
    }

    protected void restart() {
        restart(0);
    }

    /**
     * A nonzero first_tok is handed out by the next yylex call before the lexer is read at all.
     */
    protected void restart(int first_tok) {
        _first_tok = first_tok;
        _errorLst = new ArrayList();
        _code = new StringBuffer(256);
        _logicals = new ArrayList();
        _newLogs = new HashSet<>();
        // Debug numbering starts disabled. A subclass enables it by setting a value other than -1.
        _debugOrder = -1;
    }

    class PositionError {

        public String _mess;
        public int _line;
        public int _column;
        public int _char;

        public PositionError(String mess, int line, int column, int car) {
            _mess = mess;
            _line = line;
            _column = column;
            _char = car;
        }
    }

    public boolean withError() {
        return _errorLst != null && _errorLst.size() > 0;
    }

    /**
     * Writes each error as one line "{line,column} [char] : message", which is the shape matched
     * by getPattern's regex: groups 1–4 are line, column, char and message.
     */
    public void printError(Writer out) throws IOException {
        Iterator i = _errorLst.iterator();
        PositionError err;
        while (i.hasNext()) {
            err = (PositionError) i.next();
            out.write("{");
            out.write(Integer.toString(err._line));
            out.write(",");
            out.write(Integer.toString(err._column));
            out.write("} [");
            out.write(Integer.toString(err._char));
            out.write("] : ");
            out.write(err._mess);
            out.write("\n");
        }
    }

    /**
     * Any IOException is ignored, and whatever text was gathered up to that point is returned.
     */
    public String getErrors() {
        StringWriter errs = new StringWriter();
        try {
            printError(errs);
            errs.close();
        } catch (IOException ee) {
        }
        return errs.toString();
    }

    /**
     * The compiled pattern is cached in a static field shared by all parser instances.
     */
    public Pattern getPattern() {
        if (_patternInfo == null) {
            _patternInfo = Pattern.compile("\\{([0-9]+),([0-9]+)\\} \\[([0-9]+)\\] : (.*)");
        }
        return _patternInfo;
    }

    /**
     * The position is taken from the lexer at the moment of the call, so it points at the current
     * token.
     */
    public void yyerror(String s) {
        PositionError err = new PositionError(s, _lexer.getLine(),
                _lexer.getColumn(), _lexer.getChar());
        _errorLst.add(err);
    }

    protected abstract boolean appendText(int token);

    protected int yylex() {
        int yyl_return = -1;
        try {

            // The injected token is reset to 0 after use, so it is returned only once per restart.
            if (_first_tok != 0) {
                yyl_return = _first_tok;
                _first_tok = 0;

            } else {

                yyl_return = _lexer.nextToken();
                if (appendText(yyl_return)) {
                    append(_lexer.yytext());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return yyl_return;
    }

    public void append(String str) {
        String tok;
        // Returning delimiters as tokens lets each '$' be handled on its own, so "a$b" is emitted
        // as "a$$b".
        StringTokenizer st = new StringTokenizer(str, "$", true);

        // les '$' du texte sont doubles pour ne pas etre pris pour des references de courbe
        while (st.hasMoreTokens()) {
            tok = st.nextToken();
            if (tok.equals("$")) {
                _code.append("$$");
            } else {
                _code.append(tok);
            }
        }
    }

    protected void appendLog(Logical log) {
        if (_debugOrder != -1) {
            _code.append("/*").append(_debugOrder++).append("*/");
        }

        int indice = -1;
        // Curves are matched by identity (==), not equals. A sequence A, B, A therefore yields $1$
        // $2$ $1$ and stores only two entries.
        for (int i = 0; i < _logicals.size() && indice == -1; i++) {
            if (_logicals.get(i) == log) {
                indice = i;
            }
        }

        if (indice == -1) {
            indice = _logicals.size();
            _logicals.add(log);
        }

        ++indice;

        _code.append("$").append(indice).append("$");
    }

    protected void memorizeNewVar(String var) {
        _newLogs.add(var);
    }

    public Set<String> getNewVarsToBeCreated() {
        return _newLogs;
    }

    public String getCode() {
        return _code.toString();
    }

    public List getLogicals() {
        return _logicals;
    }

    /* debug pur : numero d'ordre de courbe */
    protected int _debugOrder = -1;

    /* resultat */
    protected Set<String> _newLogs;

    protected int _first_tok = 0;
    protected CvtLexer _lexer = null;
    protected ArrayList _logicals;

    private StringBuffer _code;
    private ArrayList _errorLst;
    private static Pattern _patternInfo;
}
