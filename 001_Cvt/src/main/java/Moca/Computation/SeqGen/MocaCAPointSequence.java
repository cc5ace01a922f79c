/*
 * Represents one generated sequence as a table row: an ordered list of targets, how many histories
 * produced it, and the total sequence count. getValue, getColumnClass, getColumnName and
 * getScriptName all dispatch on the IDX_* column constants. The count setters must be called
 * before the percentage columns give meaningful values.
 */
package Moca.Computation.SeqGen;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Moca.Res.ResMoca;
import Moca.SeqGenMinAlgo;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MocaCAPointSequence implements CAPoint {

    public final static int IDX_ORDER = 0;
    public final static int IDX_CONTENT = IDX_ORDER+1;
    public final static int IDX_NB = IDX_CONTENT+1;
    public final static int IDX_PERCENT_HST = IDX_NB+1;
    public final static int IDX_PERCENT_SEQ = IDX_PERCENT_HST+1;
    
    private final List<CATarget> _evts = new ArrayList<>();
    
    /**
     * Both counts start at -1 to mark them as not yet set.
     */
    private long _nbHst=-1;
    private long _nbTotalSeq=-1;
    
    /**
     * Created lazily by addHisto, so getHistories returns null until the first history is added.
     */
    private List<MocaCASeqHst> _histories;

    /**
     * The order is the number of targets added, so an empty sequence has order 0.
     */
    public int getOrder() {
        return _evts.size();
    }
    
    public Collection<CATarget> getTransitions() {
        return Collections.unmodifiableCollection(_evts);
    }
    
    public void addHisto(MocaCASeqHst hst) {
        if (_histories==null)
            _histories=new ArrayList<>();
        _histories.add(hst);
    }
    
    public List<MocaCASeqHst> getHistories() {
        return _histories;
    }
    
    public double getNbHst() {
        return _nbHst;
    }
    public void setNbHst(long nb) {
        _nbHst = nb;
    }
    public double getNbTotalSeq() {
        return _nbTotalSeq;
    }
    public void setNbTotalSeq(long nb) {
        _nbTotalSeq = nb;
    }
    
    /**
     * Percent columns return fractions, not percentages. With 25 histories and NbrHistory 1000 the
     * history column gives 0.025, and with 200 total sequences the sequence column gives 0.125.
     * Either returns NaN when no options are passed, and an unknown index trips the assertion and
     * returns null.
     */
    @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
        if (idx==IDX_ORDER) return this.getOrder();
        if (idx==IDX_CONTENT) return _evts;
        if (idx==IDX_NB) return _nbHst;
        if (idx==IDX_PERCENT_HST) {
            if (options==null)
                return Double.NaN;
            return _nbHst/options.getFloatProperty("Moca", "NbrHistory");
        }
        if (idx==IDX_PERCENT_SEQ) {
            if (options==null)
                return Double.NaN;
            return (float)_nbHst/(float)_nbTotalSeq;
        }
        assert(false);
        return null;
    }

    @Override
    public int size() {
        // Matches the five IDX_* columns, 0 through 4.
        return 5;
    }

    @Override
    public Class getColumnClass(int idx) {
        if (idx==IDX_ORDER) return Integer.class;
        if (idx==IDX_CONTENT) return List.class;
        if (idx==IDX_NB) return Long.class;
        return Double.class;
    }

    @Override
    public String getColumnName(int column, OptionsToolsInterface options) {
        if (column==IDX_ORDER) return ResMoca.getString("DLG_CASEANALYSIS_SEQGEN_SEQ_ORDER");
        if (column==IDX_CONTENT) {
            // The content column is labelled as a cut instead of a sequence when the SeqGenMinAlgo
            // option is MINIMALCUTS, compared by reference.
            if (options!=null && options.getProperty("Moca", "SeqGenMinAlgo")==SeqGenMinAlgo.MINIMALCUTS)
                return ResMoca.getString("DLG_CASEANALYSIS_SEQGEN_CUT");
            return ResMoca.getString("DLG_CASEANALYSIS_SEQGEN_SEQ");
        }
        if (column==IDX_NB) return ResMoca.getString("DLG_CASEANALYSIS_SEQGEN_SEQ_NB");
        if (column==IDX_PERCENT_HST) return ResMoca.getString("DLG_CASEANALYSIS_SEQGEN_SEQ_PERCENT_HST");
        if (column==IDX_PERCENT_SEQ) return ResMoca.getString("DLG_CASEANALYSIS_SEQGEN_SEQ_PERCENT_SEQ");
        return null;
    }

    public final static String SCRIPT_ORDER = "order";
    public final static String SCRIPT_PRODUCT = "product";
    public final static String SCRIPT_NB = "nb";
    
    /**
     * Only order, content and count have script names; the two percentage columns return null.
     */
    @Override
    public String getScriptName(int column) {
        if (column==IDX_ORDER) return SCRIPT_ORDER;
        if (column==IDX_CONTENT) return SCRIPT_PRODUCT;
        if (column==IDX_NB) return SCRIPT_NB;
        return null;
    }

    @Override
    public CvtUnit getUnit(int idx) {
        return NoUnit.NO_UNIT;
    }
    
    public void addTransition(CATarget tgt) {
        assert(tgt!=null);
        _evts.add(tgt);
    }

    /**
     * Returning -1 for both bounds means no column serves as a lower or upper bound.
     */
    @Override
    public int getBorneInfIdx() {
        return -1;
    }

    @Override
    public int getBorneSupIdx() {
        return -1;
    }

    @Override
    public boolean hasIncertitude(int idx) {
        return false;
    }
    
    @Override
    public String toString() {
        return _evts.toString();
    }
    
}
