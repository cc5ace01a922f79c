package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.util.List;

/**
 * Permet de savoir si une courbe est utilisée dans un ensemble de formule.<br>
 */
public class FormatLogsCompilerTestUse implements FormatLogsCompiler {

    public FormatLogsCompilerTestUse() {
    }

    public FormatLogsCompilerTestUse(Logical logToTest) {
        setLogToTest(logToTest);
    }

    private Logical _logToTest = null;
    private CvtBool _used = new CvtBool(false);

    public void setLogToTest(Logical logToTest) {
        this._logToTest = logToTest;
    }

    public void setUsed(boolean used) {
        _used.setValue(used);
    }

    public boolean isUsed() {
        return _used.Bool();
    }

    /**
     * Marque la courbe comme utilisée si le FormatageCollection la reference
     * (ou reference une courbe quelconque si aucune courbe n'est a tester).
     *
     * @param value FormatageCollection a traiter
     * @return true
     */
    @Override
    public boolean action(FormatLogicals value) {
        if (value == null)
            return true;
        List<Logical> usedLogs = value.getLogicals();
        if (usedLogs == null || usedLogs.isEmpty())
            return true;
        // Once set, the flag stays true across calls until setUsed(false), so one instance can
        // scan many formats.
        if (_used.Bool())
            return true;
        // With no curve to test, any format holding at least one curve counts as a use.
        if (_logToTest == null || usedLogs.contains(_logToTest))
            _used.setValue(true);
        // Always returns true so that a traversal is never stopped by this compiler.
        return true;
    }
}
