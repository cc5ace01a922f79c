package TalveVel.Doc;

import TalveVel.Computation.BTargetBloc;
import TalveVel.Computation.BTargetBlocForMoca;

import Bool.BooleanReference;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Doc.WithOutVarNode;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;
import Bool.LogNodeUtils;
import Bool.WithBooleanReference;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogBlocRef;
import Cvt.Bloc.LogBlocRep;
import Cvt.Bloc.LogConnect;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogNodeReport;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Compute helper for block diagrams: writes the blocs and connectors as a DAG, maps engine
 * variable names back to logicals for the "arnica" and "moca" engines, and picks which nodes a
 * computation flags.
 */
public class BBlocComputeHelper extends BoolComputeHelper
{
    /** Preffix for the variable of the output. */
    private static final String OUT_PREFIX = "Out.";

    /**
     * Constructor.
     *
     * @param mng the manager
     */
    public BBlocComputeHelper (BBlocManager mng)
    {
        super (mng);
    }

    @Override
    public BBlocManager getDataManager ()
    {
        return (BBlocManager) _mng;
    }

    /**
     * Prints the DAG of the blocs and connectors, the targets, and the laws and
     * common data of the model.
     * @param engine the engine
     * @param opts the options
     * @param formulaWriter the destination stream for the source part of the document
     * @param lawsAndParameterWriter the destination stream for the law and parameters part of the document
     * @param evaluateExpression are expressions evaluates
     * @throws IOException in case of IO error
     */
    @Override
    public void printDag
        (EngineManager engine,
         OptionsToolsInterface opts,
         Appendable formulaWriter, Appendable lawsAndParameterWriter,
         boolean evaluateExpression)
        throws IOException
    {
        ArrayList<LogBloc> tgts = new ArrayList<> ();
        formulaWriter.append ("\n/* Blocs specification */\n");
        // Data type 20 holds the blocs and 21 the connectors; this same split is used in every
        // method of the class.
        Iterator blocIt = _mng.iterator (DataTypes.BLOCS);
        while (blocIt.hasNext ())
        {
            LogBloc log = (LogBloc) blocIt.next ();
            // Only logicals carrying flag 4 are written; the laws and connects loops below use the
            // same test, so all three sections cover the same set of nodes.
            if (log.matchFlag (4L))
            {
                boolean src =
                    log.getProperty ("Src").equals (CvtBool.True);
                boolean tgt =
                    log.getProperty ("Tgt").equals (CvtBool.True);
                if (tgt)
                    tgts.add (log);
                // Every bloc logical is cast to WithOutVarNode, so a type-20 entry that does not
                // implement it fails here with a ClassCastException.
                formulaWriter.append ((( WithOutVarNode) log).getOutVariableName ());
                formulaWriter.append (" := (");
                printLogical (formulaWriter, log, opts);
                // A bloc's output is its own state or'ed with its input; a source has no input, so
                // "0" stands in for it, which gives "Out := (x | 0)".
                if (!src)
                {
                    // Print the input if the node is not a source
                    formulaWriter.append (" | ");
                    printPrevious (formulaWriter, log.getPrevious ());
                }
                else
                    formulaWriter.append ("0");
                formulaWriter.append (");\n");
            }
        }

        /* Targets (Root for ALbizia) */
        for (LogBloc logBloc : tgts)
        {
            BooleanManagerUtils.printAttribut
                (lawsAndParameterWriter, (( DagVariable) logBloc).getVariableName (),
                 "isroot_GRIF", "true");
            BooleanManagerUtils.printObservedAttributs (formulaWriter, logBloc);
        }

        /* Connects */
        if (_mng.size (DataTypes.CONNECTORS) > 0)
        {
            formulaWriter.append ("\n/* Connects specification */\n");
            Iterator connectIt = _mng.iterator (DataTypes.CONNECTORS);
            while (connectIt.hasNext ())
            {
                BLogConnect log = (BLogConnect) connectIt.next ();
                if (log.matchFlag (4L))
                {
                    List<LogNode> args =  log.getPreviousNodes ();
                    // A connector with more than one input, or a negation with one input, gets its
                    // own equation. A single non-negating input is folded into its reader by
                    // printPrevious, so it must not be written here.
                    if ((args.size () > 1) ||
                        ((args.size () == 1) && (log.getGateType () == GateType.NEG)))
                    {
                        formulaWriter.append (log.getOutVariableName ());
                        formulaWriter.append (" := ");
                        LogNodeUtils.printForGateType
                            (formulaWriter, log, (x)-> x.getChildren (),
                             (x) -> printPrevious ((LogNode) x),
                             true);
                        formulaWriter.append (";\n");
                        BooleanManagerUtils.printObservedAttributs (lawsAndParameterWriter, log);
                    }
                }
            }
        }
        EvaluateHelper evaluator = ArlLawManager.getEvaluator (_mng);
        lawsAndParameterWriter.append ("\n/* Laws specification */\n");
        Iterator lawIt = _mng.iterator (DataTypes.BLOCS);
        while (lawIt.hasNext ())
        {
            Logical log = (Logical) lawIt.next ();
            // Laws are printed only for plain bloc references; sources and targets have no state
            // law of their own because their state prints as "0".
            if (log.matchFlag (4L) &&
                (log instanceof LogBlocRef) &&
                !(log.getProperty ("Src").equals (CvtBool.True) ||
                  log.getProperty ("Tgt").equals (CvtBool.True)))
                BooleanManagerUtils.printEquation
                    (log, formulaWriter, lawsAndParameterWriter, evaluator,
                     evaluateExpression, engine, opts, false);
        }

        /* Common data */
        BooleanManagerUtils.printCommonData (_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
    }

    /**
     * Prints the inputs of an instance of bloc.
     * @param out - OutputStream
     * @param log - Logical
     * @param opts - the options
     * @throws IOException in case of IO error
     */
    protected void printLogical
        (Appendable out, LogBloc log, OptionsToolsInterface opts)
        throws IOException
    {
        // A target contributes no state of its own, so its state is the constant "0" and its
        // output reduces to its input.
        if (log.isBoolProperty ("Tgt"))
        {
            out.append ("0"); // Is a target
            return;
        }
        boolean neg = log.isBoolProperty ("Neg");
        LogBloc ref = log;
        // A repetition shares the variable of the bloc it refers to, so both print the same state
        // name.
        if (ref instanceof LogBlocRep)
            ref = ((LogBlocRep) ref).getRef ();
        String trueRefName =
            LogNodeUtils.getDagVariable (ref, opts).getVariableName ();
        // When Neg is set, the name is appended without a null test, so a null name prints as
        // "(-null)"; the non-negated branch skips a null name instead.
        if (neg)
            out.append ("(-").append (trueRefName).append (")");
        else
        {
            if (trueRefName != null)
                out.append (trueRefName);
        }
    }

    /**
     * Prints the variable standing for the given input node.
     * @param out - output stream
     * @param log - the node to print the previous
     * @throws IOException if the output stream fails
     */
    private void printPrevious (Appendable out, LogNode log) throws IOException
    {
        out.append (printPrevious (log));
    }

    /**
     * Returns the variable standing for the given input node: "0" for a source or
     * target bloc, the input of a single-input connector which is not a negation,
     * otherwise the output variable of the node.
     * @param log - the node to print the previous
     * @return the representation computed
     */
    protected String printPrevious (LogNode log)
    {
        if (log instanceof LogBloc)
        {
            if (log.isBoolProperty ("Src") ||
                log.isBoolProperty ("Tgt"))
                return "0";
            return  (( WithOutVarNode) log).getOutVariableName ();
        }
        else
        {
            assert log instanceof BLogConnect;
            List previous = (( LogConnect) log).getPreviousNodes ();
            // A single-input connector that is not a negation passes its input through, so the
            // lookup recurses to that input. A chain of such connectors collapses to its first
            // real node.
            if ((previous.size () == 1) && ((( BLogConnect) log).getGateType () != GateType.NEG))
                return printPrevious ((LogNode) previous.get (0));
            return  (( WithOutVarNode) log).getOutVariableName ();
        }
    }
    
    /**
     * Builds the quoted moca name, for example prefix "UnAvail.", out true and Name "B1" give
     * "'UnAvail.Out.B1'". createTarget strips this prefix and then tests for "Out.".
     */
    public static String getMocaVariableName (Logical log, String mocaPreffix, boolean out)
    {
        StringBuilder sb = new StringBuilder ();
        sb.append ("'");
        sb.append (mocaPreffix);
        if (out)
            sb.append (OUT_PREFIX);
        sb.append (log.getProperty ("Name"));
        sb.append ("'");
        return sb.toString ();
    }
    
    /**
     * The cases here mirror printPrevious: a source has no output variable, and a single-input
     * connector passes its input through, unless it is a negation.
     */
    private boolean hasOutVar (WithOutVarNode node)
    {
        if (((Logical) node).getBoolProperty ("Src"))
            return false;
        if ((node instanceof LogConnect) &&
            ((LogConnect) node).getCountPrev () == 1 &&
            !((node instanceof BLogConnect) &&
              (((BLogConnect) node).getGateType () == GateType.NEG)))
            return false;
        return true;
    }
    
    /**
     * Only bloc references that are neither sources nor targets own a state variable, which
     * matches the laws loop in printDag.
     */
    private boolean hasStateVar (WithOutVarNode node)
    {
        if (!(node instanceof BLogBlocRef))
            return false;
        if (((Logical) node).getBoolProperty ("Src"))
            return false;
        if (((Logical) node).getBoolProperty ("Tgt"))
            return false;
        return true;
    }

    @Override
    public void createConnectionMap (CaseAnalysis ca)
    {
        BooleanManagerUtils.createStandardDataConnectionMap (ca, _mng);
        BooleanManagerUtils.createWithCCFConnectionMap (ca, _mng, 20);
        // The names registered here must be the same names that printDag writes, because
        // createTarget looks results up by these names.
        if (ca.getEngineID ().equals ("arnica"))
        {
            Iterator<? extends Logical> it = _mng.iterator (DataTypes.BLOCS);
            // Add variables for the record
            while (it.hasNext ())
            {
                WithOutVarNode logical = (WithOutVarNode) it.next ();
                if (hasStateVar (logical)) // Underlying variable
                    ca.addConnection
                        (20, logical.getVariableName (),
                         (Logical) logical);
                if (hasOutVar (logical))
                {
                    ca.addConnection
                        (20, logical.getOutVariableName (),
                         (Logical) logical);
                }
            }
            // Add variables for the connector
            it = _mng.iterator (DataTypes.CONNECTORS);
            while (it.hasNext ())
            {
                WithOutVarNode logical = (WithOutVarNode) it.next ();
                if (hasOutVar (logical))
                    ca.addConnection 
                        (21, logical.getOutVariableName (),
                         (Logical) logical);
            }
        }
        else if (ca.getEngineID ().equals ("moca"))
        {
            boolean allNodes =
                ca.getParams ().isProperty
                    ("Moca",
                     "CompAllNodes");
            // Variables of logical
            Iterator<? extends Logical> it = _mng.iterator (DataTypes.BLOCS);
            while (it.hasNext ())
            {
                Logical logical =  it.next ();
                // Only the states if !allNodes
                if (((LogBloc) logical).getCountNext () != 0 && !allNodes)
                    continue;
                ca.addConnection
                    (100, 
                     getMocaVariableName (logical, "UnAvail.", false),
                     logical);
                ca.addConnection
                    (100,
                     getMocaVariableName (logical, "UnReliab.", false),
                     logical);
                // Out results
                ca.addConnection
                    (100,
                     getMocaVariableName (logical, "UnAvail.", true),
                     logical);
                ca.addConnection
                    (100,
                     getMocaVariableName (logical, "UnReliab.", true),
                     logical);
            }
            // Connectors have only output results, so they get no state names.
            if (allNodes)
            {
                // Variables of Connectors
                it = _mng.iterator (DataTypes.CONNECTORS);
                while (it.hasNext ())
                {
                    Logical logical =  it.next ();
                    // Out results
                    ca.addConnection
                        (100, 
                         getMocaVariableName (logical, "UnAvail.", true),
                         logical);
                    ca.addConnection
                        (100,
                         getMocaVariableName (logical, "UnReliab.", true),
                         logical);
                }
            }
            
        }
    }
    
    @Override
    public CATarget createTarget
        (CaseAnalysis ca,
         int dataType, String engineID, boolean onComputedDoc)
    {
        if (ca.getEngineID ().equals ("arnica"))
        {
            String nameInGrif =
                AlbiziaEngineManager.unQuote (engineID);
            // The "Out." test is applied to the unquoted name; the lookups below use the quoted
            // engineID exactly as it was registered.
            boolean outVar = nameInGrif.startsWith (OUT_PREFIX);
            Logical log =
                ca.getLogical (20, engineID, onComputedDoc);
            // Blocs are looked up first, then connectors. If neither matches, the name is treated
            // as common data.
            if (log == null)
                log =
                    ca.getLogical (21, engineID, onComputedDoc);
            if (log != null)
            {
                return new BTargetBloc
                    (log, engineID,
                     (outVar ? BTargetBloc.TargetType.OUT : 
                      BTargetBloc.TargetType.STATE));
            }
            else
            {
                return BooleanManagerUtils.createTargetForAlbiziaCommonData (ca, dataType, engineID, onComputedDoc);
            }
        }
        else if (ca.getEngineID ().equals ("moca"))
        {
            String unQuotedName = DataManager.unQuote (engineID);
            boolean unavail =
                unQuotedName.startsWith ("UnAvail.");
            boolean unreliab =
                unQuotedName.startsWith ("UnReliab.");
            // A name with neither prefix is only logged, then treated as unreliability, and its
            // substring then drops the length of "UnReliab.".
            if (!unavail && !unreliab)
                Loggeur.log (Loggeur.FINEST, "Name not recognized " + unQuotedName);
            String nameInGrif = null;
            if (unavail)
                nameInGrif = unQuotedName.substring ("UnAvail.".length ());
            else
                nameInGrif = unQuotedName.substring ("UnReliab.".length ());
            boolean outVar = nameInGrif.startsWith (OUT_PREFIX);
            Logical existingLog =
                ca.getLogical (100, engineID, onComputedDoc);
            if (existingLog == null)
                return new CATargetNotConnected (engineID);
            return new BTargetBlocForMoca
                (existingLog, engineID,
                 (outVar ? BTargetBloc.TargetType.OUT : BTargetBloc.TargetType.STATE),
                 (unavail ? BTargetBlocForMoca.MocaVarType.UNAVAIL : BTargetBlocForMoca.MocaVarType.UNRELIAB));
        }
        // For any other engine no target is created.
        return null;
    }

    @Override
    public boolean verifyModel (CaseAnalysis ca, GRIFMessages messages)
    {
        // An empty manager that does not belong to the document has nothing to check.
        if (_mng.isEmptyManager () && !_mng.isManagerOfTheDoc ())
            return true;
        ca.getEngineID ();
        if (!((BBlocManager)_mng).verifyBlocs (_mng.collect (DataTypes.BLOCS).iterator (), messages))
            return false;
        return super.verifyModel (ca, messages);
    }

    @Override
    public void writeDataEngine (CaseAnalysis ca, Appendable wr)
        throws IOException, GrifException
    {
        String engineID = ca.getEngineID ();
        if (engineID.equals ("arnica"))
        {
            // The flag passed here is the only difference between the two engines; both then merge
            // the DAG parts into wr.
            printDagOnCaseAnalysis (ca, false, true);
            (( CaseAnalysisWithDags) ca).mergeDagPartsToFullDag ();
            (( CaseAnalysisWithDags) ca).mergeDagParts (wr);
        }
        if (engineID.equals ("moca"))
        {
            printDagOnCaseAnalysis (ca, true, true);
            (( CaseAnalysisWithDags) ca).mergeDagPartsToFullDag ();
            (( CaseAnalysisWithDags) ca).mergeDagParts (wr);
        }
    }

    /**
     * Array of constants for each 'target' scope (see the doc of the methodes for more info).
     */
    private static final ComputationTarget[] COMPUTATION_TARGETS = 
        {ComputationTarget.TARGET_ALL, 
         ComputationTarget.TARGET_ROOT,
         ComputationTarget.TARGET_OBSERVED,
         ComputationTarget.TARGET_OBSERVED_TIME_SPENT,
         ComputationTarget.TARGET_OBSERVED_CUTS,
         ComputationTarget.TARGET_SELECTED};

    @Override
    public ComputationTarget[] getTargets ()
    {
        return COMPUTATION_TARGETS;
    }
    
    /**
     * Given the target (all, observed, root...), flags the children of all, children
     * of all the roots, children of the observables or children of the observables
     * that have the prop observDataIdentifier (observ. on TTSpent,
     * CutsDist...), depending on the target selected. This method is
     * called by the compute methods once the target has been found.
     *
     * @param targetFlag - the flag - usualy TARGETFLAG
     * @param onLogicals true the target flag is on logicals, false it is on dags
     * @param target - the selected target (all, observed, roots...)
     * @param opts the options
     */
    @Override
    public  void flagDAGChildren
        (long targetFlag, boolean onLogicals, ComputationTarget target, OptionsToolsInterface opts)
    {
        switch (target)
        {
            // TARGET_ROOT_2 is handled here even though getTargets does not list it.
            case TARGET_SELECTED :
                flagDAGChildrenForSelection
                    (targetFlag, onLogicals, opts, DataTypes.BLOCS, DataTypes.CONNECTORS);
                break;
            case TARGET_ALL :
            case TARGET_ROOT :
            case TARGET_ROOT_2 :
                flagDagChildren
                    (targetFlag, onLogicals, opts, null, DataTypes.BLOCS, DataTypes.CONNECTORS);
                break;
            case TARGET_OBSERVED :
            case TARGET_OBSERVED_TIME_SPENT :
            case TARGET_OBSERVED_CUTS :
                // Observed targets restrict the flagging to nodes carrying the property named by
                // the target.
                flagDagChildren 
                    (targetFlag, onLogicals, opts, target.getPropertyName (), DataTypes.BLOCS, DataTypes.CONNECTORS);
                break;
        }
    }

    /**
     * Flags the negative elements so that the father loops don't stop:
     * - The components of the Not STANDARD IGates: we don't want them to be
     * replaced by something non null at 1 which would kill the Not.
     * - The negative blocks: we don't want them to be replaced as well
     * (Not of the node),
     *
     * @param flag the flag
     * @param onLogicals true the flag is applied on logicals, false it is on dags
     * @param opts the options
     * @return true if there is at least one negation
     */
    @Override
    public boolean flagNegativPart 
        (long flag, boolean onLogicals, OptionsToolsInterface opts)
    {
        boolean withNeg = flagNegativeIGate (DataTypes.CONNECTORS, flag, onLogicals, opts);
            
        /* Blocks */
        Iterator<? extends Logical> blocs =
            _mng.iterator (DataTypes.BLOCS);
        Logical bloc;
        while (blocs.hasNext ())
        {
            bloc = blocs.next ();
            if (bloc.isBoolProperty ("Neg"))
            {
                flagStatePart (bloc, flag, onLogicals, opts);
                // Returns true if any negated connector or negated bloc was found.
                if (!withNeg)
                    withNeg = true;
            }
        }
        return withNeg;
    }

    /**
     * Loops on logical and references to flag the states references non null.
     * @param bloc the bloc to flag
     * @param flag the flag
     * @param onLogicals true the flag is applied on logicals, false it is on dags
     * @param opts the options
     */
    public void flagStatePart
        (Logical bloc, long flag, boolean onLogicals, OptionsToolsInterface opts)
    {
        // The flag is set before the recursion; it follows report references and then the boolean
        // reference's DAG.
        bloc.changeFlag (flag, onLogicals);
        if (bloc instanceof LogNodeReport)
            flagStatePart (((LogNodeReport) bloc).getRef (), flag, onLogicals, opts);
        if (bloc instanceof WithBooleanReference)
        {
            BooleanReference ref = ((WithBooleanReference) bloc).getBooleanReference ();
            if (ref != null)
                (( DagVariable) ref).flagDAGChildren (flag, true, opts);
        }
    }

    @Override
    protected String getVariableNameForParentInitPart (DagVariable var)
    {
        // For a node with flag 1 that has an output variable, the parent init part uses the output
        // name instead of the state name.
        if (((Logical) var).matchFlag (1L) && (var instanceof WithOutVarNode))
            return  (( WithOutVarNode) var).getOutVariableName ();
        return super.getVariableNameForParentInitPart (var);
    }
    @Override
    public void computeIndexOrder (OptionsToolsInterface opts)
    {
        ManagerIndexor.computeTalveVelIndex (getDataManager (), opts, false, 1.0);
    }
    
}
