/*
 * Builds the declaration text for a macro: a note naming it, a header with one "type name;" line
 * per parameter, and the formatted text of its code property. printToMoca places these fields
 * between brace lines and indents them when override is true. getMethodMacro builds the call-style
 * signature that LogMacro exposes.
 */
package Petri12.Macro;

import Moca.Util.ExprDecl;

import Util.IO.StringBuilderIndent;

import java.util.List;

public class MacroDecl extends ExprDecl<LogMacro> {
	public static final String STARTING_PARENTHESIS="{"+'\n';
	public static final String ENDING_PARENTHESIS='\n'+"}";

	public MacroDecl() {
	}
	
	public MacroDecl( LogMacro macro){
		super(macro);
	}

	@Override
	public MacroDecl initFromLog(LogMacro macro) {

		String name=macro.getUserUnderstandableName();
		List<MacroParam> params = macro.getLstProperty(LogMacro.PROP_PARAMS,MacroParam.class);
		// The code property is dereferenced directly, so it must be present or this throws
		// NullPointerException.
		String code=macro.getFLProperty(LogMacro.PROP_CODE).getFormatedText();
		return initFromProps(name, params, code);
	}
	
	public MacroDecl initFromProps(String name, List<MacroParam> params,  String code) {
		
		
		setNote("// GENERATED CODE Macro : "+name);
		StringBuilder header = new StringBuilder();
		// For params int n and float x[], the header becomes "int n;\nfloat x[];\n".
		for(MacroParam param:params) {
			header.append(param.getTypeCode());
			header.append(";\n");
		}
		setHeader(header.toString());
		setCode(code);
		return this;
		
	}
	
	public static String getMethodMacro(String name, List<MacroParam> params, boolean withDomain) {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append('(');
		// A separator goes only between parameters, so an empty list gives "name()".
		for (int i = 0; i < params.size(); i++) {
			MacroParam param = params.get(i);
			if (withDomain)
				sb.append(param.getTypeCode());
			else 
				sb.append(param.getName());
			if (i + 1 < params.size()) {
				sb.append(", ");
			}

		}
		sb.append(')');

		return sb.toString();
	}
	
	@Override
	public String printToMoca(boolean override) {
		StringBuilderIndent sb=new StringBuilderIndent();
		sb.append(STARTING_PARENTHESIS);
		// Indentation applies only to the four fields; it is undone before the closing brace so
		// that brace stays at the outer level.
		if (override) {
			sb.addIndent(1);
		}
		writeField(sb, getNote());
		writeField(sb, getHeader());
		writeField(sb, getCode());
		writeField(sb, getFooter());
		if (override) {
			sb.addIndent(-1);
		}
		sb.append(ENDING_PARENTHESIS);
		return sb.toString();
	}
}
