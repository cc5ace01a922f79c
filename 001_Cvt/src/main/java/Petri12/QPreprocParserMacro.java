package Petri12;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroParam;

import Util.Exception.GrifException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Expands the macro calls of Moca code: each call "macro(a, b)" of a macro of the net is replaced
 * by the code of the macro, its parameters "§p§" replaced by the arguments of the call. Macros
 * called by a macro are expanded in turn.
 */
public class QPreprocParserMacro {

	/** Bound of nested expansions, beyond which the macros are taken as calling each other. */
	private static final int MAX_DEPTH = 32;

	private final DataManager _mng;
	private String _src = "";
	private String _code = "";
	private final StringBuilder _errors = new StringBuilder();

	public QPreprocParserMacro(DataManager mng) {
		_mng = mng;
	}

	public void restart(Reader reader) {
		// Errors are cleared for each run. Until run is called, getCode returns the text
		// unchanged.
		_errors.setLength(0);
		StringBuilder sb = new StringBuilder();
		try {
			char[] buf = new char[1024];
			int n;
			while ((n = reader.read(buf)) > 0) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			_errors.append(e.getMessage()).append('\n');
		}
		_src = sb.toString();
		_code = _src;
	}

	public void run() {
		_code = expand(_src, 0);
	}

	public String getCode() {
		return _code;
	}

	public String getErrors() {
		return _errors.toString();
	}

	private String expand(String src, int depth) {
		StringBuilder out = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '/' && i + 1 < src.length() && (src.charAt(i + 1) == '*' || src.charAt(i + 1) == '/')) {
				// comments are kept as they are
				int end = src.charAt(i + 1) == '*' ? src.indexOf("*/", i + 2) : src.indexOf('\n', i);
				end = end < 0 ? src.length() : (src.charAt(i + 1) == '*' ? end + 2 : end);
				out.append(src, i, end);
				i = end;
			} else if (c == '"' || c == '\'' || c == '`') {
				// Strings and quoted names are copied unchanged, so a macro name inside them is
				// never expanded.
				int end = src.indexOf(c, i + 1);
				end = end < 0 ? src.length() : end + 1;
				out.append(src, i, end);
				i = end;
			} else if (Character.isLetter(c) || c == '_') {
				int end = i;
				while (end < src.length() && (Character.isLetterOrDigit(src.charAt(end)) || src.charAt(end) == '_')) {
					end++;
				}
				String name = src.substring(i, end);
				int open = end;
				while (open < src.length() && Character.isWhitespace(src.charAt(open))) {
					open++;
				}
				LogMacro macro = null;
				// The test reads the output, so a name right after "." is never taken as a macro
				// call.
				boolean member = out.length() > 0 && out.charAt(out.length() - 1) == '.';
				// Only a name followed, after spaces, by "(" is a call. Without a manager nothing
				// is expanded.
				if (!member && open < src.length() && src.charAt(open) == '(' && _mng != null) {
					Object log = _mng.findByName(DataTypes.MACRO, name);
					// the functions (34) are declared to Moca, only macros are expanded
					if (log instanceof LogMacro && ((LogMacro) log).getDataType() == DataTypes.MACRO) {
						macro = (LogMacro) log;
					}
				}
				if (macro == null) {
					out.append(name);
					i = end;
				} else {
					int close = findClosing(src, open);
					if (close < 0) {
						_errors.append("missing ')' after ").append(name).append('\n');
						// Without a closing ")", the rest of the text is copied unexpanded.
						out.append(src, i, src.length());
						i = src.length();
					} else {
						// Arguments are passed as text without being expanded first. Calls inside
						// them are expanded with the body, one level deeper.
						out.append(expandCall(macro, splitArgs(src.substring(open + 1, close)), depth));
						i = close + 1;
					}
				}
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	private String expandCall(LogMacro macro, List<String> args, int depth) {
		// At the bound the call is reported and removed from the code.
		if (depth >= MAX_DEPTH) {
			_errors.append("macro ").append(macro.getUserUnderstandableName()).append(" calls itself\n");
			return "";
		}
		try {
			macro.checkCall(args.toArray(new String[0]));
		} catch (GrifException e) {
			_errors.append(e.getMessage()).append('\n');
			// A call the macro rejects is removed from the output, and its message is kept.
			return "";
		}
		String body = getBody(macro.getFLProperty(LogMacro.PROP_CODE));
		List<MacroParam> params = macro.getParams();
		for (int k = 0; k < params.size(); k++) {
			// Plain text replacement with no parentheses added: body "2*§x§" called as m(b+1)
			// gives "2*b+1".
			body = body.replace("§" + params.get(k).getName() + "§", args.get(k).trim());
		}
		return expand(body, depth + 1);
	}

	/**
	 * Code of a macro with its logicals written out but its parameters kept as "§p§" markers: the
	 * code is rendered as a plain formula, not as the declaration of the macro.
	 */
	private static String getBody(FormatLogicals fl) {
		if (fl == null) {
			return "";
		}
		if (fl.getLogicals() == null) {
			return fl.getText();
		}
		List<Logical> logs = new ArrayList<>();
		for (int i = 0; i < fl.getLogicals().size(); i++) {
			// Detached logicals are passed as null, so they are compiled back from their text.
			logs.add(fl.isAttached(i) ? fl.getLogicals().get(i) : null);
		}
		FormatLogicals plain = new FormatLogicals();
		plain.compile(fl.getText(), logs);
		return MocaEngineManager.toMocaCode(plain);
	}

	/** Index of the parenthesis closing the one at open, -1 when there is none. */
	private static int findClosing(String src, int open) {
		int level = 0;
		for (int i = open; i < src.length(); i++) {
			char c = src.charAt(i);
			if (c == '(') {
				level++;
			} else if (c == ')' && --level == 0) {
				return i;
			}
		}
		return -1;
	}

	/** Arguments of a call, split on the commas outside parentheses and brackets. */
	private static List<String> splitArgs(String args) {
		List<String> list = new ArrayList<>();
		// "m()" has no arguments, and "m(a, f(b, c), t[1,2])" has three. The spaces kept here are
		// trimmed at substitution.
		if (args.trim().isEmpty()) {
			return list;
		}
		int level = 0;
		int start = 0;
		for (int i = 0; i < args.length(); i++) {
			char c = args.charAt(i);
			if (c == '(' || c == '[') {
				level++;
			} else if (c == ')' || c == ']') {
				level--;
			} else if (c == ',' && level == 0) {
				list.add(args.substring(start, i));
				start = i + 1;
			}
		}
		list.add(args.substring(start));
		return list;
	}
}
