package Util.Txt;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilitaire pour String.
 *
 */
public class StringUtils{

    public static String trimToNull(String str) {
        if(str==null){
            return null;
        }else {
            String trim = str.trim();
            if (trim.isEmpty()) {
                return null;
            } else {
                return trim;
            }
        }
    }
    
    public static interface AllowedNewName{
        public boolean allowed(String name);
    }

    /**
     * Splits the text into a part not ending in a digit and a final run of digits: "var12" gives
     * "var" and "12".
     */
    static private	Pattern _nameAndIDSeparator = Pattern.compile("^(.*[^0-9])([0-9]+)$");
    static private final String UNDERSCORE_SUFFY = "_";

    /**
     * trouve le premier nom disponible de la forme nomSimpleVar_<num> (+1 par rapport au plus grand suffix / minimum 2). Par defaut complete avec '_'.
     */
    public static String getNewName(final String actualName){
        final AllowedNewName allowedName = new AllowedNewName(){
            public boolean allowed(String name){ return !name.equals(actualName); }
        };
        
        return getNewName(actualName, allowedName, _nameAndIDSeparator, UNDERSCORE_SUFFY);
    }

    /**
     * trouve le premier nom disponible de la forme nomSimpleVar[0-9] (+1 par rapport au plus grand suffix / minimum 2). Par defaut complete avec '_'.
     *
     * @param actualName
     * @param allowedNames
     * @param specPattern
     * @param defaultSeparator
     * @return
     */
    public static String getNewName(final String actualName, final AllowedNewName allowedNames, Pattern specPattern, String defaultSeparator){
        if(allowedNames!=null && !allowedNames.allowed(actualName)){
            final Matcher m = specPattern.matcher(actualName);
            if(!m.matches()){
                // le nom n'a pas de ID :
                return getNewName(actualName+defaultSeparator, 2, allowedNames); // valeur par défaut : 2 : on n'ajoute pas le _2 sur un objet déjà nommé
            }else{
                assert(m.groupCount()==2);
                String prefix = m.group(1); // le nom de la var (ligne suivant) puis son numéro
                String num = m.group(2);
                // A name ending in digits keeps counting: "var12" tries "var13" and up.
                // Integer.parseInt throws when the digits are too large for an int.
                return getNewName(prefix, Integer.parseInt(num)+1, allowedNames);
            }
        }else return actualName;
    }

    private static String getNewName(String baseName, int startIdx, AllowedNewName allowedNames) {
        String newName = baseName+startIdx;
        // Tries startIdx, then startIdx again, then startIdx+1 and so on until a name is allowed.
        // It never stops if no name is ever allowed.
        for(long num=startIdx; !allowedNames.allowed(newName); num++) {
            StringBuffer sb = new StringBuffer();
            sb.append(baseName);
            sb.append(String.valueOf(num));
            newName = sb.toString();
        }
        return newName;
    }
    
    /**
     * Returns the greatest common prefix of a and b. <br/>
     * e.g. : a = <em>abc</em>f ; b= <em>abc</em>:h => abc
     *
     * @param a
     * @param b
     * @return
     */
    public static String greatestCommonPrefix(String a, String b) {
        int minLength = Math.min(a.length(), b.length());
        for (int i = 0; i < minLength; i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return a.substring(0, i);
            }
        }
        // If the shorter string is a prefix of the longer one, all of the shorter string is
        // returned.
        return a.substring(0, minLength);
    }
    
    /**
     * Returns a String that contains at the most max chars by line. The ends of long lines are replaced by "..."
     */
    public static String reduceLinesSize(int max, String st){
    	// Only the full text length is compared with max, so text shorter than max is returned as
    	// it is, even if it has several lines.
    	if(max <= 0 || st == null || st.length() < max) return st;
    	
    	StringBuffer newTxt = new StringBuffer(max);
    	// Empty lines are dropped, and every line ends with "\n", including the last one.
    	StringTokenizer stk = new StringTokenizer(st, "\n");
    	while(stk.hasMoreElements()){
    		final String ligne = (String) stk.nextElement();
    		newTxt.append(reduceLineSize(ligne, max));
    		newTxt.append("\n");
    	}
    	return newTxt.toString();
    }
    
    public static String reduceLineSize(String st, int max){
    	if(st.length() <= max) return st;
    	// For max <= 3 the text is cut with no "...": "abcdef" at max 2 gives "ab". At max 6,
    	// "abcdefgh" gives "abc...".
    	if(max <= 3) return st.substring(0, max);
    	
    	StringBuffer sb = new StringBuffer(max);
    	sb.append(st.substring(0, max-3));
    	sb.append("...");
    	return sb.toString();
    }
    /** return the text with " characters before and after, if it wasn't already present. */
    public static String doubleQuote(String txt){
      String quoted ;
      if( txt==null )
        quoted = "\"\"";
      else
        if( txt.startsWith("\"") && txt.endsWith("\"") )
          quoted = txt;
        else
          quoted = new StringBuilder( txt.length()+2 ).append("\"").append(txt).append("\"").toString();
      return quoted;
    }
    
}
