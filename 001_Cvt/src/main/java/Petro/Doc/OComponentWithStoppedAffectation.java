/*
 * Defines a component's ID constant in a net manager, valued with its index from
 * OExportLastStoppedComponentAffectation.
 */
package Petro.Doc;

import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;

import Petri.Doc.PLogCst;

import Petri12.Doc.QNetManager;

import Petro.Export.OExportLastStoppedComponentAffectation;
import Petro.Export.OExportUtils;

import Util.Bean.CvtLong;

public interface OComponentWithStoppedAffectation extends OComponentWithAttributs, OComponentWithRdp {
    public static final String VAR_ID = "ID";
    default public void defineID(QNetManager qMng) {
    	LogNode log = (LogNode)this;    
        // The constant is looked up by its Rdp-derived name. If it is absent, it is created with
        // the index and registered; otherwise only its Init value is overwritten. Repeated calls
        // therefore keep one constant per component and refresh its index.
        PLogCst cst = (PLogCst)
                qMng.findByName(
                		DataTypes.CSTS,
                		 OExportUtils.getVarNameFromRdp(log, VAR_ID));
        if (cst == null){
            cst = new PLogCst(OExportUtils.getVarNameFromRdp(log, VAR_ID),
                    OExportLastStoppedComponentAffectation.indexOf(log));
            OExportUtils.addToManager(qMng, cst);
        } else {
            cst.setProperty("Init", new CvtLong(OExportLastStoppedComponentAffectation.indexOf(log)));
        }                
    }    
}
