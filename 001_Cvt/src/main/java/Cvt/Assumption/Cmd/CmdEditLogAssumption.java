/*
 * Edits an assumption through a shared BoxEditAssumption dialog and records old and new values of
 * Info, Processed, ProcDate and File, so the change can be undone and redone. toDlg copies the
 * logical's properties into the dialog's public fields and keeps them as old values; fromDlg reads
 * the fields back as new values. Commands recorded by the dialog's file panel go into _dlgCmds,
 * which is undone on cancel and replayed around the property changes on undo and redo. Files are
 * swapped by detaching the outgoing FormatLogicals before setting the property and attaching the
 * incoming one afterwards.
 */
package Cvt.Assumption.Cmd;

import Cvt.Appl;
import Cvt.Assumption.Box.BoxEditAssumption;
import Cvt.Assumption.LogAssumption;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCancelable;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CmdEditLogAssumption extends CmdEditBasicProp implements CmdCancelable{



    private String _oldInfo;
    private String _newInfo;
    private boolean _oldProcessed;
    private boolean _newProcessed;
    private long _oldDate;
    private long _newDate;
    private FormatLogicals _oldFiles;
    private FormatLogicals _newFiles;
    /**
     * Holds the commands the dialog's file panel records while the user edits; toDlg hands it to
     * the dialog.
     */
    private final CmdArray _dlgCmds;

    public CmdEditLogAssumption(Document doc, LogAssumption log) {
        super(doc, log);
        _dlgCmds = new CmdArray(doc);
    }




    /**
     * One dialog instance is shared by every edit command and rebuilt only when getDlg finds it
     * stale.
     */
    protected static BoxEditAssumption __dlg = null;
    protected static int __codeRefresh = -1;

    @Override
    protected BoxEditAssumption getDlg(){
        final Appl appl = _doc.getAppl();
        final Window currentModal = appl.getCurrentModal();
        // Rebuilds the dialog when none exists, when the application's refresh code has changed
        // since it was built (for example from 3 to 4), or when the current modal window is no
        // longer its parent.
        if(__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal){
            __dlg = new BoxEditAssumption(currentModal);
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    @Override
    protected void doCancel(){
        super.doCancel();
        // Reverts any file-panel commands so that a canceled dialog leaves nothing behind.
        _dlgCmds.undo();
    }

    @Override
    public void redo(){
        // Dialog commands are replayed before the properties and undone after them, the reverse
        // order.
        _dlgCmds.redo();
        super.redo();
    }

    @Override
    public void undo(){
        super.undo();
        _dlgCmds.undo();
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        BoxEditAssumption box = (BoxEditAssumption)dlg;
        _oldInfo = box._info = (String)log.getProperty("Info");
        _oldProcessed = box._processed = log.getBoolProperty("Processed");
        _oldDate = box._date = log.getLongProperty("ProcDate");
        // The original FormatLogicals object is kept for undo, while the dialog only receives its
        // list of logicals.
        _oldFiles = log.getFLProperty("File");
        box._listSelectFiles = _oldFiles.getLogicals();
        box.setCmds(_dlgCmds);
        box.setMng(_doc.getLogicalManager());
        box.setLog(log);
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc box) {
        super.fromDlg(box);
        BoxEditAssumption dlg = (BoxEditAssumption)box;
        _newInfo = dlg._info;
        _newProcessed = dlg._processed;
        _newDate = dlg._date;
        // Copies the selected list, so later changes to the dialog's field don't alter the stored
        // new value.
        _newFiles = FormatLogicals.createUnAttachedFormatLogicals(new ArrayList(dlg._listSelectFiles), log);

    }




    @SuppressWarnings("deprecation")
    @Override
    public void undoProperties(){
        super.undoProperties();
        log.setProperty("Info", _oldInfo);
        log.setProperty("Processed", new CvtBool(_oldProcessed));
        log.setProperty("ProcDate", new CvtLong(_oldDate));
        // The file set being removed is detached before the property changes, and the restored one
        // is attached only after it is in place.
        _newFiles.detachs();
        log.setProperty("File", _oldFiles);
        _oldFiles.attachs();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void redoProperties(){
        super.redoProperties();
        log.setProperty("Info", _newInfo);
        log.setProperty("Processed", new CvtBool(_newProcessed));
        log.setProperty("ProcDate", new CvtLong(_newDate));
        _oldFiles.detachs();
        log.setProperty("File", _newFiles);
        _newFiles.attachs();
    }

    /**
     * Appends these names after the superclass's names; the order Info, File, Processed, ProcDate
     * must match getOldValues and getNewValues entry by entry.
     */
    @Override
    protected String[] getModifiedProps(){
        final String[] superModifiedProps = super.getModifiedProps();
        List<Object> modifiedProps = new ArrayList<Object>();
        modifiedProps.addAll(Arrays.asList(superModifiedProps));
        modifiedProps.add("Info");
        modifiedProps.add("File");
        modifiedProps.add("Processed");
        modifiedProps.add("ProcDate");
        return modifiedProps.toArray(new String[modifiedProps.size()]);
    }

    @Override
    protected Object[] getOldValues(){
        final Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<Object>();
        oldValuesList.addAll(Arrays.asList(oldValues));
        oldValuesList.add(_oldInfo);
        oldValuesList.add(_oldFiles);
        // Processed and date are added here as autoboxed Boolean and Long, not as the CvtBool and
        // CvtLong objects that undoProperties stores.
        oldValuesList.add(_oldProcessed);
        oldValuesList.add(_oldDate);
        return oldValuesList.toArray();
    }

    @Override
    protected Object[] getNewValues(){
        final Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<Object>();
        newValuesList.addAll(Arrays.asList(newValues));
        newValuesList.add(_newInfo);
        newValuesList.add(_newFiles);
        newValuesList.add(_newProcessed);
        newValuesList.add(_newDate);
        return newValuesList.toArray();
    }
}
