/*
 * Turns a tree of table-column criteria into cut filters and applies it to a
 * CutsBytesHelperByOrder, giving a new helper with only the kept cuts. A criteria group becomes
 * one composite with three slots in fixed positions: order criteria, then cut criteria, then event
 * criteria. applyFilter takes the slots back by position and first selects the accepted events. It
 * then walks the orders, copying an order whole where it can and otherwise re-encoding the kept
 * cuts with their frequency and probability values.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;
import Bool.Computation.Cuts.NodeEvt;
import Bool.Computation.Cuts.Order;
import Bool.Computation.Ihm.BDDCAResultCutsTableModel;

import Cvt.Att.Attribut;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Law.ParameterMathType;
import Cvt.TableLog.Delegates.ModelTableLawParamDelegate;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Util.FilterComposite;
import Util.Filters;
import Util.IO.IndexedOutputStream;
import Util.Logging.Loggeur;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeMap;

/**
 *
 * Create some filter on cuts given criteria
 * We decompose the resulting filter into 3 parts:
 * - one for order
 * - one for cut (name)
 * - one for event (name/property/...)
 *
 * The FilterCuts hierarchy contains 3 interfaces: FilterOrder, FilterCut and FilterEvt, which can be composed
 * thanks to a Composite pattern.
 *
 * Each sub filter does a matching on one simple criteria (e.g. order<5, name= "toto", etc... ).
 * Filters uses CutsBytesHelperByOrder to store (index-compressed and encoded) cut sets ordered by (0.. max order)
 *
 */
public abstract class FactoryCutFilters {

    /**
     * Converts a group or a single column criterion. For a group, the children of the result are
     * the order, cut and event composites, in that order; getFilterOrder, getFilterCut and
     * getFilterEvt read them back by these positions, so the addFilter order below must not
     * change.
     */
    private static FilterCuts createFromFilter(CutsBytesHelperByOrder helper, FilterComposite fromFilter) {
        if (fromFilter instanceof Filters) {
            int assoc = ((Filters) fromFilter).getAssociation();
            // All three sub-composites share the association of the source group, so AND/OR
            // applies within each slot while the slots themselves are combined by applyFilter,
            // with the same association.
            FilterCutsCompositeOrder orderFilters = new FilterCutsCompositeOrder(assoc);
            FilterCutsCompositeCut cutFilters = new FilterCutsCompositeCut(assoc);
            FilterCutsCompositeEvent evtFilters = new FilterCutsCompositeEvent(assoc);
            // The outer composite keeps its default association; applyFilter takes the AND/OR
            // choice from the source group, not from this object.
            FilterCutsComposite retFilter = new FilterCutsComposite();
            retFilter.addFilter(orderFilters);
            retFilter.addFilter(cutFilters);
            retFilter.addFilter(evtFilters);
            Filters filters = (Filters) fromFilter;
            // A leaf joins the slot of the interface it implements, tested in the order shown, so
            // a class implementing several goes to the first matching slot.
            for (FilterComposite filter : filters.getFilters()) {
                FilterCuts newFilter = createFromFilter(helper, filter);
                // Null comes from a column with no filter class, or from an unknown type with
                // assertions disabled; that criterion is dropped and has no effect.
                if (newFilter == null)
                    continue;
                if (newFilter instanceof FilterOrder)
                    orderFilters.addFilter(newFilter);
                else if (newFilter instanceof FilterCut)
                    cutFilters.addFilter(newFilter);
                else if (newFilter instanceof FilterEvt)
                    evtFilters.addFilter(newFilter);
                else
                    assert false;
            }
            return retFilter;
        } else if (fromFilter instanceof AbstractColumnFilter) {
            AbstractColumnFilter colFilter = (AbstractColumnFilter) fromFilter;
            // colFilter has the static type AbstractColumnFilter, so Java picks the more specific
            // overload below instead of calling this method again.
            return createFromFilter(helper, colFilter);
        } else
            assert false;
        return null;
    }

    /**
     * Maps a model column index to a leaf, passing on the operator index and matching value.
     * Columns 0 to 3 give order and cut criteria, 4 to 8 the event leaves, and higher columns law
     * parameter or attribute filters.
     */
    private static FilterCuts createFromFilter(CutsBytesHelperByOrder helper, AbstractColumnFilter fromFilter) {
        int modelColIdx = fromFilter.getColIdx();
        switch (modelColIdx) {
            case 0:
                // The matching value must be a Double; intValue truncates it, so a criterion of
                // 2.9 compares orders with 2.
                return new FilterCutOrder(helper,
                        fromFilter.getActionIdx(),
                        ((Double) fromFilter.getMatchingValue()).intValue());
            case 1:
                return new FilterCutName(helper,
                        fromFilter.getActionIdx(),
                        (String) fromFilter.getMatchingValue());
            case 2:
                return new FilterCutProba(helper,
                        fromFilter.getActionIdx(),
                        (Double) fromFilter.getMatchingValue());
            case 3:
                return new FilterCutFreq(helper,
                        fromFilter.getActionIdx(),
                        (Double) fromFilter.getMatchingValue());
            case 4:
                return new FilterEvtName(helper,
                        fromFilter.getActionIdx(),
                        (String) fromFilter.getMatchingValue());
            // Columns 5 to 7 share one filter class and differ only by the property name string
            // passed with the matching value.
            case 5:
                return new FilterEvtLogProperty(helper,
                        fromFilter.getActionIdx(),
                        "Desc",
                        fromFilter.getMatchingValue());
            case 6:
                return new FilterEvtLogProperty(helper,
                        fromFilter.getActionIdx(),
                        "Logicals",
                        fromFilter.getMatchingValue());
            case 7:
                return new FilterEvtLogProperty(helper,
                        fromFilter.getActionIdx(),
                        "Law",
                        fromFilter.getMatchingValue());
            case 8:
                return new FilterEvtProba(helper,
                        fromFilter.getActionIdx(),
                        (Double) fromFilter.getMatchingValue());
            default:
                // The attribute range is tested first, so any column at or past
                // IDX_ATT_VALUES_FIRST_IDX is an attribute column, and only columns from 9 up to
                // that bound are law parameter columns.
                if (modelColIdx >= BDDCAResultCutsTableModel.IDX_ATT_VALUES_FIRST_IDX) {
                    BDDCAResultCutsTableModel model = (BDDCAResultCutsTableModel) fromFilter.getModel();
                    ModelTableAttValuesDelegate attValuesModel = model.getDelegateAttValuesModel();
                    Attribut attribut = attValuesModel.getAttribut(modelColIdx - BDDCAResultCutsTableModel.IDX_ATT_VALUES_FIRST_IDX);
                    return new FilterEvtAttribut(helper,
                            fromFilter.getActionIdx(),
                            attribut,
                            fromFilter.getMatchingValue());
                } else if (modelColIdx >= 9) {
                    BDDCAResultCutsTableModel model = (BDDCAResultCutsTableModel) fromFilter.getModel();
                    ModelTableLawParamDelegate lawModel = model.getDelegateLawModel();
                    // Law parameter columns start at 9, so column 11 selects parameter type 2 of
                    // the law delegate.
                    ParameterMathType paramType = lawModel.getParamType(modelColIdx - 9);
                    return new FilterEvtLawParam(helper,
                            fromFilter.getActionIdx(),
                            paramType,
                            fromFilter.getMatchingValue());
                } else
                    Loggeur.log(Loggeur.WARNING, "Filter not yet implemented");
                // Only the unsupported-column path gets here, since both other branches return.
                assert false;
                return null;
        }
    }

    /**
     * Returns the filter itself when it is an order filter, slot 0 when it is a composite from
     * createFromFilter, and null otherwise; getFilterCut and getFilterEvt do the same with slots 1
     * and 2.
     */
    private static FilterOrder getFilterOrder(FilterCuts filters) {
        if (filters instanceof FilterOrder)
            return (FilterOrder) filters;
        if (filters instanceof FilterCutsComposite) {
            FilterCutsComposite composite = (FilterCutsComposite) filters;
            List<FilterCuts> filterscomps = composite.getFilters();
            return (FilterOrder) filterscomps.get(0);
        }
        return null;
    }

    private static FilterCut getFilterCut(FilterCuts filters) {
        if (filters instanceof FilterCut)
            return (FilterCut) filters;
        if (filters instanceof FilterCutsComposite) {
            FilterCutsComposite composite = (FilterCutsComposite) filters;
            List<FilterCuts> filterscomps = composite.getFilters();
            return (FilterCut) filterscomps.get(1);
        }
        return null;
    }

    private static FilterEvt getFilterEvt(FilterCuts filters) {
        if (filters instanceof FilterEvt)
            return (FilterEvt) filters;
        if (filters instanceof FilterCutsComposite) {
            FilterCutsComposite composite = (FilterCutsComposite) filters;
            List<FilterCuts> filterscomps = composite.getFilters();
            return (FilterEvt) filterscomps.get(2);
        }
        return null;
    }


    /**
     * Given a filter(Model), initialize and compose FilterCuts. Then apply the filters to the cuts.
     * @param src
     * @param filter
     * @return new CutsBytesHelperByOrder
     * @throws java.io.IOException
     */
    public static CutsBytesHelperByOrder applyFilter(CutsBytesHelperByOrder src, FilterComposite filter) throws IOException{
        FilterCuts filters= FactoryCutFilters.createFromFilter(src, filter);

        // Splitting the slots lets each be tested at its own level: once per order, once per
        // event, once per cut.
        FilterOrder orderFilter = getFilterOrder(filters);
        FilterCut cutFilters = getFilterCut(filters);
        FilterEvt evtFilters = getFilterEvt(filters);
        // With OR association and criteria in more than one slot, a cut is kept when any non-empty
        // slot accepts it, and an empty slot then accepts nothing.
        boolean or = (filter instanceof Filters) && (((Filters) filter).getAssociation() == Filters.FILTER_OR)
                && ((orderFilter.isEmpty() ? 0 : 1) + (cutFilters.isEmpty() ? 0 : 1) + (evtFilters.isEmpty() ? 0 : 1) > 1);
        // Keeps only the events accepted by the event filter. Cuts are later kept only if they
        // contain at least one of these events, unless another slot accepts them with OR.
        Map<Integer, NodeEvt> newEvents = new HashMap<Integer, NodeEvt>();
        // Event criteria run once per event here rather than once per cut, so the per-cut test
        // below is only a map lookup.
        Iterator<Map.Entry<Integer, NodeEvt>> evtIt = src.getEvtIterator();
        while (evtIt.hasNext()) {
            Map.Entry<Integer, NodeEvt> evt = evtIt.next();
            if (evtFilters.matchFilter(evt.getKey().intValue()))
                newEvents.put(evt.getKey(), evt.getValue());
        }

        // Copy data
        TreeMap<Order, byte[]> newCutsets = new TreeMap<Order, byte[]>(CutsBytesHelperByOrder.__ASCENDING_ORDER);
        // W and Q maps are filled only when src has those values; W holds what FilterCutFreq reads
        // through getCutW, Q what FilterCutProba reads through getCutQ.
        TreeMap<Order, double[]> newCutsetsW = new TreeMap<Order, double[]>(CutsBytesHelperByOrder.__ASCENDING_ORDER);
        TreeMap<Order, double[]> newCutsetsQ = new TreeMap<Order, double[]>(CutsBytesHelperByOrder.__ASCENDING_ORDER);

        // Total number of kept cuts
        int totalCutsCount = 0;
        boolean withFreq = src.withFrequency();
        boolean withProba = src.withProba();
        NavigableSet<Order> orders = src.getOrders();
        for (Order o : orders) {
            boolean orderMatch = orderFilter.matchFilter(o) && !(or && orderFilter.isEmpty());
            // With AND a rejected order drops all its cuts; with OR its cuts may still be kept by
            // the cut or event slot.
            if (!orderMatch && !or)
                continue;

            Order newOrder = new Order();
            // infCutsCount is the number of cuts kept in earlier orders, that is the result index
            // of this order's first cut; if two earlier orders kept 3 and 5 cuts, this one starts
            // at 8.
            newOrder.infCutsCount = totalCutsCount;
            newOrder.order = o.order;
            newOrder.cutsCount = 0;
            // Fast path: with no cut or event filters, or an order accepted with OR, the whole order
            // is copied unchanged instead of being re-encoded.
            if (or ? orderMatch : (cutFilters.isEmpty() && evtFilters.isEmpty())) {
                newOrder.cutsCount = o.cutsCount;
                byte[] cutsets = src.getCuts(o);
                cutsets = Arrays.copyOf(cutsets, cutsets.length);
                byte[] old = newCutsets.put(newOrder, cutsets);
                assert old == null;
                if (withFreq) {
                    double[] cutsetsW = src.getCutsW(o);
                    cutsetsW = Arrays.copyOf(cutsetsW, cutsetsW.length);
                    newCutsetsW.put(newOrder, cutsetsW);
                }
                if (withProba) {
                    double[] cutsetsQ = src.getCutsQ(o);
                    cutsetsQ = Arrays.copyOf(cutsetsQ, cutsetsQ.length);
                    newCutsetsQ.put(newOrder, cutsetsQ);                    
                }

                totalCutsCount += newOrder.cutsCount;
                continue;
            }
            // Filter
            ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
            IndexedOutputStream os = new IndexedOutputStream(baos, src.getMaxIndex());
            // Flags are indexed by source position and only serve to compact the W and Q arrays
            // afterwards.
            boolean[] flagMatchCuts = (withFreq || withProba) ? new boolean[o.cutsCount] : null;
            for (int i = 0; i < o.cutsCount; i++) {
                // In OR mode an empty cut slot must not count as a match, although its matchFilter
                // returns true.
                boolean cutMatch = cutFilters.matchFilter(o, i) && !(or && cutFilters.isEmpty());
                if (cutMatch || or) {
                    // With AND a cut must match the cut slot and, if the event slot is used, hold
                    // an accepted event; with OR it is kept when it matches the cut slot or holds
                    // an accepted event.
                    int[] evts = src.getCut(o, i);
                    // Special case : filter acts on events
                    if (!evtFilters.isEmpty() && !(or && cutMatch)) {
                        // no event to accept this cut -> continue;
                        int j=0;
                        // Stops at the first event accepted by the event slot; reaching the end
                        // drops the cut. Example: cut {3, 7} with only event 7 accepted stops at j
                        // = 1 and is kept.
                        for (; j < evts.length && !newEvents.containsKey(evts[j]); j++);
                        if (j==evts.length)
                            continue;
                    } else if (!cutMatch)
                        continue;
                    // write
                    for (int j = 0; j < evts.length; j++)
                        os.writeIndex(evts[j]);
                    newOrder.cutsCount++;
                    if (withFreq || withProba)
                        flagMatchCuts[i] = true;
                }
            }
            // Flushed and closed before baos is read, so bytes still held by the index stream
            // reach the buffer.
            os.flush();
            os.close();

            // An order left with no cuts is omitted from all three maps and does not advance
            // totalCutsCount.
            if (newOrder.cutsCount > 0) {
                byte[] old = newCutsets.put(newOrder, baos.toByteArray());
                assert old == null;

                if (withFreq) {
                    double[] cutsetW = src.getCutsW(o);
                    double[] newCutsetW = new double[newOrder.cutsCount];
                    // Compacts the source values to the kept positions: flags [true, false, true]
                    // with W [0.1, 0.2, 0.3] give [0.1, 0.3].
                    for (int j = 0, k = 0; j < flagMatchCuts.length; j++)
                        if (flagMatchCuts[j])
                            newCutsetW[k++] = cutsetW[j];
                    newCutsetsW.put(newOrder, newCutsetW);
                }
                if (withProba) {
                    double[] cutsetQ = src.getCutsQ(o);
                    double[] newCutsetQ = new double[newOrder.cutsCount];
                    for (int j = 0, k = 0; j < flagMatchCuts.length; j++)
                        if (flagMatchCuts[j])
                            newCutsetQ[k++] = cutsetQ[j];
                    newCutsetsQ.put(newOrder, newCutsetQ);
                }
                totalCutsCount += newOrder.cutsCount;
            }
        }
        // newEvents only chose the cuts and is not passed on; the result is built from src with
        // the new count and maps.
        return new CutsBytesHelperByOrder(src, totalCutsCount, newCutsets, newCutsetsW, newCutsetsQ);
    }


}
