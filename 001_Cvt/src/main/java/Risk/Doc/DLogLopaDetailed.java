package Risk.Doc;

import Bool.Doc.DagVariable;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DComputeHelper;
import Risk.Utils.DLopaUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtPair;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * In-memory LOPA between an ER state node and a CI state node, holding the barrier path between
 * them and grouping it by barrier type.
 */
public class DLogLopaDetailed extends Logical implements DagVariable, ILopa
{
    /**
     * scenario: the logicals from ER to CI, null if ER or CI is missing
     */
    private List<Logical> _scenario;
    /**
     * Store the barriers of each type, including null type for global barriers list
     */
    private Map<ELogBarrierLaw.BarrierType, List<IBarrier>> _barriersByType;

    public DLogLopaDetailed()
    {
        super();
        setProperty("AutoName", new CvtBool(false));
    }

    public DLogLopaDetailed(DLogStateNode er, DLogStateNode ci)
    {
        super();
        setProperty("ER", er);
        setProperty("CI", ci);
        setProperty("AutoName",	 new CvtBool(false));
        // The constructor requires non-null er and ci, as both names are read here.
        setProperty("Name", er.getProperty("Name").toString() + "_" + ci.getProperty("Name").toString());
    }

    @Override
    public int getDataType()
    {
        return DataTypes.RISK_LOPA_DETAILED;
    }

    @Override
    public String getBaseName()
    {
        return "lopa";
    }

    @Override
    public Logical clone()
    {
        DLogLopaDetailed clone = new DLogLopaDetailed();
        clone.copy(this);
        return clone;
    }

    // Must be a memory only object
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException
    {

    }

    // Must be a memory only object
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {

    }

    /**
     * @return the er of this barrier
     */
    public DLogStateNode getER()
    {
        return (DLogStateNode) getProperty("ER");
    }
    /**
     * @return the ci of this barrier
     */
    public DLogStateNode getCI()
    {
        return (DLogStateNode) getProperty("CI");
    }

    @Override
    public DLogState getERState()
    {
        return getER().getState();
    }

    @Override
    public DLogState getCIState()
    {
        return getCI().getState();
    }

    /**
     * @return the scenario
     */
    public List<Logical> getScenario()
    {
        return _scenario;
    }

    /**
     * @param logs the scenario to set
     */
    public void setScenario(List<Logical> logs)
    {
        this._scenario = logs;
    }

    /**
     * @return The last barrier node of the scenario, null if there is no barrier on the scenario
     */
    public DLogBarrierNode getMostRightBarrier()
    {
        if (_scenario != null)
        {
            // Scanned from the end since the scenario runs from ER to CI.
            for (int i = _scenario.size()-1; i >= 0; i--)
            {
                Logical log = _scenario.get(i);
                if (log instanceof DLogBarrierNode)
                {
                    return (DLogBarrierNode) log;
                }
            }
        }
        return null;

    }

    /**
     * Contains a barrier
     *
     * @param b the barrier to find
     * @return true if the lopa contain this barrier
     */
    @Override
    public boolean contains(Logical b)
    {
        if (_scenario != null)
        {
            for (int i = 0; i < _scenario.size(); ++i)
            {
                if (_scenario.get(i) == b)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public List<DLogBarrierNode> getBarrierNodes(ELogBarrierLaw b)
    {
        List<DLogBarrierNode> nodes = new ArrayList<DLogBarrierNode>();
        if (_scenario != null)
        {
            for (int i = 0; i < _scenario.size(); ++i)
            {
                Logical log = _scenario.get(i);
                // Match by identity on the delegate law, so several nodes sharing one law are all
                // returned.
                if (log instanceof DLogBarrierNode && ((DLogBarrierNode) log).getLogDelegate() == b)
                {
                    nodes.add((DLogBarrierNode) log);
                }
            }
        }
        return nodes;
    }


    /**
     * @return the list of barriers of the specified type (or null for global list), or an empty list if type not relevant
     */
    @Override
    public List<IBarrier> getBarriers(ELogBarrierLaw.BarrierType type)
    {
        // Throws NullPointerException if neither update method has run yet, because the map is
        // only created there.
        List<IBarrier> res = this._barriersByType.get(type);
        if (res == null)
        {
            return new ArrayList<IBarrier>();
        }
        return res;
    }

    /**
     * Set the Scenario variable from the 2 StateVariables Nodes.
     *
     */
    public void updateBarriers() {
        DLogStateNode er = this.getER();
        DLogStateNode ci = this.getCI();
        if (er != null && ci != null)
        {
            List<Logical> logs = DLopaUtils.updateBarriers(er, ci);
            //Get the list in the right order (from ER to CI)
            Collections.reverse(logs);
            setScenario(logs);
            updateBarriersByType();
        }
        else
        {
            // A missing end clears the scenario; updateBarriersByType then leaves an empty map, so
            // getBarriers returns empty lists.
            setScenario(null);
            updateBarriersByType();
        }
    }

    /**
     * Set the barriers by type from scenario
     *
     */
    public void updateBarriersByType()
    {
        this._barriersByType = new HashMap<ELogBarrierLaw.BarrierType, List<IBarrier>>();

        if (_scenario == null)
        {
            return;
        }
        // General barriers list
        List<IBarrier> nullType = new ArrayList<IBarrier>();
        Iterator<Logical> it = _scenario.iterator();
        while (it.hasNext())
        {
            Logical log = it.next();
            if (log instanceof DLogBarrierNode)
            {
                // Each barrier node in the scenario must be followed directly by its outgoing
                // link; the pair is consumed together.
                assert it.hasNext();
                Logical link = it.next();
                assert link instanceof DLogLink;
                DLogBarrierNode b = (DLogBarrierNode) log;
                LopaBarrier p = new LopaBarrier(b, (DLogLink) link);
                nullType.add(p);
                // category by type
                ELogBarrierLaw.BarrierType type = b.getBarrierType();
                List<IBarrier> barriersType = _barriersByType.get(type);
                if (barriersType == null)
                {
                    barriersType = new ArrayList<IBarrier>();
                    _barriersByType.put(type, barriersType);
                }
                barriersType.add(p);
            }
        }
        // Global list stored last under the null key, even when empty.
        _barriersByType.put(null, nullType);
    }

    /**
     * @return the export name, based on the ER state, the scenario and the CI state
     */
    @Override
    final public String getExport()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getERState().getExport());
        sb.append("_");

        sb.append(DComputeHelper.getExport(this, _scenario));

        sb.append("_");
        sb.append(getCIState().getExport());

        return sb.toString();
    }

    /**
     * Does the DAG contains barrier nodes ? (BARRIER or BARRIER PRIORITY)
     * Default is false;
     * return always false for LOPA
     * @return false for LOPA
     * @see DagVariable#withDagBarsExisting()
     */
    @Override
    public boolean withDagBarsExisting()
    {
        return false;
    }

    /**
     * Does the DAG contains barrier nodes ? (To STUDY)
     * Default is false;
     * return always false for LOPA
     * @return false for LOPA
     * @see DagVariable#withDagBarsToStudy()
     */
    @Override
    public boolean withDagBarsToStudy()
    {
        return false;
    }

    /**
     * Does the DAG contains a scenario not all P1 or all P2 ? (To STUDY)
     * Default is false;
     * @return false for LOPA
     * @see DagVariable#withDagScenarioP1()
     */
    @Override
    public boolean withDagScenarioP1()
    {
        return false;
    }
    /**
     * Set the flag on this LOPA, only if its ER and CI states already have this flag.
     * The children are not flagged.
     *
     * @param flag Integer, to flag, unflag
     * @param incr if : increment (true) or decrement(false)
     * @param opts the options
     */
    @Override
    public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts)
    {
        // Only flagged when both end states already carry exactly this flag value; nothing
        // downstream is visited.
        if (getER().getState().getFlag() == flag && getCI().getState().getFlag() == flag)
        {
            if (!changeFlag(flag, incr))
            {
                return;
            }

        }
    }

    /**
     * Set the flag on this LOPA. The parents are not flagged.
     *
     * @param flag                 Integer, to flag, unflag
     * @param incr                 if : increment (true) or decrement(false)
     * @param withBarrierAndParent if true, the flag of this object is not changed
     * @see Bool.Doc.DagVariable#flagDAGParent(long, boolean, boolean)
     */
    @Override
    public void flagDAGParent(long flag, boolean incr, boolean withBarrierAndParent)
    {
        // The return has no effect on what follows; the flag is changed only when
        // withBarrierAndParent is false.
        if (!withBarrierAndParent&&!changeFlag(flag, incr))
        {
            return;
        }
    }

    /**
     * Helper to navigate asynchronously (whatever), used only in debug.
     *
     * @param possibleParent the state to test
     * @param chain          the list of nodes (NO DUPLICATE!)
     * @return true if possibleParent is boolean bar of this
     * @see Bool.Doc.DagVariable#isBooleanSonOfRef(DagVariable, List)
     */
    @Override
    public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain)
    {
        chain.add(this);
        if (this == possibleParent)
        {
            return true;
        }
        // No children are searched, so only the identity test can succeed.
        chain.remove(this); // backtraking
        return false;
    }

    /**
     * Return a String, describing the object, for debug only
     *
     * @return a debug string
     */
    @Override
    public String toStringDebug()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getER().getUserUnderstandableName());
        sb.append("-");
        sb.append(getCI().getUserUnderstandableName());

        sb.append("] :");
        // Assumes a scenario is set; a null scenario throws here.
        for (int i = 0; i < _scenario.size(); i++)
        {
            sb.append(_scenario.get(i).getUserUnderstandableName());

            if (i +1 < _scenario.size())
            {
                sb.append("|");
            }

        }

        return sb.toString();
    }

    /**
     * A barrier in the LOPA scenario, as a pair barrier * link
     */
    public class LopaBarrier extends CvtPair<DLogBarrierNode, DLogLink> implements IBarrier
    {

        public LopaBarrier(DLogBarrierNode e1, DLogLink e2)
        {
            super(e1, e2);
        }
        /**
         * @return the type of the barrier
         */
        @Override
        public ELogBarrierLaw.BarrierType getBarrierType()
        {
            // E1 is the barrier node and E2 its outgoing link, in the order updateBarriersByType
            // builds them.
            return getE1().getBarrierType();
        }
        /**
         * @return true if one of the logicals is b
         */
        @Override
        public boolean contains(Logical b)
        {
            return getE1() == b || getE2() == b;
        }
        /**
         * Get all the logicals for a barrier (the barrier node and its link)
         */
        @Override
        public List<Logical> getLogicals()
        {
            List<Logical> lst = new ArrayList<Logical>();
            lst.add((Logical) getE1());
            lst.add((Logical) getE2());
            return lst;
        }
        @Override
        public List<ELogBarrierLaw> getELogBarrierLaws()
        {
            List<ELogBarrierLaw> lst = new ArrayList<ELogBarrierLaw>();
            DLogBarrierNode barrier = getE1();
            ELogBarrierLaw law = barrier.getBarrierLaw();
            if (law != null)
            {
                lst.add(law);
            }
            return lst;
        }
        @Override
        public String toString()
        {
            return displayString(true);
        }

        /**
         * Gets the string of the barrier, ie moyen * proba, or moyen if no proba
         */
        @Override
        public String displayString(boolean parenthesisOnStudy)
        {
            DLogBarrierNode barrier = getE1();
            DLogLink link = getE2();

            StringBuilder sb = new StringBuilder("<html>");

            ELogBarrierLaw.BarrierType type = barrier.getBarrierType();
            BarrierMode mode = barrier.getBarrierMode();

            // Parentheses mark TOSTUDY barriers when requested.
            if (parenthesisOnStudy && type == ELogBarrierLaw.BarrierType.TOSTUDY)
            {
                sb.append("(");
            }
            if (link.getBoolProperty(DLogLink.PROP_SUCCESS))
            {
                sb.append("1 - ");
                sb.append(mode.getIcon());
                sb.append(barrier.getUserUnderstandableName());
            }
            else if (!link.hasProba())
            {
                sb.append(mode.getIcon());
                sb.append(barrier.getUserUnderstandableName());
            }
            else
            {
                sb.append(mode.getIcon());
                sb.append(barrier.getUserUnderstandableName());
                sb.append(" * ");
                sb.append(link.getFLProperty(DLogLink.PROP_PROBA).toString());
            }

            if (parenthesisOnStudy && type == ELogBarrierLaw.BarrierType.TOSTUDY)
            {
                sb.append(")");
            }

            sb.append("</html>");

            return sb.toString();
        }

        /**
         * Write the equation for a barrier in a LOPA (just like in the case of a state)
         */
        @Override
        public void printEquation(Appendable formulaWriter, OptionsToolsInterface computationOpts) throws IOException
        {

            DLogBarrierNode barrier = getE1();
            DLogLink link = getE2();
            ELogBarrierLaw barLaw = barrier.getBarrierLaw();

            // The same formula logic as the state case, with laws left undeclared.
            link.printEquationBarrier(barLaw, formulaWriter, computationOpts);

        }
    }

}
