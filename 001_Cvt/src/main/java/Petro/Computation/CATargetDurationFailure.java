/*
 * Targets a failure-duration statistic of a bloc, either total or partial, picked by a positive
 * index. createTarget parses names such as "P1_durationFailures_partial_2", and the constructor
 * derives the total flag from the engine ID. updateEngineID, the export text and equals then work
 * from the bloc, that flag and the index.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;

import Petro.Doc.OLogBloc;

public class CATargetDurationFailure extends CATargetLogical {
    private int _index;
    private boolean _total;

    public static final String TARGET_CODE_TOTAL = "total";
    public static final String TARGET_CODE_PARTIAL = "partial";
    public static final String TARGET_CODE = "durationFailures";
    
    public static CATargetDurationFailure createTarget(CaseAnalysis ca, String nameInGRIF) {
        String[] infos = nameInGRIF.split("_" + TARGET_CODE + "_");
        if (infos.length == 2) {
            String component = infos[0];
            String totalOrPatialIndex = infos[1];
            // The last underscore separates the kind word from the index: "total_3" gives "total"
            // and "3".
            int l = totalOrPatialIndex.lastIndexOf("_");
            String totalOrPartial = totalOrPatialIndex.substring(0, l);
            String tabIndex = totalOrPatialIndex.substring(l + 1);
            // -1 stays when the index text is not a number, so the index > 0 check below rejects
            // it, just as it rejects "0"; a kind word other than total or partial also leads to
            // null.
            int index = -1;
            try {
                index = Integer.parseInt(tabIndex);
            }
            catch (NumberFormatException e) {
            }
            OLogBloc bloc = (OLogBloc) ca.getLogical(20, component);
            if (bloc != null && index > 0 && (totalOrPartial.equals(TARGET_CODE_PARTIAL) || totalOrPartial.equals(TARGET_CODE_TOTAL))) {
                return new CATargetDurationFailure(bloc, nameInGRIF, index);
            }
        }
        return null;
    }

    public CATargetDurationFailure(OLogBloc bloc, String engineID, int i) {
        super(bloc, engineID);
        // The constructor accepts any index; only createTarget enforces that it is above zero.
        this._index = i;
        // The total flag comes from the word that follows the target code, so the component
        // name cannot affect it.
        this._total = engineID.matches(".*_" + TARGET_CODE + "_" + TARGET_CODE_TOTAL + "_[^_]*");
    }
    
    public int getIndex() {
        return _index;
    }
    
    public boolean isTotalFailure() {
        return _total;
    }

    @Override
    public void updateEngineID() {
        StringBuffer sb = new StringBuffer();
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        sb.append(TARGET_CODE);
        sb.append("_");
        // The flag fixed at construction chooses the word, so after a rename only the name part
        // changes, for example "P2_durationFailures_total_4".
        sb.append(_total ? TARGET_CODE_TOTAL : TARGET_CODE_PARTIAL);
        sb.append("_");
        sb.append(String.valueOf(_index));
        _engineID = sb.toString();
    }

    @Override
    public CATarget clone() {
        // Passing _engineID lets the new instance derive its total flag from the same ID.
        return new CATargetDurationFailure((OLogBloc) _logical, _engineID, _index);
    }

    @Override
    public String getUserFriendlyExport() {
        StringBuffer sb = new StringBuffer();
        sb.append(getTargetName());
        sb.append(" : ");
        // Example: a total target with index 4 exports as its target name followed by " :
        // total[4]".
        sb.append(_total ? TARGET_CODE_TOTAL : TARGET_CODE_PARTIAL);
        sb.append("[");
        sb.append(_index);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public boolean isConnected() {
        Document doc = _logical.getDoc();
        if (doc == null) return false;

        DataManager mng = doc.getLogicalManager();
        return mng.containsData(_logical);
    }

    @Override
    public String toString() {
        return getUserFriendlyExport();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;

        // Same-class targets must share the bloc by identity, the total flag and the index; other
        // targets are compared by engine ID.
        if (getClass().equals(obj.getClass()))
            return ((CATargetDurationFailure) obj)._logical == _logical &&
                ((CATargetDurationFailure) obj)._total == _total &&
                ((CATargetDurationFailure) obj)._index == _index;
        else
        	return ((CATarget)obj).getEngineID().equals(getEngineID());
    }

}
