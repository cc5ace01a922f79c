package SIL.Util;

import Bool.Doc.DagVariable;
import Bool.Parsing.ExpressionParser;
import Bool.Parsing.ParamCompiler;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.TextFormater;
import Cvt.Logical.Logical;

import SIL.Doc.SPart;
import SIL.Doc.WithSpuriousTrip;

public class SChanelExpressionCompiler extends ParamCompiler {


	@Override
	public ExpressionParser getExpressionParser() {
		if (_parser == null) {
			_parser = new SChanelExpressionParser() ;
		}
		((SChanelExpressionParser) _parser).setParent((SPart) _log);
		return _parser;
	}


	/**
	 * Renvoi une formul dys fonctionelle.
	 * 
	 * @param functionalFormula
	 * @return une formul dys fonctionelle
	 */
	private static String getDisfunctionalFormula(String functionalFormula) {
		String albiziaFunctionalFormula = getFunctionalFormula(functionalFormula);
		// échange des opérateurs & et | en passant par un caractère temporaire
		return albiziaFunctionalFormula.replace('&', '$').replace('|', '&').replace('$', '|');
	}

	/**
	 * Renvoi une formul fonctionelle.
	 * 
	 * @param functionalFormulaFromUser
	 * @return une formul fonctionelle
	 */
	private static String getFunctionalFormula(String functionalFormulaFromUser) {
		// Users may write '+' for OR; it is turned into '|' before compiling.
		return functionalFormulaFromUser.replace('+', '|');
	}

	/**
	 * Renvoie la formulte compiler.
	 * 
	 * @param userCode
	 *            : code utilisateur
	 * @param part
	 *            : la partie d'un SIF
	 * @return FormatLogicals
	 */
	private static FormatLogicals getCompiledFL(String userCode, SPart part) {
		// Each call builds its own compiler bound to the part, so no parse state is shared between
		// calls.
		FormatLogicals fl = new FormatLogicals(userCode);
		SChanelExpressionCompiler dataCfgManualCompiler = new SChanelExpressionCompiler();
		dataCfgManualCompiler.init(part.getDoc().getLogicalManager(), part);
		dataCfgManualCompiler.action(fl);
		return fl;
	}

	/**
	 * Text Formater.
	 */
	private static TextFormater __disFunctionalTextFormater = new TextFormater() {
		@Override
		public void apprendLog(StringBuilder sb, Logical log) {
			sb.append(((DagVariable) log).getVariableName());
		}
	};

	/**
	 * Text Formater.
	 */
	private static TextFormater __spuriousTextFormater = new TextFormater() {
		@Override
		public void apprendLog(StringBuilder sb, Logical log) {
			sb.append(((WithSpuriousTrip) log).getSpuriousValue());
		}
	};

	/**
	 * Renvoie la formulte de dfaillance fortuit.
	 * 
	 * @param userCode
	 *            : code utilisateur
	 * @param part
	 *            : la partie d'un SIF
	 * @return la formulte de dfaillance fortuit
	 */
	public static String getSpuriousFormulaFromcode(String userCode, SPart part) {
		FormatLogicals fl = getCompiledFL(userCode, part);
		// '+' is turned into '|' only after formatting, so spurious values are joined with the
		// same OR symbol the parser uses.
		return getFunctionalFormula(fl.getFormatedText(__spuriousTextFormater));
	}

	/**
	 * Renvoie la formule de failure.
	 * 
	 * @param userCode
	 *            : code utilisateur
	 * @param part
	 *            : la partie d'un SIF
	 * @return la formule de failure
	 */
	public static String getFailureFormulaFromcode(String userCode, SPart part) {
		// The user formula is dualised before compiling, so the failure formula swaps AND and OR
		// relative to the functional one.
		FormatLogicals fl = getCompiledFL(getDisfunctionalFormula(userCode), part);
		return fl.getFormatedText(__disFunctionalTextFormater);
	}

}
