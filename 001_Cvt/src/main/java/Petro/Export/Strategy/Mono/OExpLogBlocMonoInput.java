/*
 * Specialises the mono block export for process input blocks, whose tables come from the block's
 * own Qt table rather than from amont. createVar adds only the output flows and skips the
 * coefficients and utility flows. K, P, N and Dr fill every index instead of only index 0.
 */
package Petro.Export.Strategy.Mono;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class OExpLogBlocMonoInput extends OExpLogBlocMono {
	
	@Override
	public void createVar(DataManager dstMng,OComponentExportPetri12.ExportMode mode,OComponent src, Page pageSupervisor) throws GrifException {
		createOutputFlow(dstMng,(OComponentWithFlow)src,OComponentWithFlow.OutputFlow.values());
	}
		
	@Override
	public void createK(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		// Each index contributes ite(gtZero(Qt[i]), Dr[i]/Qt[i], 1.0), with Dr read from aval, and
		// coeff nests these terms in min starting from 1.0, so the expression grows by one min per
		// flow. With Qt {10, 0} and Dr {5, 3} the terms are 0.5 and 1.0, giving min(min(1.0, 0.5),
		// 1.0) = 0.5.
		OLogBlocProcessInput compSrc = (OLogBlocProcessInput)src;
		int n = src.getFlowSize();
		List<FormatLogicals>	vect = new ArrayList<>();
		String		coeff = "1.0";
		StringBuffer	scalaire = new StringBuffer();
		for (int i=0 ;i<n;i++) {
			String  ncoeff = ite(gtZero(getTabVar(compSrc.getVarNameQt(),i)),
								getTabVar(aval.getVarNameDr(src), i)+"/"+getTabVar(compSrc.getVarNameQt(), i),
								"1.0");
			coeff = min(coeff,ncoeff);
		}
		scalaire.append(coeff);
		// The one shared factor is applied through prodSVi to each Qt entry, so every flow is
		// scaled by the same ratio.
		for (int i=0 ;i<n;i++) {
			vect.add(new FormatLogicals(
							prodSVi(scalaire.toString()
									,compSrc.getVarNameQt()
									,i)));
		}
		createTabFlow(dstMng,src.getVarNameK(aval),vect);
	}
	
	@Override
	public void createP(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		OLogBlocProcessInput compSrc = (OLogBlocProcessInput)src;
		int n = src.getFlowSize();
		List<FormatLogicals>	vect = new ArrayList<>();
		// P, and N below, copy Qt index by index with no scaling.
		for (int i=0 ;i<n;i++) {
			vect.add(new FormatLogicals(getTabVar(compSrc.getVarNameQt(),i)));
		}
		createTabFlow(dstMng,src.getVarNameP(aval),vect);		
	}
	@Override
	public void createN(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		OLogBlocProcessInput compSrc = (OLogBlocProcessInput)src;
		int n = src.getFlowSize();
		List<FormatLogicals>	vect = new ArrayList<>();
		for (int i=0 ;i<n;i++) {
			vect.add(new FormatLogicals(getTabVar(compSrc.getVarNameQt(),i)));
		}
		createTabFlow(dstMng,src.getVarNameN(aval),vect);		
	}


	/**
	 * Dr and Dp pass aval's values through unchanged, under names keyed toward amont.
	 */
	@Override
	public void createDr(DataManager dstMng,OComponentWithFlow src,OComponentWithFlow amont, OComponentWithFlow aval) {
		int		n = src.getFlowSize();
		List<FormatLogicals>	vect = new ArrayList<>();
		for (int i=0 ;i<n;i++) {
			vect.add(new FormatLogicals(getTabVar(aval.getVarNameDr(src),i)));
		}
		createTabFlow(dstMng,src.getVarNameDr(amont),vect);		
	}
	@Override
	public void createDp(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		Logical log = createVar(src.getVarNameDp(amont),CvtDomain.FLOAT
								,aval.getVarNameDp(src));
		addToManager(dstMng,log);		
	}
}
