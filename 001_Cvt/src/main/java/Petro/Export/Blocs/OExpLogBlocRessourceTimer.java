/*
 * Exports a timer resource block into a generated Petri net. configureRdp fills the block's
 * condition variables and its Delay variable, and sets the properties of its transitions from the
 * logical component's properties. It then records the block's four transitions with the source
 * document's Petri tool factory. createVar adds nothing, so every net object touched here is
 * looked up by name through getVarNameFromRdp rather than created.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.Petri12ToolFactory;

import Util.Exception.GrifException;

/** Export d'un bloc logique : Temporisateur. */
public class OExpLogBlocRessourceTimer extends OExpLogBlocWithRdp {
    /**
     * Local variable names; each is passed to getVarNameFromRdp with the block to build the name
     * looked up in the net manager.
     */
    private static final String VAR_DELAY = "Delay";
    private static final String VAR_COND_TO_START = "Condition_to_Start";
    private static final String VAR_COND_TO_END = "Condition_to_Delay";
    private static final String VAR_COND_TO_RESET = "Condition_to_Reset_AfterDelay";
    private static final String VAR_COND_TO_RESET_BEFORE_DELAY = "Condition_to_Reset_BeforeDelay";

    /**
     * Transition names, resolved the same way; configureRdp sets their MsgOut and Seq properties
     * and registers all four.
     */
    private static final String TR_START = "Start";
    private static final String TR_END = "End";
    private static final String TR_RESET = "Reset";
    private static final String TR_RESET_WAIT = "Reset_Wait";

    public static final String PL_START = "Wait_Start";
    public static final String PL_END = "Wait_End";
    public static final String PL_RESET = "Wait_Reset";

    /**
     * Intentionally empty: the timer adds no variables here, and configureRdp only works on net
     * objects found by name.
     */
    @Override
    public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
    {
    }


    /**
     * Configure le RDP.
     * @param docDst Le document RdP.
     * @param comp Le composant P-Logique.
     * @throws GrifException
     */
    @Override
    public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage,
            OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException
    {
        // The cast has no check, so callers must pass a timer block or a ClassCastException is
        // thrown.
        OLogBlocRessourceTimer log = (OLogBlocRessourceTimer)comp;
        QNetManager qMng = (QNetManager)docDst.getLogicalManager();

        // Initialisations des VarCond
        assignCondition(qMng, log, "UserCondStart", VAR_COND_TO_START);
        assignCondition(qMng, log, "UserCondEnd", VAR_COND_TO_END);
        assignCondition(qMng, log, "UserCondReset", VAR_COND_TO_RESET);
        // The reset-before-delay condition is handled apart from the other three so that an empty
        // user condition still gives the variable an explicit definition.
        OConditionSet resetWaiting = (OConditionSet)((Logical)comp).getProperty("UserCondResetWaiting");
        if(resetWaiting.isEmpty()) {
            QLogVar destLog = (QLogVar)qMng.findByName(DataTypes.VARS, this.getVarNameFromRdp(log, VAR_COND_TO_RESET_BEFORE_DELAY));
            // The false default is written only when checkData returns true for the looked-up
            // variable; otherwise the variable is left as it is.
            if (checkData(qMng, comp, destLog, DataTypes.VARS, VAR_COND_TO_RESET_BEFORE_DELAY, true)) {
                // Si ResetBeforeDelay n'est pas définie, alors la valeur est mise à False.
                setVarDefine(destLog, "false");
            }
        }
        else {
            assignCondition(qMng, log, "UserCondResetWaiting", VAR_COND_TO_RESET_BEFORE_DELAY);
        }

        // logical Properties -> Petri Properties
        assignFL(qMng, comp, "affectStart", 4, TR_START, "MsgOut");
        assignBool(qMng, comp, true, 4, TR_START, "Seq");
        // The user's delay expression becomes the definition of the Delay variable.
        assignVarDefine(qMng, comp, "delay", VAR_DELAY);
        assignBool(qMng, comp, "delayMem", 4, TR_END, "Memory");
        assignFL(qMng, comp, "affectEnd", 4, TR_END, "MsgOut");
        assignBool(qMng, comp, true, 4, TR_END, "Seq");
        assignFL(qMng, comp, "affectReset", 4, TR_RESET, "MsgOut");
        assignBool(qMng, comp, true, 4, TR_RESET, "Seq");
        // Reset_Wait reads the same affectReset property as Reset, so both reset transitions carry
        // identical output affectations.
        assignFL(qMng, comp, "affectReset", 4, TR_RESET_WAIT, "MsgOut");
        assignBool(qMng, comp, true, 4, TR_RESET_WAIT, "Seq");

        PetroDoc doc = (PetroDoc)log.getDoc();
        Petri12ToolFactory petriFactory = doc.getExportData().getToolFactory();
        // Adds the four transitions to the list of generated transitions held by the tool factory
        // in the source document's export data.
        petriFactory.getGeneratedTrans().add((QLogTrans)qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log, TR_START)));
        petriFactory.getGeneratedTrans().add((QLogTrans)qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log, TR_END)));
        petriFactory.getGeneratedTrans().add((QLogTrans)qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log, TR_RESET)));
        petriFactory.getGeneratedTrans().add((QLogTrans)qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log, TR_RESET_WAIT)));
    }
}
