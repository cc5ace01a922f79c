package Petro.Export.Strategy.Process;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.OComponentWithStat;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Export.OComponentBlocExportPetri12;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportConditionUtility;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Tranformation du document ObjetPetri pour obtenir un document RdP purs.
 *
 */
public class OExpLogBlocProcess extends OComponentBlocExportPetri12 {
    /**
     * Creation des variables logicielles de depart (Pk, Nk, Ak et Dr) dans un
     * data manager
     *
     * @param dstMng Le data manager de destination de la creation
     * @param mode Le mode d'export
     * @param src Le composant Petri producteur des variables
     * @param pageSupervisor La page supervisor contenant tous les oeuvres
     * @throws Util.Exception.GrifException En cas d'erreur de creation
     */
    @Override
    public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent src,
            Page pageSupervisor) throws GrifException {
        // The src is cast to OComponentWithAttributs and OComponentWithFlow here, and later to
        // OLogBlocWithAttributsAndUtilities, so a block lacking any of these types fails with
        // ClassCastException.
        createCoeffs(dstMng, (OComponentWithAttributs) src);
        createOutputFlow(dstMng, (OComponentWithFlow) src, OComponentWithFlow.OutputFlow.values());
        // Utility flow variables are only created for blocks that carry utilities; other blocks
        // skip this step without error.
        if (src instanceof OComponentWithUtilities) {
            createVar(dstMng, (OComponentWithUtilities) src, OComponentWithUtilities.UtilityFlow.values());
        }
    }
    /**
     * Creation des variables logicielles de coefficient de derivation K, P, N,
     * D.
     *
     * @param dstMng Le data manager de destination de la creation
     * @param comp L'objet petri documentaire
     */
    private void createCoeffs(DataManager dstMng, OComponentWithAttributs comp) {
        // Neighbour lookups cast to OComponentWithFlow, so a block must have both a previous and a
        // next component that expose flows.
        OLogBlocWithAttributsAndUtilities src = (OLogBlocWithAttributsAndUtilities) comp;
        OComponentWithFlow amont = (OComponentWithFlow) src.getPrevious();
        OComponentWithFlow aval = (OComponentWithFlow) src.getNext();

        // The same flow index set is summed for all four coefficients, so K, D, N and P stay
        // comparable across the concerned flows.
        int[] flowIdx = src.getComponentConcernedFlowsIdx();
        StringBuffer K = new StringBuffer();

        // Each coefficient is own quantity over the summed neighbour flow, clamped to 1.0, and 0.0
        // when that sum is not positive, which avoids a division by zero. Example: Ak=30 and a sum
        // of 40 give 0.75, while Ak=50 and a sum of 40 give 1.0.
        String sumTP = sumTP(amont.getVarNameK(src), flowIdx);
        K.append(ite(gtZero(sumTP),
                min("1.0", "(" + src.getVarNameAk() + "/" + sumTP + ")"), "0.0"));
        Logical log = createVar(src.getVarNameCoeffK(), CvtDomain.FLOAT, K.toString());
        addToManager(dstMng, log);

        StringBuffer D = new StringBuffer();
        // D is divided by the downstream demand Dr, whereas K, N and P are divided by upstream
        // variables.
        sumTP = sumTP(aval.getVarNameDr(src), flowIdx);
        D.append(ite(gtZero(sumTP),
                min("1.0", "(" + src.getVarNamePk() + "/" + sumTP + ")"), "0.0"));
        log = createVar(src.getVarNameCoeffD(), CvtDomain.FLOAT, D.toString());
        addToManager(dstMng, log);

        StringBuffer N = new StringBuffer();
        sumTP = sumTP(amont.getVarNameN(src), flowIdx);
        N.append(ite(gtZero(sumTP),
                min("1.0", "(" + src.getVarNameNk() + "/" + sumTP + ")"), "0.0"));
        log = createVar(src.getVarNameCoeffN(), CvtDomain.FLOAT, N.toString());
        addToManager(dstMng, log);

        StringBuffer P = new StringBuffer();
        // P shares Pk as its numerator with D, but its denominator is the upstream P sum, not the
        // downstream demand.
        sumTP = sumTP(amont.getVarNameP(src), flowIdx);
        P.append(ite(gtZero(sumTP),
                min("1.0", "(" + src.getVarNamePk() + "/" + sumTP + ")"), "0.0"));
        log = createVar(src.getVarNameCoeffP(), CvtDomain.FLOAT, P.toString());
        addToManager(dstMng, log);
    }

    /**
     * Creation des variables logicielles de derivation K
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant Petri source le flux tFlows
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities) src;

        List<FormatLogicals> vect = new ArrayList<>();
        // Each flow component i is the K coefficient times component i of the upstream K table, so
        // the output table has getFlowSize entries.
        for (int i = 0; i < src.getFlowSize(); i++) {
            vect.add(new FormatLogicals(prodSVi(compSrc.getVarNameCoeffK(), amont.getVarNameK(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameK(aval), vect);
    }

    /**
     * Creation des variables logicielles de propagation P
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant Petri source le flux tFlows
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities) src;

        List<FormatLogicals> vect = new ArrayList<>();

        // The condition string is built once and reused inside every per-flow expression.
        String conds = getConditionsForP(compSrc);

        // When the condition is false, every component is forced to 0.0 instead of carrying
        // upstream P.
        for (int i = 0; i < src.getFlowSize(); i++) {
            vect.add(new FormatLogicals(
                    ite(conds, prodSVi(compSrc.getVarNameCoeffP(), amont.getVarNameP(src), i), "0.0")));
        }
        createTabFlow(dstMng, src.getVarNameP(aval), vect);
    }

    /**
     * Construit les conditions qui determine le calcul ou non de Pi pour le
     * bloc compSrc.
     *
     * @param compSrc Le bloc concerne
     * @return condition d'execution
     */
    public static String getConditionsForP(OLogBlocWithAttributsAndUtilities compSrc) {
        StringBuffer si = new StringBuffer();
        // La formule Pi n'est calculee alors que si l'etat est MAX ou Panne,
        // sinon on passe par le calcul de Di donc par la formule Ui.
        // Si on peut calculer cond Pi alors on le calcul, mme si Di sait faire,
        // donc pour les CCR, on veut que les priorits soient:
        // 1- ODR ou DES
        // 2- CCR
        // 3- MTBF ou equation Chaudronnier
        si.append(" (");
        // State value 2 is tested alone, so P can be computed even when the utility condition is
        // false.
        si.append(eq(compSrc.getVarNameState(), "2"));
        si.append(" | ");
        si.append(compSrc.getVarNameConditionUtilitiesP());
        si.append(")");
        // On rajoute la condition propre, toute condition de service est dans
        // la creation de Di.
        si.append(" & ");
        si.append(compSrc.getVarNameConditionToRun());
        // SIMOPS and shutdown conditions act as vetoes: when either is true, the whole condition
        // is false.
        if (compSrc instanceof OComponentWithSIMOPS) {
            si.append(" & !");
            si.append(((OComponentWithSIMOPS) compSrc).getVarNameConditionToSimops());
        }
        if (compSrc instanceof OComponentWithStat) {
            si.append(" & !");
            si.append(((OComponentWithStat) compSrc).getVarNameConditionToShutdown());
        }
        return si.toString();
    }

    /**
     * Creation des variables logicielles de propagation N
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant Petri source le flux tFlows
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities) src;

        List<FormatLogicals> vect = new ArrayList<>();
        for (int i = 0; i < src.getFlowSize(); i++) {
            vect.add(new FormatLogicals(prodSVi(compSrc.getVarNameCoeffN(), amont.getVarNameN(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameN(aval), vect);
    }

    /**
     * Creation des variables logicielles de demande Dr
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant Petri source le flux tFlows
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities) src;
        List<FormatLogicals> vect = new ArrayList<>();
        String conds = getConditionsForDr(compSrc);
        for (int i = 0; i < src.getFlowSize(); i++) {
            vect.add(new FormatLogicals(
                    ite(conds, prodSVi(compSrc.getVarNameCoeffD(), aval.getVarNameDr(src), i), "0.0")));
        }
        // Demand flows against the flow direction: it is read from the downstream Dr and stored
        // under the name keyed by amont.
        createTabFlow(dstMng, src.getVarNameDr(amont), vect);
    }
    /**
     * Construit les conditions qui determine le calcul ou non de Di pour le
     * bloc compSrc.
     *
     * @param compSrc Le bloc concerne
     * @return condition d'execution
     */
    public static String getConditionsForDr(OLogBlocWithAttributsAndUtilities compSrc) {
        StringBuffer si = new StringBuffer();

        // La formule Di n'est calculee que si on a le droit d'tre en marche,
        // et qu'on a quelque chose pousser, donc Ak ou Pk selon la condition.
        si.append(ite("!" + compSrc.getVarNameConditionToRun(),
                gtZero(compSrc.getVarNameAk()), gtZero(compSrc.getVarNamePk())));
        // On attend d'tre en marche soit non bloqu en aval, soit en
        // panne (et donc on se moque du bloque en aval).
        // Si on peut calculer cond Pi alors on le calcul, mme si Di sait faire,
        // donc pour les CCR, on veut que les priorits soient:
        // 1- ODR ou DES
        // 2- CCR
        // 3- MTBF ou equation Chaudronnier
        si.append(" & (");
        si.append(eq(compSrc.getVarNameState(), "2"));
        si.append(" |");
        si.append(compSrc.getVarNameConditionUtilitiesK());
        si.append(")");
        if (compSrc instanceof OComponentWithSIMOPS) {
            si.append(" & !");
            si.append(((OComponentWithSIMOPS) compSrc).getVarNameConditionToSimops());
        }
        if (compSrc instanceof OComponentWithStat) {
            si.append(" & !");
            si.append(((OComponentWithStat) compSrc).getVarNameConditionToShutdown());
        }
        return si.toString();
    }

    /**
     * Creation des variables logicielles de demande de consommation Dp
     *
     * @param dstMng Le data manager de destination de la creation
     * @param src Le composant Petri source le flux tFlows
     * @param amont Le compsant Petri producteur du flux
     * @param aval Le compsant Petri consommateur du flux
     */
    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities) src;
        String conds = getConditionsForDp(compSrc);

        // Dp is capped by both the block's own Pk and the downstream Dp, and is 0.0 when the
        // condition fails.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT,
                ite(conds, min(compSrc.getVarNamePk(), aval.getVarNameDp(src)), "0.0"));
        addToManager(dstMng, log);
    }

    /**
     * Construit les conditions qui determine le calcul ou non de Dp pour le
     * bloc compSrc. Controle de la condition de calcul identique a celle de
     * Pi.
     *
     * @param compSrc Le bloc concerne
     * @return condition d'execution
     */
    public static String getConditionsForDp(OLogBlocWithAttributsAndUtilities compSrc) {
        StringBuffer si = new StringBuffer();
        // La formule Pi n'est calculee alors que si l'etat est MAX ou Panne,
        // sinon on passe par le calcul de Di donc par la formule Ui.
        // Si on peut calculer cond Pi alors on le calcul, mme si Di sait faire,
        // donc pour les CCR, on veut que les priorits soient:
        // 1- ODR ou DES
        // 2- CCR
        // 3- MTBF ou equation Chaudronnier
        si.append(" (");
        si.append(eq(compSrc.getVarNameState(), "2"));
        si.append(" | ");
        si.append(compSrc.getVarNameConditionUtilitiesP());
        si.append(")");
        // On rajoute la condition propre, toute condition de service est dans
        // la creation de Di.
        si.append(" & ");
        si.append(compSrc.getVarNameConditionToRun());
        if (compSrc instanceof OComponentWithSIMOPS) {
            si.append(" & !");
            si.append(((OComponentWithSIMOPS) compSrc).getVarNameConditionToSimops());
        }
        if (compSrc instanceof OComponentWithStat) {
            si.append(" & !");
            si.append(((OComponentWithStat) compSrc).getVarNameConditionToShutdown());
        }
        return si.toString();
    }

    /**
     * Formule ConditionUtility operationnel alors que: Si is_doc_ss_shutdown
     * alors (EtatMachine=MAX ou CCR=MAX) sinon (EtatMachine=Marche et
     * Di*E9=Di*E9(ss_shutdown) ou CCR=Marche) & P_Prec>0
     *
     * @param src Le composant Logical source le flux tFlows
     * @param amont Le compsant Logical producteur du flux
     * @param aval Le compsant Logical consommateur du flux
     */
    @Override
    public Logical createDuc(OComponentWithUtilities src, OComponentWithFlow amont, OComponentWithFlow aval) {
        return OExportConditionUtility.createDuc(src, amont, aval);
    }

    /**
     * On controle le calcul ou pas de K selon la condition Ui (etat et CCR)
     *
     * @param src Le composant Logical source le flux tFlows
     */
    @Override
    public Logical createConditionUtilitiesK(OComponentWithUtilities src) {
        return OExportConditionUtility.createConditionUtilitiesK(src);
    }

    /**
     * On controle le calcul ou pas de Pi selon la condition Ui.
     *
     */
    @Override
    public Logical createConditionUtilitiesP(OComponentWithUtilities src) {
        return OExportConditionUtility.createConditionUtilitiesP(src);
    }

    @Override
    public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp,
            long[] flowFlags) {
        // This only holds with assertions enabled; in other modes nothing stops the optimisation
        // from running.
        assert mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS; // Optim seulement Petri

        // Panne ou maintenance: Pi=0
        Logical log = (Logical) comp;
        // A null neighbour is passed to get the table name, and the K, P, N and Dr tables are each
        // pruned with the same flowFlags.
        optimTab(qMng, log, comp.getVarNameK(null), flowFlags);
        optimTab(qMng, log, comp.getVarNameP(null), flowFlags);
        optimTab(qMng, log, comp.getVarNameN(null), flowFlags);
        optimTab(qMng, log, comp.getVarNameDr(null), flowFlags);
    }

}
