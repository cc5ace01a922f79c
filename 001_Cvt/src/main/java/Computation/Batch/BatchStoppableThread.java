package Computation.Batch;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Plugins.DBCst.DBPlugin;

import Util.Action.StoppableThread;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract  of StoppableThread with common method for computation.
 * <p>
 * Children of this class implement in their own way how the case
 * computation is run.
 *
 */
public abstract class BatchStoppableThread extends StoppableThread {

    protected GRIFMessages globalMsgs = new GRIFMessages();
    protected boolean isResultOK = true;

    /**
     * Initiate constructor of parent
     *
     * @param name Thread name
     */
    public BatchStoppableThread(String name) {
        super(name);
    }

    @Override
    public boolean isResultOK() {
        // Success requires both the base thread result and this class's flag.
        return super.isResultOK() && isResultOK;
    }


    /**
     * start computation for caCompute case.
     *
     * @param doc       Document with model to compute
     * @param caCompute CaseAnalysis contains options for computations
     * @param runner    execute case according context(case into batch mode or
     *                  independent).
     * @return whether the calculation was successful
     */
    protected boolean launchCA(Document doc, CaseAnalysis caCompute, Runnable runner) {
        CmdArray paramModifFromBdd = null;
        ModelModifier modifier = null;
        try {
            // Switch params and Bdd
            CAParams caparams = caCompute.getParams();
            // A database switch happens only when the case has a non-empty "db-cst" identifier.
            String dbIdentifier = (String) caparams.getProperty("db-cst", "identifier");
            if (dbIdentifier != null && !dbIdentifier.isEmpty()) {
                GRIFMessages localMsgs = new GRIFMessages();
                List<Logical> logs = new ArrayList<>(doc.getLogicalManager().logicals(DataTypes.CSTS));
                paramModifFromBdd = DBPlugin.getInstance().switchDatabase(doc, localMsgs, dbIdentifier, logs, "Init");
                // The switch command is applied at once, so the finally block must undo it even
                // when the switch reported messages.
                if (paramModifFromBdd != null) paramModifFromBdd.firstdo();
                if (!localMsgs.isEmpty()) {
                    globalMsgs.addMessages(localMsgs);
                    // Messages from the switch count as failure and the computation is skipped,
                    // but the finally block still restores the model and the database.
                    return false;
                }
            }
            // Apply case model modifications if any
            modifier = caparams.getModelModifiers();
            if (modifier != null) {
                modifier.modify();
            }

            // Init computation
            runner.run();
        } catch (Exception e) {
            // Any exception is stored as an error message rather than passed on, so the batch can
            // continue with other cases.
            globalMsgs.addError(e.getMessage());
        } finally {
            // Model modifications are undone before the database switch is reverted, the reverse
            // of the order they were applied.
            if (modifier != null) modifier.unmodify();
            if (paramModifFromBdd != null && !paramModifFromBdd.noEffect()) {
                paramModifFromBdd.undo();
            }
        }
        // The result reflects every error collected by this thread so far, not only those from
        // this case.
        return !globalMsgs.containsErrors();
    }

}
