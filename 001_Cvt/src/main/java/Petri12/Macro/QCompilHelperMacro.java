/*
 * Compile helper for macro code: its parser writes names found in the parameter list as §name§
 * markers and hands all other names to the default handling. One shared instance is created
 * lazily. The parameter list must be set through the setter before parsing, and it stays set for
 * later uses.
 */
package Petri12.Macro;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.QCompilHelper;
import Petri12.QCompilParser;

import java.util.List;

import lombok.Setter;

public class QCompilHelperMacro extends QCompilHelper {
	private class QCompilParserMacro extends QCompilParser{
		@Override
		public void appendNamed(String name){
			// A null parameters list here would throw NullPointerException, so the setter must be
			// called first.
			if(parameters.contains(name)) {
				// parameter names are written between § markers
				StringBuilder sb=new StringBuilder();
				sb.append('§');
				sb.append(name);
				sb.append('§');
				//append sans appendNamed afin de ne pas ré-entrer
				append(sb.toString());
			}else
				super.appendNamed(name);
		}

	}

	private @Setter List<String> parameters;
	
	private static QCompilHelperMacro helper=null;
	
	public static QCompilHelperMacro getCompilHelperMacro(){
		// Unsynchronized lazy creation; every caller shares this instance and its parameter list.
		if(helper==null)
			helper=new QCompilHelperMacro();
		return helper;
	}
	
	@Override
	protected QCompilParser createQCompilParser() {
		return new QCompilParserMacro();
	}

	@Override
	protected boolean needCompile(FormatLogicals logsFormat) {
		// Always true, whatever logsFormat holds, so macro code is recompiled on every request.
		return true;
	}


}
