/*
 * Creates and caches database panels for solvers, actuators and sensors, one per panel ID, on
 * demand. Each panel type extends its base class's list of not-simplifiable column indices by
 * appending the indices of extra columns looked up by code.
 */
package Plugins.DBSilComponents.Box;

import Cvt.Appl;

import SIL.BDD.BDDTableModel;
import SIL.BDD.SPanelBDD;
import SIL.BDD.SPanelBDDActuator;
import SIL.BDD.SPanelBDDSensor;
import SIL.BDD.SPanelBDDSolver;
import SIL.Tables.SModelTableComponentWithDelegatesAbstract;

import java.util.LinkedHashMap;
import java.util.Map;

public class DBSilCompsPanelBDDMng
{
	private final String providerID;
	/**
	 * Insertion-ordered cache holding one panel per ID for the life of this manager.
	 */
	private final Map<String, SPanelBDD> _mapPanelIDtoPanel = new LinkedHashMap<>();
	
	public DBSilCompsPanelBDDMng(String providerID)
	{
		this.providerID = providerID;
	}
	
	public SPanelBDD getPanel(Appl appl, String panelID)
	{
		// A panel is created and doCreate is called only the first time an ID is requested. For an
		// unknown ID the factory returns null, so computeIfAbsent stores nothing and returns null.
		return _mapPanelIDtoPanel.computeIfAbsent(panelID, id -> {
			SPanelBDD panel = createPanelBDD(appl, id);
			panel.doCreate();
			return panel;
		});
	}
	
	private SPanelBDD createPanelBDD(Appl appl, String panelInfoID)
	{
		SPanelBDD panel = null;
		switch(panelInfoID)
		{
			case "DLG_BDD_SOLVERS":
				panel = new SPanelBDDSolver(appl, providerID) {
					@Override
					protected int[] getIdxNotSimplifiable(SModelTableComponentWithDelegatesAbstract model)
					{
						int[] idxs = super.getIdxNotSimplifiable(model);
						return getSolverPluginIdxs(model, idxs);
					}
				};
				
				break;
			case "DLG_BDD_ACTUATORS":
				panel = new SPanelBDDActuator(appl, providerID) {
					@Override
					protected int[] getIdxNotSimplifiable(SModelTableComponentWithDelegatesAbstract model)
					{
						int[] idxs = super.getIdxNotSimplifiable(model);
						return getActuSensorPluginIdxs(model, idxs);
					}
				};
				break;
			case "DLG_BDD_SENSORS":
				panel = new SPanelBDDSensor(appl, providerID) {
					@Override
					protected int[] getIdxNotSimplifiable(SModelTableComponentWithDelegatesAbstract model)
					{
						int[] idxs = super.getIdxNotSimplifiable(model);
						return getActuSensorPluginIdxs(model, idxs);
					}
				};
				break;
			// Unknown panel IDs produce no panel.
			default: return null;
		}
		return panel;
	}

	/**
	 * Keeps the base indices and appends the column indices of the two codes in order. For
	 * example, base {1, 4} becomes {1, 4, index of PFD_DANGEROUS, index of PFH_DANGEROUS}.
	 */
	public int[] getSolverPluginIdxs(SModelTableComponentWithDelegatesAbstract model, int[] idxs)
	{
		String[] pdfCode = new String[] {"PFD_DANGEROUS","PFH_DANGEROUS"};
		int[] allIdxs = new int[idxs.length + pdfCode.length];
		System.arraycopy(idxs, 0, allIdxs, 0, idxs.length);
		// i fills the new tail slots while j walks the code array in step with it.
		for(int i=idxs.length, j=0; i<allIdxs.length; i++)
		{
			allIdxs[i] = ((BDDTableModel)model).getColumnIndex(pdfCode[j++]);
		}
		return allIdxs;
	}

	/**
	 * Same append scheme as for solvers, but with three codes, so a base array of length 2 yields
	 * an array of length 5.
	 */
	public int[] getActuSensorPluginIdxs(SModelTableComponentWithDelegatesAbstract model, int[] idxs)
	{
		String[] lambdaMttrCode = new String[] {"LAMBDA", "MTTR", "MTTR_UNIT"};
		int[] allIdxs = new int[idxs.length + lambdaMttrCode.length];
		System.arraycopy(idxs, 0, allIdxs, 0, idxs.length);
		for(int i=idxs.length, j=0; i<allIdxs.length; i++)
		{
			allIdxs[i] = ((BDDTableModel)model).getColumnIndex(lambdaMttrCode[j++]);
		}
		return allIdxs;
	}
}
