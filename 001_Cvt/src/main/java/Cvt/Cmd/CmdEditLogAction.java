/*
 * Adds to the basic property edit the fields of an action logical: category, information text,
 * three optional dates, creator, verificator, and three lists of linked logicals (files,
 * assumptions, impacted logs). Each field is added to toDlg, fromDlg, the undo and redo property
 * methods and the three parallel arrays, so the change event and the modified check cover it. The
 * old lists are the FormatLogicals objects taken from the logical; the new ones are built
 * unattached from the dialog's lists, and undo and redo detach one set before setting and
 * attaching the other. Attribute values changed in the dialog go into the inherited cmds array, so
 * the base class undoes and redoes them with the rest.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogAction;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CmdEditLogAction extends CmdEditBasicProp
{
    private String _oldCategory;
    private String _newCategory;
    private String _oldInformations;
    private String _newInformations;
    private Long _oldPlannedDate;
    private Long _newPlannedDate;
    private Long _oldRealisedDate;
    private Long _newRealisedDate;
    private Long _oldVerifDate;
    private Long _newVerifDate;
    private String _oldCreator;
    private String _newCreator;
    private String _oldVerif;
    private String _newVerif;

    private FormatLogicals _oldFiles;
    private FormatLogicals _newFiles;

    private FormatLogicals _oldLogsImpacted;
    private FormatLogicals _newLogsImpacted;

    private FormatLogicals _oldAssumptions;
    private FormatLogicals _newAssumptions;

    /**
     * Replaces the CmdArray built by the superclass constructor with a new one; nothing uses the
     * first one in between.
     */
    public CmdEditLogAction(Document doc, Logical log)
    {
        super(doc, log);
        cmds = new CmdArray(doc);
    }

    private static BoxEditLogAction __dlg = null;
    private static int __codeRefresh = -1;

    /**
     * Overrides the base getDlg so the inherited firstdo shows the action dialog; it has its own
     * static dialog and refresh code, kept apart from the base class's.
     */
    @Override protected BoxEditLogAction getDlg()
    {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();

        if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal)
        {
            __dlg = new BoxEditLogAction(currentModal);
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    @Override protected void toDlg(BoxEditLogNameIDDesc dlg)
    {
        super.toDlg(dlg);
        // The cast holds because firstdo passes in the dialog from getDlg, which this class
        // overrides to return a BoxEditLogAction.
        BoxEditLogAction boxLogAction = (BoxEditLogAction)dlg;

        _oldCategory = (String) log.getProperty("Category");
        boxLogAction._category = _oldCategory;

        _oldInformations = (String) log.getProperty("Informations");
        boxLogAction._informations = _oldInformations;

        // A missing date property stays null rather than being read as a number, so "no date" is
        // kept apart from a stored value; the same holds for the two dates below.
        _oldPlannedDate = log.getProperty("Dateplanned") == null ? null : log.getLongProperty("Dateplanned");
        boxLogAction._datePlanned = _oldPlannedDate;

        _oldRealisedDate = log.getProperty("Daterealised") == null ? null : log.getLongProperty("Daterealised");
        boxLogAction._dateReal = _oldRealisedDate;

        _oldVerifDate = log.getProperty("Dateverif") == null ? null : log.getLongProperty("Dateverif");
        boxLogAction._dateVerif = _oldVerifDate;

        _oldCreator = (String) log.getProperty("Creator");
        boxLogAction._creator = _oldCreator;

        _oldVerif = (String) log.getProperty("Verificator");
        boxLogAction._verifier = _oldVerif;
        
        // The three lists are remembered only when present; undoProperties and redoProperties call
        // detachs and attachs only on those that were set.
        FormatLogicals logsImpacted = log.getFLProperty("LogsImpacted");
        if (logsImpacted != null)
        {
        	_oldLogsImpacted = logsImpacted;
        	boxLogAction._impactedLogs = logsImpacted.getLogicals();
        }
        
        FormatLogicals assumptions = log.getFLProperty("Assumptions");
        if (assumptions != null)
        {
        	_oldAssumptions = assumptions;
        	boxLogAction._assumptions = assumptions.getLogicals();
        }
        
        FormatLogicals files = log.getFLProperty("Files");
        if (files != null)
        {
        	_oldFiles = files;
        	boxLogAction._logFiles = files.getLogicals();
        }

        // init is called once every field above is set, and it receives the sub-command array that
        // the dialog's edits can use.
        boxLogAction.init(cmds);
    }

    @Override protected void fromDlg(BoxEditLogNameIDDesc dlg)
    {
        super.fromDlg(dlg);
        BoxEditLogAction boxLogAction = (BoxEditLogAction)dlg;

        _newCategory = boxLogAction._category;
        _newInformations = boxLogAction._informations;
        _newPlannedDate = boxLogAction._datePlanned;
        _newRealisedDate = boxLogAction._dateReal;
        _newVerifDate = boxLogAction._dateVerif;
        _newCreator = boxLogAction._creator;
        _newVerif = boxLogAction._verifier;
        // Each dialog list is copied into a new ArrayList before wrapping, so the stored value
        // does not share the dialog's list object; the new FormatLogicals are not attached until
        // redoProperties.
        _newAssumptions = FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<>(boxLogAction._assumptions), log);
        _newFiles = FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<>(boxLogAction._logFiles), log);
        _newLogsImpacted = FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<>(boxLogAction._impactedLogs), log);
        // The attribute map is optional; when present, its changes are added to cmds, which the
        // base class undoes on cancel and replays in undo and redo.
        if (boxLogAction._mapAttrsToValues != null)
        	CmdEditVarAralia.changeAttValue(log, boxLogAction._mapAttrsToValues, cmds );
    }

    @Override protected void undoProperties()
    {
        super.undoProperties();

        log.setProperty("Category", _oldCategory);
        log.setProperty("Informations", _oldInformations);
        // Dates are wrapped back into CvtLong, and a null date is written as null.
        log.setProperty("Dateplanned", _oldPlannedDate == null ? null : new CvtLong(_oldPlannedDate));
        log.setProperty("Daterealised", _oldRealisedDate == null ? null : new CvtLong(_oldRealisedDate));
        log.setProperty("Dateverif", _oldVerifDate == null ? null : new CvtLong(_oldVerifDate));
        log.setProperty("Creator", _oldCreator);
        log.setProperty("Verificator", _oldVerif);
        
        // The new list is detached before the old one is restored; when the logical had no list,
        // the property is set to null and nothing is attached.
        _newFiles.detachs();
        log.setProperty("Files", _oldFiles);
        if (_oldFiles != null) _oldFiles.attachs();

        _newAssumptions.detachs();
        log.setProperty("Assumptions", _oldAssumptions);
        if (_oldAssumptions != null) _oldAssumptions.attachs();

        _newLogsImpacted.detachs();
        log.setProperty("LogsImpacted", _oldLogsImpacted);
        if (_oldLogsImpacted != null) _oldLogsImpacted.attachs();
        
        // Notifies the logical's parents once all the lists have been restored.
        log.fireParentsUpdateData();
    }

    @Override protected void redoProperties()
    {
        super.redoProperties();

        log.setProperty("Category", _newCategory);
        log.setProperty("Informations", _newInformations);
        log.setProperty("Dateplanned", _newPlannedDate == null ? null : new CvtLong(_newPlannedDate));
        log.setProperty("Daterealised", _newRealisedDate == null ? null : new CvtLong(_newRealisedDate));
        log.setProperty("Dateverif", _newVerifDate == null ? null : new CvtLong(_newVerifDate));
        log.setProperty("Creator", _newCreator);
        log.setProperty("Verificator", _newVerif);
        
        // Mirror of undoProperties: any old list is detached, then the new list, which fromDlg
        // always creates, is set and attached.
        if (_oldFiles != null) _oldFiles.detachs();
        log.setProperty("Files", _newFiles);
        _newFiles.attachs();

        if (_oldAssumptions != null) _oldAssumptions.detachs();
        log.setProperty("Assumptions", _newAssumptions);
        _newAssumptions.attachs();
        
        if (_oldLogsImpacted != null) _oldLogsImpacted.detachs();
        log.setProperty("LogsImpacted", _newLogsImpacted);
        _newLogsImpacted.attachs();
        
    }

    @Override protected String[] getModifiedProps()
    {
        // The result has the base's 4 names followed by 10 more, 14 in all; Category, for example,
        // is at index 4 here and in both value arrays.
        String[] superModifiedProps = super.getModifiedProps();
        List<Object> modifiedProps = new ArrayList<>();
        modifiedProps.addAll(Arrays.asList(superModifiedProps));
        modifiedProps.add("Category");
        modifiedProps.add("Informations");
        modifiedProps.add("Dateplanned");
        modifiedProps.add("Daterealised");
        modifiedProps.add("Dateverif");
        modifiedProps.add("Creator");
        modifiedProps.add("Verificator");
        modifiedProps.add("Assumptions");
        modifiedProps.add("LogsImpacted");
        modifiedProps.add("Files");
        
        // The list is typed Object but holds only Strings, so copying it into a String array
        // works.
        return modifiedProps.toArray(new String [modifiedProps.size()]);
    }

    @Override protected Object[] getOldValues()
    {
        // Absent dates and lists appear as null entries here, at the same indexes as their names.
        Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<>();
        oldValuesList.addAll(Arrays.asList(oldValues));
        oldValuesList.add(_oldCategory);
        oldValuesList.add(_oldInformations);
        oldValuesList.add(_oldPlannedDate);
        oldValuesList.add(_oldRealisedDate);
        oldValuesList.add(_oldVerifDate);
        oldValuesList.add(_oldCreator);
        oldValuesList.add(_oldVerif);
        // Lists here go Assumptions, LogsImpacted, Files, the same order as getModifiedProps;
        // both old and new arrays use this same order, so the pairwise comparison in
        // modified lines up.
        oldValuesList.add(_oldAssumptions);
        oldValuesList.add(_oldLogsImpacted);
        oldValuesList.add(_oldFiles);
        return oldValuesList.toArray();
    }

    @Override protected Object[] getNewValues()
    {
        // The list entries here are always newly created objects, built in fromDlg.
        Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<>();
        newValuesList.addAll(Arrays.asList(newValues));
        newValuesList.add(_newCategory);
        newValuesList.add(_newInformations);
        newValuesList.add(_newPlannedDate);
        newValuesList.add(_newRealisedDate);
        newValuesList.add(_newVerifDate);
        newValuesList.add(_newCreator);
        newValuesList.add(_newVerif);
        newValuesList.add(_newAssumptions);
        newValuesList.add(_newLogsImpacted);
        newValuesList.add(_newFiles);
        
        return newValuesList.toArray();
    }
}
