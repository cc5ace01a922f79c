package Petro.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CaseAnalysisTableModel;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import Petri12.Computation.QComputePreparePanelAction;

import Petro.Cmd.OCmdComputeMoca;
import Petro.Doc.PetroDoc;

import java.awt.Window;

/** Wrappes an event about of computing */
public class OComputePreparePanelAction extends QComputePreparePanelAction {

    
    /** Creates the CmdCompute associated with the computing */
    protected CmdCompute getCmdCompute(Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest){
        return new OCmdComputeMoca(doc, parent, caCompute, caDest){
            
                /** Invalidate the compute cache of the document before computing */
                public void firstdo(){
                    // The cast assumes the command always runs on a PetroDoc; any other document
                    // type throws ClassCastException.
                    PetroDoc petroDoc = (PetroDoc)_doc;
                    // The cache is cleared before the inherited first step, so no earlier result
                    // can be reused for this compute.
                    petroDoc.invalideComputeCache();
                    
                    super.firstdo();
                }
            };
    }
    
    
    /** Creates the CaseAnalysisTableModel No Arg */
    protected CaseAnalysisTableModel getCATableModel(){
        // Returns the Petro table model, so its extra option columns show in the panel.
        return new OMocaCaseAnalysisTableModel();
    }
    
}
