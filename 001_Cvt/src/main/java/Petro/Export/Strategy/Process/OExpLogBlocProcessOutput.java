package Petro.Export.Strategy.Process;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;

import Util.Bean.CvtBool;
import Util.CvtDesktop;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Export d'un bloc output RdP vers un bloc LABO. Reste a implementer: les types
 * de flux (plusieurs equations, autres que {first} ).
 *
 */
public class OExpLogBlocProcessOutput extends OExpLogBlocProcess {
    /**
     * Creation des variables logicielles en sortie et entree le reste est cree
     * mais non utilise.
     *
     * @param dstMng Le data manager de destination de la creation
     * @param mode Le mode d'export
     * @param comp Le composant Petri producteur des variables
     * @param pageSupervisor La page contenant toute la structure
     * @throws Util.Exception.GrifException En cas d'erreur de creation
     */
    @Override
    public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent comp,
            Page pageSupervisor) throws GrifException {
        createOutputFlow(dstMng, (OComponentWithFlow) comp, OComponentWithFlow.OutputFlow.values());
        createOutputFlowObserved(dstMng, (OLogBlocProcessOutput) comp);
    }

    /**
     * Creation des variables de volume de sortie.
     *
     * @param dstMng le data manager de destination de la creation
     * @param src bloc output objet du calcul
     */
    public static void createOutputFlowObserved(DataManager dstMng, OLogBlocProcessOutput src) {
        // On na pas de resultat ou on na pas le flag pour les produire
        if (!dstMng.getDoc().getDocOptions().isProperty("Moca", "StatsEnable")) {
            return;
        }
        // Test indiquant s'il y a des flux de profil nominaux
        boolean withProfils = src.getTabProfils() != null;
        // Test indiquant s'il y a des flux de profil de reference
        boolean withProfilsRef = src.getBoolProperty("WithProfilesRef")
                && src.getTabProfils("ProfilesRef") != null;

        List<? extends Logical> computedFlows = src.getComputedFlow();
        // Pour tous les flux de sortie
        for (int i = 0; i < src.getFlowSize(); i++) {
            OLogFlow flow = src.getFlow(i);
            // Creer uniquement les volumes des flux calcules
            if ((computedFlows != null) && computedFlows.contains(flow)) {
                createOutputFlowObserved(dstMng, src, i, withProfils, src.getVarNameQt(),
                        withProfilsRef, src.getVarNameQtRef());
            }
        }
    }

    /**
     * Creation des variables de volume de sortie.
     *
     * @param flowIdx Indice du flux Observe a exporter
     */
    public static void createOutputFlowObserved(DataManager dstMng, OComponentOutput src,
            int flowIdx, boolean withProfils, String profilName, boolean withProfilsRef, String profilRefName) {
        // The same check is repeated because this overload is public and static, so it can be
        // called directly.
        if (!dstMng.getDoc().getDocOptions().isProperty("Moca", "StatsEnable")) {
            return;
        }
        // On creere le flux observe, avec ses propriete
        Logical log = createVar(src.getVarNameOutputFlow(flowIdx), CvtDomain.FLOAT, getTabVar(src.getVarNameK(null), flowIdx));

        // Property TS3 is only set in TU mode; the other properties are always set.
        if (CvtDesktop.isTUMode()) {
            // Lancement d'une analyse TU
            log.setProperty("TS3", new CvtBool(true));
        }

        // On ajoute l'enveloppe statistique
        log.setProperty("TS5", new CvtBool(true));
        // On ajoute le TS7 qui est non standard
        log.setProperty("TS7", new CvtBool(true));
        log.setProperty("Observed", new CvtBool(true));
        // On permet a l'utilisateur de sortir une distribution
        OExportUtils.defineVarHisto(log, dstMng.getDoc().getDocOptions());

        // On ajoute ce flux au data manager
        addToManager(dstMng, log);

        // Il y a deux SimuFlux, donc deux CvtSimuFlux, l'un est le volume de
        // sortie observe reel et l'autre represente le volume de sortie
        // nominal (au max) afin d'etre compare ulterieurement.
        if (withProfils) {
            // On creere un deuxiem flux de resultat afin de stocker le nominal
            Logical logN = createVar(src.getVarNameOutputFlow(flowIdx) + "_N", CvtDomain.FLOAT, getTabVar(profilName, flowIdx));
            // Les bornes statistiques nous interessent, de mme pour le histo
            logN.setProperty("TS5", new CvtBool(true));
            logN.setProperty("TS7", new CvtBool(true));
            logN.setProperty("Observed", new CvtBool(true));
            addToManager(dstMng, logN);
            // When a reference also exists, it takes the link slot, so the observed variable is
            // linked to either the nominal or the reference variable, never both.
            if (!withProfilsRef) {
                OExportUtils.createVarInst(dstMng, src.getVarNameOutputFlow(flowIdx), log, logN);
            }
        }

        // Le flux nominal de reference est optionnel
        if (withProfilsRef) {
            // On creere un deuxiem flux de resultat afin de stocker la ref
            Logical logRef = createVar(src.getVarNameOutputFlow(flowIdx) + "_Ref", CvtDomain.FLOAT, getTabVar(profilRefName, flowIdx));
            // Les bornes statistiques nous interessent, de mme pour le histo
            logRef.setProperty("TS5", new CvtBool(true));
            logRef.setProperty("TS7", new CvtBool(true));
            logRef.setProperty("Observed", new CvtBool(true));
            // Ajout de la variable Ref
            addToManager(dstMng, logRef);
            // On plug les profils de reference sur la variable observee
            OExportUtils.createVarInst(dstMng, src.getVarNameOutputFlow(flowIdx), log, logRef);
        }
    }

    /**
     * Mode de calcul pour un bloc processOutput toujours seuil unique, a
     * terme.
     */
    @Override
    public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        // An output block is the end of the chain, so K, P and N copy the upstream tables
        // unchanged.
        int n = src.getFlowSize();
        List<FormatLogicals> vect = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameK(aval), vect);
    }

    /**
     * Mode de calcul pour un bloc processOutput toujours seuil unique, a
     * terme.
     */
    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        int n = src.getFlowSize();
        List<FormatLogicals> vect = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameP(aval), vect);
    }

    /**
     * Mode de calcul pour un bloc processOutput toujours seuil unique, a
     * terme.
     */
    @Override
    public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocProcessOutput log = (OLogBlocProcessOutput) src;
        // Without TimesFailuresEnable, no N table is created for this block.
        if (!dstMng.getDoc().getDocOptions().isProperty("Moca", "TimesFailuresEnable")) {
            return;
        }
        int n = src.getFlowSize();
        List<FormatLogicals> vect = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            vect.add(new FormatLogicals(getTabVar(amont.getVarNameN(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameN(aval), vect);
    }

    /**
     * Mode de calcul pour un bloc processOutput toujours seuil unique, a
     * terme.
     */
    @Override
    public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocProcessOutput compSrc = (OLogBlocProcessOutput) src;
        int n = src.getFlowSize();
        boolean withProfils = compSrc.getTabProfils() != null;
        List<FormatLogicals> vect = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String define = null;
            // With profiles, demand follows Qt; without them, it mirrors the upstream N, so the
            // block takes whatever arrives.
            if (withProfils) {
                // On creere une demande alors egale a la consommation de l'observe
                define = getTabVar(compSrc.getVarNameQt(), i);
            } else {
                define = getTabVar(amont.getVarNameN(src), i);
            }
            vect.add(new FormatLogicals(define));
        }
        createTabFlow(dstMng, src.getVarNameDr(amont), vect);
    }

    /**
     * Mode de calcul pour un bloc processOutput toujours seuil unique, a
     * terme.
     */
    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocProcessOutput compSrc = (OLogBlocProcessOutput) src;
        int n = src.getFlowSize();
        boolean withProfils = compSrc.getTabProfils() != null;
        // Definition du flux avec un fake
        String define = null;
        if (withProfils) {
            // With profiles, the demand is the sum of Qt over the n flows.
            define = sumT(compSrc.getVarNameQt(), n);
        } else {
            // Without profiles, the large constant acts as a placeholder demand that downstream
            // min() caps will not limit in practice.
            define = Double.toString(1e9);
        }
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, define);
        addToManager(dstMng, log);
    }
}
