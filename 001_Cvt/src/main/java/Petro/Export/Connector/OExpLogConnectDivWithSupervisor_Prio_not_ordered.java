/*
 * Generates, as script text, the supervisor that splits an upstream component's flows among
 * several downstream branches, picking which branch gets priority from a random draw instead of
 * list order. createSuperviseurKPN drives the sequence: it refreshes the random draw, writes the P
 * coefficients guarded by the upstream P total, declares Coef_tmp and writes the K coefficients,
 * then adds the CRC part and passes the assembled input and output texts to createSuperviseur. The
 * P and K writers both emit an if / else if / else chain over equal slices of [0,1], and each
 * slice visits the branches in a rotated order starting at its own branch.
 */
package Petro.Export.Connector;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithFlow;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;

public class OExpLogConnectDivWithSupervisor_Prio_not_ordered extends OExpLogConnectDivWithSupervisor_Prio {

	/**
	 * Declares sumK as the total of the upstream K flows, then assigns random_i a new random()
	 * only when sumK is zero, random_i is still zero, or the downstream Dp values sum to zero;
	 * otherwise the ite keeps the previous draw, so the chosen priority holds between updates.
	 */
	@Override
	protected void createRandom_i(DataManager dstMng, OLogConnectConvDiv compSrc, int n, OComponentWithFlow amont,
			List<OComponentWithFlow> avals, StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation) {

		appendVarf("sumK", sumT(amont.getVarNameK(compSrc), n), msgOutDeclaration, msgOutAffectation);
		String randomI = getVarNameFromRdp(compSrc, "random_i");
		// random_i is registered in the DataManager with 0.0, so the first update always draws,
		// and it gets no declaration in the script text.
		Logical log = createVar(randomI, CvtDomain.FLOAT, "0.0");
		addToManager(dstMng, log);

		StringBuilder si1 = new StringBuilder();
		si1.append(eqZero("sumK"));
		si1.append(" | ");
		si1.append(eqZero(randomI));
		si1.append(" | (");
		StringBuilder sumAvals = new StringBuilder();
		// Joins the downstream Dp names with '+' and no trailing operator, for example a+b+c.
		for (int iAval = 0; iAval < avals.size(); iAval++) {
			OComponentWithFlow aval = avals.get(iAval);
			sumAvals.append(aval.getVarNameDp(compSrc));
			if (iAval + 1 < avals.size())
				sumAvals.append("+");
		}
		si1.append(eqZero(sumAvals.toString())).append(')');
		
		appendVarf(randomI, ite(si1.toString(), "random()", randomI), null, msgOutAffectation);
	}

	/**
	 * The order of steps matters: random_i must be assigned before the P and K chains that test
	 * it, and Coef_tmp must be declared before createDivKOrderedOrNot assigns it.
	 */
	@Override
	public final void createSuperviseurKPN(DataManager dstMng, OComponentWithFlow src, //
			OComponentWithFlow amont, List<OComponentWithFlow> avals, Page pageRef) {

		int n = src.getFlowSize();
		OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;

		StringBuilder msgOutDeclaration = new StringBuilder();
		StringBuilder msgOutAffectation = new StringBuilder();

		// 0/ Parcours les vannes en sortie et défini un nombre aléatoire entre 0 et
		// 1. En fonction de cette valeur, déterminé si les vannes sont fermées (celle
		// correspondant,
		// et les paramètres de commandes associées
		createRandom_i(dstMng, compSrc, n, amont, avals, msgOutDeclaration, msgOutAffectation);

		// 1/ Ecriture des débits
		appendVarf("sumP", sumT(amont.getVarNameP(compSrc), n), msgOutDeclaration, msgOutAffectation);
		// P coefficients are split only when the upstream P flows total more than zero; otherwise
		// every downstream P coefficient is set to 0.0, so each is still assigned.
		msgOutAffectation.append("if(").append(gtZero("sumP")).append("){\n");
		createDivPOrderedOrNot(compSrc, amont, avals, "sumP", OExpLogConnectConvDiv::getVarNameInternCoeffP,
				msgOutDeclaration, msgOutAffectation);
		msgOutAffectation.append("} else {\n");
		for (int iAval = 0; iAval < avals.size(); iAval++) {
			OComponentWithFlow aval = avals.get(iAval);
			appendVarf(OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, aval), "0.0", null, msgOutAffectation, 1);
		}
		msgOutAffectation.append("}\n");

		src.getDoc().getDocOptions().isProperty("Export.Priority",
				"Supervisor.DivPrio.PN.v2");
		// Version suivant l'ordre de passage en PN version V2 et prioritaire
		appendVarf("Coef_tmp", null, msgOutDeclaration, null);
		// Coef_tmp is declared once here because createDivKiAval reassigns it for every branch it
		// visits.
		createDivKOrderedOrNot(compSrc, amont, avals, msgOutAffectation);

		// 2/ Ecriture uniquement du CRC, les vannes sont déjà écrites avant
		StringBuilder msgInDeclaration = new StringBuilder();
		StringBuilder msgInAffectation = new StringBuilder();
		// createCrcKPN gets msgInAffectation and the output buffer; msgInDeclaration is not passed
		// to it and stays empty.
		createCrcKPN(dstMng, compSrc, "_KPN_CRC", amont, avals, msgInAffectation, msgOutAffectation);
		// Ecriture d'une variable CRC global initialisée à -1.0 = pas d'analyse de
		// dysfonctionnement, gestion prioritaire de la division
		Logical var = createVar(compSrc.getExport() + "_KPN_CRC", CvtDomain.FLOAT, "-1.0");
		addToManager(dstMng, var);

		StringBuilder msgIn = new StringBuilder();
		msgIn.append(msgInDeclaration).append("\n").append(msgInAffectation);
		StringBuilder msgOut = new StringBuilder();
		msgOut.append(msgOutDeclaration).append("\n").append(msgOutAffectation);

		// The supervisor is named from the export name plus _KPN_update; msgIn and msgOut each
		// hold declarations, a blank line, then assignments.
		createSuperviseur(compSrc.getDoc(), dstMng.getDoc(), compSrc.getExport() + "_KPN_update", //
				pageRef, msgIn.toString(), msgOut.toString(), "Div.KP", compSrc.isUtility(), false, true);
	}

	protected void createDivPOrderedOrNot(OLogConnectConvDiv compSrc, OComponentWithFlow amont, //
			List<OComponentWithFlow> avals, String sum, //
			BiFunction<OComponentWithFlow, OComponentWithFlow, String> getCoeff, //
			StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation) {

		for (int iAval = 0; iAval < avals.size(); iAval++) {
			createDivPi(iAval, compSrc, amont, avals, sum, getCoeff, msgOutDeclaration, msgOutAffectation);
		}
	}

	/**
	 * Emits slice iAval of the chain. The threshold (iAval+1)/size is printed with two decimals
	 * and an English '.' separator; with 3 branches the chain is if(random_i < 0.33), else
	 * if(random_i < 0.67), else. With one branch, iAval 0 matches the first case and gives
	 * if(random_i < 1.00).
	 */
	protected void createDivPi(int iAval, OLogConnectConvDiv compSrc, OComponentWithFlow amont, //
			List<OComponentWithFlow> avals, String sum, //
			BiFunction<OComponentWithFlow, OComponentWithFlow, String> getCoeff, //
			StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation) {

		// -- Création du if
		String randomI = getVarNameFromRdp(compSrc, "random_i");
		DecimalFormat df2 = new DecimalFormat("#,###,###,##0.00");
		df2.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("en")));
		double val = (iAval + 1.0) / avals.size();
		if (iAval == 0) {
			msgOutAffectation.append("\tif(");
			msgOutAffectation.append(lt(randomI, df2.format(val)));
			msgOutAffectation.append("){\n");
		} else if (iAval + 1 == avals.size()) {
			msgOutAffectation.append(" else {\n");
		} else {
			msgOutAffectation.append(" else if(");
			msgOutAffectation.append(lt(randomI, df2.format(val)));
			msgOutAffectation.append("){\n");
		}

		// -- Parcours sur toutes les vannes en aval
		List<String> precCoeffPs = new ArrayList<>();
		// Crée la fraction si la vanne correspond au choix de la priorité
		for (int i = iAval; i < avals.size(); i++) {
			OComponentWithFlow aval = avals.get(i);
			// Branches are visited from iAval to the end, then wrap to those before it, so with 3
			// branches slice 1 uses order 1, 2, 0; the same precCoeffPs list goes to each call, so
			// the call order sets the priority.
			String expr = createDivP_i_aval(i, compSrc, avals, precCoeffPs, sum, getCoeff);
			appendVarf(OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, aval), expr, null, msgOutAffectation, 2);
		}
		// ferme les autres vannes sécondaires
		for (int i = 0; i < iAval; i++) {
			OComponentWithFlow aval = avals.get(i);
			String expr = createDivP_i_aval(i, compSrc, avals, precCoeffPs, sum, getCoeff);
			appendVarf(OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, aval), expr, null, msgOutAffectation, 2);
		}

		// The closing brace gets no newline except after the last slice, so the next call appends
		// " else ..." on the same line.
		msgOutAffectation.append("\t}");
		if (iAval + 1 == avals.size())
			msgOutAffectation.append("\n");
	}

	protected void createDivKOrderedOrNot(OLogConnectConvDiv compSrc, OComponentWithFlow amont, //
			List<OComponentWithFlow> avals, StringBuilder msgOutAffectation) {

		for (int iAval = 0; iAval < avals.size(); iAval++) {
			createDivKi(iAval, compSrc, amont, avals, msgOutAffectation);
		}
	}

	/**
	 * Same slice chain as createDivPi but without the tab indent. The first loop stops before the
	 * last list entry and the wrap loop covers only entries before iAval, so the last listed
	 * branch gets no K coefficient here; with 3 branches the orders are 0,1 / 1,0 / 0,1.
	 */
	protected void createDivKi(int iAval, OLogConnectConvDiv compSrc, OComponentWithFlow amont, //
			List<OComponentWithFlow> avals, StringBuilder msgOutAffectation) {

		String randomI = getVarNameFromRdp(compSrc, "random_i");

		// Création de l'expression conditionnelle
		DecimalFormat df2 = new DecimalFormat("#,###,###,##0.00");
		df2.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("en")));
		double val = (iAval + 1.0) / avals.size();
		if (iAval == 0) {
			msgOutAffectation.append("if(");
			msgOutAffectation.append(lt(randomI, df2.format(val)));
			msgOutAffectation.append("){\n");
		} else if (iAval + 1 == avals.size()) {
			msgOutAffectation.append(" else {\n");
		} else {
			msgOutAffectation.append(" else if(");
			msgOutAffectation.append(lt(randomI, df2.format(val)));
			msgOutAffectation.append("){\n");
		}

		// -- Parcours sur toutes les vannes en aval
		List<String> precCoeffKs = new ArrayList<>();
		// /!\ On ne met pas à jour si c'est la dernière
		for (int i = iAval; i < avals.size() - 1; i++) {
			createDivKiAval(i, compSrc, amont, avals, precCoeffKs, msgOutAffectation);
		}
		// -- Parcours sur toutes les vannes en aval /!\ équivalent de passer de modifier
		// la priorité de la dernière vanne
		for (int i = 0; i < iAval; i++) {
			createDivKiAval(i, compSrc, amont, avals, precCoeffKs, msgOutAffectation);
		}

		msgOutAffectation.append("}");
		if (iAval + 1 == avals.size())
			msgOutAffectation.append("\n");
	}

	/**
	 * Writes one branch's K coefficients from what remains of the upstream K after the branches
	 * already in precCoeffs.
	 */
	protected void createDivKiAval(int i, OComponentWithFlow src, OComponentWithFlow amont, //
			List<OComponentWithFlow> avals, List<String> precCoeffs, StringBuilder msgOutAffectation) {

		OComponentWithFlow aval = avals.get(i);
		int n = src.getFlowSize();
		String sbCoefftmp = null;
		List<String> iteK = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			// Intermédiaire : K amont diminué des coefficients déjà attribués
			StringBuilder ite1If = new StringBuilder();
			// Remaining K for flow k: the upstream K minus every coefficient given to earlier
			// branches in this slice.
			ite1If.append(getTabVar(amont.getVarNameK(src), k));
			for (String precCoeff : precCoeffs) {
				ite1If.append(" - ").append(getTabVar(precCoeff, k));
			}
			
			// Si Dr > 0 alors min(1.0, Dr / (K - coefficients précédents)) sinon 0.0
			String ite2If = gtZero(getTabVar(aval.getVarNameDr(src), k));
			StringBuilder ite2ThenMin = new StringBuilder();
			ite2ThenMin.append(getTabVar(aval.getVarNameDr(src), k));
			ite2ThenMin.append("/(");
			ite2ThenMin.append(getTabVar(amont.getVarNameK(src), k));
			for (String precCoeff : precCoeffs) {
				ite2ThenMin.append(" - ").append(getTabVar(precCoeff, k));
			}
			ite2ThenMin.append(")");
			String ite2Then = min("1.0", ite2ThenMin.toString());
			String ite1Then = ite(ite2If, ite2Then, "0.0");
			// Per flow k the factor is 1.0 when nothing remains, which leaves the min unchanged;
			// it is 0.0 when something remains but Dr is not positive; otherwise it is min(1.0,
			// Dr/remaining).
			String ite1 = ite(gtZero(ite1If.toString()), ite1Then, "1.0"); 
			iteK.add("\n\t\t" + ite1);
		}

		// Coef_tmp is the smallest factor over all flows, so every flow of the branch is scaled by
		// the same ratio. For example, K = [10, 4] with no earlier branch and Dr = [5, 4] gives
		// factors 0.5 and 1.0, so Coef_tmp is 0.5 and the coefficients are [5, 2].
		sbCoefftmp = min(iteK.toArray(new String[0]));

		appendVarf("Coef_tmp", sbCoefftmp, null, msgOutAffectation, 1);

		// -- Ajout du coeff
		List<String> coeffKs = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			StringBuilder sbCoeff = new StringBuilder();
			sbCoeff.append("Coef_tmp").append(" * (").append(getTabVar(amont.getVarNameK(src), k));
			for (String precCoeff : precCoeffs) {
				sbCoeff.append(" - ").append(getTabVar(precCoeff, k));
			}
			sbCoeff.append(")");
			coeffKs.add(sbCoeff.toString());
		}
		appendTabFlow(OExpLogConnectConvDiv.getVarNameInternCoeffK(src, aval), coeffKs, null, msgOutAffectation, 1);

		msgOutAffectation.append("\n");
		// Recording this branch lets the next branch in the order see the reduced remainder, which
		// is [5, 2] in the example above.
		precCoeffs.add(OExpLogConnectConvDiv.getVarNameInternCoeffK(src, aval));
	}

}
