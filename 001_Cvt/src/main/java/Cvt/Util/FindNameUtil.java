/*
 * Proposes a name outside a forbidden collection by splitting a trailing number off the current
 * name and counting upward from it.
 */
package Cvt.Util;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindNameUtil {
	
	private static Pattern _nameAndIDSeparator = Pattern.compile("^(.*[^0-9])([0-9]+)$");
	
	
	public static String getNewName(String actualName, Collection<String> forbiddenNames) {
		
		Matcher matcher = _nameAndIDSeparator.matcher(actualName);
		
		// A name with no trailing number, including one made only of digits, starts counting at 2,
		// so "Node" gives "Node2".
		if(!matcher.matches())
			return checkNameAvailable(actualName, 2, forbiddenNames);
		
		assert matcher.groupCount() == 2;
		
		String prefix = matcher.group(1);
		String num = matcher.group(2);
		
		return checkNameAvailable(prefix, Integer.valueOf(num), forbiddenNames);
	}

	private static String checkNameAvailable(String baseName, long startIdx, Collection<String> forbiddenNames) {
		
		String newName = baseName + startIdx;
		
		long num = startIdx;
		
		// Trace for "Node3" with Node3 and Node4 forbidden: the loop tries Node3, then Node4, then
		// returns Node5.
		while(forbiddenNames != null && forbiddenNames.contains(newName)) {
			StringBuilder sb = new StringBuilder();
			sb.append(baseName);
			sb.append(String.valueOf(num));
			newName = sb.toString();
			num++;
		}
		
		return newName;
	}
}
