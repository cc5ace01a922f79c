/*
 * Turns a logic block into logical variables for the mono export and registers each one with the
 * DataManager. createVar defines the three ratio coefficients CoeffK, CoeffD and CoeffP, then the
 * output flows, and the utility flows when the block has utilities. createK, createP and createDr
 * fill per-flow tables in which only index 0 holds a coefficient times a neighbour's entry.
 * createDp builds a single scalar. K and P are read from amont and named toward aval, while Dr and
 * Dp are read from aval and named toward amont.
 */
package Petro.Export.Strategy.Mono;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.OComponentWithStat;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Export.OComponentBlocExportPetri12;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportConditionUtility;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Traitement pour la transformation du bloc logique de processus ou de logistique
 * 
 */
public class OExpLogBlocMono extends OComponentBlocExportPetri12 {
	
	/**
	 * The casts require src to implement both OComponentWithAttributs and OComponentWithFlow, or a
	 * ClassCastException is thrown before anything is registered. Utility flows are added only
	 * when src also implements OComponentWithUtilities.
	 */
	@Override
	public void createVar(DataManager dstMng,OComponentExportPetri12.ExportMode mode,OComponent src, Page pageSupervisor) throws GrifException {
		createCoeffs(dstMng,(OComponentWithAttributs)src);
		createOutputFlow(dstMng,(OComponentWithFlow)src,OComponentWithFlow.OutputFlow.values());

		if (src instanceof OComponentWithUtilities) {
			createVar(dstMng,(OComponentWithUtilities)src,OComponentWithUtilities.UtilityFlow.values());
		}
	}
	
	/**
	 * Each coefficient is one of the block's own values divided by the sumTP of a neighbour's
	 * table, capped at 1.0 by min, with 0.0 when gtZero of the sum fails, so the division is never
	 * taken on that case. For example, Ak 5 over a sum of 10 gives 0.5, and over 4 gives min(1.0,
	 * 1.25) = 1.0.
	 */
	private void createCoeffs(DataManager dstMng,OComponentWithAttributs comp) {
		OLogBlocWithAttributsAndUtilities src = (OLogBlocWithAttributsAndUtilities)comp;
		OComponentWithFlow amont = (OComponentWithFlow)src.getPrevious();
		OComponentWithFlow aval = (OComponentWithFlow)src.getNext();
		// One array is shared by all three sumTP calls, so whatever sumTP leaves in it carries
		// over from one call to the next.
		int[]	flowIdx = new int[]{0};

		StringBuffer K =new StringBuffer();
		String		sumTP = sumTP(amont.getVarNameK(src),flowIdx);
		K.append(ite(gtZero(sumTP)
				,min("1.0","("+src.getVarNameAk()+"/"+sumTP+")")
				,"0.0"));
		Logical log = createVar(src.getVarNameCoeffK(),CvtDomain.FLOAT,K.toString());
		addToManager(dstMng,log);


		// CoeffD uses Pk over the sum of aval's Dr table, whereas CoeffK used Ak over amont's K
		// table.
		StringBuffer D =new StringBuffer();
		sumTP = sumTP(aval.getVarNameDr(src),flowIdx);
		D.append(ite(gtZero(sumTP)
				,min("1.0","("+src.getVarNamePk()+"/"+sumTP+")")
				,"0.0"));
		log = createVar(src.getVarNameCoeffD(),CvtDomain.FLOAT,D.toString());
		addToManager(dstMng,log);

		
		StringBuffer P =new StringBuffer();
		sumTP = sumTP(amont.getVarNameP(src),flowIdx);
		P.append(ite(gtZero(sumTP)
				,min("1.0","("+src.getVarNamePk()+"/"+sumTP+")")
				,"0.0"));
		log = createVar(src.getVarNameCoeffP(),CvtDomain.FLOAT,P.toString());
		addToManager(dstMng,log);
	}
	
	
	/**
	 * Only index 0 is computed, as prodSVi of CoeffK with amont's K table at 0; every other index
	 * is the constant 0.0, so a table of flow size 3 is {prodSVi(...,0), 0.0, 0.0}.
	 */
	@Override
	public void createK(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
		List<FormatLogicals>	vect = new ArrayList<>();
		for (int i=0 ;i<src.getFlowSize();i++) {
			if (i==0) {
				vect.add(new FormatLogicals(
						prodSVi(compSrc.getVarNameCoeffK()
								,amont.getVarNameK(src)
								,i)));
			} else
				vect.add(new FormatLogicals("0.0"));
		}
		createTabFlow(dstMng,src.getVarNameK(aval),vect);
	}

	/**
	 * Same shape as createK, using CoeffP and amont's P table, but index 0 is wrapped in ite so
	 * that it becomes 0.0 when the getConditionsForP string does not hold.
	 */
	@Override
	public void createP(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
		List<FormatLogicals>	vect = new ArrayList<>();
		String		conds = getConditionsForP(compSrc);
		for (int i=0 ;i<src.getFlowSize();i++) {
			if (i==0) {
				vect.add(new FormatLogicals(
						ite(conds
								,prodSVi(compSrc.getVarNameCoeffP()
										,amont.getVarNameP(src)
										,i)
								,"0.0")));
			} else
				vect.add(new FormatLogicals("0.0"));			
		}
		createTabFlow(dstMng,src.getVarNameP(aval),vect);
	}
	/**
	 * Joins variable names with " & ": first UtilitiesP and ToRun, then the negated SIMOPS
	 * condition and the negated shutdown condition, each only if the block implements that
	 * interface. A block with both yields four terms, the last two prefixed with "!".
	 */
	static public String getConditionsForP(OLogBlocWithAttributsAndUtilities compSrc) {
		StringBuffer si = new StringBuffer();
		si.append(compSrc.getVarNameConditionUtilitiesP());
		si.append(" & ");
		si.append(compSrc.getVarNameConditionToRun());
		if (compSrc instanceof OComponentWithSIMOPS ) {
			si.append(" & !");
			si.append(((OComponentWithSIMOPS)compSrc).getVarNameConditionToSimops());	
		}
		if (compSrc instanceof OComponentWithStat ) {
			si.append(" & !");
			si.append(((OComponentWithStat)compSrc).getVarNameConditionToShutdown());			
		}
		return si.toString();		
	}
	@Override
	public void createN(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		// Ne rien faire
	}

	/**
	 * Mirrors createP in the other direction: index 0 is CoeffD with aval's Dr table under
	 * getConditionsForDr, and the table is named by getVarNameDr(amont).
	 */
	@Override
	public void createDr(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
		List<FormatLogicals>	vect = new ArrayList<>();
		String		conds = getConditionsForDr(compSrc);
		for (int i=0 ;i<src.getFlowSize();i++) {
			if (i==0) {
				vect.add(new FormatLogicals(
						ite(conds
								,prodSVi(compSrc.getVarNameCoeffD()
										,aval.getVarNameDr(src)
										,i)
								,"0.0")));
			} else
				vect.add(new FormatLogicals("0.0"));			
		}
		createTabFlow(dstMng,src.getVarNameDr(amont),vect);
	}
	static public String getConditionsForDr(OLogBlocWithAttributsAndUtilities compSrc) {
		StringBuffer si = new StringBuffer();
		// The first term switches on ToRun: it is gtZero of Ak when the block is not in its run
		// condition and gtZero of Pk otherwise. It is then joined with UtilitiesK, not the
		// UtilitiesP used for P and Dp.
		si.append(ite(	"!"+compSrc.getVarNameConditionToRun()
						,gtZero(compSrc.getVarNameAk())
						,gtZero(compSrc.getVarNamePk())
						));
		si.append(" & ");
		si.append(compSrc.getVarNameConditionUtilitiesK());
		if (compSrc instanceof OComponentWithSIMOPS ) {
			si.append(" & !");
			si.append(((OComponentWithSIMOPS)compSrc).getVarNameConditionToSimops());	
		}
		if (compSrc instanceof OComponentWithStat ) {
			si.append(" & !");
			si.append(((OComponentWithStat)compSrc).getVarNameConditionToShutdown());			
		}
		return si.toString();		
	}
		
	/**
	 * Dp is one FLOAT variable rather than a table: min of Pk and aval's Dp under
	 * getConditionsForDp, else 0.0. With Pk 20 and aval's Dp 35 it evaluates to 20.
	 */
	@Override
	public void createDp(	DataManager dstMng,
			OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
		String		conds = getConditionsForDp(compSrc);
		Logical log = createVar(src.getVarNameDp(amont),CvtDomain.FLOAT
				,ite(conds
					,min(compSrc.getVarNamePk(),aval.getVarNameDp(src))
					,"0.0"));
		addToManager(dstMng,log);

	}
	static public String getConditionsForDp(OLogBlocWithAttributsAndUtilities compSrc) {
		StringBuffer si = new StringBuffer();
		si.append(compSrc.getVarNameConditionUtilitiesP());
		si.append(" & ");
		si.append(compSrc.getVarNameConditionToRun());
		if (compSrc instanceof OComponentWithSIMOPS ) {
			si.append(" & !");
			si.append(((OComponentWithSIMOPS)compSrc).getVarNameConditionToSimops());	
		}
		if (compSrc instanceof OComponentWithStat ) {
			si.append(" & !");
			si.append(((OComponentWithStat)compSrc).getVarNameConditionToShutdown());			
		}
		return si.toString();		
	}
		
	/**
	 * The three utility builders hand off unchanged to OExportConditionUtility.
	 */
	@Override
	public Logical createDuc(OComponentWithUtilities src,OComponentWithFlow amont, OComponentWithFlow aval) {
		return OExportConditionUtility.createDuc(src,amont,aval);
	}

	@Override
	public Logical createConditionUtilitiesK(OComponentWithUtilities src) {
		return OExportConditionUtility.createConditionUtilitiesK(src);
	}
	
	@Override
	public Logical createConditionUtilitiesP(OComponentWithUtilities src) {
		return OExportConditionUtility.createConditionUtilitiesP(src);
	}
	
	/**
	 * Runs optimTab on the K, P, N and Dr tables of comp, each named with a null neighbour; the
	 * scalar Dp is not passed. comp must itself be a Logical, or the cast fails.
	 */
	@Override
	public void optimFlowPropagation(DataManager qMng,OComponentExportPetri12.ExportMode mode,OComponentWithFlow comp,long[] flowFlags) {
		// The mode is checked only when assertions are enabled.
		assert(mode==OComponentExportPetri12.ExportMode.PETRO_MONO);
		Logical log = (Logical)comp;
		optimTab(qMng,log,comp.getVarNameK(null),flowFlags);
		optimTab(qMng,log,comp.getVarNameP(null),flowFlags);
		optimTab(qMng,log,comp.getVarNameN(null),flowFlags);
		optimTab(qMng,log,comp.getVarNameDr(null),flowFlags);
	}
}
