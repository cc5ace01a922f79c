package Cvt.Logical.FormatLogicals;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.GrifRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compileur de FormatLogicals remplaçant les courbes utilisées par la formule
 * d'apres une table de correspondance vers le document destination.
 */
public class FormatLogsCompilerForSwitchMap implements FormatLogsCompiler {

    private Document _dstDoc;
    private Map<Logical, Logical> _switchMap;
    private Set<Logical> _knowsAsUndef;

    public FormatLogsCompilerForSwitchMap(Map<Logical, Logical> switchMap,
                                          Document destDoc) {
        _switchMap = switchMap;
        _dstDoc = destDoc;
    }

    public void setUndefLogs(Set<Logical> knowsAsUndef) {
        _knowsAsUndef = knowsAsUndef;
    }

    /**
     * Order matters: the formula is switched to the new curves before detaching, so detach acts on
     * curves still listed.
     */
    @Override
    public boolean action(FormatLogicals logsFormat) {
        if (logsFormat == null)
            return false;
        List<Logical> logs = logsFormat.getLogicals();
        // An empty or absent list is reported as failure, not as nothing to do.
        if (logs == null || logs.size() == 0)
            return false;

        List<Logical> newLogs = new ArrayList<>();
        List<Logical> toDetachs = new ArrayList<>();
        for (Logical logical : logs) {
            // Null slots stay null so that the positions of the formula references are unchanged.
            if (logical == null) {
                newLogs.add(null);
                continue;
            }
            Logical newLogInDst = _switchMap.get(logical);
            if (newLogInDst == null) {
                // A curve with no mapping that already belongs to the destination document is kept
                // as is.
                if (logical.getDoc() == _dstDoc) {
                    newLogs.add(logical);  // la courbe a deja ete crée
                    // si elle n'est pas dans le gestionnaire destination, elle sera detachee
                    if (!_dstDoc.getLogicalManager().contains(logical.getDataType(), logical))
                        toDetachs.add(logical);
                } else {
                    // An unmapped curve from another document is replaced by null only if it was
                    // declared undefined; otherwise the whole operation stops with an exception
                    // naming the curve type and name.
                    if (_knowsAsUndef != null && _knowsAsUndef.contains(logical)) {
                        newLogs.add(null);
                    } else {
                        StringBuilder msg = new StringBuilder();
                        msg.append(logical.getDoc().getLogicalManager().
                                getTypeName(logical.getDataType()));
                        msg.append(" : ").append(logical.getUserUnderstandableName());
                        throw new GrifRuntimeException(ResCvt.msgFormat("DLG_MSG_CLIPBORD_PASTE_COURBE_WITHOUT_MODEL",
                                msg.toString()));
                    }
                }
            } else {
                newLogs.add(newLogInDst);
            }
        }
        logsFormat.switchToNewLogsWithUpdate(newLogs); // mise a jour de la formule
        for (Logical log : toDetachs) {
            logsFormat.detach(log); // et si les courbes ne sont pas restées, on les détache
        }
        return true;
    }
}
