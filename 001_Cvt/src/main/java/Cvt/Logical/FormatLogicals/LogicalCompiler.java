package Cvt.Logical.FormatLogicals;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * FormatLogsCompileHelper permettant de recreer un Logical a partir de son nom.<br>
 */
public class LogicalCompiler implements FormatLogsCompileHelper {


    public LogicalCompiler(int... dataTypes) {
        _dataTypes = dataTypes;
    }

    @Override
    public void init(DataManager mng,Logical parent){
        _mng = mng;
        _log = parent;
    }

    @Override
    public int getExpressionTarget(){
        return 0;
    }

    @Override
    public void setTarget(int target){
    }

    /**
     * Reconstitue un logicals qsi abscent grace à son nom.
     *
     * @param logsFormat FormatageCollection a traiter
     * @return true si le traitement c'est bien passé, false sinon.
     */
    @Override
    public boolean action(FormatLogicals logsFormat) {
        // Nothing to rebuild is treated as success.
        if (logsFormat == null)
            return true;

        List uses = logsFormat.getLogicals();
        // Only a format without a list of curves is rebuilt; the whole text is taken as a single
        // curve name.
        if (uses != null)
            return true;
        String code = logsFormat.getText();
        if (code.length() > 0) {
            Logical log = null;
            // The first data type whose manager knows the name is used.
            for (int i = 0; i < _dataTypes.length; i++) {
                log = _mng.findByName(_dataTypes[i], code);
                if (log != null)
                    break;
            }
            assert log != null;
            if (log == null)
                return false;
            ArrayList<Logical> logs = new ArrayList<>();
            logs.add(log);
            // One curve only, so the text becomes the single reference "$1$".
            logsFormat.compile("$1$", logs); 
            logsFormat.setParent(_log);
            return true;
        }
        return true;
    }

    private DataManager _mng = null;
    private Logical _log = null;
    private int[] _dataTypes;
}
