/*
 * Creates a new page footer or edits an existing one, recording every step in _cmds. With no
 * LogPage given, it builds a ToolPage and its logical. If some footer already has a cached image,
 * it copies that footer's logical properties and dimensions and grows the page if needed;
 * otherwise it uses the page's defaults. When _displayBox is set, a shared modal dialog is filled
 * from the footer's properties. Cancel undoes everything done so far, including the creation. OK
 * writes each field back through sub-commands and drops the footer's cached flag when the logo or
 * proportional setting no longer matches the reference.
 */
package Cvt.Cmd.Footer;

import Cvt.Box.AddFooterPagePanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdEditGraphDimension;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolPage;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPage;
import Cvt.View;

import Util.Bean.CvtBool;

/**
 * Commande de création ou de modification d'un footer de page
 *
 */
public class CmdModifyFooterPage extends Command{
	/**
	 * Holds every sub-command already run, in order: creation, copies, resize and property
	 * changes. Undo, redo and isUndoable all delegate to it.
	 */
	private final CmdArray _cmds;
	/**
	 * Null for a new footer until createFooter sets it to the created logical; every later step
	 * then works on it.
	 */
	private LogPage _logPage;
	
	public static final int NEED_REFRESH=0;
	public static final int NO_REFRESH=1;
	private int _needRefresh=-1;

	private boolean _displayBox=true; // boite de dialogue
	/**
	 * One dialog is shared by all instances, so getBox must re-initialise its panel for each
	 * command.
	 */
	private static DefaultBoxDialogEx __footerBox;
	
	/**
	 * Constructor to create a new footer
	 */
	public CmdModifyFooterPage(Document doc) {
		this(doc,null);
	}
	
	/**
	 * Constructor to modify an existing footer.
	 * @param logPage given logical
	 * @param doc
	 */
	public CmdModifyFooterPage(Document doc, LogPage logPage){
		super(doc);
		_logPage=logPage;
		_cmds= new CmdArray(doc);
	}
	
	/**
	 * 
	 * @param more Display the modification window ?
	 */
	public void setDisplayBox(boolean more)
	{
		_displayBox=more;
	}
	
	public LogPage getLogPage()
	{
		return _logPage;
	}

	public void firstdo() {
		// The first footer that has a cached image becomes the reference; with none, a new footer
		// falls back to toolPage.initialize.
		LogPage ref=LogPage.getFirstFooterWithCachedImg(_doc);
		ToolPage toolPage;
		if (_logPage==null)
		{
			// create a new footer(use default value if none)
			toolPage=createFooter(); //toolpage
			if (ref!=null)
			{
				// The logical properties are copied before the tool's dimensions, and the resize
				// check comes last so it sees the footer bounds taken from the reference.
				copyRefPropsOnLog(ref); //log
				copyRefPropsOnTool(toolPage,ref); // tool
				Command resizePageCmd= FooterUtils.getCmdResizePage(_doc,_page,toolPage);
				if (resizePageCmd!=null)
				{
					resizePageCmd.firstdo();
					_cmds.add(resizePageCmd);
				}
			}
			else
			{
				toolPage.initialize();
			}
		}
		else
		{
			toolPage=(ToolPage)_doc.getMediator().getGraph(_logPage);
		}
		// Reference values are read before the dialog, so the check after OK compares the user's
		// choices with the reference and not with values the dialog just wrote; all three stay
		// null when there is no reference.
		Boolean proportionnalRef= ref!=null? ref.getBoolProperty("Proportional"):null;
		FormatLogicals fl= ref != null ? ref.getFLProperty("Logo"):null; 
		LogFile fileRef= fl!= null? (LogFile)fl.getFirstLogical(): null;
		if (_displayBox)
		{
			// edit logical properties
			View view= getDoc().getAppl().getView();
			view.scrollRectToVisible(toolPage.getMainRect().getBounds());
			DefaultBoxDialogEx box= getBox(getDoc(),_page);
			AddFooterPagePanel panel= (AddFooterPagePanel) box.getPanel();
			copyToCtrl(panel);
			// On cancel, undoing _cmds also removes a footer created by this command, and
			// withoutEffect marks the command as having done nothing.
			if (!box.DoModal())
			{
				_cmds.undo();
				withoutEffect=true;
				return;
			}
			
			copyFromCtrl(panel);
			
			LogFile newLogFile= panel._imgFileLog;
			boolean newProportional= panel._isProportional;
			// The cached flag is cleared only when a reference exists and the footer is cached,
			// and then only if the chosen logo file (compared by identity) or the proportional
			// flag differs from the reference.
			if (ref!=null && _logPage.isWithCachedData())
			{
				if (!(newLogFile==fileRef && newProportional== proportionnalRef.booleanValue()))
				{
					CmdLogChgDataProperty cmd= new CmdLogChgDataProperty(getDoc(), _logPage, "IsCached", new CvtBool(false));
					cmd.firstdo();
					_cmds.add(cmd);
				}
			}
			
		}
		// Resources are refreshed on every path that does not return early, whether or not the
		// dialog was shown.
		toolPage.updateRessources(null);
	}
	
	public void undo() {
		_cmds.undo();
	}
	
	public void redo() {
		_cmds.redo();
	}
	
	public boolean isUndoable() {
		return _cmds.isUndoable();
	}
	
	public AddFooterPagePanel createFooterPanel() {
		return new AddFooterPagePanel();
	}
	
	private ToolPage createFooter(){
		ToolPage toolPage= new ToolPage();
		CmdCreateLogicalUtil cmdCreateLog= new CmdCreateLogicalUtil(_doc,toolPage);
		cmdCreateLog.setCurrentPage(_page);
		cmdCreateLog.firstdo();
		_cmds.add(cmdCreateLog);
		// The created logical becomes _logPage, so the copy and dialog steps that follow all
		// target the new footer.
		_logPage= (LogPage)cmdCreateLog.getCreatedLog();
		return toolPage;
	}
	/**
	 * 
	 * @param ref Reference LogPage to copy from
	 */
	private void copyRefPropsOnLog(LogPage ref) {
		CmdLogCopyFromLog cmd = new CmdLogCopyFromLog(_doc);
		cmd.setCurrentPage(_page);
		cmd.setReferenceLog(ref);
		cmd.setToBeModifiedLog(_logPage);
		
		cmd.firstdo();
		// A copy that changed nothing is not kept, so undo does not replay empty work.
		if (!cmd.noEffect())
		{
			_cmds.add(cmd);
		}
	}
	
	/**
	 * 
	 * @param newFooter Tool page
	 * @param ref Reference Logpage
	 */
	private void copyRefPropsOnTool(ToolPage newFooter, LogPage ref) {
		ToolPage toolPageRef= (ToolPage) getDoc().getMediator().getGraph(ref);
		CmdEditGraphDimension cmd= new CmdEditGraphDimension(_doc, newFooter, toolPageRef);
		cmd.firstdo();
		_cmds.add(cmd);
		
		newFooter.setParentPage(_page);
	}
	
	/**
	 * 
	 * @param panel given panel AddFooterPagePanel
	 */
	private void copyToCtrl(AddFooterPagePanel panel) {
		panel._description=_logPage.getProperty("Desc").toString();
		panel._source=_logPage.getProperty("DatasourceFooter").toString();
		panel._revision=_logPage.getProperty("Revision").toString();
		// Get properties
		panel._isProportional=_logPage.getBoolProperty("Proportional");
		FormatLogicals fl=_logPage.getFLProperty("Logo");
		// The logo's first logical is taken as the image file; null when the footer has no Logo.
		panel._imgFileLog= fl!=null? (LogFile)fl.getFirstLogical():null;
	}
	
	/**
	 * 
	 * @param panel panel to read the values from
	 */
	private void copyFromCtrl(AddFooterPagePanel panel) {
		// Each field is written by its own recorded command even when unchanged, so undo restores
		// every field.
		CmdLogChgDataProperty cmd=new CmdLogChgDataProperty(_doc, _logPage, "Desc", panel._description);
		cmd.firstdo();
		_cmds.add(cmd);
		cmd=new CmdLogChgDataProperty(_doc, _logPage, "DatasourceFooter", panel._source);
		cmd.firstdo();
		_cmds.add(cmd);
		cmd=new CmdLogChgDataProperty(_doc, _logPage, "Revision", panel._revision);
		cmd.firstdo();
		_cmds.add(cmd);
		cmd=new CmdLogChgDataProperty(_doc, _logPage, "Proportional", new CvtBool(panel._isProportional));
		cmd.firstdo();
		_cmds.add(cmd);
		CmdLogModifierFormatLogical cmdChgLogo=new CmdLogModifierFormatLogical(_doc, _logPage, "Logo", FormatLogicals.createUnAttachedFormatLogicals(panel._imgFileLog,_logPage));
		cmdChgLogo.firstdo();
		_cmds.add(cmdChgLogo);
		}

	protected
	int __codeRefresh= -1;
	private final
	DefaultBoxDialogEx getBox(Document doc, Page page){
		// The shared box is rebuilt only when none exists yet or the application reports that it
		// needs a refresh for code __codeRefresh.
		if (__footerBox==null || doc.getAppl().needRefresh(__footerBox, __codeRefresh))
			__footerBox= new DefaultBoxDialogEx(doc.getAppl().getFrame(), createFooterPanel());
		AddFooterPagePanel panel= (AddFooterPagePanel)__footerBox.getPanel();
		// The panel is bound to this document and this command's _cmds on every call, because the
		// box outlives any single command.
		panel.init(doc, _cmds);
		return __footerBox;
	}
}
