/*
 * Builds expression text and logical objects for exporting component models into Petri-net and
 * MOCA documents. The expression helpers assemble sums, products and comparisons over per-flow
 * values. Most of them call isTabsFlow() to choose array notation v[1] or scalar notation v_1_,
 * and they read that document-wide mode again on every call, so names built in separate calls only
 * match while the mode is unchanged. The variable helpers parse defines, create QLogVar, QLogTab
 * and PLogCst objects and register them in a DataManager. The assign* methods look up variables
 * named "<export>_<name>" in the target net, validate them with checkData, and link block
 * variables to shared resource sub-nets through switchLogs.
 */
package Petro.Export;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Option.PropertyUtilityString2Table;
import Cvt.Petri12ExportableDoc;
import Cvt.Res.ResCvt;
import Cvt.Util.ExprUtils;

import Moca.MocaOptions;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithZoneGeo;
import Petro.Doc.PetroDoc;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Fonctions utiles aux exports RDP et MOCA.
 */

public abstract class OExportUtils extends ExprUtils {
	
	/** valeur infini */
	public static final double INFINI = 1.0e9;
	/** valeur "vrai" infini */
	public static final double TRUE_INFINI = Double.MAX_VALUE;
	/**
	 * Concatenation and String.valueOf both go through Double.toString, so INFINI_STR is "1.0E9"
	 * and TRUE_INFINI_STR is "1.7976931348623157E308", both in scientific notation.
	 */
	public static final String INFINI_STR = "" + INFINI;
	public static final String TRUE_INFINI_STR = String.valueOf(TRUE_INFINI);
	
	/**
	 * With no open document this returns false, so every helper falls back to scalar naming;
	 * otherwise the open document must be a Petri12ExportableDoc, or the cast throws
	 * ClassCastException.
	 */
	public static boolean isTabsFlow() {
		if (Appl.getAppl().getDocument() == null) {
			return false;
		}
		return ((Petri12ExportableDoc)Appl.getAppl().getDocument()).isTabsFlow();
	}
	
	/**
	 * Every switch done by this class goes through this overload with the fixed flags true and
	 * false, so changing them here changes all of them.
	 */
	public static void switchLogs(QNetManager qMng, Logical src, Logical dst) {
		qMng.switchLogs(src, dst, true, false);
	}
	
	/**
	 * In table mode nb is ignored and each whole table is switched in one call. In scalar mode the
	 * nb element variables are switched pair by pair: for "A", "B" and nb 2 that is A_1_ with
	 * B_1_, then A_2_ with B_2_.
	 */
	public static void switchLogs(QNetManager qMng, String varNameSrc, String varNameDst, int nb) {
		if (isTabsFlow()) {
			QLogTab tabSrc = (QLogTab)qMng.findByName(DataTypes.TABS, varNameSrc);
			QLogTab tabDst = (QLogTab)qMng.findByName(DataTypes.TABS, varNameDst);
			OExportUtils.switchLogs(qMng, tabSrc, tabDst);
		} else {
			for (int i = 0; i < nb; i++) {
				QLogVar varSrc = (QLogVar)qMng.findByName(DataTypes.VARS, (varNameSrc + "_" + String.valueOf(i + 1) + "_"));
				QLogVar varDst = (QLogVar)qMng.findByName(DataTypes.VARS, (varNameDst + "_" + String.valueOf(i + 1) + "_"));
				OExportUtils.switchLogs(qMng, varSrc, varDst);
			}
		}
	}
	
	
	/**
	 * The index is zero-based on input and one-based in the output: getTabVar("Q", 0) gives "Q[1]"
	 * in table mode and "Q_1_" in scalar mode.
	 */
	public static String getTabVar(String var, int i) {
		boolean tab = isTabsFlow();
		StringBuilder sb = new StringBuilder();
		sb.append(var);
		sb.append(tab ? "[" : "_");
		sb.append(i + 1);
		sb.append(tab ? "]" : "_");
		return sb.toString();
	}
	
	/**
	 * Always uses bracket notation whatever the mode, and inserts the index text unchanged, so the
	 * index may be another variable's name, as assignMaintenanceTeam does with a zone variable.
	 */
	public static String getTabVarReal(String var, String i) {
		StringBuilder sb = new StringBuilder();
		sb.append(var);
		sb.append("[");
		sb.append(i);
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Bracket notation in every mode, with the index shifted to one-based: getTabVarReal("v", 2)
	 * gives "v[3]".
	 */
	public static String getTabVarReal(String var, int i) {
		StringBuilder sb = new StringBuilder();
		sb.append(var);
		sb.append("[");
		sb.append(i + 1);
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Example with n = 3: "(F[1] + F[2] + F[3])" in table mode, "(F_1_ + F_2_ + F_3_)" in scalar
	 * mode; n = 0 gives "()".
	 */
	public static String sumT(String v, int n) {
		boolean tab = isTabsFlow();
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < n; i++) {
			sb.append(v);
			sb.append(tab ? "[" : "_");
			sb.append(i + 1);
			sb.append(tab ? "]" : "_");
			if (i + 1 < n) {
				sb.append(" + ");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Same as sumT but always in bracket notation, e.g. n = 2 gives "(v[1] + v[2])".
	 */
	public static String sumTReal(String v, int n) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < n; i++) {
			sb.append(v);
			sb.append("[");
			sb.append(i + 1);
			sb.append("]");
			if (i + 1 < n) {
				sb.append(" + ");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * idx holds zero-based positions, so {0, 2} gives "(v[1] + v[3])" in table mode; an empty
	 * array gives "()".
	 */
	public static String sumTP(String v, int[] idx) {
		boolean tab = isTabsFlow();
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < idx.length; i++) {
			sb.append(v);
			sb.append(tab ? "[" : "_");
			sb.append(idx[i] + 1);
			sb.append(tab ? "]" : "_");
			if (i + 1 < idx.length) {
				sb.append(" + ");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Same layout as sumT with " * " between terms; n = 1 gives "(v[1])" with no operator.
	 */
	public static String prodT(String v, int n) {
		boolean tab = isTabsFlow();
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < n; i++) {
			sb.append(v);
			sb.append(tab ? "[" : "_");
			sb.append(i + 1);
			sb.append(tab ? "]" : "_");
			if ((i + 1) < n) {
				sb.append(" * ");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Both names take the same element: sumV("a", "b", 0) gives "(a[1] + b[1] )" or "(a_1_ + b_1_
	 * )", with a space before the closing parenthesis.
	 */
	public static String sumV(String v1, String v2, int i) {
		boolean tab = isTabsFlow();
		StringBuilder sb = new StringBuilder("(");
		sb.append(v1);
		sb.append(tab ? "[" : "_");
		sb.append(i + 1);
		sb.append(tab ? "] + " : "_ + ");
		sb.append(v2);
		sb.append(tab ? "[" : "_");
		sb.append(i + 1);
		sb.append(tab ? "] )" : "_ )");
		return sb.toString();
	}
	
	/**
	 * One element index applied to every name: {"a", "b", "c"} with i = 1 gives "(a[2] + b[2] +
	 * c[2])".
	 */
	public static String sumV(String[] v, int i) {
		boolean tab = isTabsFlow();
		StringBuilder sb = new StringBuilder("(");
		for (int k = 0; k < v.length; k++) {
			sb.append(v[k]);
			sb.append(tab ? "[" : "_");
			sb.append(i + 1);
			sb.append(tab ? "]" : "_");
			if (k + 1 < v.length) {
				sb.append(" + ");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * prodV("a", "b", 0) gives "(a[1] * b[1] )" in table mode and "(a_1_ * b_1_ )" in scalar mode.
	 */
	public static String prodV(String v1, String v2, int i) {
		boolean tab = isTabsFlow();
		StringBuilder sb = new StringBuilder("(");
		sb.append(v1);
		sb.append(tab ? "[" : "_");
		sb.append(i + 1);
		sb.append(tab ? "] * " : "_ * ");
		sb.append(v2);
		sb.append(tab ? "[" : "_");
		sb.append(i + 1);
		sb.append(tab ? "] )" : "_ )");
		return sb.toString();
	}
	
	/**
	 * s is written verbatim as the scalar factor: prodSVi("0.5", "v", 0) gives "(0.5 * v[1] )".
	 */
	public static String prodSVi(String s, String v, int i) {
		boolean tab = isTabsFlow();
		StringBuilder sb = new StringBuilder("(");
		sb.append(s);
		sb.append(" * ");
		sb.append(v);
		sb.append(tab ? "[" : "_");
		sb.append(i + 1);
		sb.append(tab ? "] )" : "_ )");
		return sb.toString();
	}
	
	/**
	 * Each element name goes through the inherited eq(expr, eq) helper, and the results are joined
	 * with " & " when and is true, otherwise " | "; with n = 2 the shape is "(" + eq("v[1]", e) +
	 * " & " + eq("v[2]", e) + ")".
	 */
	public static String eqT(String v, int n, boolean and, String eq) {
		boolean tab = isTabsFlow();
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < n; i++) {
			StringBuilder expr = new StringBuilder();
			expr.append(v);
			expr.append(tab ? "[" : "_");
			expr.append(i + 1);
			expr.append(tab ? "]" : "_");
			sb.append(eq(expr.toString(), eq));
			if (i + 1 < n) {
				sb.append(and ? " & " : " | ");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	
	// ajouter du code a sbDeclaration et sbAffectation pour declarer l'equivalent de varname = {defines} 
	public static void appendTab(String varname, List<String> defines, StringBuilder sbDeclaration, StringBuilder sbAffectation) {
		appendTab(varname, defines, sbDeclaration, sbAffectation, 0);
	}
	// ajouter du code a sbDeclaration et sbAffectation pour declarer l'equivalent de varname = {defines} en respectant l'indentation indiquee
	public static void appendTab(String varname, List<String> defines, StringBuilder sbDeclaration, StringBuilder sbAffectation, int tabulations) {
		// Either buffer may be null to emit only the other part. The declared size is
		// defines.size() and assignments use indices 1 to size: ["a", "b"] gives "float T[2];"
		// plus "T[1] = a;" and "T[2] = b;".
		if (sbDeclaration != null) {
			sbDeclaration.append("float ");
			sbDeclaration.append(varname);
			sbDeclaration.append("[");
			sbDeclaration.append(defines.size());
			sbDeclaration.append("];\n");
		}
		if (sbAffectation != null) {
			for (int i = 0; i < defines.size(); i++) {
				// addTabulations comes from ExprUtils and indents each assignment line by the
				// given count.
				addTabulations(sbAffectation, tabulations);
				sbAffectation.append(varname);
				sbAffectation.append("[");
				sbAffectation.append(String.valueOf(i + 1));
				sbAffectation.append("] = ");
				sbAffectation.append(defines.get(i));
				sbAffectation.append(";\n");
			}
		}
	}
	
	// ajouter du code a sbDeclaration et sbAffectation pour declarer l'equivalent de varname = { {defines} } en tenant compte de isTabsFlow()
	public static void appendTabFlow(String varname, List<String> defines, StringBuilder sbDeclaration, StringBuilder sbAffectation) {
		appendTabFlow(varname, defines, sbDeclaration, sbAffectation, 0);
	}
	// ajouter du code a sbDeclaration et sbAffectation pour declarer l'equivalent de varname = { {defines} }  
	// en tenant compte de isTabsFlow() et en respectant l'indentation indiquee
	public static void appendTabFlow(String varname, List<String> defines, StringBuilder sbDeclaration, StringBuilder sbAffectation, int tabulations) {
		// Scalar mode declares one float per element, named varname_1_, varname_2_ and so on,
		// which are the same names getTabVar and sumT produce in that mode.
		if (isTabsFlow()) {
			appendTab(varname, defines, sbDeclaration, sbAffectation, tabulations);
		} else {
			if (sbDeclaration != null) {
				for (int i = 0; i < defines.size(); i++) {
					sbDeclaration.append("float ");
					sbDeclaration.append(varname);
					sbDeclaration.append("_");
					sbDeclaration.append(String.valueOf(i + 1));
					sbDeclaration.append("_;\n");
				}
			}
			if (sbAffectation != null) {
				for (int i = 0; i < defines.size(); i++) {
					addTabulations(sbAffectation, tabulations);
					sbAffectation.append(varname);
					sbAffectation.append("_");
					sbAffectation.append(String.valueOf(i + 1));
					sbAffectation.append("_ = ");
					sbAffectation.append(defines.get(i));
					sbAffectation.append(";\n");
				}
			}
		}
	}
	
	
	// ajouter du code a sbDeclaration et sbAffectation pour definir le float varname = define
	public static void appendVar(String varname, String define, StringBuilder sbDeclaration, StringBuilder sbAffectation) {
		// appendVar is only an alias for appendVarf, so it always declares a float.
		appendVarf(varname, define, sbDeclaration, sbAffectation, 0);
	}
	// ajouter du code a sbDeclaration et sbAffectation pour definir le float varname = define en respectant l'indentation indiquee
	public static void appendVar(String varname, String define, StringBuilder sbDeclaration, StringBuilder sbAffectation, int tabulations) {
		appendVarf(varname, define, sbDeclaration, sbAffectation, tabulations);
	}
	// ajouter du code a sbDeclaration et sbAffectation pour definir le float varname = define
	public static void appendVarf(String varname, String define, StringBuilder sbDeclaration, StringBuilder sbAffectation) {
		appendVarf(varname, define, sbDeclaration, sbAffectation, 0);
	}
	// ajouter du code a sbDeclaration et sbAffectation pour definir le float varname = define en respectant l'indentation indiquee
	public static void appendVarf(String varname, String define, StringBuilder sbDeclaration, StringBuilder sbAffectation, int tabulations) {
		// A null sbDeclaration skips the declaration and a null sbAffectation skips the
		// assignment. propageFlowIfRelError relies on this to declare "_err" variables with a null
		// define and no assignment.
		if (sbDeclaration != null) {
			sbDeclaration.append("float ");
			sbDeclaration.append(varname);
			sbDeclaration.append(";\n");
		}
		if (sbAffectation != null) {
			addTabulations(sbAffectation, tabulations);
			sbAffectation.append(varname);
			sbAffectation.append(" = ");
			sbAffectation.append(define);
			sbAffectation.append(";\n");
		}
	}
	
	// ajouter du code a sbDeclaration et sbAffectation pour definir le entier (int) varname = define
	public static void appendVari(String varname, String define, StringBuilder sbDeclaration, StringBuilder sbAffectation) {
		appendVari(varname, define, sbDeclaration, sbAffectation, 0);
	}
	// ajouter du code a sbDeclaration et sbAffectation pour definir le entier (int) varname = define en respectant l'indentation indiquee
	public static void appendVari(String varname, String define, StringBuilder sbDeclaration, StringBuilder sbAffectation, int tabulations) {
		// Integer counterpart of appendVarf, with the same null-buffer rules.
		if (sbDeclaration != null) {
			sbDeclaration.append("int ");
			sbDeclaration.append(varname);
			sbDeclaration.append(";\n");
		}
		if (sbAffectation != null) {
			addTabulations(sbAffectation, tabulations);
			sbAffectation.append(varname);
			sbAffectation.append(" = ");
			sbAffectation.append(define);
			sbAffectation.append(";\n");
		}
	}
	
	// ajouter du code a sbDeclaration et sbAffectation pour definir le bool (bool) varname = define
	public static void appendVarb(String varname, String define, StringBuilder sbDeclaration, StringBuilder sbAffectation) {
		appendVarb(varname, define, sbDeclaration, sbAffectation, 0);
	}
	
	// ajouter du code a sbDeclaration et sbAffectation pour definir le bool (bool) varname = define en respectant l'indentation indiquee
	public static void appendVarb(String varname, String define, StringBuilder sbDeclaration, StringBuilder sbAffectation, int tabulations) {
		// Boolean counterpart of appendVarf, with the same null-buffer rules.
		if (sbDeclaration != null) {
			sbDeclaration.append("bool ");
			sbDeclaration.append(varname);
			sbDeclaration.append(";\n");
		}
		if (sbAffectation != null) {
			addTabulations(sbAffectation, tabulations);
			sbAffectation.append(varname);
			sbAffectation.append(" = ");
			sbAffectation.append(define);
			sbAffectation.append(";\n");
		}
	}
	
	/**
	 * construit l'expression crc(...) des variables donnees (la variable seule s'il n'y en a qu'une)
	 */
	public static String crc(Document doc, List<String> vars) {
		// The list is copied into an array so both overloads share one implementation.
		return crc(doc, vars.toArray(new String[0]));
	}

	/**
	 * construit l'expression crc(...) des variables donnees (la variable seule s'il n'y en a qu'une)
	 */
	public static String crc(Document doc, String... vars) {
		// A single variable is returned bare, without the crc wrapper; ("a", "b") gives "crc(a,
		// b)", and an empty array gives "crc()".
		if (vars.length == 1) {
			return vars[0];
		}
		StringBuilder sb = new StringBuilder("crc(");
		for (int i = 0; i < vars.length; i++) {
			sb.append(vars[i]);
			if (i + 1 < vars.length) {
				sb.append(", ");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	/**
	 * truncate the given float list in an array with precision only
	 */
	public static String crcTruncate(Document doc, List<String> vars) {
		// The list is copied into an array so both overloads share one implementation.
		return crcTruncate(doc, vars.toArray(new String[0]));
	}

	/**
	 * truncate the given float list in an array with precision only
	 */
	public static String crcTruncate(Document doc, String... vars) {
		// The precision comes from the float option Export/crc.precision cut to an int (3.7
		// becomes 3) and is placed first: ("a", "b") gives "crc_a(3, a, b)". Unlike crc, a single
		// variable is still wrapped.
		int crcPrec = (int)doc.getDocOptions().getFloatProperty("Export", "crc.precision");
		StringBuilder sb = new StringBuilder("crc_a(");
		sb.append(String.valueOf(crcPrec));
		sb.append(", ");
		for (int i = 0; i < vars.length; i++) {
			sb.append(vars[i]);
			if (i + 1 < vars.length) {
				sb.append(", ");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Wraps the single define in a one-element list, so in scalar mode exactly one variable named
	 * name_1_ is created.
	 */
	public static void createTabFlow(DataManager dstMng, String name, String define) {
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		vect.add(new FormatLogicals(define));
		createTabFlow(dstMng, name, vect);
	}
	
	public static void createTabFlow(DataManager dstMng, String name, List<FormatLogicals> vect) {
		assert name != null;
		// Table mode registers one float QLogTab built by ExportUtils.createTab. Scalar mode
		// registers one float variable per element named name_i_, whose define text goes through
		// createVar, so a numeric literal becomes Init and anything else becomes a Define
		// expression.
		if (isTabsFlow()) {
			QLogTab tab = ExportUtils.createTab(name, vect, CvtDomain.FLOAT);
			addToManager(dstMng, tab);
		} else {
			for (int i = 0; i < vect.size(); i++) {
				FormatLogicals define = vect.get(i);
				Logical var = createVar(name + "_" + String.valueOf(i + 1) + "_", CvtDomain.FLOAT, define.getFormatedText());
				addToManager(dstMng, var);
			}
		}
	}
	
	/**
	 * The constant's own Domain selects the parser. Init receives whatever createCvtNumber
	 * returns, which is null when the define is not a literal of that domain.
	 */
	public static void setCstDefine(PLogCst log, String define) {
		CvtDomain domain = (CvtDomain)log.getProperty("Domain");
		CvtNumber value = createCvtNumber(domain, define);
		log.setProperty("Init", value);
	}
		
	/**
	 * The domain is taken from the variable itself, so callers need not know whether it is bool,
	 * int or float.
	 */
	public static void setVarDefine(QLogVar var, String define) {
		setVarDefine(var, (CvtDomain)var.getProperty("Domain"), define);
	}
	
	/**
	 * Scalar mode looks up var_1_, var_2_ and so on, and defines each from the matching list
	 * entry, in list order.
	 */
	public static void setTabFlowDefine(QNetManager qMng, String varName, List<FormatLogicals> vect) {
		if (isTabsFlow()) {
			OExportUtils.setTabDefine(qMng, varName, vect);
		} else {
			for (int i = 0; i < vect.size(); i++) {
				QLogVar var = (QLogVar)qMng.findByName(DataTypes.VARS, (varName + "_" + String.valueOf(i + 1) + "_"));
				OExportUtils.setVarDefine(var, vect.get(i).getFormatedText());
			}
		}
	}
	
	/**
	 * The table must already exist under varName. Its Args are replaced by vect, and
	 * ExportUtils.updateInits is then run on the table.
	 */
	public static void setTabDefine(QNetManager qMng, String varName, List<FormatLogicals> vect) {
		QLogTab tab = (QLogTab)qMng.findByName(DataTypes.TABS, varName);
		tab.setProperty("Args", vect);
		ExportUtils.updateInits(tab);
	}
	
	
	/**
	 * Resets to the domain's default number. A variable gets that number as Init and its Define
	 * cleared; a table gets getArgsCount() copies of its text, with the old formulas detached
	 * before the swap. Any other type does nothing beyond the assertion.
	 */
	public static void removeDefine(QNetManager qMng, Logical log) {
		assert  (log instanceof QLogVar) || (log instanceof QLogTab);
		CvtDomain domain = (CvtDomain)log.getProperty("Domain");
		CvtNumber defaultValue = CvtNumber.createDefaultNumber(domain);
		if (log instanceof QLogVar) {
			setVarDefine((QLogVar)log, defaultValue);
		} else if (log instanceof QLogTab) {
			QLogTab tab = (QLogTab)log;
			List<FormatLogicals> args = new ArrayList<FormatLogicals>();
			int count = tab.getArgsCount();
			for (int i = 0; i < count; i++) {
				args.add(new FormatLogicals(defaultValue.toString()));
			}
			List<FormatLogicals> oldFLs = (List<FormatLogicals>)tab.getProperty("Args");
			if (oldFLs != null) {
				for (FormatLogicals oldFL : oldFLs) {
					oldFL.detachs();
				}
			}
			tab.setProperty("Args", args);
			ExportUtils.updateInits(tab);
		}
	}
	
	
	/** RDP */
	public static void defineVarFromLogProp(QNetManager qMng, Logical log, String propcontainingDef, String varName) throws GrifException {
		// The variable is named "<export>_<varName>". checkData throws when it is missing, so the
		// block property's formatted text is only applied to a variable that exists, as a literal
		// Init or a Define expression.
		QLogVar var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, varName));
		if (checkData(qMng, (OComponentWithRdp)log, var, DataTypes.VARS, varName, true)) {
			String value = log.getFLProperty(propcontainingDef).getFormatedText();
			setVarDefine(var, value);
		}
	}
	
	/** MoCa */
	public static void setVarStateDefineLastTime(QLogVar var, Document dstDoc) {
		// propriete temporelle
		var.setProperty("DefTime", new CvtBool(false));
		// With DefTime set false just above, Time, TimeUnit and TimeType set the variable to be
		// read at the maximum time from the destination document's MOCA options. That time is
		// obtained in hours, so the unit must stay HOUR.
		var.setProperty("Time", "at " + String.valueOf(MocaOptions.getMaxTimeInHours(dstDoc.getDocOptions())));
		var.setProperty("TimeUnit", TimeUnit.HOUR.name());
		var.setProperty("TimeType", new CvtLong(0L));
	}
	
	
	/**
	 * Calls detachs() on the previous Define formula, if any, before both setVarDefine variants
	 * replace it.
	 */
	private static void clearOldDefine(QLogVar var) {
		FormatLogicals oldFL = var.getFLProperty("Define");
		if (oldFL != null) {
			oldFL.detachs();
		}
	}
	
	/**
	 * Define is cleared so that the numeric Init is the only definition left on the variable.
	 */
	public static void setVarDefine(QLogVar var, CvtNumber value) {
		clearOldDefine(var);
		var.setProperty("Define", null);
		var.setProperty("Init", value);
	}
	
	
	/**
	 * A literal define becomes Init and clears Define; any other text becomes a new Define formula
	 * and Init is left as it was. For FLOAT, "2.5" sets Init, while "a_1_ + b_1_" sets Define.
	 */
	public static void setVarDefine(QLogVar var, CvtDomain domain, String define) {
		clearOldDefine(var);
		CvtNumber value = createCvtNumber(domain, define);
		if (value == null) {
			var.setProperty("Define", new FormatLogicals(define));
		} else {
			var.setProperty("Define", null);
			var.setProperty("Init", value);
		}
	}

	/**
	 * Returns null for anything that is not a literal. BOOL accepts only "true" or "false" in any
	 * case, so "1" gives null. INT and FLOAT rely on the CvtLong and CvtFloat constructors
	 * throwing, which the empty catch swallows. A null domain makes the switch throw inside the
	 * try and also yields null.
	 */
	public static CvtNumber createCvtNumber(CvtDomain domain, String define) {
		CvtNumber value = null;
		try {
			// une valeur non numerique laisse value a null (le define est alors une expression)
			switch (domain) {
				case BOOL:
					if (("true".equalsIgnoreCase(define)) || ("false".equalsIgnoreCase(define))) {
						value = new CvtBool(define);
					}
					break;
				case INT:
					value = new CvtLong(define);
					break;
				case FLOAT:
					value = new CvtFloat(define);
					break;
			}
		} catch (Exception e) {
		}
		return value;
	}
	
	
	/**
	 * The constructor value (true, 0 or 0.0) is only a placeholder. It is replaced when define is
	 * a literal, and otherwise stays as Init beside the Define expression.
	 */
	public static Logical createVar(String name, CvtDomain domain, String define) {
		assert name != null;
		QLogVar var = null;
		switch (domain) {
			case BOOL:
				var = new QLogVar(name, true);
				break;
			case INT:
				var = new QLogVar(name, 0L);
				break;
			case FLOAT:
				var = new QLogVar(name, 0.0);
				break;
		}
		var.setProperty("Domain", domain);
		setVarDefine(var, domain, define);
		return var;
	}
		
	/**
	 * An existing variable with that name is returned untouched even if its domain or define
	 * differ; only a newly created one is registered.
	 */
	public static QLogVar addVarIfNotDefined(DataManager mng, String varName, CvtDomain domain, String define) {
		QLogVar varPetri = (QLogVar)mng.findByName(DataTypes.VARS, varName);
		if (varPetri == null) {
			varPetri = (QLogVar)createVar(varName, domain, define);
			addToManager(mng, varPetri);
		}
		return varPetri;
	}	
	
	/**
	 * The value is read through the accessor of the chosen domain (Bool, Int or Float) before the
	 * constant is built.
	 */
	public static PLogCst createCst(String name, CvtDomain domain, CvtNumber value) {
		assert name != null;
		PLogCst cst = null;
		switch (domain) {
			case BOOL:
				cst = new PLogCst(name, value.Bool());
				break;
			case INT:
				cst = new PLogCst(name, value.Int());
				break;
			case FLOAT:
				cst = new PLogCst(name, value.Float());
				break;
		}
		cst.setProperty("Domain", domain);
		return cst;
	}
	

	// ajoute le logical au gestionnaire
	public static void addToManager(DataManager mng, Logical log) {
		// A null logical is ignored. Each added logical gets the manager's last ID for its data
		// type plus one, so with last ID 12 the new one is 13, and its document is set before it
		// is added.
		if (log == null) {
			return;
		}
		assert log.getProperty("Name") != null;
		log.setDoc(mng.getDoc());
		log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
		mng.addLogical(log);
	}
	

	public static QLogTrans createSuperviseur(Document petroDoc, Document qDoc, String supervisorName, Page pageRef, String msgIn, String msgOut, String priorityOptionID, boolean isUtility, boolean equi, boolean sequential) {
		Object option = petroDoc.getDocOptions().getProperty("Export.Priority", priorityOptionID);
		String[] priorities = PropertyUtilityString2Table.createObject((String)option);
		assert priorities.length == 2;
		QDoc d = (QDoc)qDoc;
		// The tool factory must be initialized on the target QDoc before it creates the
		// transition. The transition goes to a free place on pageRef, and its logical is fetched
		// through the document mediator.
		Petri12ToolFactory toolFactory = ((PetroDoc)petroDoc).getExportData().getToolFactory();
		toolFactory.initialize(d);
		
		QToolTrans toolTr = toolFactory.createTrans(pageRef, supervisorName, pageRef.findAvailablePlace());
		QLogTrans superviseur = (QLogTrans)qDoc.getMediator().getLogical(toolTr);
		
		// The delay law comes from the "Delay12" law manager, created with argument 0.
		LawManager lawMng = LawManager.getManager("Delay12");
		Law delayLaw = lawMng.createLaw(0);
		superviseur.setProperty("Delay", delayLaw);
		superviseur.setProperty("Prio", new FormatLogicals(isUtility ? priorities[1] : priorities[0]));
		// Equi is the text "1" when equi is true and empty text otherwise.
		superviseur.setProperty("Equi", new FormatLogicals(equi ? "1" : ""));
		
		FormatLogicals msgInFL = new FormatLogicals(msgIn);
		// Each message formula is given the transition as parent before it is stored on it.
		msgInFL.setParent(superviseur);
		superviseur.setProperty("MsgIn", msgInFL);
		// Non-sequential output turns every ';' into ',' and cuts from the last comma: "a = 1; b =
		// 2;" becomes "a = 1, b = 2". msgOut must contain at least one ';' or ',', because
		// lastIndexOf returns -1 otherwise.
		if (!sequential) {
			msgOut = msgOut.replace(';', ',');
			int lastComma = msgOut.lastIndexOf(',');
			msgOut = msgOut.substring(0, lastComma);
		}
		FormatLogicals msgOutFL = new FormatLogicals(msgOut);
		msgOutFL.setParent(superviseur);
		superviseur.setProperty("MsgOut", msgOutFL);
		
		superviseur.setProperty("Seq", new CvtBool(sequential));

		return superviseur;
	}
	
	/**
	 * convertit les noeuds en composants avec flux, dans l'ordre de la liste
	 */

	protected static List<OComponentWithFlow> convert(List<LogNode> nodes) {
		// Keeps the input order. Every node must be an OComponentWithFlow, or the cast throws.
		List<OComponentWithFlow> comps = new ArrayList<OComponentWithFlow>();
		for (LogNode node : nodes) {
			comps.add((OComponentWithFlow)node);
		}
		return comps;
	}
	
	protected static List<OComponentWithFlow> convertAmonts(OLogConnectConvDiv log, List<LogNode> nodes) {
		// Only when the convergence value is 0 and the connector has a component order does the
		// upstream list come from the logicals attached to CompOrder; otherwise the nodes keep
		// their given order.
		int convergence = log.getConvergence();
		if ((convergence == 0) && (log.withComponentsOrder(convergence))) {
			FormatLogicals fl = log.getFLProperty("CompOrder");
			List<? extends Logical> logs = fl.getAttachedLogicals();
			List<OComponentWithFlow> comps = new ArrayList<OComponentWithFlow>();
			for (Logical node : logs) {
				comps.add((OComponentWithFlow)node);
			}
			return comps;
		}
		return OExportUtils.convert(nodes);
	}
	
	protected static List<OComponentWithFlow> convertAvals(OLogConnectConvDiv log, List<LogNode> nodes) {
		int convergence = log.getConvergence();
		// Mirror of convertAmonts: the CompOrder list replaces the given downstream order only
		// when the convergence value is 1.
		if ((convergence == 1) && (log.withComponentsOrder(convergence))) {
			FormatLogicals fl = log.getFLProperty("CompOrder");
			List<? extends Logical> logs = fl.getAttachedLogicals();
			List<OComponentWithFlow> comps = new ArrayList<OComponentWithFlow>();
			for (Logical node : logs) {
				comps.add((OComponentWithFlow)node);
			}
			return comps;
		}
		return OExportUtils.convert(nodes);
	}
	
	/** donne le nom de la variable unique du reseau de petri associe a un bloc. */
	public static String getVarNameFromRdp(Logical src, String rdpVarName) {
		// Export name "P1" with "Team_Ask" gives "P1_Team_Ask".
		return src.getExport() + "_" + rdpVarName;
	}
	
	/** donne le nom de la variable du bloc associee a une variable rdp. */
	public static String getVarNameToRdp(Logical src, String rdpVarName) {
		// Reverses getVarNameFromRdp by dropping as many characters as "<export>_" has, without
		// checking the prefix matches: "P1_Team_Ask" gives "Team_Ask".
		return rdpVarName.substring((src.getExport() + "_").length());
	}
	
	/** donne le nom d'une variable du rdp associee a un bloc par l'ensemble de ses elements. */
	protected static String getVarNameFromRdp(Logical src, String rdpVarName, int index) {
		// The index goes from zero-based to one-based with no trailing underscore: index 2 gives
		// "P1_Q_3", unlike the "Q_3_" scalar flow names.
		StringBuilder sb = new StringBuilder();
		sb.append(src.getExport());
		sb.append("_");
		sb.append(rdpVarName);
		sb.append("_");
		sb.append(String.valueOf(index + 1));
		return sb.toString();
	}
	
	/**
	 * The suffix is appended verbatim: "P1", "Q" and "in" give "P1_Q_in".
	 */
	public static String getVarNameFromRdp(Logical src, String rdpVarName, String suff) {
		StringBuilder sb = new StringBuilder();
		sb.append(src.getExport());
		sb.append("_");
		sb.append(rdpVarName);
		sb.append("_");
		sb.append(suff);
		return sb.toString();
	}
	
	protected static void throwException(Logical log, Logical varName, GrifException e) throws GrifException {
		// Always throws. The message reads "<log export> :  error during evaluation of <var
		// export> :" followed by a new line and the original message.
		StringBuilder msg = new StringBuilder();
		msg.append(log.getExport());
		msg.append(" : ");
		msg.append(" error during evaluation of ");
		msg.append(varName.getExport());
		msg.append(" :\n");
		msg.append(e.getMessage());
		throw new GrifException(msg.toString());
	}
	
	protected static void optimTab(DataManager qMng, Logical log, String varName, long[] flowFlags) {
		// Dispatches on the naming mode, so the same varName reaches either a table or scalar
		// variables.
		if (isTabsFlow()) {
			optimTabReal(qMng, log, varName, flowFlags);
		} else {
			optimVar(qMng, log, varName, flowFlags);
		}
	}
	
	/**
	 * Met a 0 les variables des flux que le composant ne porte pas, pour ne pas exporter des attributs inutiles. 
	 */
	protected static void optimVar(DataManager qMng, Logical log, String varName, long[] flowFlags) {
		// flowFlags[i] belongs to flow i+1. For each flag the component does not match,
		// varName_(i+1)_ is defined as the literal 0.0; missing variables are skipped.
		for (int i = 0; i < flowFlags.length; i++) {
			if (!log.matchFlag(flowFlags[i])) {
				QLogVar var = (QLogVar)qMng.findByName(DataTypes.VARS, varName + "_" + String.valueOf(i + 1) + "_");
				if (var != null) {
					setVarDefine(var, "0.0");
				}
			}
		}
	}
	
	/**
	 * Idem a optimVar mais pour un tableau. 
	 */
	private static void optimTabReal(DataManager qMng, Logical log, String varName, long[] flowFlags) {
		// A missing table is ignored. The table must have one argument per flag; unmatched flows
		// get "0.0" and matched ones keep their argument, and Args is replaced only if at least
		// one flow changed.
		QLogTab tab = (QLogTab)qMng.findByName(DataTypes.TABS, varName);
		if (tab == null) {
			return;
		}
		assert tab.getArgsCount() == flowFlags.length;
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		boolean hasChanged = false;
		for (int i = 0; i < flowFlags.length; i++) {
			if (!log.matchFlag(flowFlags[i])) {
				vect.add(new FormatLogicals("0.0"));
				hasChanged = true;
			} else {
				vect.add(tab.getArg(i));
			}
		}
		if (hasChanged) {
			tab.setProperty("Args", vect);
		}
	}	
	
	/**
	 * verifie si une variable existe bien. Le booleen exception indique si son absence doit lever une exception.
	 * @param comp une OComponentWithRdp
	 * @param log une variable logique
	 * @param dataType la constante obtenue par log.getDataType()
	 * @param varName le nom de la variable telle que presentee a l'utilisateur
	 * @param exception true si l'absence de la variable doit etre une erreur. Dans certains cas, l'absence de la variable cree doit se gerer elle meme.
	 * @return true si la variable existe
	 * @throws GrifException
	 */
	protected static boolean checkData(QNetManager qMng, OComponentWithRdp comp, Logical log, int dataType, String varName, boolean exception) throws GrifException {
		// Throws only when the logical is missing and exception is true. The message holds the
		// manager's type name for dataType, the user-facing name and the component's Petri file
		// path, formatted from resource MSG_EDIT_PETRI_FILE_MISSING_DATA.
		if ((log == null) && exception) {
			throw new GrifException(comp.getExport() + " : " + ResCvt.msgFormat("MSG_EDIT_PETRI_FILE_MISSING_DATA", qMng.getTypeName(dataType), varName, comp.getPetriFilePath()));
		}
		return (log != null);
	}
	
	/**
	 * Aide à l'assignation des variables logiques utiles au sous-rdp de l'équipe
	 * @param log L'objet encapsulant le rdp étendu
	 * @param team la donnée team du bloc
	 */
	protected void assignMaintenanceTeam(QNetManager qMng, Logical log, OLogBlocRessourceTeam team, String suffix) throws GrifException {
		// The three scalar links pair "<block>_Team_Ask<suffix>" with "<team>_Team_Ask", and
		// likewise for Team_in and Team_Stop. Both sides are required, and because &&
		// short-circuits, the team side is checked only after the block side is found.
		assert team != null;
		String teamAskVar = "Team_Ask" + suffix;
		QLogVar bloc_var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, teamAskVar));
		QLogVar team_var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(team, "Team_Ask"));
		if (checkData(qMng, (OComponentWithRdp)log, bloc_var, DataTypes.VARS, teamAskVar,  true) &&
			checkData(qMng, team, team_var, DataTypes.VARS, "Team_Ask",  true)) {
			switchLogs(qMng, bloc_var, team_var);
		}
		
		String teamInVar = "Team_in" + suffix;
		bloc_var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, teamInVar));
		team_var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(team, "Team_in"));
		if (checkData(qMng, (OComponentWithRdp)log, bloc_var, DataTypes.VARS, teamInVar,  true) &&
			checkData(qMng, team, team_var, DataTypes.VARS, "Team_in",  true)) {
			switchLogs(qMng, bloc_var, team_var);
		}
		
		String teamStopVar = "Team_Stop" + suffix;
		bloc_var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, teamStopVar));
		team_var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(team, "Team_Stop"));
		if (checkData(qMng, (OComponentWithRdp)log, bloc_var, DataTypes.VARS, teamStopVar,  true) &&
			checkData(qMng, team, team_var, DataTypes.VARS, "Team_Stop",  true)) {
			switchLogs(qMng, bloc_var, team_var);
		}
		
		// For zone tables a missing block-side table is tolerated (exception false) and then the
		// team side is not checked; once the block has the table, the team's table is required.
		if (log instanceof OComponentWithZoneGeo) {
			QLogTab bloc_tab;
			QLogTab team_tab;
			
			String teamAskZoneTab = "Team_Ask_Zone" + suffix;
			bloc_tab = (QLogTab)qMng.findByName(DataTypes.TABS, getVarNameFromRdp(log, teamAskZoneTab));
			team_tab = (QLogTab)qMng.findByName(DataTypes.TABS, getVarNameFromRdp(team, "Team_Ask_Zone"));
			if (checkData(qMng, (OComponentWithRdp)log, bloc_tab, DataTypes.TABS, teamAskZoneTab,  false) &&
				checkData(qMng, team, team_tab, DataTypes.TABS, "Team_Ask_Zone",  true)) {
				switchLogs(qMng, bloc_tab, team_tab);
			}
	
			String teamPrioZoneTab = "Team_Priority_Zone" + suffix;
			bloc_tab = (QLogTab)qMng.findByName(DataTypes.TABS, getVarNameFromRdp(log, teamPrioZoneTab));
			team_tab = (QLogTab)qMng.findByName(DataTypes.TABS, getVarNameFromRdp(team, "Team_Priority_Zone"));
			if (checkData(qMng, (OComponentWithRdp)log, bloc_tab, DataTypes.TABS, teamPrioZoneTab,  false) &&
				checkData(qMng, team, team_tab, DataTypes.TABS, "Team_Priority_Zone",  true)) {
				switchLogs(qMng, bloc_tab, team_tab);
			}
			
			String teamInMobIntraZoneTab = "Team_In_Mob_IntraZone" + suffix;
			bloc_tab = (QLogTab)qMng.findByName(DataTypes.TABS, getVarNameFromRdp(log, teamInMobIntraZoneTab));
			team_tab = (QLogTab)qMng.findByName(DataTypes.TABS, getVarNameFromRdp(team, "Team_In_Mob_IntraZone"));
			if (checkData(qMng, (OComponentWithRdp)log, bloc_tab, DataTypes.TABS, teamInMobIntraZoneTab,  false)) {
				if (checkData(qMng, team, team_tab, DataTypes.TABS, "Team_In_Mob_IntraZone",  true)) {
					switchLogs(qMng, bloc_tab, team_tab); 
				}
			}

			String teamInZoneTab = "Team_In_Zone" + suffix;
			bloc_tab = (QLogTab)qMng.findByName(DataTypes.TABS, getVarNameFromRdp(log, teamInZoneTab));
			team_tab = (QLogTab)qMng.findByName(DataTypes.TABS, getVarNameFromRdp(team, "Team_In_Zone"));
			if (checkData(qMng, (OComponentWithRdp)log, bloc_tab, DataTypes.TABS, teamInZoneTab,  false) &&
				checkData(qMng, team, team_tab, DataTypes.TABS, "Team_In_Zone",  true)) {
				switchLogs(qMng, bloc_tab, team_tab);

				// When the team uses zones, the block's Team_In_Zone_OK variable is defined as
				// gtZero of the team's Team_In_Zone table indexed by the block's zone variable
				// name. With team "T", block "B" and zone name Z, the argument is
				// "T_Team_In_Zone[B_Z]".
				if (team.getBoolProperty("WithZones")) {
					String zone = OComponentWithZoneGeo.getVarNameZone();
					String teamInZoneOK = OComponentWithZoneGeo.getVarNameTeamInZoneOK() + suffix;
					QLogVar var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, teamInZoneOK)); 
					if (checkData(qMng, (OComponentWithRdp)log, var, DataTypes.VARS, getVarNameFromRdp(log, teamInZoneOK),  false)) {
						StringBuilder sb = new StringBuilder();
						sb.append(gtZero(getTabVarReal(getVarNameFromRdp(team, "Team_In_Zone"), getVarNameFromRdp(log, zone))));
						OExportUtils.setVarDefine(var, sb.toString());
					}
				}
			}
		}
	}
	
	/**
	 * Aide à l'assignation des variables logiques utiles au sous-rdp des rechanges
	 * @param log L'objet encapsulant le rdp étendu
	 * @param spare la donnée spare du bloc
	 */
	protected void assignSpareParts(QNetManager qMng, Logical log, OLogBlocRessourceSpare spare, String stockRVar, String stockPVar, String stockWaitingVar) throws GrifException {
		// The caller supplies the block-side names, which are linked to the spare's fixed
		// Spare_stock_r, Spare_stock_p and Spare_waiting_comp variables; every one of the six must
		// exist, or checkData throws.
		QLogVar var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, stockRVar));
		QLogVar spare_var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(spare, "Spare_stock_r"));
		if (checkData(qMng, (OComponentWithRdp)log, var, DataTypes.VARS, stockRVar,  true) &&
			checkData(qMng, spare, spare_var, DataTypes.VARS, "Spare_stock_r",  true)) {
			switchLogs(qMng, var, spare_var);
		}
		
		var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, stockPVar));
		spare_var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(spare, "Spare_stock_p"));
		if (checkData(qMng, (OComponentWithRdp)log, var, DataTypes.VARS, stockPVar,  true) &&
			checkData(qMng, spare, spare_var, DataTypes.VARS, "Spare_stock_p",  true)) {
			switchLogs(qMng, var, spare_var);
			
		}
		
		var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, stockWaitingVar));
		spare_var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(spare, "Spare_waiting_comp"));
		if (checkData(qMng, (OComponentWithRdp)log, var, DataTypes.VARS, stockWaitingVar,  true) &&
			checkData(qMng, spare, spare_var, DataTypes.VARS, "Spare_waiting_comp",  true)) {
			switchLogs(qMng, var, spare_var);
			
		}
	}
	
	/**
	 * Aide à l'assignation des variables logiques utiles au sous-rdp du CCF
	 * @param log L'objet encapsulant le rdp étendu
	 * @param ccf la donnée ccf du bloc
	 */
	protected void assignCCF(QNetManager qMng, Logical log, OLogBlocRessourceCCF ccf, String conditionVar) throws GrifException {
		// One required pair: the block's condition variable is switched with the CCF's
		// Condition_to_CCF variable.
		QLogVar varFromBloc = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, conditionVar));
		QLogVar varFromCCFProto = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(ccf, "Condition_to_CCF"));
		if (checkData(qMng, (OComponentWithRdp)log, varFromBloc, DataTypes.VARS, conditionVar,  true) &&
			checkData(qMng, ccf, varFromCCFProto, DataTypes.VARS, "Condition_to_CCF",  true)) {
			switchLogs(qMng, varFromBloc, varFromCCFProto);
		}
	}


	// construit la variable booleen qui contiendra la formule logique de condition sur un bloc
	protected Logical createCondition(Logical src, String propContainingCond, String conditionName) {
		// The property must hold an OConditionSet. A null or empty set gives the literal "true",
		// stored as Init of a BOOL variable; any other export text becomes its Define expression.
		String userCond = "true";
		OConditionSet fl = (OConditionSet)src.getProperty(propContainingCond);
		if ((fl != null) && (!fl.isEmpty())) {
			userCond = fl.getExportText();
		}
		return OExportUtils.createVar(conditionName, CvtDomain.BOOL, userCond);
	}

	// construit l'expression une formule logique de condition sur un bloc
	protected void assignCondition(QNetManager qMng, OComponentWithRdp comp, String propContainingCond, String conditionName) throws GrifException {
		// The variable must exist. When the block has no conditions the method returns before
		// setVarDefine, so the variable keeps its current definition.
		QLogVar cond = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp((Logical)comp, conditionName));
		if (checkData(qMng, comp, cond, DataTypes.VARS, conditionName,  true)) {
			String  userCond = null;
			OConditionSet fl =(OConditionSet)((Logical)comp).getProperty(propContainingCond);
			if ((fl != null) && (!fl.isEmpty())) {
				userCond = fl.getExportText();
			}
			if (userCond == null) {
				// La variable cond a déjà la bonne valeur par défaut
				return;
			}
			setVarDefine(cond, CvtDomain.BOOL, userCond);
		}
	}	
	
	/**
	 * assigne une valeur de la donnee du bloc à une variable du reseau de petri
	 * @param compPropertyKey nom de la propriete a recuperer
	 */
	protected void assignFL(QNetManager qMng, OComponentWithRdp comp, String compPropertyKey,  int dstDataType, String dstLogName, String dstPropertyKey) throws GrifException {
		// A new formula is built from the component's formatted text and parented to the
		// destination, so the two logicals do not share one formula object; dstPropertyKey selects
		// the destination property.
		Logical destLog = qMng.findByName(dstDataType, getVarNameFromRdp((Logical)comp, dstLogName));
		if (checkData(qMng, comp, destLog, dstDataType, dstLogName,  true)) {
			FormatLogicals compFL = ((Logical)comp).getFLProperty(compPropertyKey);
			FormatLogicals destFL = new FormatLogicals(compFL.getFormatedText());
			destFL.setParent(destLog);
			destLog.setProperty(dstPropertyKey, destFL);
		}
	}
	
	/**
	 * assigne une valeur de la donnee du bloc à une variable du reseau de petri
	 * @param compPropertyKey nom de la propriete a recuperer
	 */
	protected void assignBool(QNetManager qMng, OComponentWithRdp comp, String compPropertyKey,  int dstDataType, String dstLogName, String dstPropertyKey) throws GrifException {
		// Copies the component's boolean property into dstPropertyKey of the destination, which
		// must exist.
		Logical destLog = qMng.findByName(dstDataType, getVarNameFromRdp((Logical)comp, dstLogName));
		if (checkData(qMng, comp, destLog, dstDataType, dstLogName,  true)) {
			boolean srcVal = ((Logical)comp).getBoolProperty(compPropertyKey);
			destLog.setProperty(dstPropertyKey, new CvtBool(srcVal));
		}
	}
	
	/**
	 * assigne une valeur de la donnee du bloc à une variable du reseau de petri
	 * @param srcVal valeur que doit prendre la prorpriete
	 */
	protected void assignBool(QNetManager qMng, OComponentWithRdp comp, boolean srcVal, int dstDataType, String dstLogName, String dstPropertyKey) throws GrifException {
		// Same as the other assignBool overload, but the caller gives the value instead of a
		// property name.
		Logical destLog = qMng.findByName(dstDataType, getVarNameFromRdp((Logical)comp, dstLogName));
		if (checkData(qMng, comp, destLog, dstDataType, dstLogName,  true)) {
			destLog.setProperty(dstPropertyKey, new CvtBool(srcVal));
		}
	}	
	
	/**
	 * Set the variable define to the expression found in comp.compPropertyKey
	 * @param qMng the manager of the Rdp network containing the dstLogName variable
	 * @param comp the bloc who owns the expression that will be set to the variable
	 * @param compPropertyKey the property name of the comp utility property that holds the expression to be set
	 * @param dstLogName the name of the variable in the destination network by the format  %CompExportName%_%VariableName%
	 */
	protected static void assignVarDefine(QNetManager qMng, OComponentWithRdp comp, String compPropertyKey, String dstLogName) throws GrifException {
		// Goes through setVarDefine with the destination variable's domain, so a literal becomes
		// Init and any other text becomes Define.
		QLogVar destLog = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp((Logical)comp, dstLogName));
		if (checkData(qMng, comp, destLog, DataTypes.VARS, dstLogName,  true)) {
			FormatLogicals compFL = ((Logical)comp).getFLProperty(compPropertyKey);
			setVarDefine(destLog, compFL.getFormatedText());
		}
	}
	
	/**
	 * n'affecte la nouvelle valeur que si son erreur relative depasse le seuil, lorsque l'option Supervisor.CRC.WithErrRel est active
	 */
	protected static void propageFlowIfRelError(StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation, OComponentWithFlow conn, String varName, String define) {
		// Scalar version: whether relative error is used comes from option
		// Export.Priority/Supervisor.CRC.WithErrRel, the threshold is the expression __ERR_REL and
		// the near-zero bound is 1E-16.
		boolean withErrRel = conn.getDoc().getDocOptions().isProperty("Export.Priority", "Supervisor.CRC.WithErrRel");
		List<String> vect = new ArrayList<String>();
		vect.add(define);
		propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, conn, varName, false, vect, "__ERR_REL", "1E-16", withErrRel);
	}
	
	/**
	 * version tableau
	 */
	protected static void propageFlowIfRelError(StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation, OComponentWithFlow conn, String varName, List<String> vect) {
		// Table version: the same option and constants with withFlowIndex true, so each element is
		// named through getTabVar.
		boolean withErrRel = conn.getDoc().getDocOptions().isProperty("Export.Priority", "Supervisor.CRC.WithErrRel");
		propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, conn, varName, true, vect, "__ERR_REL", "1E-16", withErrRel);
	}
	
	/**
	 * version tableau ou scalaire
	 */
	protected static void propageFlowIfRelError(StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation, OComponentWithFlow conn, String varName, boolean withFlowIndex, List<String> vect,
		String err, String zeroEpsilon, boolean withErrRel) {
		// With the option off, only plain assignments "X = value;" are written for the selected
		// elements, with no declarations.
		if (!withErrRel) {
			for (int i = 0; i < vect.size(); i++) {
				// Scalar values are always written. For flow values a utility connection takes
				// every element, while others take element i only when they match flag 2^i:
				// element 0 needs flag 1 and element 2 needs flag 4.
				if (!withFlowIndex || conn.isUtility() || ((Logical)conn).matchFlag((long)Math.pow(2, i))) {
					String var;
					if (withFlowIndex) {
						var = getTabVar(varName, i);
					} else {
						var = varName;
					}
					appendVarf(var, vect.get(i), null, msgOutAffectation);
				}
			}
			return;
		}
		
		// With the option on the work is done in three passes, so that every declaration and X_new
		// assignment comes before any error computation, and every error comes before any
		// conditional update.
		for (int i = 0; i < vect.size(); i++) {
			if (!withFlowIndex || conn.isUtility() || ((Logical)conn).matchFlag((long)Math.pow(2, i))) {
				String var;
				if (withFlowIndex) {
					var = getTabVar(varName, i);
				} else {
					var = varName;
				}
				// assignation des variables
				appendVarf(var + "_new", vect.get(i), msgOutDeclaration, msgOutAffectation);
				// A null define with only the declaration buffer declares X_err without assigning
				// it; the next pass assigns it.
				appendVarf(var + "_err", null, msgOutDeclaration, null);
			}
		}
		for (int i = 0; i < vect.size(); i++) {
			if (!withFlowIndex || conn.isUtility() || ((Logical)conn).matchFlag((long)Math.pow(2, i))) {
				String var;
				if (withFlowIndex) {
					var = getTabVar(varName, i);
				} else {
					var = varName;
				}
				// calcul de l'erreur
				msgOutAffectation.append("if(abs(");
				msgOutAffectation.append(var);
				msgOutAffectation.append(") < ");
				msgOutAffectation.append(zeroEpsilon);
				msgOutAffectation.append("){\n");
				appendVarf(var + "_err", "ite(" + lt("abs(" + var + "_new)", zeroEpsilon) + ", 0, 1)", null, msgOutAffectation, 1);
				msgOutAffectation.append("} else {\n");
				appendVarf(var + "_err", "abs((" + var + "_new - " +  var + ") / " + var + ")", null, msgOutAffectation, 1);
				msgOutAffectation.append("}\n");
			}
		}
		for (int i = 0; i < vect.size(); i++) {
			if (!withFlowIndex || conn.isUtility() || ((Logical)conn).matchFlag((long)Math.pow(2, i))) {
				String var;
				if (withFlowIndex) {
					var = getTabVar(varName, i);
				} else {
					var = varName;
				}
				// seuil ?
				msgOutAffectation.append("if(");
				msgOutAffectation.append(gt(var + "_err", err));
				msgOutAffectation.append("){\n");
				appendVarf(var, var + "_new", null, msgOutAffectation, 1);
				msgOutAffectation.append("}\n");
			}
		}
	}
	
	public static final void createVarInst(DataManager qMng, String outputName, Logical var, Logical varN) {
		// Built from the two variables' Name properties: with "UP" and "NB" the define is the
		// inherited ite over eqZero("NB"), giving "1" when NB is zero and "UP/NB" otherwise, so
		// the ratio never divides by zero.
		String def = OExportUtils.ite(OExportUtils.eqZero(varN.getProperty("Name").toString()), "1", var.getProperty("Name") + "/" + varN.getProperty("Name"));
		Logical newVar = OExportUtils.createVar(outputName + "_INST_AVAILABILITY", CvtDomain.FLOAT, def);
		// Registers the variable directly rather than through addToManager, with the same
		// last-ID-plus-one rule. TS7 is set only when option Moca/ContribToLossEnable is on.
		newVar.setDoc(qMng.getDoc());
		newVar.setProperty("ID", new CvtLong(qMng.getLastID(newVar.getDataType()) + 1));
		newVar.setProperty("Observed", new CvtBool(true));
		newVar.setProperty("TS5", new CvtBool(true));
		OptionsToolsInterface opts = qMng.getDoc().getDocOptions();
		if (opts.isProperty("Moca", "ContribToLossEnable")) {
			newVar.setProperty("TS7", new CvtBool(true));
		}
		// Histogram settings are applied before the variable is added to the manager.
		OExportUtils.defineVarHisto(newVar, opts);
		qMng.addLogical(newVar);
	}
	
	public static final void defineVarHisto(Logical var, OptionsToolsInterface opts) {
		// Only when option Moca/Hist.ProdInst is on; the class count from Hist.ProdInst.Classes is
		// used for both the equal-width and the fixed histogram settings.
		if (opts.isProperty("Moca", "Hist.ProdInst")) {
			long cl = opts.getLongProperty("Moca", "Hist.ProdInst.Classes");
			var.setProperty("Histo", new CvtBool(false));
			var.setProperty("HstEq", new CvtBool(true));
			var.setProperty("HstEqNb", new CvtLong(cl));
			var.setProperty("HstFix", new CvtBool(true));
			var.setProperty("HstFixNb", new CvtLong(cl));
		}
	}
	
}
