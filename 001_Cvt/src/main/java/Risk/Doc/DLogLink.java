package Risk.Doc;

import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Indexing.LogIndexingUtils;
import Bool.Law.ArlLawManager;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogComparator.LogComparatorCreate;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DComputeHelper;
import Risk.Res.ResRisk;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Link between state and barrier nodes that also acts as a DAG variable, carrying a success flag,
 * a negate flag and a probability formula used when writing equations and laws.
 */
public class DLogLink extends LogLink implements DagVariable
{

    /**
     * id XML
     */
    public static final String ID_XML = "link";
    /**
     * base name
     */
    public static final String BASE_NAME = "rpath";

    /**
     * 'Success' property
     */
    public static final String PROP_SUCCESS = "Success";
    /**
     * 'Proba' property
     */
    public static final String PROP_PROBA = "Proba";
    /**
     * 'Negate' property
     */
    public static final String PROP_NEGATE = "Negate";

    /**
     * Suffix of the DagVariable representing the Law + Quantification expression.
     */
    public static final String DAGVAR_LAW = "_LAW";

    /**
     * Suffix of the probability law variable of the barrier.
     */
    private static final String PROBA = "_PROB2";

    public DLogLink()
    {
        super();
        // Defaults match the defaults used in writeAttributXML and readExternalXML, so a fresh
        // link writes no Success or Negate attribute.
        setProperty(PROP_SUCCESS, new CvtBool(false));
        setProperty(PROP_NEGATE, new CvtBool(false));
        // The literal "1.0" is recognised by getProba without evaluation, so a new link counts as
        // having no probability.
        setProperty(PROP_PROBA, new FormatLogicals("1.0"));

    }

    @Override
    public Logical clone()
    {
        DLogLink clone = new DLogLink();
        clone.copy(this);
        return clone;
    }

    /**
     * for exportInfo helper
     *
     * @return baseName
     * @see Cvt.Logical.Logical#getBaseName()
     */
    @Override
    public String getBaseName()
    {
        return BASE_NAME;
    }

    @Override
    public int getDataType()
    {
        return DataTypes.RISK_LINK;
    }

    @Override
    public void setConnect(LogNode src, LogNode dest)
    {
        assert src != null;
        assert dest != null;
        // Only state or barrier nodes may be linked; printEquation and flagDAGChildren branch on
        // exactly these two source types.
        assert (src instanceof DLogStateNode) || (src instanceof DLogBarrierNode) : "SRC->" + src + "<-";
        assert (dest instanceof DLogStateNode) || (dest instanceof DLogBarrierNode) : "DEST->" + dest + "<-";
        super.setConnect(src, dest);
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc)
    {
        super.compilFormat(lfc);
        // The probability formula is compiled after the inherited formats so it is resolved
        // together with them.
        lfc.action(getFLProperty(DLogLink.PROP_PROBA));
    }

    /**
     * Es-ce que le link a une probabilité ? doit avoir un FL évaluable et différent de 1
     */
    public boolean hasProba()
    {
        // A probability of exactly 1 and one that cannot be evaluated (NaN) both mean "no
        // probability" here.
        double val = getProba();
        if (Double.isNaN(val) || CvtMath.equalsDouble(val, 1.0))
        {
            return false;
        }
        return true;
    }

    public double getProba()
    {
        FormatLogicals fl = getFLProperty(DLogLink.PROP_PROBA);
        if (fl == null)
        {
            return 1.;
        }
        // Shortcut for the default text: avoids evaluating through getDoc(), so it works before
        // the link is attached to a document.
        if ("1.0".equals(fl.getText())) // Auto-generated FL -> can directly be interpreted as 1
        {
            return 1.;
        }
        try
        {
            return getDoc().getLogicalManager().getEvaluateHelper().evaluate(fl);
        }
        catch (GrifException e)
        {
            Loggeur.log(e);
        }
        // Evaluation failure yields NaN after logging; callers such as hasProba treat NaN as no
        // probability.
        return Double.NaN;
    }

    /**
     * writeXML : write the Properties except Proba
     *
     * @param out IndentWriter
     * @throws IOException if writing file problem
     */
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException
    {
        out.write("<link");
        writeAttributXML(out);
        // Without a probability the element is self-closed; the Proba child is written only when
        // it differs from 1, since reading falls back to the "1.0" default.
        if (!hasProba())
        {
            out.write(" />");
        }
        else
        {
            out.write(">\n");
            out.addIndent(1);
            writeFLRessource(out, PROP_PROBA, "1.0");
            out.addIndent(-1);
            out.write("</link>");
        }
    }

    /**
     * writeAttributXML()
     *
     * @param out IndentWriter
     * @throws IOException if writing file problem
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
        writePropertyXML(out, PROP_SUCCESS, CvtBool.False);
        writePropertyXML(out, PROP_NEGATE, CvtBool.False);
    }

    /**
     * read basic attibutes of the object.
     *
     * @param attMap a Map of XML atributtes
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper)
            throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
        readBoolPropertyXML(attMap, helper, PROP_SUCCESS, false);
        readBoolPropertyXML(attMap, helper, PROP_NEGATE, false);
    }

    /**
     * Set the flag flag withing the children, of the DAG. Recursive.
     * Flags the source state, or the source barrier and its barrier law.
     *
     * @param flag Integer, to flag, unflag
     * @param incr if : increment (true) or decrement(false)
     * @param opts the options
     */
    @Override
    public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts)
    {
        // changeFlag returning false stops the recursion, which keeps already-flagged parts of the
        // DAG from being walked again.
        if (!changeFlag(flag, incr))
        {
            return;
        }

        LogNode src = getSrc();
        if (src instanceof DLogStateNode node)
        {
            node.getState().flagDAGChildren(flag, incr, opts);
        }
        else if (src instanceof DLogBarrierNode)
        {
            ELogBarrierLaw ref = ((DLogBarrierNode) src).getBarrierLaw();
            assert ref != null;
            // The null check keeps release builds, where asserts are off, from failing on a
            // barrier node without a law.
            if (ref != null)
            {
                ref.flagDAGChildren(flag, incr, opts);
            }
            ((DLogBarrierNode) src).flagDAGChildren(flag, incr, opts);
        }
    }

    /**
     * Set the flag flag within the parents, of the DAG. Recursive.
     *
     * @param flag       Integer, to flag, unflag
     * @param incr       if : increment (true) or decrement(false)
     * @param parentOnly if : the flag is set on the parent only (true) or not too (false)
     * @see Bool.Doc.DagVariable#flagDAGParent(long, boolean, boolean)
     */
    @Override
    public void flagDAGParent(long flag, boolean incr, boolean parentOnly)
    {
        // With parentOnly set, this link's own flag is left unchanged and only the destination is
        // flagged.
        if (!parentOnly && !changeFlag(flag, incr))
        {
            return;
        }

        LogNode dst = getDest();
        if (dst instanceof DagVariable)
        {
            ((DagVariable) dst).flagDAGParent(flag, incr, false);
        }
    }

    /**
     * Helper to navigate asynchronously (whatever), used only in debug.
     * The links in/out are unique.
     *
     * @param possibleParent the state to test
     * @param chain          the list of nodes (NO DUPLICATE!)
     * @return true if possibleParent is boolean bar of this
     * @see Bool.Doc.DagVariable#isBooleanSonOfRef(DagVariable, List)
     */
    @Override
    public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain)
    {
        // The link is pushed onto the chain before testing and removed on a failed search, so on
        // success the chain holds the path found.
        chain.add(this);
        if (this == possibleParent)
        {
            return true;
        }

        LogNode dst = getDest();
        if (dst instanceof DagVariable)
        {
            if (((DagVariable) dst).isBooleanSonOfRef(possibleParent, chain))
            {
                return true;
            }
        }

        chain.remove(this); // backtraking
        return false;
    }

    /**
     * The name of the Link-Barrier Boolean variable (= link, + its barrier + probability (if exist))
     *
     * @return the name of the Link-Barrier Boolean variable
     */
    @Override
    public String getVariableName()
    {
        return DComputeHelper.getVariableName(this, getExport());
    }

    /**
     * The name of the Link-Barrier Boolean law variable (= link, + its barrier + probability (if exist))
     *
     * @return the name of the Link-Barrier Boolean variable
     */
    private String getVariableNameLaw()
    {
        // Empty prefix here, while setIndexing also registers a "_P1"-prefixed form of the same
        // name.
        return DComputeHelper.getVariableName("", getExport() + DLogLink.DAGVAR_LAW);
    }


    /**
     * Prints the corresponding equation for the given link.
     *
     * @param formulaWriter       equations
     * @param lawsAndParamsWriter laws and params will be print on this Writer.
     *                            may be null (when laws are already declared, for example)
     * @param evaluator           to evaluate probalities in laws and params
     * @param evaluate            true if the equations and params must be evaluated
     * @param engine              not null if direct calculation
     * @throws IOException if writing problem occurs
     */
    public void printEquation(Appendable formulaWriter,
                              Appendable lawsAndParamsWriter,
                              EvaluateHelper evaluator,
                              boolean evaluate,
                              EngineManager engine,
                              OptionsToolsInterface computationOpts)
            throws IOException
    {
        LogNode src = getSrc();
        if (src instanceof DLogStateNode node)
        {
            DLogState state = node.getState();
            formulaWriter.append(getVariableName());
            formulaWriter.append(" := ");
            // Exact comparison: a NaN probability counts as "with proba" here, unlike in hasProba.
            boolean withProba = getProba() != 1.;
            if (!withProba)
            {
                formulaWriter.append(state.getVariableName());
            }
            else
            {
                printEquationBarrier(state, formulaWriter, lawsAndParamsWriter, evaluator, evaluate, engine, computationOpts);
            }
            formulaWriter.append(";\n");
        }
        else if (src instanceof DLogBarrierNode)
        {
            ELogBarrierLaw ref = ((DLogBarrierNode) src).getBarrierLaw();
            assert ref != null;
            // Flag 8 together with a TOSTUDY barrier writes the barrier node variable alone,
            // without the barrier law term.
            if (matchFlag(8L)
                    && ref.getBarrierType() == ELogBarrierLaw.BarrierType.TOSTUDY)
            {
                formulaWriter.append(getVariableName());
                formulaWriter.append(" := ");
                formulaWriter.append(((DLogBarrierNode)src).getVariableName());
                formulaWriter.append(";\n");
            }
            else
            {
                formulaWriter.append(getVariableName());
                formulaWriter.append(" := (");
                formulaWriter.append(((DLogBarrierNode)src).getVariableName());
                formulaWriter.append(" & ");
                printEquationBarrier(ref, formulaWriter, lawsAndParamsWriter, evaluator, evaluate, engine, computationOpts);
                formulaWriter.append(");\n");
            }

        }
        else
        {
            // Reached only if setConnect's type rule was bypassed; nothing is written for such a
            // source.
            assert false;
        }
    }

    private List<DLogLink> getLinksWithProba()
    {
        List<DLogLink> ret = new ArrayList<DLogLink>();
        LogNode src = getSrc();
        List<LogLink> srcOutlinks = src.getOutLinks();
        for (LogLink lk : srcOutlinks)
        {
            // Cast assumes every out link of the source is a DLogLink.
            DLogLink dlk = (DLogLink) lk;
            // Success links are excluded, so only failure branches with a real probability are
            // counted and ordered.
            if (!dlk.getBoolProperty(DLogLink.PROP_SUCCESS) && dlk.hasProba())
            {
                ret.add(dlk);
            }
        }

        // Ordering by creation gives every sibling link the same list, so each agrees on which one
        // is the reference link at index 0.
        Collections.sort(ret, new LogComparatorCreate());

        return ret;
    }

    /**
     * @param dagVarLaw           the variable of the barrier law (or of the source state)
     * @param formulaWriter       equations
     * @param lawsAndParamsWriter laws and params will be print on this Writer.
     *                            may be null (when laws are already declared, for example)
     * @param evaluator           to evaluate probalities in laws and params
     * @param engine        the engine
     * @throws IOException if pb writing
     */
    private void printEquationBarrier(DagVariable dagVarLaw,
                                      Appendable formulaWriter,
                                      Appendable lawsAndParamsWriter,
                                      EvaluateHelper evaluator,
                                      boolean evaluate,
                                      EngineManager engine,
                                      OptionsToolsInterface computationOpts)
            throws IOException
    {
        // A success link is written as the negation of the law variable, with a leading space.
        if (this.getBoolProperty(DLogLink.PROP_SUCCESS))
        {
            formulaWriter.append(" -");
            formulaWriter.append(dagVarLaw.getVariableName());
        }
        else if (!hasProba())
        {
            formulaWriter.append(dagVarLaw.getVariableName());
        }
        else
        {
            // Liens sortants avec proba, ordonnés par ordre de création
            List<DLogLink> orderedLinksWithProba = getLinksWithProba();
            // Only 2 or 3 probability branches from one source can be encoded; any other count
            // aborts the equation with an error.
            if (orderedLinksWithProba.size() != 2 && orderedLinksWithProba.size() != 3)
            {
                throw new IOException(ResRisk.msgFormat("VERIFY_LINKS_COUNT_SUP_3_MF",
                        getSrc()));
            }

            assert orderedLinksWithProba.size() == 2 || orderedLinksWithProba.size() == 3;

            // Si ce lien est ordonné en premier : reprend les paramètres originaux et les appliquent directement devant la loi de la barrière
            DLogLink refLink = orderedLinksWithProba.get(0);

            String barrierLawName = dagVarLaw.getVariableName();
            // Somme des probabilités des deux premiers liens
            double proba = orderedLinksWithProba.get(0).getProba() + orderedLinksWithProba.get(1).getProba();

            // Links at index 0 and 1 share one law; the first takes it positive, the second its
            // negation.
            if (orderedLinksWithProba.indexOf(this) != 2)
            {
                printLinkWithProba(formulaWriter, refLink != this, barrierLawName, refLink, proba);
            }
            else // Lien 2, uniquement si 3 liens sortants avec proba
            {
                // The third link gets the law ANDed with the negation of both first-two branches
                // combined, so it covers the remaining case.
                formulaWriter.append("(");
                formulaWriter.append(barrierLawName);
                formulaWriter.append(" & ");

                formulaWriter.append("-");
                formulaWriter.append("(");

                // The "_P1" marker is removed so the "_PROB2" variable name matches the one
                // declared below from the unprefixed law name.
                printLinkWithProba3(formulaWriter, barrierLawName.replace("_P1", ""), false, refLink);
                formulaWriter.append(" | ");
                printLinkWithProba3(formulaWriter, barrierLawName.replace("_P1", ""), true, refLink);

                formulaWriter.append(")");

                formulaWriter.append(")");
            }

            // Laws are declared once, by the reference link only, so sibling links do not
            // duplicate the declarations.
            if (lawsAndParamsWriter != null && refLink == this)
            {
                LawManager lawMng = LawManager.getManager("Aralia");
                Law lawCst = lawMng.createLaw(ArlLawManager.IDLAW_CST2);
                String val = getFLProperty(DLogLink.PROP_PROBA).toString();
                if (proba != 1)
                {
                    // The reference probability is divided by the pair sum, making it conditional
                    // within the pair; e.g. 0.2 with sum 0.5 gives "0.2/0.5".
                    val = val + "/" + proba;
                }
                ParamNamed newW = new ParamNamed(ArlLawManager.IDPARAM_CST2_Q, lawMng, val);
                lawCst.setParamWithID(ArlLawManager.IDPARAM_CST2_Q, newW);
                BooleanManagerUtils.printLaw(lawCst, getVariableNameLaw(),

                        lawsAndParamsWriter, evaluator, evaluate, engine, computationOpts);

                // The sum itself becomes a second constant law, named after the barrier law plus
                // "_PROB2".
                if (proba != 1)
                {
                    newW = new ParamNamed(ArlLawManager.IDPARAM_CST2_Q, lawMng, String.valueOf(proba));
                    lawCst.setParamWithID(ArlLawManager.IDPARAM_CST2_Q, newW);

                    BooleanManagerUtils.printLaw(lawCst, dagVarLaw.getVariableName() + DLogLink.PROBA,
                            lawsAndParamsWriter, evaluator, evaluate, engine, computationOpts);
                }
            }
        }
    }
    private final void printLinkWithProba(Appendable formulaWriter, boolean printNegative, String barrierLawName, DLogLink refLink, double proba)
            throws IOException
    {
        formulaWriter.append("(");
        formulaWriter.append(barrierLawName);
        formulaWriter.append(" & ");


        // When the pair sums to 1 the link law alone splits the branches; otherwise the "_PROB2"
        // law also has to hold.
        if (proba == 1)
        {
            if (printNegative)
            {
                formulaWriter.append("-");
            }
            formulaWriter.append(refLink.getVariableNameLaw());
        }
        else
        {
            printLinkWithProba3(formulaWriter, barrierLawName.replace("_P1", ""), printNegative,  refLink);
        }

        formulaWriter.append(")");
    }

    private final void printLinkWithProba3(Appendable formulaWriter, String barrierLawName, boolean printNegative,  DLogLink refLink)
            throws IOException
    {
        formulaWriter.append("(");
        formulaWriter.append(barrierLawName + DLogLink.PROBA);

        formulaWriter.append(" & ");

        if (printNegative)
        {
            formulaWriter.append("-");
        }
        formulaWriter.append(refLink.getVariableNameLaw());
        formulaWriter.append(")");
    }

    /**
     * Prints the probabilty equation, for this link.
     *
     * @param barrierLaw     the barrier law last on the link
     * @param formulaWriter  equations
     * @param computationOpts the computation Options
     */
    public void printEquationBarrier(DagVariable barrierLaw, Appendable formulaWriter,
                                     OptionsToolsInterface computationOpts)
    {
        try
        {
            // No laws writer and no engine: only the formula is written, with evaluation off, as
            // for a LOPA display.
            printEquationBarrier(barrierLaw, formulaWriter, null,
                    _doc.getLogicalManager().getEvaluateHelper(), false, null, computationOpts);
        }
        catch (IOException e)
        {
            // Write failures are logged and not rethrown, so the formula writer may hold a partial
            // equation.
            Loggeur.log(e);
        }

    }

    /**
     * Set the indexing to this DagVariable.
     *
     * @param startingIdx           the first free index
     * @param overwriteIfExisting   true to erase previous indexes
     * @return the first next free index or NaN if failed (duplicates index or semantic errors)
     */
    @Override
    public double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting)
    {
        // this link children of a barrier
        String barrierVarName = DComputeHelper.getVariableName("_P1",getExport());

        // Four consecutive indexes are reserved in a fixed order; e.g. startingIdx 10 gives 10,
        // 11, 12, 13 and returns 14.
        double barrierIdx = startingIdx;
        startingIdx++;

        boolean indexingOK = LogIndexingUtils.setIndexing(this, barrierVarName, barrierIdx, overwriteIfExisting);

        // this link
        String linkVarName = DComputeHelper.getVariableName("", getExport());
        double linkIdx = startingIdx;
        startingIdx++;

        // Non-short-circuit &= so every name is still indexed after an earlier failure.
        indexingOK &= LogIndexingUtils.setIndexing(this, linkVarName, linkIdx, overwriteIfExisting);

        // this link barrier
        String barrierLawVarName = DComputeHelper.getVariableName("_P1",getExport() + DLogLink.DAGVAR_LAW);
        double barrierLawIdx = startingIdx;
        startingIdx++;

        indexingOK &= LogIndexingUtils.setIndexing(this, barrierLawVarName, barrierLawIdx, overwriteIfExisting);

        // this link AS law
        String lawVarName = DComputeHelper.getVariableName("", getExport() + DLogLink.DAGVAR_LAW);
        double lawIdx = startingIdx;
        startingIdx++;

        indexingOK &= LogIndexingUtils.setIndexing(this, lawVarName, lawIdx, overwriteIfExisting);

        // NaN tells the caller indexing failed, even though indexes were still used.
        return indexingOK ? startingIdx : Double.NaN;
    }


    /**
     * Does the object is correct ?
     *
     * @param mess If not null the method complete the List with errors
     * @param opts     Computation options used for error messages localisation
     * @return true if the object is correct
     */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        // A probability other than 1 is only allowed on links leaving a barrier node in BARRIER
        // mode.
        if (hasProba()
                && getSrc() instanceof DLogBarrierNode  && !(((DLogBarrierNode) getSrc()).getBarrierMode().equals(BarrierMode.BARRIER)))
        {
            GRIFMessageLog.addLogicalError(mess, this, ResRisk.getString("DLG_LINK_PROBA_BAR")+ " != 1" );
            return false;
        }
        return super.isCorrect(mess, opts);
    }
}
