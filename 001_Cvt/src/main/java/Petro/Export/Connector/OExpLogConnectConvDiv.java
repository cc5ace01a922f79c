/*
 * Names and registers the flow variables of a connector that either merges or splits flow, and
 * builds expressions that cap a set of flows at the connector's NkMax value. optimFlowPropagation
 * reads the connector's upstream and downstream nodes and converts them to components. For each
 * downstream component it passes the K, P, N and CoeffK variable names to optimTab, and for each
 * upstream component it passes the Dr name. Every call shares one flowFlags array.
 * limitVectWithNkMax either appends its helper variables to the two caller-supplied builders or
 * adds them as Logical variables to the manager, depending on withSupervisor.
 */
package Petro.Export.Connector;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;

import java.util.ArrayList;
import java.util.List;

public abstract class OExpLogConnectConvDiv extends OComponentExportPetri12 {
    

    @Override
    public void optimFlowPropagation(DataManager qMng, ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {
        // The assert only runs when assertions are enabled, so in a normal run another mode passes
        // straight through.
        assert mode == ExportMode.PETRO_PROCESS;
        // A component of any other class fails here with a ClassCastException.
        OLogConnectConvDiv log = (OLogConnectConvDiv)comp;

        List<LogNode> amontNodes = log.getPreviousNodes();
        List<LogNode> avalNodes = log.getNextNodes();
        List<OComponentWithFlow> amonts = convertAmonts(log, amontNodes);
        List<OComponentWithFlow> avals = convertAvals(log, avalNodes);
        
        for (OComponentWithFlow aval : avals) {
            // optimFlowK
            String optimflowK = comp.getVarNameK(aval);
            // The same connector and flowFlags array go to every optimTab call, so all names from
            // both loops act on one shared flag set.
            optimTab(qMng, log, optimflowK, flowFlags);
            
            // optimFlowP
            String optimflowP = comp.getVarNameP(aval);
            optimTab(qMng, log, optimflowP, flowFlags);
            
            // optimFlowN
            if (!log.isUtility()) {
                String optimflowN = comp.getVarNameN(aval);
                optimTab(qMng, log, optimflowN, flowFlags);
            }
            
            // optimFlowCoeffK
            String optimflowKCoeff = getVarNameInternCoeffK(log, aval);
            optimTab(qMng, log, optimflowKCoeff, flowFlags);            
        }
        
        // Upstream components only contribute their Dr variable; the coefficient names are built
        // per downstream component.
        for (OComponentWithFlow amont : amonts) {
            String optimflowDr = comp.getVarNameDr(amont);
            optimTab(qMng, log, optimflowDr, flowFlags);            
        }
    }
    
    /**
     * Joins the two export names; for example, exports L1 and A give L1_A_CoeffK.
     */
    public static String getVarNameInternCoeffK(OComponentWithFlow log, OComponentWithFlow aval) {
        return log.getExport() + "_" + aval.getExport() + "_CoeffK";    
    }
    public static String getVarNameInternCoeffP(OComponentWithFlow log, OComponentWithFlow aval) {
        return log.getExport() + "_" + aval.getExport() + "_CoeffP";
    }
    public static String getVarNameInternCoeffN(OComponentWithFlow log, OComponentWithFlow aval) {
        return log.getExport() + "_" + aval.getExport() + "_CoeffN";    
    }

    /**
     * The suffix is 1-based: for log L1, upstream A and flowIdx 0 the name is L1_A_CoeffO_1.
     */
    public static String getVarNameInternCoeffO(OComponentWithFlow log, OComponentWithFlow amont, int flowIdx) {
        return log.getExport() + "_" + amont.getExport() + "_CoeffO_" + String.valueOf(flowIdx+1);
    }
    
    public static String getVarNameInternW(OComponentWithFlow log, OComponentWithFlow amont, int flowIdx) {
        return log.getExport() + "_" + amont.getExport() + "_W_" + String.valueOf(flowIdx+1);
    }

    public static String getVarNameInternV(OComponentWithFlow log, int flowIdx) {
        return log.getExport() + "_V_" + String.valueOf(flowIdx+1);
    }

    /**
     * Returns define unchanged unless the WithNkMax property is set; otherwise wraps it in min
     * with the NkMax variable name.
     */
    public String limitVartWithNkMax(DataManager dstMng, OComponentWithFlow src, String define) {
        OLogConnectConvDiv comp = (OLogConnectConvDiv)src;
        if (comp.getBoolProperty("WithNkMax")) {
            return min(comp.getVarNameNkMax(), define);
        }
        return define;
    }
    
    /**
     * Without WithNkMax the input list itself is returned and nothing is declared; with it, each
     * entry is scaled by a shared coefficient variable.
     */
    public List<String> limitVectWithNkMax(DataManager dstMng, OComponentWithFlow src, List<String> vect, String prefixVarName, String suffixVarName, boolean withSupervisor, StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation) {
        OLogConnectConvDiv comp = (OLogConnectConvDiv)src;
        if (comp.getBoolProperty("WithNkMax")) {
            // Sum V
            StringBuilder sumVect = new StringBuilder("(");
            for (int i=0; i<vect.size(); i++) {
                String vecti = vect.get(i);
                sumVect.append(vecti);
                if ((i+1)<vect.size()) {
                    sumVect.append("+");
                }
            }
            sumVect.append(")");
            // With prefix P and suffix S the sum variable is P_NkMaxSum_S and the coefficient
            // below is P_NkMaxCoeff_S.
            String sumVectRdpName = prefixVarName + "_NkMaxSum_" +  suffixVarName;
            // In supervisor mode the variable goes only into the two builders; otherwise it is
            // created as a FLOAT Logical and added to dstMng.
            if (withSupervisor) {
                appendVarf(sumVectRdpName, sumVect.toString(), msgOutDeclaration, msgOutAffectation);
            } else {
                Logical sumVectVar = createVar(sumVectRdpName, CvtDomain.FLOAT, sumVect.toString());
                addToManager(dstMng, sumVectVar);
            }
            // Calcul du coeff
            String coeff = ite(gtZero(sumVectRdpName),min("1.0", comp.getVarNameNkMax() + "/" + sumVectRdpName), "0.0");
            String coeffRdpName = prefixVarName + "_NkMaxCoeff_" +  suffixVarName;
            if (withSupervisor) {
                appendVarf(coeffRdpName, coeff, msgOutDeclaration, msgOutAffectation);
            } else {
                Logical coeffVar = createVar(coeffRdpName, CvtDomain.FLOAT, coeff);
                addToManager(dstMng, coeffVar);
            }

            // Limit V
            List<String> vect2 = new ArrayList<>();
            for (int i=0; i<vect.size(); i++) {
                String vecti = vect.get(i);
                // Each entry stays a separate expression: for entries a and b this gives
                // (a)*P_NkMaxCoeff_S and (b)*P_NkMaxCoeff_S.
                vect2.add("(" + vecti + ")*" + coeffRdpName);
            }
            return vect2;
        }
        return vect;
    }
    
}
