/*
 * Copies properties from a reference logical to target logicals, adjusts the copied keys for
 * connect targets, and rejects copies that would loop through the two order properties.
 */
package Flex.Cmd;

import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Document;
import Cvt.Logical.Filter.LogFinderFilterProps;
import Cvt.Logical.FormatLogicals.LogFinderCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Flex.Doc.ULogConnectGeneric;

import Petro.Util.OLogBlocGenericUtils;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UCmdLogCopyFromLog extends CmdLogCopyFromLog {
    
    public UCmdLogCopyFromLog(Document doc) {
        super(doc);
    }

    @Override
    public Set<String> getNotModifiablePropertiesKeys(Logical toBeModified, Logical ref) {
        // For connect targets, AmontOrder and AvalOrder are kept out of the copy.
        Set<String> set = super.getNotModifiablePropertiesKeys(toBeModified, ref);
        
        if (toBeModified instanceof ULogConnectGeneric) {
            set.add("AmontOrder");
            set.add("AvalOrder");
        }

        return set;
    }


    @Override
    protected Set<String> getPropertiesKeys(Logical toBeModified, Logical ref) {
        // For connect targets, the reference's Petri properties are copied as well.
        Set<String> set = super.getPropertiesKeys(toBeModified, ref);

        if (toBeModified instanceof ULogConnectGeneric) {
            set.addAll(OLogBlocGenericUtils.getPetriPropProperties(ref));
        }

        return set;
    }    
    
    @Override
    protected boolean isCorrect(GRIFMessages msgs, ArrayList<Set<String>> keys) {
        // This collects every logical the reference reaches through AmontOrder and AvalOrder. The
        // copy fails with a loop error at the first target found in that set.
        Set<Logical> usedByRef = new HashSet<>();
        LogFinderCompiler compiler = new LogFinderCompiler(usedByRef, _refLog);
        compiler.setFilter(new LogFinderFilterProps("AmontOrder", "AvalOrder"));
        _refLog.compilFormat(compiler);

        for(int i = 0; i < _toBeModifiedLog.size(); i++) {
            Logical toBeModified = _toBeModifiedLog.get(i);
            
            if(usedByRef.contains(toBeModified)) {
                msgs.addError(ResCvt.msgFormat("DLG_MSG_COPY_LOG_LOOP_MF", _refLog, toBeModified));
                return false;
            }
        }

        return true;
    }
}
