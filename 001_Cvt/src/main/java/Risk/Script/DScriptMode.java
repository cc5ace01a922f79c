package Risk.Script;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptContext;
import Cvt.Script.ScriptMode;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolState;

import Util.Collection.TreeRank;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.function.Function;

public abstract class DScriptMode {

    /**
     * This is the flag bit used only for this calculation. It is cleared before each propagation
     * so earlier runs leave no marks.
     */
    private final static long SCRIPT_FLAG = 2048L;

    public static final String PREVENTIVE_ID = "preventive";

    public static final String PROTECTIVE_ID = "protective";

    /**
     * Collects the laws of the barriers reached from the CCE state node of the context page, using the script flag
     * 
     * @param context
     *                     the script context (document and page)
     * @param isPreventive
     *                     Use preventive barrier
     * @return the barrier laws, or null if the page has no CCE state node
     */
    private final static SortedSet<Logical> getBarriers(final ScriptContext context, final boolean isPreventive) {
        final Document doc = context.getDoc();
        final Page page = context.getPage();

        // search erc node
        @SuppressWarnings("unchecked")
        final Iterator<DLogStateNode> iterator = (Iterator<DLogStateNode>) doc.getLogicalManager().iterator(DataTypes.RISK_STATE_NODE);
        DLogStateNode erc = null;
        while (iterator.hasNext()) {
            final DLogStateNode node = iterator.next();

            // retrieve state on the actual page
            final DToolState state = (DToolState) doc.getMediator().getGraph(node);
            // This compares identity: only states whose graphic sits on this exact page count.
            if (state.getParentPage() == page) {
                // retrieve CCE (erc)
                if (node.getBoolProperty("CCE")) {
                    erc = node;
                    break;
                }
            }
        }
        if (erc == null) {
            return null;
        }

        // use the Flag for calculation
        doc.getLogicalManager().resetFlagBinLogicals(SCRIPT_FLAG, DataTypes.RISK_BARRIER_NODE, DataTypes.RISK_LINK, DataTypes.RISK_STATE_NODE);
        // Preventive barriers lie upstream of the CCE state and are reached backward; protective
        // ones lie downstream and are reached forward.
        erc.propageFlagOnStateNode(SCRIPT_FLAG, /* backward */isPreventive, /* forward */!isPreventive, /* upperLevel */true);

        // The sorted set of laws drops duplicates when several barriers share one law.
        final SortedSet<Logical> laws = new TreeRank();
        for (final Object obj : doc.getLogicalManager().collect(DataTypes.RISK_BARRIER_NODE)) {
            final DLogBarrierNode node = (DLogBarrierNode) obj;
            // Barriers without a law are skipped even when they are reached.
            if (node.getBarrierLaw() != null && node.matchFlag(SCRIPT_FLAG)) {
                laws.add(node.getBarrierLaw());
            }
        }

        return laws;
    }

    /** Script to evaluate preventive barriers */
    public static final ScriptMode                                          MODE_BARRIERS_PREVENTIVE = new ScriptMode(PREVENTIVE_ID,
            "SCRIPT_MODE_BARRIER_PREVENTIVE", "SCRIPT_MODE_BARRIER_PREVENTIVE_TOOLTIP", createFilterMode(true));

    /** Script to evaluate protective barriers */
    public static final ScriptMode                                          MODE_BARRIERS_PROTECTIVE = new ScriptMode(PROTECTIVE_ID,
            "SCRIPT_MODE_BARRIER_PROTECTIVE", "SCRIPT_MODE_BARRIER_PROTECTIVE_TOOLTIP", createFilterMode(false));

    /**
     * Create an anonymous function that retrieve the Barrier based on the flag state.
     * 
     * @param preventiveNode
     *                           true to retrieve preventive barriers, false for protective ones
     * @return the function collecting the barrier laws of a script context
     */
    public static final Function<ScriptContext, SortedSet<Logical>> createFilterMode(final boolean preventiveNode) {
        Function<ScriptContext, SortedSet<Logical>> function = new Function<ScriptContext, SortedSet<Logical>>() {

            @Override
            public SortedSet<Logical> apply(ScriptContext context) {
                return DScriptMode.getBarriers(context, preventiveNode);
            }

        };
        return function;
    }

}
