package Petri12;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsParser;
import Cvt.Logical.Logical;

import Moca.Functions.Moca12FuncRetriever;

import Util.Bean.CvtLong;
import Util.CvtLexer;

import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

/**
 * Compiles Moca code written with names into the stored form: each name of a logical of the net
 * (variable, constant, table, macro, function, place "#id") is replaced by a reference to the
 * logical. Comments, strings, numbers, keywords, built-in functions and local names are kept as
 * they are. The names assigned by the code ("name = ...") are collected as its states.
 * Subclasses choose how a name is resolved through appendNamed, appendVar and appendPlace.
 */
public class QCompilParser extends FormatLogsParser {

	/** Words after which the code declares a local name (types, loop variable). */
	private static final Set<String> __localTypes = Set.of("bool", "int", "float", "double", "const", "for");

	/** Words of the language that are not in the keywords of Moca12FuncRetriever. */
	private static final Set<String> __otherKeywords = Set.of("funct", "return", "do", "break");

	protected DataManager _manager;
	/**
	 * -1 until restart gives the grammar's first token.
	 */
	protected int _type = -1;

	private final Set<String> _states = new HashSet<>();
	private final Set<String> _locals = new HashSet<>();

	private String _src = "";
	private int _pos;
	private int _line;
	private int _column;
	private int _tokStart;

	public QCompilParser() {
		super();
	}

	/**
	 * @param type first token of the grammar (258 expression, 259 guard, 262 assignments...)
	 */
	public void restart(Reader reader, int type, DataManager mng) {
		// States and locals are cleared so that names from a previous run do not carry over.
		restart(type);
		_manager = mng;
		_type = type;
		_states.clear();
		_locals.clear();
		StringBuilder sb = new StringBuilder();
		try {
			char[] buf = new char[1024];
			int n;
			while ((n = reader.read(buf)) > 0) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			// A read error is reported, and the text read before it is still compiled.
			yyerror(e.getMessage());
		}
		_src = sb.toString();
		_pos = 0;
		_line = 1;
		_column = 1;
		// Positions come from this hand-written scanner. The lexer's nextToken always returns -1
		// and only serves the error messages.
		_lexer = new PositionLexer();
	}

	/** Names of the states assigned by the code compiled by the last run. */
	public Set<String> getStates() {
		return _states;
	}

	@Override
	protected boolean appendText(int token) {
		return true;
	}

	/** Compiles the code given to restart. */
	public void run() {
		while (_pos < _src.length()) {
			// The token start is what previousChar, previousWord and yytext measure from.
			_tokStart = _pos;
			char c = _src.charAt(_pos);
			if (c == '/' && peek(1) == '*') {
				// An unclosed block comment runs to the end of the text.
				int end = _src.indexOf("*/", _pos + 2);
				appendRaw(end < 0 ? _src.length() : end + 2);
			} else if (c == '/' && peek(1) == '/') {
				int end = _src.indexOf('\n', _pos);
				// Stops before the newline, so the newline is copied on its own and advance counts
				// the line.
				appendRaw(end < 0 ? _src.length() : end);
			} else if (c == '"') {
				// No escapes: the next double quote ends the string. An unclosed string runs to
				// the end.
				int end = _src.indexOf('"', _pos + 1);
				appendRaw(end < 0 ? _src.length() : end + 1);
			} else if (c == '\'' || c == '`') {
				// A quoted name, 'x' or `x`, is resolved without its quotes, like a plain name. An
				// unclosed quote is an error, and the rest of the text is copied unchanged.
				int end = _src.indexOf(c, _pos + 1);
				if (end < 0) {
					yyerror("unterminated name");
					appendRaw(_src.length());
				} else {
					String name = _src.substring(_pos + 1, end);
					advance(end + 1);
					name(name);
				}
			} else if (c == '#') {
				// The "#" is copied, then the name characters after it name the place. With none,
				// it is an error and nothing more is consumed.
				advance(_pos + 1);
				append("#");
				int end = _pos;
				while (end < _src.length() && isNamePart(_src.charAt(end))) {
					end++;
				}
				if (end == _pos) {
					yyerror("place expected after #");
				} else {
					String code = _src.substring(_pos, end);
					advance(end);
					appendPlace(code);
				}
			} else if (Character.isDigit(c) || (c == '.' && Character.isDigit(peek(1)))) {
				appendRaw(scanNumber());
			} else if (isNameStart(c)) {
				int end = _pos;
				while (end < _src.length() && isNamePart(_src.charAt(end))) {
					end++;
				}
				String name = _src.substring(_pos, end);
				// Read before advance, from the token start. A name after "." is a member, as in
				// "x.size", and is kept as written.
				boolean member = previousChar() == '.';
				advance(end);
				if (member || isKeywordOrBuiltIn(name)) {
					append(name);
				} else {
					name(name);
				}
			} else {
				// Any other character is copied one at a time.
				appendRaw(_pos + 1);
			}
		}
	}

	/** A name of the code: a local, or a name to resolve; an assigned name is a state. */
	private void name(String name) {
		// Locals are not scoped: once declared, as in "int i", the name stays local for the rest
		// of the run. Locals are tested before assignment, so they never become states. In "int i
		// = 0; x = i", i is kept and x is a state.
		String before = previousWord();
		if (before != null && __localTypes.contains(before)) {
			_locals.add(name);
		}
		if (_locals.contains(name)) {
			append(name);
			return;
		}
		if (isAssigned()) {
			_states.add(name);
		}
		appendNamed(name);
	}

	/**
	 * Resolves a name: variable, constant, table, profile, macro or function of the net, else
	 * appendVar.
	 */
	public void appendNamed(String nameNOQUOTE) {
		Logical log = null;
		// Without a manager, every name becomes a new variable.
		if (_manager != null) {
			log = _manager.findByName(nameNOQUOTE, DataTypes.VARS, DataTypes.CSTS, DataTypes.TABS, DataTypes.TABS_PROFIL, DataTypes.MACRO, DataTypes.FUNCTION);
		}
		if (log != null) {
			appendLog(log);
		} else {
			appendVar(nameNOQUOTE);
		}
	}

	/** A name that is not found: a variable to be created. */
	public void appendVar(String fctCodeNOQUOTE) {
		memorizeNewVar(fctCodeNOQUOTE);
		append(fctCodeNOQUOTE);
	}

	/** A place "#code", code being its ID (or its name). */
	public void appendPlace(String fctCodeNOQUOTE) {
		Logical place = null;
		if (_manager != null) {
			try {
				// Digits are looked up as an ID, and anything else as a name: "#12" is the place
				// with ID 12, while "#P1" is looked up by name.
				place = _manager.findByIdspace(DataTypes.PLACES, new CvtLong(Long.parseLong(fctCodeNOQUOTE)));
			} catch (NumberFormatException e) {
				place = _manager.findByName(DataTypes.PLACES, fctCodeNOQUOTE);
			}
		}
		if (place != null) {
			appendLog(place);
		} else {
			yyerror("unknown place #" + fctCodeNOQUOTE);
			append(fctCodeNOQUOTE);
		}
	}

	private boolean isKeywordOrBuiltIn(String name) {
		if (__localTypes.contains(name) || __otherKeywords.contains(name) || Moca12FuncRetriever.isMocaLanguageKeyword(name)
				|| Moca12FuncRetriever.isFunctionName(name)) {
			return true;
		}
		// a call of a function that is not one of the net is a built-in function
		return nextChar() == '(' && (_manager == null || _manager.findByName(name, DataTypes.MACRO, DataTypes.FUNCTION) == null);
	}

	/**
	 * The name just read, or one of its cells ("name[i] ="), is followed by an assignment ("=",
	 * "+=", "-=", "*=", "/="), not "==".
	 */
	private boolean isAssigned() {
		// Examples: "t[i] += 2" and "a = b" are assignments, while "a == b" and "a <= b" are not.
		int i = skipSpaces(_pos);
		if (i < _src.length() && _src.charAt(i) == '[') {
			int close = _src.indexOf(']', i);
			i = close < 0 ? _src.length() : skipSpaces(close + 1);
		}
		if (i >= _src.length()) {
			return false;
		}
		char c = _src.charAt(i);
		if (c == '=') {
			return i + 1 >= _src.length() || _src.charAt(i + 1) != '=';
		}
		return "+-*/".indexOf(c) >= 0 && i + 1 < _src.length() && _src.charAt(i + 1) == '=';
	}

	private int scanNumber() {
		int end = _pos;
		while (end < _src.length() && (Character.isDigit(_src.charAt(end)) || _src.charAt(end) == '.')) {
			end++;
		}
		// The exponent is taken only when digits follow: "1.5E-3" is one number, while in "2e" the
		// "e" is read next as a name.
		if (end < _src.length() && (_src.charAt(end) == 'e' || _src.charAt(end) == 'E')) {
			int exp = end + 1;
			if (exp < _src.length() && (_src.charAt(exp) == '+' || _src.charAt(exp) == '-')) {
				exp++;
			}
			if (exp < _src.length() && Character.isDigit(_src.charAt(exp))) {
				end = exp;
				while (end < _src.length() && Character.isDigit(_src.charAt(end))) {
					end++;
				}
			}
		}
		return end;
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNamePart(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private char peek(int offset) {
		int i = _pos + offset;
		return i < _src.length() ? _src.charAt(i) : '\0';
	}

	private char nextChar() {
		int i = skipSpaces(_pos);
		return i < _src.length() ? _src.charAt(i) : '\0';
	}

	private int skipSpaces(int i) {
		while (i < _src.length() && Character.isWhitespace(_src.charAt(i))) {
			i++;
		}
		return i;
	}

	private char previousChar() {
		int i = _tokStart - 1;
		while (i >= 0 && Character.isWhitespace(_src.charAt(i))) {
			i--;
		}
		return i >= 0 ? _src.charAt(i) : '\0';
	}

	/** The word just before the current token, null when another character comes first. */
	private String previousWord() {
		int end = _tokStart - 1;
		while (end >= 0 && Character.isWhitespace(_src.charAt(end))) {
			end--;
		}
		int start = end;
		while (start >= 0 && isNamePart(_src.charAt(start))) {
			start--;
		}
		// Examples: "float  y" gives "float", and "(y" gives null.
		return start == end ? null : _src.substring(start + 1, end + 1);
	}

	private void appendRaw(int end) {
		String txt = _src.substring(_pos, end);
		advance(end);
		append(txt);
	}

	private void advance(int end) {
		for (; _pos < end; _pos++) {
			// Columns start at 1 and count characters, so a tab counts as one column.
			if (_src.charAt(_pos) == '\n') {
				_line++;
				_column = 1;
			} else {
				_column++;
			}
		}
	}

	/** Gives the position of the text read to the error messages. */
	private class PositionLexer implements CvtLexer {
		@Override
		public int getLine() {
			return _line;
		}

		@Override
		public int getColumn() {
			return _column;
		}

		@Override
		public int getChar() {
			return _pos;
		}

		@Override
		public void yyreset(Reader reader) {
		}

		@Override
		public int nextToken() {
			return -1;
		}

		@Override
		public void yyclose() {
		}

		@Override
		public int yylength() {
			// yylength and yytext cover the current token, from its start up to the position read.
			return _pos - _tokStart;
		}

		@Override
		public char yycharat(int pos) {
			return _src.charAt(_tokStart + pos);
		}

		@Override
		public String yytext() {
			return _src.substring(_tokStart, _pos);
		}

		@Override
		public void yybegin(int state) {
		}

		@Override
		public int yystate() {
			return 0;
		}
	}
}
