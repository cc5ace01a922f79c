/*
 * Edits the ID, Name, AutoName and Desc properties of a logical element through a modal dialog, as
 * an undoable and cancelable command. firstdo copies the current values into the dialog (toDlg),
 * reads the edited ones back (fromDlg), stops without effect when verify finds no change, and
 * otherwise applies them through myRedo. myRedo and myUndo wrap the property writes between
 * willBeModified and modified calls on the data manager, then refresh the matching graphic when
 * there is one. Subclasses add properties by overriding toDlg, fromDlg, the undo and redo property
 * methods and the three parallel array getters, which must stay in the same order and length.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.DefaultBoxEditNameAndEdit;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Window;


/**
 * Implements CmdCancelable so a caller can tell a dismissed dialog (isCanceled) apart from an edit
 * that changed nothing (only withoutEffect).
 */
public class CmdEditBasicProp extends Command implements CmdCancelable
{
    /**
     * Can be null; myRedo and myUndo check it before any clip or refresh work on the graphic.
     */
    protected ToolGraph tool;

    protected Logical  log;

    /**
     * Old values are read from the logical in toDlg and new values from the dialog in fromDlg;
     * both sets are kept so undo and redo can write either one and build the change event.
     */
    protected String oldName;
    protected String newName;
    private long oldID;
    private long newID;
    private boolean oldAutoName;
    private boolean newAutoName;
    private String oldDesc;
    private String newDesc;


    protected boolean isCanceled = false;
    /**
     * Nested sub-commands that run alongside the property change: undone on cancel, redone before
     * myRedo and undone after myUndo.
     */
    protected CmdArray cmds;

    /**
     * The two constructors take either side of the logical/graphic pair and look up the other
     * through the document's mediator.
     */
    public CmdEditBasicProp(Document doc, Logical log)
    {
        super(doc);
        this.log = log;
        tool = doc.getMediator().getGraph(log);
        cmds = new CmdArray(doc);
    }

    public CmdEditBasicProp(Document doc, ToolGraph tg)
    {
        super(doc);
        log = doc.getMediator().getLogical(tg);
        tool = tg;
        cmds = new CmdArray(doc);
    }

    /**
     * One dialog is shared by every instance; getDlg rebuilds it when none exists, when the
     * application's refresh code has changed, or when its parent is no longer the current modal
     * window.
     */
    private static BoxEditLogNameIDDesc dlg = null;
    private static int codeRefresh = -1;
    protected BoxEditLogNameIDDesc getDlg()
    {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();

        if (dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal)
        {
            dlg = new DefaultBoxEditNameAndEdit(currentModal);
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    @Override public void firstdo()
    {
        BoxEditLogNameIDDesc dlg = getDlg();
        toDlg(dlg);

        if (!dlg.DoModal())
        {
            // Cancel marks the command canceled and without effect, and rolls back whatever the
            // sub-commands had already done.
            doCancel();
            return;
        }

        fromDlg(dlg);

        // When nothing changed the command is flagged without effect and neither compile nor
        // myRedo runs.
        if (!verify())
        {
        	this.withoutEffect = true;
            return;
        }

        // Empty hook in this class, called after verify and before the change is applied.
        compile();

        myRedo();
        _doc.setModified(true);
        refresh();
    }

    protected void compile()
    {
    }

    protected void doCancel()
    {
    	this.withoutEffect = true;
        isCanceled = true;
        cmds.undo();
    }

    protected boolean verify()
    {
        return modified();
    }

    /**
     * Returns true as soon as any sub-command had an effect; otherwise compares old and new values
     * pairwise. Example: Name "A" kept as "A" and the other three values unchanged gives false, so
     * firstdo marks the command without effect.
     */
    protected boolean modified()
    {
    	if (withoutEffect)
    		return false;
    	
        if (!cmds.noEffect())
            return true;

        Object[] oldValues = getOldValues();
        Object[] newValues = getNewValues();

        assert(oldValues.length == newValues.length);

        for (int i=0; i<oldValues.length; i++)
            if (!CvtProperties.equals(oldValues[i], newValues[i]))
            	return true;

        return false;
    }

    protected void myRedo()
    {
    	// The bounds are clipped both before and after the change, so the area the graphic covered
    	// before and after is repainted.
    	if (tool != null) addClipArea(tool.getBounds(true));

        DataManager mng = _doc.getLogicalManager();
        // The event carries the old values as "before" and the new ones as "after"; willBeModified
        // must run before the writes and modified after them.
        LogEvent evt = new LogEventMultiProp(log, getModifiedProps(), getOldValues(), getNewValues());
        mng.willBeModified(evt);
        redoProperties();
        redoAttach();
        mng.modified(evt);

        if (tool != null)
        {
        	// The graphic's resources are rebuilt from the updated logical, and a ToolNode also
        	// tells its observers that a property changed.
        	tool.updateRessources(null);
	    	if (tool instanceof ToolNode)
	    		((ToolNode) tool).notifyObservers(ToolNode.NOTIFY_PROPERTY);

	    	addClipArea(tool.getBounds(true));
        }
    }

    protected void myUndo()
    {
    	if (tool != null) addClipArea(tool.getBounds(true));

        DataManager mng = _doc.getLogicalManager();
        // The value arrays are swapped compared with myRedo: the new values are "before" and the
        // old ones "after".
        LogEvent evt = new LogEventMultiProp(log, getModifiedProps(), getNewValues(), getOldValues());
        mng.willBeModified(evt);
        undoProperties();
        undoAttach();
        mng.modified(evt);
    
        if (tool != null)
        {
        	tool.updateRessources(null);
	        if (tool instanceof ToolNode)
		        ((ToolNode) tool).notifyObservers(ToolNode.NOTIFY_PROPERTY);
	
	        addClipArea(tool.getBounds(true));
        }
    }

    public void undo()
    {

        // Steps run in the reverse order of redo: the main properties are restored first, then the
        // sub-commands are undone.
        myUndo();

		cmds.undo();
        _doc.setModified(true);
        refresh();
    }

    public void redo()
    {


        cmds.redo();

        myRedo();
        _doc.setModified(true);
        refresh();
    }

    @Override public boolean isUndoable()
    {
    	return true;
    }

    @Override public boolean isCanceled()
    {
        return isCanceled;
    }

    protected void toDlg(BoxEditLogNameIDDesc dlg)
    {
        // ID and AutoName are read as primitives and wrapped again as CvtLong and CvtBool when
        // they are written back.
        oldID = log.getLongProperty("ID");
        dlg.setId(oldID);

        oldAutoName = log.getBoolProperty("AutoName");
        dlg.setAutoName(oldAutoName);

        oldName = (String) log.getProperty("Name");
        dlg.setName(oldName);

        oldDesc = (String) log.getProperty("Desc");
        dlg.setDesc(oldDesc);

        dlg.setLog(log);
        dlg.setMng(_doc.getLogicalManager());
    }

    protected void fromDlg(BoxEditLogNameIDDesc dlg)
    {
        newID = dlg.getId();
        newName = dlg.getName();
        newAutoName = dlg.isAutoName();
        newDesc = dlg.getDesc();
    }

    protected void undoProperties()
    {
        log.setProperty("ID", new CvtLong(oldID));
        log.setProperty("Name", oldName);
        log.setProperty("AutoName", new CvtBool(oldAutoName));
        log.setProperty("Desc", oldDesc);
    }
    
    protected void undoAttach()
    {
    }

    protected void redoProperties()
    {
        log.setProperty("ID", new CvtLong(newID));
        log.setProperty("Name", newName);
        log.setProperty("AutoName", new CvtBool(newAutoName));
        log.setProperty("Desc", newDesc);
    }

    protected void redoAttach()
    {
    }

    /**
     * The positions here must match getOldValues and getNewValues, because modified and
     * LogEventMultiProp pair the entries by index.
     */
    protected String[] getModifiedProps()
    {
        return new String [] { "ID", "Name", "AutoName", "Desc" };
    }

    protected Object[] getOldValues()
    {
        return new Object[] { oldID, oldName, oldAutoName, oldDesc };
    }

    protected Object[] getNewValues()
    {
    	return new Object[] { newID, newName, newAutoName, newDesc };
    }
}
