/*
 * Generates expression strings and registers them in a DataManager. Together they split an
 * upstream node's P, K and N flow vectors among the downstream nodes of a divider connector, in
 * proportion to those nodes' demands. createDivP first declares one coefficient per downstream
 * node and then normalizes the coefficients by their sum to scale the upstream P vector.
 * createDivN does the same directly from the Dp demands. createDivK shares K by each downstream
 * node's total Dr, caps each share at that node's own demand and gives the last node whatever
 * upstream K remains.
 */
package Petro.Export.Connector;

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

public class OExpLogConnectDivWithSupervisor_Equi extends OExportUtils {
	
	public void createDivP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
		// n is the flow vector length, and every per-entry loop below runs i from 0 to n-1.
		int n = src.getFlowSize();
		
		// The cast throws ClassCastException unless src is a divider connector, and the internal
		// coefficient names are derived from it.
		OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;
				
		for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
			OComponentWithFlow aval = avals.get(iAval);
			StringBuffer alors = new StringBuffer();
			alors.append("("); alors.append(aval.getVarNameDp(src));
			alors.append("/"); alors.append(sumT(amont.getVarNameP(src),n));
			alors.append(")");
			// The coefficient is the node's Dp over the upstream total P, capped at 1.0, and 0.0
			// when that total is not positive, so the division is never taken. Example: with a
			// total of 10, Dp 4 gives 0.4 and Dp 15 gives 1.0.
			String s = ite(gtZero(sumT(amont.getVarNameP(src),n)),
					min("1.0",alors.toString()),
					"0.0");
			Logical log = createVar(OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, aval),CvtDomain.FLOAT,s);
			addToManager(dstMng, log);
		}
		{
			// The sum of all coefficient names is built once and reused in every node's share
			// below.
			StringBuffer sumCoeffP = new StringBuffer("(");
			for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
				OComponentWithFlow aval = avals.get(iAval);
				sumCoeffP.append(OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, aval));
				if (iAval + 1 < avals.size()) sumCoeffP.append(" + ");
			}
			sumCoeffP.append(")");

			for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
				OComponentWithFlow aval = avals.get(iAval);
				// Dividing by the sum makes the shares add to 1: coefficients 0.4 and 0.8 sum to
				// 1.2 and give 1/3 and 2/3 of each upstream P entry. When the sum is not positive
				// the factor is 1, so each node takes the full upstream entry.
				String ite = ite(gtZero(sumCoeffP.toString()),
						OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc, aval) + " / " + sumCoeffP.toString(),
						"1");
				List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
				for (int i = 0 ; i < n ; i++) {
					// prodSVi combines the scalar share with entry i of the upstream P vector,
					// giving one expression per entry.
					vect.add(new FormatLogicals(prodSVi(ite, amont.getVarNameP(src), i)));
				}
				createTabFlow(dstMng,src.getVarNameP(aval),vect);	
			}
		}
	}
	
	public void createDivK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
		OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;
		
		int n = src.getFlowSize();
		
		OptionsTools opts = dstMng.getDoc().getDocOptions();

		// The total demand is each downstream node's Dr vector summed over its n entries, added
		// over all nodes. It is stored in a named variable so that later expressions refer to it
		// by name.
		StringBuffer sbSumDr = new StringBuffer();
		Iterator<OComponentWithFlow> itAvals = avals.iterator();
		sbSumDr.append("(");
		while (itAvals.hasNext()) {
			OComponentWithFlow avalSi = itAvals.next();
			sbSumDr.append(sumT(avalSi.getVarNameDr(src),n));
			if (itAvals.hasNext()) sbSumDr.append(" + ");
		}
		sbSumDr.append(")");

		String sumDr = getVarNameFromRdp(compSrc, "sumDr");
		Logical log = createVar(sumDr,CvtDomain.FLOAT,sbSumDr.toString());
		addToManager(dstMng, log);
		
		// All nodes but the last get a capped proportional share, and the last node is handled
		// after this loop.
		for (int iAval=0 ;iAval < avals.size() - 1 ;iAval++) {
			OComponentWithFlow aval = avals.get(iAval);
			
			List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
			
			StringBuffer scalaire = new StringBuffer();
			scalaire.append(sumT(aval.getVarNameDr(src),n));
			scalaire.append("/");
			scalaire.append(sumDr);

				// Internal coefficient entry i is the node's fraction of total demand applied to
				// upstream K entry i, or 0.0 when total demand is not positive. Example: a demand
				// of 3 out of 12 gives 0.25 of each upstream entry.
				List<FormatLogicals> vectCoeffK = new ArrayList<FormatLogicals>();
				for (int i = 0 ; i < n ; i++) {
					String si = gtZero(sumDr);
					String alors = prodSVi(scalaire.toString(),amont.getVarNameK(src),i);
					String sinon = "0.0";
					vectCoeffK.add(new FormatLogicals(ite(si, alors, sinon)));
				}
				createTabFlow(dstMng , OExpLogConnectConvDiv.getVarNameInternCoeffK(compSrc, aval),vectCoeffK);

				// When ltApprox, configured by the document options, finds the share's total below
				// the node's total Dr, the node takes the share entry; otherwise it takes its own
				// Dr entry.
				for (int i = 0 ; i < n ; i++) {
					String si = gtZero(sumDr);
					String alors = ite(ltApprox(sumT(OExpLogConnectConvDiv.getVarNameInternCoeffK(compSrc, aval),n),sumT(aval.getVarNameDr(src),n),opts),
							getTabVar(OExpLogConnectConvDiv.getVarNameInternCoeffK(compSrc, aval),i),getTabVar(aval.getVarNameDr(src),i));
					String sinon = "0.0";
					vect.add(new FormatLogicals(ite(si, alors, sinon)));
				}
				createTabFlow(dstMng, src.getVarNameK(aval),vect);
		}
		
		// avals must not be empty, because the last element is read unconditionally. Per entry,
		// the last node receives the upstream K left after the other nodes' K, capped by its own
		// Dr entry. Example: upstream 10, others 3 and 4, and demand 5 give min(3, 5) = 3.
		OComponentWithFlow aval = avals.get(avals.size()-1);
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0 ; i < n ; i++) {
			StringBuffer sumK = new StringBuffer(); sumK.append("(");
			for (int iAval=0 ;iAval < avals.size() - 1 ;iAval++) {
				OComponentWithFlow avalSi = avals.get(iAval);
				// These names refer to the K arrays created in the loop above.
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
	
	
	public void createDivN(DataManager dstMng, OLogConnectConvDiv compSrc, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
		int n = compSrc.getFlowSize();
		{
			StringBuilder sumDp = new StringBuilder("(");
			for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
				OComponentWithFlow aval = avals.get(iAval);
				sumDp.append(aval.getVarNameDp(compSrc));
				if (iAval + 1 < avals.size()) sumDp.append(" + ");
			}
			sumDp.append(")");

			for (int iAval = 0 ; iAval < avals.size() ;iAval++) {
				OComponentWithFlow aval = avals.get(iAval);
				// This is the same normalized split as in createDivP, but taken directly from the
				// raw Dp demands with no cap. Example: Dp values 2 and 6 give 0.25 and 0.75 of
				// each upstream N entry.
				String ite = ite(gtZero(sumDp.toString()),
						aval.getVarNameDp(compSrc) + " / " + sumDp.toString(),
						"1");
				List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
				for (int i = 0 ; i < n ; i++) {
					vect.add(new FormatLogicals(prodSVi(ite, amont.getVarNameN(compSrc), i)));
				}
				createTabFlow(dstMng,compSrc.getVarNameN(aval),vect);	
			}
		}
	}

}
