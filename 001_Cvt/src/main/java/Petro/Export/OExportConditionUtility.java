/*
 * Builds the boolean condition variables that govern a component's utilities: a K condition, a P
 * condition, and a DUC variable that combines the P condition with flow checks. The K and P
 * conditions come from the component's Utilities condition set. They default to "true" when that
 * set is absent or empty. Component names in the formatted text are rewritten to element 0 of that
 * component's K or P variable.
 */
package Petro.Export;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;
import Cvt.Util.ExprUtils;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.OLogBlocWithUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OExportConditionUtility {
	private final static Pattern WORD_ALPHANUM_PATTERN = Pattern.compile("(\\w+)");
	private OExportConditionUtility() {
	}
	
	/**
	 * Only whole \w+ tokens found in the map are replaced; other words stay unchanged. For
	 * example, "P1 & P2" with P1 mapped to X[0] gives "X[0] & P2". Replacements go through
	 * appendReplacement, which reads '$' and '\' in them as group references and escapes.
	 */
	private static String getReplacedText(String text, Map<String, String> tokens) {
		Matcher matcher = WORD_ALPHANUM_PATTERN.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String rep = tokens.get(matcher.group(1));
			if (rep != null)
				matcher.appendReplacement(sb, rep);
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	public static Logical createDuc(OComponentWithUtilities src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// src must be an OLogBlocWithAttributsAndUtilities; any other type throws
		// ClassCastException here.
		OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities) src;
		StringBuilder si = new StringBuilder();
		// DUC is true only when upstream P summed over all flows, downstream Dp and Pk are all
		// positive, and the utilities P condition holds.
		si.append ("(");
		si.append ( ExprUtils.gtZero(OExportUtils.sumT( amont.getVarNameP(src) , src.getFlowSize() ) ));
		si.append (" & ");
		si.append ( ExprUtils.gtZero( aval.getVarNameDp(src)));
		si.append (" & ");
		si.append ( ExprUtils.gtZero( compSrc.getVarNamePk()) );
		si.append (" & ");
		si.append (src.getVarNameConditionUtilitiesP());
		si.append (")");
		return OExportUtils.createVar(src.getVarNameDuc(), CvtDomain.BOOL, si.toString() );
		
	}
	
	public static Logical createConditionUtilitiesK(OComponentWithUtilities src) {
		return createConditionUtilitiesK(src, true);
	}
	
	public static Logical createConditionUtilitiesK(OComponentWithUtilities src, boolean withReplace) {
		String userCond = "true";
		OConditionSet set = (OConditionSet) ((OLogBlocWithUtilities)src).getProperty("Utilities");
		if (set != null && !set.isEmpty()) {
			// withReplace picks the formatted text with component names rewritten to their K
			// entries. Otherwise the raw export text is used unchanged.
			if (withReplace) {
				Set<Logical> logSet = set.getLogicals();
				Map<String, String> tokens = new HashMap<String, String>();
				for (Logical logical : logSet) {
					if (logical instanceof OComponentWithFlow) {
						String export = logical.getExport();
						String replace = OExportUtils.getTabVar(((OComponentWithFlow) logical).getVarNameK(null), 0);
						tokens.put(export, replace);
					}
				}
				userCond = set.getFormatedText();
				userCond = getReplacedText(userCond, tokens);
				
			} else {
				userCond = set.getExportText();
			}
		}
		return OExportUtils.createVar(src.getVarNameConditionUtilitiesK(), CvtDomain.BOOL, userCond);
	}
	
	public static Logical createConditionUtilitiesP(OComponentWithUtilities src) {
		String userCond = "true";
		OConditionSet set = (OConditionSet) ((OLogBlocWithUtilities)src).getProperty("Utilities");
		if (set != null && !set.isEmpty()) {
			Set<Logical> logSet = set.getLogicals();
			Map<String, String> tokens = new HashMap<String, String>();
			// Only flow components are rewritten, each to element 0 of its P variable. Unlike the
			// K variant, this rewrite is always applied.
			for (Logical logical : logSet) {
				if (logical instanceof OComponentWithFlow) {
					String export = logical.getExport();
					String replace = OExportUtils.getTabVar(((OComponentWithFlow) logical).getVarNameP(null), 0);
					tokens.put(export, replace);
				}
			}
			userCond = set.getFormatedText();
			userCond = getReplacedText(userCond, tokens);
		}
		return OExportUtils.createVar(src.getVarNameConditionUtilitiesP(), CvtDomain.BOOL, userCond);
	}

}
