package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

import java.util.regex.Pattern;

/**
 * The operator index has its own meaning here. Index 1 is a case-sensitive contains, and every
 * other index compares in lower case.
 */
public class FilterCutsColumnString extends FilterCutsColumn<String> {

    public FilterCutsColumnString(CutsBytesHelperByOrder helper, int actionIdx, String matchinValue) {
        // The matching value is lower-cased once here (except for regular expressions), and the text
        // is lower-cased in matchFilter, so both sides agree.
        super(helper, actionIdx, (actionIdx == 1 || actionIdx == 7) ? matchinValue : matchinValue.toLowerCase());//lower-cased unless case-sensitive or regexp
    }

    @Override
    public boolean matchFilter(String txt) {
        return matchFilter(txt, (String) _matchingValue);
    }

    public boolean matchFilter(String txt, String toMatch) {
        // An empty or null pattern matches everything, whatever the operator.
        if (toMatch == null || toMatch.equals("")) return true;
        if (_actionIdx == 1) {//to match case , contains
            return (txt.contains(toMatch));
        }
        txt = txt.toLowerCase();
        switch (_actionIdx) {
            case 0 /*"Contains"*/:
                return (txt.contains(toMatch));
            case 2 /*"Not contain"*/:
                return (!txt.contains(toMatch));
            case 3 /*"Begin with"*/:
                // Guards substring against a prefix longer than the text. Such text can never
                // begin with the prefix.
                if (toMatch.length() > txt.length()) return false;
                return (txt.substring(0, toMatch.length()).equals(toMatch));
            case 4 /*"Not begin with"*/:
                if (toMatch.length() > txt.length()) return true;
                return (!txt.substring(0, toMatch.length()).equals(toMatch));
            case 5 /*"Equals"*/:
                return (txt.equals(toMatch));
            case 6 /*"NotEquals"*/:
                return (!txt.equals(toMatch));
            case 7 /*"RegExp"*/ :
                // The pattern must match the whole lower-cased text. It keeps its own case, so
                // classes like \D keep their meaning, and letters are matched case-insensitively.
                return (Pattern.compile(toMatch, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(txt).matches());
            default:
                return true;
        }
    }

}
