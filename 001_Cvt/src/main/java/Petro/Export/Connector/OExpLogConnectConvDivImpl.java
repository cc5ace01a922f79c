/*
 * Creates a connector's variables by handing the work to one of six exporters. The exporter
 * depends on two things: the export mode family, either the PETRO modes or the BSTOCK modes, and
 * the connector's convergence code. Code 0 selects the convergence exporter, code 1 the divergence
 * exporter and code 2 the identity exporter. Any other code or mode creates no variables.
 */
package Petro.Export.Connector;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponent;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.BStock.OExpLogConnectBConv;
import Petro.Export.Strategy.BStock.OExpLogConnectBDiv;
import Petro.Export.Strategy.BStock.OExpLogConnectBIdt;

import Util.Exception.GrifException;

public class OExpLogConnectConvDivImpl extends OExpLogConnectConvDiv {
    
    /**
     * Each instance builds its own six exporters once and reuses them for every createVar call.
     */
    private OComponentExportPetri12 _petri12ExporterConv = new OExpLogConnectConv_U();
    private OComponentExportPetri12 _petri12ExporterDiv = new OExpLogConnectDivWithSupervisor_T();
    private OComponentExportPetri12 _petri12ExporterIdt = new OExpLogConnectIdt();
    // Export B_Stock
    private OComponentExportPetri12 _petri12ExporterConvBStoK = new OExpLogConnectBConv();
    private OComponentExportPetri12 _petri12ExporterDivBStoK = new OExpLogConnectBDiv();
    private OComponentExportPetri12 _petri12ExporterIdtBStoK = new OExpLogConnectBIdt();
    
    
    
    @Override
    public void createVar(DataManager dstMng, ExportMode mode, OComponent comp, Page pageRef)
            throws GrifException {
        // The cast throws ClassCastException if comp is not this connector type.
        OLogConnectConvDiv log = (OLogConnectConvDiv)comp;
        // Codes other than 0, 1 or 2 match no branch below, so the call silently creates nothing.
        int convergence = log.getConvergence();
    	switch (mode) {
            case PETRO_PROCESS:
            case PETRO_UTILITY:
                // Both PETRO modes share this branch, so the chosen exporter receives the actual
                // mode and must handle each one.
                if (convergence == 1) {
                        // Divergence
                    _petri12ExporterDiv.createVar(dstMng, mode, comp, pageRef);
                } else if (convergence == 0) {
                        // Convergence
                    _petri12ExporterConv.createVar(dstMng, mode, comp, pageRef);
                } else if (convergence == 2) {
                        // Identite
                    _petri12ExporterIdt.createVar(dstMng, mode, comp, pageRef);
                }
                break;
            
            // The BSTOCK modes use the B-stock exporters, with the same code mapping as the PETRO
            // branch.
            case BSTOCK_PROCESS:
            case BSTOCK_UTILITY:
                if (convergence == 1) {
                        // Divergence
                    _petri12ExporterDivBStoK.createVar(dstMng, mode, comp, pageRef);
                } else if (convergence == 0) {
                        // Convergence
                    _petri12ExporterConvBStoK.createVar(dstMng, mode, comp, pageRef);
                } else if (convergence == 2) {
                        // Identite
                    _petri12ExporterIdtBStoK.createVar(dstMng, mode, comp, pageRef);
                }
                break;

            // Any other export mode is a no-op here.
            default:
                break;
    	}
    }

}
