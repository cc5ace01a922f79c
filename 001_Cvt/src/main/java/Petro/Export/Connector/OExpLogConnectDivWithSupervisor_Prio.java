/*
 * Generates expression strings and registers them in a DataManager, splitting an upstream node's
 * K, P and N vectors among a divider's downstream nodes when a supervisor serves them by priority.
 * Subclasses supply that supervisor through createSuperviseurKPN, to which the separate K, P and N
 * entry points delegate. The createDiv methods declare the internal coefficients with 0.0 values
 * and build the downstream vectors on top of those names. createDivP_i_aval builds one node's
 * priority coefficient from the coefficients of the nodes served before it. createCrcKPN gathers
 * the input variables it passes to OExpLogConnectConv_U.createCrc.
 */
package Petro.Export.Connector;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OExportUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

public abstract class OExpLogConnectDivWithSupervisor_Prio extends OExportUtils {

	protected final static int SUPERVISOR_PRIORITY_DIV_P = 1002;
	
	public void createDivK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
		// The cast throws ClassCastException unless src is a divider connector.
		OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;
		
		int n = src.getFlowSize();
		
		OptionsTools opts = dstMng.getDoc().getDocOptions();

		// The weighted demand is each node's internal P coefficient times its Dr total over n
		// entries, added over all nodes. Example: coefficients 1 and 0.5 with demands 4 and 6 give
		// 7.
		StringBuffer sbSumDrPonderee = new StringBuffer();
		Iterator<OComponentWithFlow> itAvals = avals.iterator();
		sbSumDrPonderee.append("(");
		while (itAvals.hasNext()) {
			OComponentWithFlow avalSi = itAvals.next();
			sbSumDrPonderee.append(OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, avalSi));
			sbSumDrPonderee.append("*");
			sbSumDrPonderee.append(sumT(avalSi.getVarNameDr(src),n));
			if (itAvals.hasNext()) sbSumDrPonderee.append(" + ");
		}
		sbSumDrPonderee.append(")");

		String sumDrPonderee = getVarNameFromRdp(compSrc, "sumDrPonderee");
		Logical log = createVar(sumDrPonderee,CvtDomain.FLOAT,sbSumDrPonderee.toString());
		addToManager(dstMng, log);
		
		// All nodes but the last get the capped value, and the last node takes the remainder after
		// this loop.
		for (int iAval=0 ;iAval < avals.size() - 1 ;iAval++) {
			OComponentWithFlow aval = avals.get(iAval);
			
			// The internal K coefficient arrays are declared with 0.0 in every entry, and the
			// expressions below refer to them only by name.
			List<FormatLogicals> vectCoeffK = new ArrayList<FormatLogicals>();
			for (int i = 0 ; i < n ; i++) {
				vectCoeffK.add(new FormatLogicals("0.0"));
			}
			createTabFlow(dstMng , OExpLogConnectConvDiv.getVarNameInternCoeffK(compSrc, aval),vectCoeffK);

			List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
			for (int i = 0 ; i < n ; i++) {
				// Entry i is 0.0 when the weighted demand is not positive. Otherwise it is the
				// coefficient entry when ltApprox, using the document options, finds the
				// coefficient total below the node's total Dr, and the node's Dr entry when it
				// does not.
				String si = gtZero(sumDrPonderee);
				String alors = ite(ltApprox(sumT(OExpLogConnectConvDiv.getVarNameInternCoeffK(compSrc, aval),n),sumT(aval.getVarNameDr(src),n),opts),
						getTabVar(OExpLogConnectConvDiv.getVarNameInternCoeffK(compSrc, aval),i),getTabVar(aval.getVarNameDr(src),i));
				String sinon = "0.0";
				vect.add(new FormatLogicals(ite(si, alors, sinon)));
			}
			createTabFlow(dstMng, src.getVarNameK(aval),vect);
		}
		
		// avals must not be empty, because the last element is read unconditionally. The last node
		// gets the upstream K entry minus the other nodes' K entries, capped by its own Dr entry.
		OComponentWithFlow aval = avals.get(avals.size()-1);
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0 ; i < n ; i++) {
			// The sum has avals.size() - 1 terms joined with " + ", and each term names a K array
			// built in the loop above.
			StringBuffer sumK = new StringBuffer(); sumK.append("(");
			for (int iAval=0 ;iAval < avals.size() - 1 ;iAval++) {
				OComponentWithFlow avalSi = avals.get(iAval);
				sumK.append(getTabVar(src.getVarNameK(avalSi),i));
				if (iAval + 1 < avals.size() - 1) sumK.append(" + ");
			}
			sumK.append(")");
			StringBuffer min1 = new StringBuffer();
			min1.append(getTabVar(amont.getVarNameK(src),i));
			min1.append(" - ");
			min1.append(sumK.toString());
			vect.add(new FormatLogicals(
					min(
							min1.toString(),
							getTabVar(aval.getVarNameDr(src),i)
							)));
		}
		createTabFlow(dstMng,src.getVarNameK(aval),vect);
	
	}
	
	public void createDivP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
		int n = src.getFlowSize();
		
		OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;
		
		// Each node's internal P coefficient is declared as 0.0 before either branch, so the names
		// exist whichever branch runs.
		Logical log = null;
		for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
			OComponentWithFlow aval = avals.get(iAval);
			log = createVar(OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, aval),CvtDomain.FLOAT,"0.0");
			addToManager(dstMng, log);
		}

		// With the Supervisor.DivPrio.PN.v2 property under Export.Priority, every node's P entry i
		// is upstream P entry i unchanged, and the normalized split below is skipped.
		boolean version2 = src.getDoc().getDocOptions().isProperty("Export.Priority", "Supervisor.DivPrio.PN.v2");
		if (version2) {
			for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
				OComponentWithFlow aval = avals.get(iAval);
				List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
				for (int i = 0 ; i < n ; i++) {
					vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src),i)));
				}
				createTabFlow(dstMng,src.getVarNameP(aval),vect);	
			}
			return;
		}

		{
			StringBuilder sumCoeffP = new StringBuilder("(");
			for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
				OComponentWithFlow aval = avals.get(iAval);
				sumCoeffP.append(OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, aval));
				if (iAval + 1 < avals.size()) sumCoeffP.append(" + ");
			}
			sumCoeffP.append(")");

			for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
				OComponentWithFlow aval = avals.get(iAval);
				// Otherwise each node's share is its coefficient over the sum of the coefficients,
				// or 1 when the sum is not positive. Example: coefficients 0.5 and 1.5 give 0.25
				// and 0.75 of each upstream P entry.
				String ite = ite(gtZero(sumCoeffP.toString()),
						OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, aval) + " / " + sumCoeffP.toString(),
						"1");
				List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
				for (int i = 0 ; i < n ; i++) {
					vect.add(new FormatLogicals(prodSVi(ite, amont.getVarNameP(src), i)));
				}
				createTabFlow(dstMng,src.getVarNameP(aval),vect);	
			}
		}
	}
	
	public void createDivN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
		int n = src.getFlowSize();
		
		OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;
		
		Logical log = null;
		// The internal N coefficients are declared as 0.0 and then normalized, exactly as the P
		// coefficients are in createDivP.
		for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
			OComponentWithFlow aval = avals.get(iAval);
			log = createVar(OExpLogConnectConvDiv.getVarNameInternCoeffN(compSrc, aval),CvtDomain.FLOAT,"0.0");
			addToManager(dstMng, log);
		}
		{
			StringBuilder sumCoeff = new StringBuilder("(");
			for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
				OComponentWithFlow aval = avals.get(iAval);
				sumCoeff.append(OExpLogConnectConvDiv.getVarNameInternCoeffN(compSrc, aval));
				if (iAval + 1 < avals.size()) sumCoeff.append(" + ");
			}
			sumCoeff.append(")");

			for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
				OComponentWithFlow aval = avals.get(iAval);
				String ite = ite(gtZero(sumCoeff.toString()),
						OExpLogConnectConvDiv.getVarNameInternCoeffN(compSrc, aval) + " / " + sumCoeff.toString(),
						"1");
				List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
				for (int i = 0 ; i < n ; i++) {
					// Each node's N entry i is its normalized share applied to upstream N entry i.
					vect.add(new FormatLogicals(prodSVi(ite, amont.getVarNameN(src), i)));
				}
				createTabFlow(dstMng,src.getVarNameN(aval),vect);	
			}
		}
	}
	
	
	
	/**
	 * Returns the priority coefficient expression for avals.get(i), then appends getCoeff(src,
	 * aval) to precCoeffPs. Callers must therefore call it in serving order with one shared list,
	 * so that each call sees the coefficients of the nodes served earlier. sum is the expression
	 * for the total being shared.
	 */
	protected String createDivP_i_aval(int i, OComponentWithFlow src, List<OComponentWithFlow> avals, List<String> precCoeffPs, String sum, BiFunction<OComponentWithFlow,OComponentWithFlow,String> getCoeff) {
		OComponentWithFlow aval = avals.get(i);
		StringBuilder sbcoeffP = new StringBuilder();
		int size = precCoeffPs.size();
		if (size == 0) {
			// For the first node served, the coefficient is its demand over the total, capped at
			// 1.0.
			sbcoeffP.append(min("1.0", aval.getVarNameDp(src) + "/" + sum));
		} else {
			StringBuilder min2 = new StringBuilder();
			StringBuilder sumCoeffPi = new StringBuilder("("); for (int k = 0 ; k < size ; k ++) {sumCoeffPi.append(precCoeffPs.get(k)); if (k + 1 < size) sumCoeffPi.append("+");} sumCoeffPi.append(")");
			// For a later node, demand is capped by what remains after the earlier coefficients'
			// shares, then divided by the total and capped at 1.0. Example: total 10, earlier
			// coefficients summing to 0.6 and demand 6 give a remainder of 10 - 0.6*10 = 4, then
			// min(6, 4) = 4, so the coefficient is 0.4.
			min2.append(min(aval.getVarNameDp(src), sum + " - " + sumCoeffPi.toString() + " * " + sum));
			sbcoeffP.append(min("1.0", min2.toString() + "/" + sum));
		}
		precCoeffPs.add(getCoeff.apply(src, aval));
		return sbcoeffP.toString();
	}
	
	/**
	 * The variable names are collected in a fixed order: upstream P entries, each node's Dp,
	 * upstream K entries, then each node's Dr entries. They are passed with crcName and both
	 * message buffers to OExpLogConnectConv_U.createCrc.
	 */
	protected void createCrcKPN(DataManager dstMng, OLogConnectConvDiv src, String crcName, OComponentWithFlow amont, List<OComponentWithFlow> avals, StringBuilder msgInAffectation, StringBuilder msgOutAffectation) { 
		int n = src.getFlowSize();
		List<String> vars = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// Entry i is included when the connector is a utility or when matchFlag accepts the
			// mask with only bit i set, for example 4 for i = 2. The same test filters the K and
			// Dr entries below.
			if (src.isUtility() || src.matchFlag((long) Math.pow(2, i))) {
				vars.add(getTabVar(amont.getVarNameP(src), i));
			}
		}
		src.getDoc().getDocOptions().isProperty("Export.Priority", "Supervisor.DivPrio.PN.v2");
		
		for (int iAvals = 0; iAvals < avals.size(); iAvals++) {
			OComponentWithFlow aval = avals.get(iAvals);
			vars.add(aval.getVarNameDp(src));
		}
		
		for (int i = 0; i < n; i++) {
			if (src.isUtility() || src.matchFlag((long) Math.pow(2, i))) {
				vars.add(getTabVar(amont.getVarNameK(src), i));
			}
		}
		for (int iAvals = 0; iAvals < avals.size(); iAvals++) {
			OComponentWithFlow aval = avals.get(iAvals);
			// The Dr entries are listed node by node: all kept entries of one node before the next
			// node's.
			for (int i = 0; i < n; i++) {
				if (src.isUtility() || src.matchFlag((long) Math.pow(2, i))) {
					vars.add(getTabVar(aval.getVarNameDr(src), i));
				}
			}
		}
		OExpLogConnectConv_U.createCrc(src, crcName, vars, msgInAffectation, msgOutAffectation);
	}

	/** Supervisor computing K, P and N of the downstream nodes together. */
	public abstract void createSuperviseurKPN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals, Page pageRef);

	/** Supervisor computing K alone; the combined supervisor unless the order of the downstream nodes gives one. */
	public void createSuperviseurK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals, Page pageRef) {
		createSuperviseurKPN(dstMng, src, amont, avals, pageRef);
	}

	/** Supervisor computing P alone; the combined supervisor unless the order of the downstream nodes gives one. */
	public void createSuperviseurP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals, Page pageRef) {
		createSuperviseurKPN(dstMng, src, amont, avals, pageRef);
	}

	/** Supervisor computing N alone; the combined supervisor unless the order of the downstream nodes gives one. */
	public void createSuperviseurN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals, Page pageRef) {
		createSuperviseurKPN(dstMng, src, amont, avals, pageRef);
	}

	/**
	 * Declarations and assignments of the supervisor drawing the downstream node served first;
	 * none when the downstream nodes are served in their order.
	 */
	protected void createRandom_i(DataManager dstMng, OLogConnectConvDiv compSrc, int n, OComponentWithFlow amont,
			List<OComponentWithFlow> avals, StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation) {
	}

}
