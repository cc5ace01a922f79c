/*
 * Exports a resource block that keeps no settings of its own. Both createVar and configureRdp are
 * empty. Only the generic parameters are carried over, and that work is delegated to the shared
 * routine in OExpLogBlocGeneric.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;

import Util.Exception.GrifException;

public class OExpLogBlocRessourceGeneric extends OExpLogBlocWithRdp {

	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor)	throws GrifException {

	}
	
	/**
	 * Empty on purpose for this block type. It does not declare GrifException, unlike the other
	 * configureRdp overrides.
	 */
	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) {
		
	}


	@Override
	public void configureGenerics(QDoc docDst, OComponentWithRdp comp, Page dstPage)	throws GrifException {

		// Passes the destination net's manager and the source document's PetroManager, so the
		// shared routine can read from the source model and write into the exported net.
		OExpLogBlocGeneric.configureGenerics((QNetManager)docDst.getLogicalManager(), (PetroManager)comp.getDoc().getLogicalManager(), comp);
	}

}
