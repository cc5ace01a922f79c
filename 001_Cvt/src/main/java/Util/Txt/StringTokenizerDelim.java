/*
 * Splits a string on a one-character delimiter and reports empty fields. A delimiter between two
 * other tokens is skipped, while a leading or repeated one yields " ", so "a,,b" gives a, " ", b.
 * A single trailing delimiter is not reported.
 */
package Util.Txt;

import java.util.StringTokenizer;

/**
 * StringTokenizer mais qui retourne également le délimiteur à chaque.
 * Même méthodes que StringTokenizer, hasMoreTokens / nextToken()
 *
 */
public class StringTokenizerDelim {

	protected StringTokenizer st;
	protected String 		_delim;
	protected boolean		previousTokenWasDelim = false,
							isFirstToken	= true;
	protected String _currentToken, _nextToken;
	
	public StringTokenizerDelim(String str, String delim){
		assert(delim!=null);

		st = new StringTokenizer(str, delim, true);
		_delim = delim;
		// Primes a one-token lookahead. For an empty string _nextToken stays null, so
		// hasMoreTokens() is false at once.
		if(st.hasMoreTokens()) _currentToken = _nextToken = st.nextToken();
	}

	public String nextToken() {
		_currentToken = _nextToken;
		if (st.hasMoreTokens()) {
			_nextToken = st.nextToken();
		} else {
			_nextToken = null;
		}

		// A lone separator is skipped by recursing, which then sees the following token.
		if(_currentToken.equals(_delim)) {
			if(previousTokenWasDelim || isFirstToken || !hasMoreElements()) {
				isFirstToken = false;
				return " ";
			}
			isFirstToken = false;
			previousTokenWasDelim = true;
			return nextToken();
		}else {
			isFirstToken = false;
			previousTokenWasDelim = false;
			return _currentToken;
		}
	}

	public boolean hasMoreTokens() {
		return this.hasMoreElements();
	}

	public boolean hasMoreElements() {
		if(_nextToken == null) return false;
		if (previousTokenWasDelim) return true;

		return !(_nextToken.equals(_delim) && !st.hasMoreElements());
	}
 }
