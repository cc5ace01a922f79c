/*
 * Accumulates, across calls, the union of curves referenced by each visited FormatLogicals; the
 * set collapses duplicates. Null formulas and null lists are skipped, action always returns true,
 * and clear empties the set for reuse.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Recuperation de l'ensemble des courbes d'un FormatLogicals
 */
public class RecupLogicals implements FormatLogsCompiler {

    private Set<Logical> _logs = new HashSet<>();


    public Set<Logical> getLogicals() {
        return _logs;
    }

    public void clear() {
        _logs.clear();
    }

    @Override
    public boolean action(FormatLogicals value) {
        if (value == null)
            return true;
        Collection<Logical> logs = value.getLogicals();
        if (logs != null)
            _logs.addAll(logs);
        return true;
    }
}
