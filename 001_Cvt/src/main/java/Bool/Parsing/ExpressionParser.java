package Bool.Parsing;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsParser;
import Cvt.Logical.Logical;

import Util.CvtLexer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Compiles the expressions of the boolean models written with names into their stored form:
 * each name of a parameter is replaced by a reference to it; names followed by "(" (functions)
 * and the key words of the engine are kept as they are; unknown names are collected as parameters to create.
 * With the first token 349 the expression is an uncertainty law "law(arg1, arg2, ...)" whose name
 * and arguments are kept apart. Subclasses choose how a name is resolved through append and
 * appendVar.
 */
public class ExpressionParser extends FormatLogsParser
{
    /** First token of an uncertainty law. */
    public static final int TOKEN_INCERTITUDE_LAW = 349;

    /** Data type of the parameters. */
    private static final int PARAMETER_TYPE = 101;

    /**
     * Where parameter names are looked up; with null every name stays unresolved and is reported
     * as a new parameter.
     */
    protected DataManager _manager;
    /**
     * The first token given to restart; TOKEN_INCERTITUDE_LAW switches run to the law form.
     */
    protected int _type = -1;

    private String _src = "";
    /**
     * Index of the next unread character; _line and _column follow it for the error messages, both
     * counted from 1.
     */
    private int _pos;
    private int _line;
    private int _column;

    private String _incertitudeLaw;
    private final List<String> _incertitudeArgs = new ArrayList<>();

    /**
     * Reads the whole reader into memory before parsing. The law fields are reset so a reused
     * parser keeps nothing from the previous expression.
     */
    public void restart(Reader reader, int firstToken, DataManager manager)
    {
        restart(firstToken);
        _manager = manager;
        _type = firstToken;
        _incertitudeLaw = null;
        _incertitudeArgs.clear();
        StringBuilder sb = new StringBuilder();
        try
        {
            char[] buf = new char[1024];
            int n;
            while ((n = reader.read(buf)) > 0)
                sb.append(buf, 0, n);
        }
        catch (IOException e)
        {
            // A read error is reported, and whatever was read before it is still parsed.
            yyerror(e.getMessage());
        }
        _src = sb.toString();
        _pos = 0;
        _line = 1;
        _column = 1;
        // This lexer only reports the position; run scans the characters itself.
        _lexer = new PositionLexer();
    }

    @Override
    protected boolean appendText(int token)
    {
        return true;
    }

    public String getIncertitudeLaw()
    {
        return _incertitudeLaw;
    }

    public List<String> getIncertitudeArgs()
    {
        return _incertitudeArgs;
    }

    /** Compiles the expression given to restart. */
    public void run()
    {
        // The law name and arguments are kept apart, but the loop below still walks the whole
        // source from position 0, law name included.
        if (_type == TOKEN_INCERTITUDE_LAW)
            readIncertitudeLaw();
        int depth = 0;
        while (_pos < _src.length())
        {
            char c = _src.charAt(_pos);
            // A quoted name may hold any character; the quotes are dropped and it is never taken
            // as a function.
            if (c == '"')
            {
                int end = _src.indexOf('"', _pos + 1);
                if (end < 0)
                {
                    // Without a closing quote, the rest of the source is copied as raw text.
                    yyerror("unterminated name");
                    appendRaw(_src.length());
                }
                else
                {
                    String name = _src.substring(_pos + 1, end);
                    advance(end + 1);
                    name(name, false);
                }
            }
            else if (Character.isLetter(c) || c == '_')
            {
                int end = _pos;
                while (end < _src.length() && isNamePart(_src.charAt(end)))
                    end++;
                String name = _src.substring(_pos, end);
                advance(end);
                // A name is a function when the next non blank character is '(', e.g. "max (a,
                // b)". The blanks are not consumed here.
                name(name, nextNonBlank() == '(');
            }
            else if (Character.isDigit(c) || (c == '.' && _pos + 1 < _src.length() && Character.isDigit(_src.charAt(_pos + 1))))
            {
                appendRaw(scanNumber());
            }
            else
            {
                // depth only checks the balance of the parentheses; one ')' too many is reported,
                // then the count restarts at 0.
                if (c == '(') depth++;
                if (c == ')' && --depth < 0)
                {
                    yyerror("unexpected )");
                    depth = 0;
                }
                // A character outside the operator set is reported but still copied, so parsing
                // goes on.
                if (!Character.isWhitespace(c) && "+-*/^<>=!&|#?:,@[]()%;".indexOf(c) < 0)
                    yyerror("invalid character " + c);
                appendRaw(_pos + 1);
            }
        }
        if (depth > 0)
            yyerror("missing )");
    }

    /** "law(arg1, arg2...)": keeps the law name and the arguments, which are then compiled. */
    private void readIncertitudeLaw()
    {
        // The name is what precedes the first '(' and the arguments end at the last ')'. e.g.
        // "normal(f(a, b), 2)" gives normal with the arguments "f(a, b)" and "2".
        int open = _src.indexOf('(');
        int close = _src.lastIndexOf(')');
        // Also rejects an empty name, '(' at index 0.
        if (open <= 0 || close < open)
        {
            yyerror("law(arguments) expected");
            return;
        }
        _incertitudeLaw = _src.substring(0, open).trim();
        int depth = 0, start = open + 1;
        for (int i = open + 1; i <= close; i++)
        {
            char c = _src.charAt(i);
            // Commas inside nested parentheses or brackets do not split arguments.
            if (c == '(' || c == '[') depth++;
            else if ((c == ')' || c == ']') && depth > 0) depth--;
            else if ((c == ',' && depth == 0) || i == close)
            {
                String arg = _src.substring(start, i).trim();
                // Empty arguments, as in "f()" or "f(a,,b)", are skipped.
                if (!arg.isEmpty()) _incertitudeArgs.add(arg);
                start = i + 1;
            }
        }
    }

    private void name(String name, boolean function)
    {
        // functions and the key words of the engine are kept as they are
        if (function || AlbiziaEngineManager.isKeyWord(name))
        {
            append(name);
            return;
        }
        // Only parameters are looked up; a name of any other data type is not resolved.
        Logical log = _manager == null ? null : _manager.findByName(PARAMETER_TYPE, name);
        if (log != null)
            appendLog(log);
        else
            appendVar(name);
    }

    /** A name that is not known: it is kept and reported as a parameter to create. */
    public void appendVar(String str)
    {
        memorizeNewVar(str);
        append(str);
    }

    private char nextNonBlank()
    {
        int i = _pos;
        while (i < _src.length() && Character.isWhitespace(_src.charAt(i)))
            i++;
        // 0 at the end of the source, which never equals '('.
        return i < _src.length() ? _src.charAt(i) : 0;
    }

    private static boolean isNamePart(char c)
    {
        // Digits and '.' may follow the first character, e.g. "P1.a" is a single name.
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }

    /**
     * Returns the end index of a number: digits and dots, then an exponent only if a digit follows
     * the e and its sign. e.g. "1.5e-3" is one number; in "2e" the e is left to be read as a name.
     */
    private int scanNumber()
    {
        int end = _pos;
        while (end < _src.length() && (Character.isDigit(_src.charAt(end)) || _src.charAt(end) == '.'))
            end++;
        if (end < _src.length() && (_src.charAt(end) == 'e' || _src.charAt(end) == 'E'))
        {
            int exp = end + 1;
            if (exp < _src.length() && (_src.charAt(exp) == '+' || _src.charAt(exp) == '-'))
                exp++;
            if (exp < _src.length() && Character.isDigit(_src.charAt(exp)))
            {
                end = exp;
                while (end < _src.length() && Character.isDigit(_src.charAt(end)))
                    end++;
            }
        }
        return end;
    }

    private void appendRaw(int end)
    {
        String text = _src.substring(_pos, end);
        advance(end);
        append(text);
    }

    /**
     * Every move of _pos goes through here so the line and column stay in step with it.
     */
    private void advance(int end)
    {
        for (; _pos < end; _pos++)
        {
            if (_src.charAt(_pos) == '\n')
            {
                _line++;
                _column = 1;
            }
            else
            {
                _column++;
            }
        }
    }

    /** Gives the position of the parser for the error messages. */
    private class PositionLexer implements CvtLexer
    {
        @Override public int getLine() { return _line; }
        @Override public int getColumn() { return _column; }
        @Override public int getChar() { return _pos; }
        @Override public void yyreset(Reader reader) { }
        @Override public int nextToken() { return -1; }
        @Override public void yyclose() { }
        @Override public int yylength() { return 0; }
        @Override public char yycharat(int pos) { return _src.charAt(pos); }
        @Override public String yytext() { return ""; }
        @Override public void yybegin(int state) { }
        @Override public int yystate() { return 0; }
    }
}
