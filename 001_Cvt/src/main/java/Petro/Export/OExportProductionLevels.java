/*
 * Adds to a QDoc the variables that classify a component's output into production levels. For each
 * component passed to export, it creates a reference flow variable, a variable summing the output
 * flows, one boolean per level interval, a boolean for zero production and a boolean for the top
 * level. The level formulas are strings built with the comparison helpers inherited from
 * OExportUtils and registered in the QDoc's logical manager. The constructor binds the source and
 * destination documents, and export may be called once per component.
 */
package Petro.Export;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Petri12.Doc.QLogVar;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponentWithProductionLevels;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Util.OTabProfilsUtils;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import java.util.List;

/**
 * Utilitaire de création des composants spécifiques pour la création des niveaux
 * de productions.
 */
public class OExportProductionLevels extends OExportUtils {

    /** Document de travail d'origine */
    private PetroDoc _petroDoc;
    /** Document contenant le modèle en RDP */
    private QDoc     _qDoc;
    
    public OExportProductionLevels(PetroDoc srcDoc, QDoc destDoc) {
        _petroDoc = srcDoc;
        _qDoc     = destDoc;
    }

    /**
     * Création des variables;
     * count : nombre de niveaux de production.
     */
    public void export(OComponentWithProductionLevels src, long count) throws GrifException {
        
        // Variable de référence
        String refValue = OTabProfilsUtils.getRef((PetroManager) _petroDoc.getLogicalManager(),src);
        
        // The reference value comes from OTabProfilsUtils.getRef, computed through the Petro
        // logical manager.
        Logical refVar = createVar(src.getVarNameFlowRef(), CvtDomain.FLOAT, refValue);
        addToManager(_qDoc.getLogicalManager(), refVar);
        
        // Somme des flux de sortie
        List<? extends Logical> computedFlows = null;
        // Only a process output bloc restricts the sum to its computed flows; for other components
        // the list stays null.
        if (src instanceof OLogBlocProcessOutput) {
            computedFlows = ((OLogBlocProcessOutput)src).getComputedFlow();
        }
        boolean more=false;
        StringBuffer sumFlows = new StringBuffer();
        for (int i = 0, flowSize = src.getFlowSize(); i < flowSize; i++) {
            OLogFlow flow = src.getFlow(i);
            // Outputs of an OLogBlocProcessOutput are summed only when listed as computed flows;
            // any other component sums all of its outputs.
            if ((computedFlows == null) || computedFlows.contains(flow)) {
                if (more) {
                    sumFlows.append("+");
                }
                sumFlows.append(src.getVarNameOutputFlow(i));
                more=true;
            }
        }
        String def = sumFlows.toString();
        if (def.isEmpty()) {
            // With no outputs, or none listed as computed, the sum becomes the literal 0.0, so the
            // definition is never empty.
            def = "0.0";
        }
        Logical sumVar = createVar(src.getVarNameFlowSum(), CvtDomain.FLOAT, def);
        addToManager(_qDoc.getLogicalManager(), sumVar);
        // Création des niveaux de production
        OptionsTools opts = _petroDoc.getDocOptions();
        // This precision, read from the document's Export options, is subtracted from every
        // threshold fraction.
        double epsilon = opts.getFloatProperty("Export", "prodLevel.precision");
        // For example, count 4 gives a step of 25 and upper thresholds of (0.25-eps), (0.5-eps),
        // (0.75-eps) and (1.0-eps) times the reference; count must be positive for the step to be
        // finite.
        double level_step = 100.0/count; // pas entre deux niveaux, en %
        for ( int i=0 ; i < count ; i++) {
            StringBuilder percent = new StringBuilder();
            // The first interval is bounded below by "sum greater than zero" rather than a
            // percentage, so zero production falls only into prodLevel_00.
            if (i==0) {
                percent.append(gtZero(src.getVarNameFlowSum()));
            }
            else {
                StringBuilder exprYtmp = new StringBuilder();
                exprYtmp.append("(");
                exprYtmp.append(String.valueOf(level_step*i/100.0-epsilon));
                exprYtmp.append("*");
                exprYtmp.append(src.getVarNameFlowRef());
                exprYtmp.append(")");
                // fermeture basse
                percent.append(gteApprox(src.getVarNameFlowSum(), exprYtmp.toString(), opts));
            }
            percent.append(" & ");
            StringBuilder exprYtmp = new StringBuilder();
            exprYtmp.append('(');
            exprYtmp.append(String.valueOf(level_step*(i+1)/100.0-epsilon));
            exprYtmp.append("*");
            exprYtmp.append(src.getVarNameFlowRef());
            exprYtmp.append(")");
            // ouverture haute
            percent.append(ltApprox(src.getVarNameFlowSum(), exprYtmp.toString(),opts));
            // The interval variables are named prodLevel_0 to prodLevel_(count-1).
            QLogVar levelVar = (QLogVar)createVar(getVarNameFromRdp((Logical)src, "prodLevel_"+String.valueOf(i)), CvtDomain.BOOL, percent.toString());
            configureVar(levelVar);
            addToManager(_qDoc.getLogicalManager(), levelVar);
        }
        StringBuffer percent=new StringBuffer();
        // Traitement du cas 0%:
        percent.append(eqZero(src.getVarNameFlowSum()));
        percent.append(" & ");
        percent.append(neq(src.getVarNameFlowRef(),"0"));
        QLogVar zeroVar = (QLogVar)createVar(getVarNameFromRdp((Logical)src, "prodLevel_00"), CvtDomain.BOOL,percent.toString());
        configureVar(zeroVar);
        addToManager(_qDoc.getLogicalManager(), zeroVar);
        // Traitement du cas 100 %:
        StringBuilder yExpr = new StringBuilder();
        // Here step*count/100 is 1 up to rounding, so the top level starts where the last interval
        // ends, at (1-eps) times the reference; with count 4 it is named prodLevel_4.
        yExpr.append(level_step*count/100.0-epsilon);
        yExpr.append("*");
        yExpr.append(src.getVarNameFlowRef());
        String expr = gteApprox(src.getVarNameFlowSum(), yExpr.toString(),opts);
        QLogVar topVar = (QLogVar)createVar(getVarNameFromRdp((Logical)src, "prodLevel_"+count),CvtDomain.BOOL,expr);
        configureVar(topVar);
        addToManager(_qDoc.getLogicalManager(), topVar);
    }
    
    /**
     * Every level variable gets the same settings: TS1, TS4 and Observed are true, and TS2, TS3,
     * TS5, TS6 and TS7 are false.
     */
    private void configureVar(QLogVar log) {
        log.setProperty("TS1"        , new CvtBool(true));
        log.setProperty("TS2"        , new CvtBool(false));
        log.setProperty("TS3"        , new CvtBool(false));
        log.setProperty("TS4"        , new CvtBool(true));
        log.setProperty("TS5"        , new CvtBool(false));
        log.setProperty("TS6"        , new CvtBool(false));
        log.setProperty("TS7"        , new CvtBool(false));
        log.setProperty("Observed"   , new CvtBool(true));
    }
}
