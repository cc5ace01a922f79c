/*
 * Rebuilds a FormatLogicals whose curve list is missing from its tab-separated text of curve
 * names. Each name is looked up in the data manager under the configured types, and the text is
 * then rewritten as numbered references $1$, $2$, … that match the resulting list. The manager and
 * types come from init, or from the constructor plus setDataTypes, and must be set before action
 * resolves any names. The stored Logical becomes the parent of each processed formula.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Compileur de FormatLogicals à partir d'une collection de courbe.
 * FormatageCollection d'apres la liste des courbes utilisées par la formule.
 */
public class FormatLogsCollectionCompiler implements FormatLogsCompiler {

    public FormatLogsCollectionCompiler() {
    }

    public FormatLogsCollectionCompiler(Logical parent) {
        _log = parent;
    }

    public void init(DataManager mng, Logical parent, int... types) {
        _log = parent;
        _mng = mng;
        _types = types;
    }

    public void setDataTypes(int[] types) {
        _types = types;
    }

    @Override
    public boolean action(FormatLogicals logsFormat) {
        if (logsFormat == null)
            return false;
        List logsLF = logsFormat.getLogicals();
        String codeLF = logsFormat.getText();
        ArrayList logs = new ArrayList();
        // Names are looked up only when the formula has no list yet. An existing list is kept
        // unchanged, and only its text is regenerated from it.
        if (logsLF == null && codeLF.length() > 0) {
            // creation de l'expression de la nouvelle formule
            String codeLogs[] = codeLF.split(LOG_SEPARATOR);
            for (String codeLog : codeLogs) {
                // Types are tried in array order and the first match wins, so a name known under
                // two types resolves to the earlier one. A name found under no type is dropped
                // silently.
                for (int i = 0; i < _types.length; i++) {
                    Logical log = _mng.findByName(_types[i], codeLog);
                    if (log != null) {
                        logs.add(log);
                        break;
                    }
                }
            }
            // Fails only when none of the names could be resolved.
            if (logs.size() == 0)
                return false;
        } else {
            if (logsLF != null)
                logs.addAll(logsLF);
        }
        // compilation de la nouvelle formule
        codeLF = generateTxt(logs);
        logsFormat.compile(codeLF, logs);
        logsFormat.setParent(_log);
        return true;
    }

    /**
     * Writes one reference per list position, so three curves give "$1$\t$2$\t$3$" and an empty
     * list gives an empty string.
     */
    public static String generateTxt(List<Logical> logs) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < logs.size(); i++) {
            if (i > 0) {
                sb.append(LOG_SEPARATOR);
            }
            sb.append('$');
            sb.append(i + 1);
            sb.append("$");
        }
        return sb.toString();
    }

    public static final String LOG_SEPARATOR = "\t";
    private DataManager _mng = null;
    private Logical _log = null;
    private int[] _types = null;
}
