/*
 * Collects into a caller-supplied set the curves attached to each formula it visits. In recursive
 * mode, every newly found curve runs this same compiler over its own formula through compilFormat,
 * so the set grows to the full transitive closure of used curves. A curve already in the set, or
 * the initiator, is skipped; this ends cycles and keeps the initiator out of the result. An
 * optional filter makes action skip any formula for which it returns true.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

import Util.Filter;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * LogicalFinderCompiler permet d'obtenir l'ensemble des courbes utilisées d'un FormatageCollection
 * FormatageCollection<br>
 */
public class LogFinderCompiler implements FormatLogsCompiler {


    public LogFinderCompiler(Set logSet, Logical initiator) {
        _logSet = logSet;
        _initiator = initiator;
        _recursif = true;
    }

    public LogFinderCompiler(Set logSet, boolean rec) {
        _logSet = logSet;
        _initiator = null;
        _recursif = rec;
    }

    public void setFilter(Filter filter){
        _filter = filter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean action(FormatLogicals logsFormat) {
        if (logsFormat == null)
            return false;
        // A formula with nothing attached adds nothing but still counts as success.
        if (logsFormat.getAttachedCount() == 0)
            return true;
        if (_filter != null && _filter.test(logsFormat))
            return true;
        List<? extends Logical> logs = logsFormat.getAttachedLogicals();
        // Non-recursive mode adds only the direct attachments, with no initiator check.
        if (_recursif)
            findLogicalsUsed(this, logs);
        else     
            _logSet.addAll(logs);

        return true;
    }

    public void addLogical(Logical log) {
        _logSet.add(log);
    }

    public boolean contains(Object o) {
        return _logSet.contains(o);
    }

    public Iterator<Logical> iterator() {
        return _logSet.iterator();
    }

    public Logical getInititor() {
        return _initiator;
    }

    protected void findLogicalsUsed(LogFinderCompiler finderCompiler, List<? extends Logical> logs) {
        if (logs == null)
            return;
        Iterator it = logs.iterator();
        while (it.hasNext()) {
            Logical next = (Logical) it.next();
            // The check happens before the add, so each curve's formula is walked at most once,
            // even when the graph contains loops back to the initiator.
            if (next == finderCompiler.getInititor() || finderCompiler.contains(next))
                continue;
            finderCompiler.addLogical(next);
            // appel recursif detection des courbes utilisés par le logical
            next.compilFormat(finderCompiler);
        }
    }

    private final Logical _initiator;
    private final Set<Logical> _logSet;
    private final boolean _recursif;
    private Filter _filter;
}
