package SIL.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdUseModel;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Doc.SDoc;
import SIL.Doc.SLogComponent;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Applies a model file to the first selected component and can lock the component to that file.
 */
public class SCmdSifUseModel extends CmdUseModel {
    /** are a component are ref to a File (.BDD) */
    private boolean _lockToFile = false;

    public SCmdSifUseModel(Document doc, SLogComponent log) {
        super(doc, log);
    }

    /**
     * Only the first selected item is used; an empty or null selection gives null.
     */
    private SLogComponent getModifiedLog(){
        if(_selection == null || _selection.isEmpty())
            return null;
        return (SLogComponent)_selection.get(0);
    }

    /** @return a new temporary document for read SIF document Model */
    @Override
    protected Document createTmpDoc() {
        return Appl.getAppl().createDocumentTmp(SDoc.class);
    }

    /** @return Flag used to modify or not some properties */
    @Override
    protected int getImportFlag() { return 4; }

    /** @return Command to copy a Log into another */
    @Override
    protected CmdLogCopyFromLog createCmdLogCopyFromLog(Document doc){
        return new CmdLogCopyFromLog(doc){
            @Override
            protected Set<String> getPropertiesKeys(Logical toBeModified, Logical ref){
                Set<String> propsToBeModified = new TreeSet<String>();
                String[] propsOfLogical = ((SLogComponent)toBeModified).getPropertiesForModel();
                propsToBeModified.addAll(Arrays.asList(propsOfLogical));
                String[] propsOfModel  = ((SLogComponent)ref).getPropertiesForModel();
                // must not be look over properties of importation of component only 
                propsToBeModified.retainAll(Arrays.asList(propsOfModel));
                return propsToBeModified;
            }

            @Override
            public Set<String> getNotModifiablePropertiesKeys(Logical toBeModified, Logical ref){
                Set<String> notModifiableKey = super.getNotModifiablePropertiesKeys(toBeModified, ref);
                // "Logicals" is never overwritten by the model copy.
                notModifiableKey.add("Logicals");
                return notModifiableKey;
            }
        };
    }

    /** are a component are need to locked to a .BDD file */
    public void setLockToFile(boolean lockToFile) { _lockToFile = lockToFile; }

    /** create command on properties of components */
    @Override
    public void firstdo(){
        SLogComponent modifiedLog = getModifiedLog();
        // nothing selected: nothing to do
        if ( modifiedLog == null ){
            withoutEffect=true;
            return;
        }
        // Lock, failure mode and CCF updates are appended only when the base command had an
        // effect.
        super.firstdo();
        if ( withoutEffect )
            return;
        if(_lockToFile){
            String[] propsAndLock = new String[3];
            propsAndLock[0] = "Lock";
            propsAndLock[1] = "LockedFile";
            propsAndLock[2] = "LockTime";
            Object[] newPropsValsAndLock = new Object[3];
            newPropsValsAndLock[0] = new CvtBool(true);
            newPropsValsAndLock[1] = _modelFile.getAbsolutePath();
            newPropsValsAndLock[2] = new CvtLong(System.currentTimeMillis());
            SCmdLogSifCompChgDataProperties cmdProps = 
                new SCmdLogSifCompChgDataProperties(_doc, modifiedLog, propsAndLock, newPropsValsAndLock);
            cmdProps.firstdo();
            _cmds.add(cmdProps);
        }
        _cmds.add(SCmdUpdateFailureMode.updateFailureMode(getDoc(), modifiedLog));
        
        // This command is added without a firstdo call here, unlike the lock command above.
        _cmds.add(new SCmdUpdateCCF(_doc, modifiedLog.getParent()));
    }         
}
