/*
 * Checks the formats compiled from a Param to tell whether it uses uncertainties, and whether any
 * of them is a macro uncertainty. Both queries reset two shared flags, let Param.compilFormat call
 * action on each format, then read one flag. An uncertainty key found in the text sets both flags.
 * A logical with UncertActivate sets the plain flag, and also the macro flag if it has MacroParam.
 */
package Bool.Doc;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Law.Param;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.util.List;

/**
 * Class permettant de déterminer la présence d'incertitudes (macro ou non) dans une référence
 *
 */
public class UncertaintyChecker implements FormatLogsCompiler {


    /**
     * Shared instance whose flags are reused by every caller, so each result must be read before
     * another check starts.
     */
    public static final UncertaintyChecker CHECKER = new UncertaintyChecker();

    /* variable temporaire de travail pour determiner si cela contient une macro */
    final CvtBool _containsMacroIncert = new CvtBool(false);

    final CvtBool _containsIncert = new CvtBool(false);

    public boolean containdMacroUncert(Param param) {
        // clear
        _containsMacroIncert.setValue(false);
        _containsIncert.setValue(false);
        // The flags are kept across the calls to action, so a finding in any format counts.
        param.compilFormat(this);
        return _containsMacroIncert.Bool();
    }

    public boolean containdUncert(Param param) {
        // clear
        _containsMacroIncert.setValue(false);
        _containsIncert.setValue(false);
        param.compilFormat(this);
        return _containsIncert.Bool();
    }

    @Override
    public boolean action(FormatLogicals lf) {

        // Every path returns true; a null format is skipped.
        if (lf == null) {
            return true;
        }

        String txt = lf.getText();
        List<String> uncert = AlbiziaEngineManager.getUncertaintiesKeysWithParenthesis();
        for (int i = 0; i < uncert.size(); i++) {
            final String uncert1 = uncert.get(i);
            // A textual uncertainty key also counts as a macro uncertainty and ends the scan of
            // this format.
            if (txt.contains(uncert1)) {
                _containsIncert.setValue(true);
                _containsMacroIncert.setValue(true);
                return true;
            }
        }

        List<Logical> logs = lf.getLogicals();

        if (logs != null) {
            for (int i = 0; i < logs.size(); i++) {
                Logical log = logs.get(i);
                if (log.isBoolProperty("UncertActivate")) {
                    _containsIncert.setValue(true);
                    // Only an activated logical that is also a macro parameter ends the loop.
                    // Plain activated ones keep the scan going to look for a macro.
                    if (log.isBoolProperty("MacroParam")) {
                        _containsMacroIncert.setValue(true);
                        return true;
                    }
                }
            }
        }
        return true;
    }
}
