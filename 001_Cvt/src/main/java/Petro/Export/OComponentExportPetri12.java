package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;

import Util.Exception.GrifException;

/**
 * Liste de fonctions communes a la generation des différents types de composants.
 *
 */
public abstract class OComponentExportPetri12 extends OExportUtils
{

	/**
	 * Modes d'export.
	 */
	public static enum ExportMode {
		PETRO_PROCESS, PETRO_UTILITY, BSTOCK_PROCESS, BSTOCK_UTILITY, PROC_PROCESS, PETRO_MONO, SELECTION;
	}

	/**
	 * Generation des grandeurs associees a un composant.
	 * @param dstMng, Datamanager dans lequel les resultats sont ajoutes
	 * @param mode, Mode de collecte
	 * @param comp, Composant source
	 * @param chatPg, Schema source
	 */
	public abstract void createVar(DataManager dstMng, ExportMode mode, OComponent comp, Page chatPg) throws GrifException;

	/**
	 * Does nothing by default. Subclasses that need flow propagation for an export mode override
	 * it.
	 */
	public void optimFlowPropagation(DataManager qMng, ExportMode mode, OComponentWithFlow comp, long[] flows) {
	}
}
