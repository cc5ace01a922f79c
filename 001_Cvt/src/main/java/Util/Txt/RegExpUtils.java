package Util.Txt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains useful methods for regular expression.
 *
 */
public class RegExpUtils {

  /** Can be used instead of 'text.replaceAll(txtToSearch, replTxt)', because some properties of txtToSearch and replTxt are not allowed in regexp.
   * see : Pattern.quote(), Matcher.quoteReplacement()
   */
  static public String replaceAllSafe( String text, String txtToSearch, String replTxt ) {
    // Empty or null input gives "" (never null). The search text and replacement are quoted, so
    // "." or "$" in them are taken literally.
    if( text==null || text.isEmpty() )  return "";
    return text.replaceAll( Pattern.quote(txtToSearch), Matcher.quoteReplacement(replTxt) );
  }

  
  /**@return first value = le replace du parenthésage, second = la transformation de valeur.
   */
  static public String[] getPrefixRegExp(String prefix){
    // The pattern captures the whole input; the replacement puts the prefix in front of it. Only
    // the prefix is quoted; "$1" stays a group reference.
    final String	find = "(^.*)",
         				replace = Matcher.quoteReplacement(prefix) + "$1";
    return new String[]{find, replace};
  }

  /**@return first value = le replace du parenthésage, second = la transformation de valeur.
   */
  static public String[] getSuffixRegExp(String prefix){
    // Same as getPrefixRegExp but adds the text at the end: "abc" becomes "abc" + suffix.
    final String	find = "(^.*)",
         				replace = "$1" + Matcher.quoteReplacement(prefix);
    return new String[]{find, replace};
  }

	/**
	 * Découpe sur spliChar en ignorant ceux entre parenthèses, en un seul parcours.
	 */
	static public List<String> splitExceptParenthesis(String stringToSplit, char spliChar) {
		final List<String> splitted = new ArrayList<>();
		int level = 0;
		StringBuilder word = new StringBuilder();
		// Separators inside parentheses are skipped: "a,(b,c),d" on ',' gives [a, (b,c), d].
		// Unmatched ')' makes level negative, and later separators are then skipped too.
		for(final char c : stringToSplit.toCharArray()) {
			if(c == spliChar && level == 0) {
				splitted.add(word.toString());
				word.setLength(0);
			}else {
				if(c == '(') level++;
				if(c == ')') level--;
				word.append(c);
			}
		}
		// The last piece is always added, so "" gives [""] and "a," gives [a, ""].
		splitted.add(word.toString());
		return splitted;
	}

	static public boolean containsMinusWithoutParenthesis(String stringToSplit) {
		int level = 0;
		for(final char c : stringToSplit.toCharArray()) {
			if(c == '-' && level == 0) {
				return true;
			}
			// The parentheses are counted after the '-' check; only a '-' at level zero returns
			// true.
			if(c == '(') level++;
			if(c == ')') level--;
		}
		return false;
	}

	static public void main(String[] args) {
    	String test;
		test = " a - b"; System.out.println(test+" : "+containsMinusWithoutParenthesis(test));
		test = " a - 3*b"; System.out.println(test+" : "+containsMinusWithoutParenthesis(test));
		test = " a + (a - b)"; System.out.println(test+" : "+containsMinusWithoutParenthesis(test));
		test = " a - ( 4 + 3)"; System.out.println(test+" : "+containsMinusWithoutParenthesis(test));
		test = " (a - b) * 3 - (8*780)"; System.out.println(test+" : "+containsMinusWithoutParenthesis(test));
		test = "(6*8760.) + (6*8760.) - (6*8760.)"; System.out.println(test+" : "+containsMinusWithoutParenthesis(test));
		test = "((6*8760.) + (6*8760.) - (6*8760.))"; System.out.println(test+" : "+containsMinusWithoutParenthesis(test));

	}


}
