package Petro.Export.Strategy.Process;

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

/**
 * Export d'un bloc input RdP vers un bloc LABO. Reste a implementer: les types
 * de flux (plusieurs equations, autres que {first} ).
 *
 */
public class OExpLogBlocProcessInput extends OExpLogBlocProcess {
    /**
     * Creation des variables logicielles de flux de sortie dans un data
     * manager
     *
     * @param dstMng Le data manager de destination de la creation
     * @param mode Le mode d'export
     * @param comp Le composant Petri producteur des variables
     * @param pageSupervisor La page supervisor
     * @throws Util.Exception.GrifException En cas d'erreur de creation
     */
    @Override
    public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent comp,
            Page pageSupervisor) throws GrifException {
        // Only output flows are created; no coefficient or utility variables exist for an input
        // block, so this class's createK and related methods do not read them.
        createOutputFlow(dstMng, (OComponentWithFlow) comp, OComponentWithFlow.OutputFlow.values());
    }

    /**
     * Mode de calcul pour un bloc processInput toujours seuil unique, a
     * terme.
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant qui veut la definition
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocProcessInput compSrc = (OLogBlocProcessInput) src;
        int n = src.getFlowSize();
        List<FormatLogicals> vect = new ArrayList<>();
        String coeff = "1.0";
        StringBuffer scalaire = new StringBuffer();
        // Coefficient commun: le plus petit rapport demande aval / quantite
        for (int i = 0; i < n; i++) {

            // A zero or negative Qt component contributes 1.0, which leaves the minimum unchanged
            // and avoids division by zero. Example: Dr=(5,8) and Qt=(10,4) give min(1.0, 0.5, 2.0)
            // = 0.5.
            String ncoeff = ite(gtZero(getTabVar(compSrc.getVarNameQt(), i)),
                    getTabVar(aval.getVarNameDr(src), i) + "/" + getTabVar(compSrc.getVarNameQt(), i),
                    "1.0");
            coeff = min(coeff, ncoeff);
        }
        scalaire.append(coeff);

        // Every component uses the same scalar, so the ratios between flows in Qt are preserved.
        for (int i = 0; i < n; i++) {
            vect.add(new FormatLogicals(prodSVi(scalaire.toString(), compSrc.getVarNameQt(), i)));
        }
        createTabFlow(dstMng, src.getVarNameK(aval), vect);
    }

    /**
     * Mode de calcul pour un bloc processInput toujours seuil unique, a
     * terme.
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant qui veut la definition
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocProcessInput compSrc = (OLogBlocProcessInput) src;
        int n = src.getFlowSize();
        List<FormatLogicals> vect = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // P and N pass Qt through unchanged, with no scaling by demand.
            vect.add(new FormatLogicals(getTabVar(compSrc.getVarNameQt(), i)));
        }
        createTabFlow(dstMng, src.getVarNameP(aval), vect);
    }

    /**
     * Mode de calcul pour un bloc processInput toujours seuil unique, a
     * terme.
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant qui veut la definition
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocProcessInput compSrc = (OLogBlocProcessInput) src;
        int n = src.getFlowSize();
        List<FormatLogicals> vect = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            vect.add(new FormatLogicals(getTabVar(compSrc.getVarNameQt(), i)));
        }
        createTabFlow(dstMng, src.getVarNameN(aval), vect);
    }

    /**
     * Mode de calcul pour un bloc processInput toujours seuil unique, a
     * terme.
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant qui veut la definition
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        int n = src.getFlowSize();
        List<FormatLogicals> vect = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The input block is the head of the chain, so the downstream demand is simply copied.
            vect.add(new FormatLogicals(getTabVar(aval.getVarNameDr(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameDr(amont), vect);
    }

    /**
     * Mode de calcul pour un bloc processInput toujours seuil unique, a
     * terme.
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant qui veut la definition
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        // The value is a direct alias of the downstream Dp, with no cap applied.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, aval.getVarNameDp(src));
        addToManager(dstMng, log);
    }
}
