/*
 * Specialises the mono block export for process output blocks, which relay amont's tables instead
 * of computing coefficients. createVar adds the output flows, then the observed output flows built
 * by OExpLogBlocProcessOutput. K and P copy amont's entries index by index and createN adds
 * nothing. Dr and Dp depend on whether the block has a profile table.
 */
package Petro.Export.Strategy.Mono;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.Process.OExpLogBlocProcessOutput;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class OExpLogBlocMonoOutput extends OExpLogBlocMono {
	
	@Override
	public void createVar(DataManager dstMng,OComponentExportPetri12.ExportMode mode,OComponent comp, Page pageSupervisor) throws GrifException {
		createOutputFlow(dstMng,(OComponentWithFlow)comp,OComponentWithFlow.OutputFlow.values());
		// The cast requires comp to be an OLogBlocProcessOutput.
		OExpLogBlocProcessOutput.createOutputFlowObserved(dstMng,(OLogBlocProcessOutput)comp);
	}
	
	@Override
	public void createK(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		int n=src.getFlowSize();
		List<FormatLogicals> vect = new ArrayList<>();
		for (int i=0 ;i<n;i++) {
			vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src),i)));
		}
		createTabFlow(dstMng,src.getVarNameK(aval),vect);
	}
	
	@Override
	public void createP(	DataManager dstMng,
							OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		int n=src.getFlowSize();
		List<FormatLogicals>	vect = new ArrayList<>();
		for (int i=0 ;i<n;i++) {
			vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src),i)));
		}
		createTabFlow(dstMng,src.getVarNameP(aval),vect);
	}

	@Override
	public void createN(	DataManager dstMng, OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		// Vide...
	}

	/**
	 * With a non-null profile table, each Dr entry is the block's own Qt entry. Without one it
	 * falls back to amont's N entry at that index, so a two-flow block without profiles gets
	 * {N[0], N[1]} from amont.
	 */
	@Override
	public void createDr(	DataManager dstMng, OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		OLogBlocProcessOutput compSrc = (OLogBlocProcessOutput)src;
		int n=src.getFlowSize();
		boolean withProfils = compSrc.getTabProfils()!=null;
		List<FormatLogicals> vect = new ArrayList<>();
		for (int i=0 ;i<n;i++) {
			String		define = null;
			if (withProfils) {
				define = getTabVar(compSrc.getVarNameQt(),i);
			} else
				define = getTabVar(amont.getVarNameN(src),i);
			vect.add(new FormatLogicals(define));
		}
		createTabFlow(dstMng,src.getVarNameDr(amont),vect);
	}

	/**
	 * With profiles, Dp is sumT of Qt over all n flows. Without them it is the fixed literal
	 * 1.0E9, not a value read from aval.
	 */
	@Override
	public void createDp(	DataManager dstMng, OComponentWithFlow src,OComponentWithFlow amont,OComponentWithFlow aval) {
		OLogBlocProcessOutput compSrc = (OLogBlocProcessOutput)src;
		int n=src.getFlowSize();
		boolean withProfils = compSrc.getTabProfils()!=null;
		String	define = null;
		if (withProfils) {
			define = sumT(compSrc.getVarNameQt(),n);	
		} else
			define = "1.0E9";
		Logical log = createVar(src.getVarNameDp(amont),CvtDomain.FLOAT,define);
		addToManager(dstMng,log);
	}
}
