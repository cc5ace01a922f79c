/*
 * Adds this application's contextual actions and popup menus to the base manager, handling a few
 * action IDs and selection kinds itself and passing all others to the superclass. The
 * copy-from-log and useModel actions build commands that use the UCmdLogCopyFromLog variant, run
 * them once, and then register them for undo on the document.
 */
package Flex;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdUseModel;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Flex.Cmd.UCmdLogCopyFromLog;

import Petro.OContextualActionsManager;
import Petro.Res.ResPetro;

import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class UContextualActionsManager extends OContextualActionsManager 
{
	public UContextualActionsManager(Appl appl) {
		super(appl);
	}
	
	protected GrifAbstractAction createAction(String actionID)
	{
		// Returning null here makes this ID yield no action.
		if ( actionID.equals("ACTION_CREATE_UNAVAILABLE") ) {
			return null;
		} else if ( actionID.equals("copy-from-log") ) {
			return new ContextualGrifAbstractAction("MENU_TOOLS_COPY_FROM_OTHER_LOG", 
													ResIcon.getIcon("copy.gif"), 
													null)
			{
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					CmdLogCopyFromLog cmd= new UCmdLogCopyFromLog(doc);
					cmd.setSelected(_selection);
					// The command runs first and is only then registered for undo.
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		} else if ( actionID.equals("useModel") ) {
			return new ContextualGrifAbstractAction("DLG_MODEL_USE_SPECIF_MODEL", 
													ResIcon.getIcon("open.gif")) 
			{
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					ToolGraph tgFirst = getFirst();
					Class toolClass   = tgFirst.getClass();
					
					// Every selected tool must have exactly the same class as the first one; a
					// single mismatch shows an error dialog and nothing is changed.
					for( ToolGraph tg : _selection ) 
					{
						if ( tg.getClass() != toolClass ) {
							//Toutes les techno ne sont pas identiques !
							CvtOptionPane.showMessageDialog(UContextualActionsManager.this._appl.getFrame(), 
															ResPetro.getString("DLG_MODEL_SELECTION_INCORRECT"), 
															ResCvt.getString("GLOBAL_ERROR"), 
															JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					
					CmdUseModel cmd = new CmdUseModel(doc, _selection) {
						// Makes the model command build its copy-from-log step with this
						// application's command class.
						protected CmdLogCopyFromLog createCmdLogCopyFromLog(Document doc)
						{
							return new UCmdLogCopyFromLog(doc);
						}
					};
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		
		return super.createAction(actionID);
	}
	
	/**
	 * Builds the popup menus for SELECT_LINK, SELECT_DEFAULT_MULTI and SELECT_CONNECT; items follow
	 * insertion order, and separators split them into groups.
	 */
	protected JPopupMenu createPopup(Integer id)
	{
		switch( id ) 
		{
			case SELECT_LINK :
			{
				JPopupMenu menu = createPopupMenu();
				
				menu.add(getAction("remove"));
				menu.add(getAction("break-line"));
				menu.addSeparator();
				menu.add(createMenuItem("position"));
				
				return menu;
			}
			case SELECT_DEFAULT_MULTI :
			{
				JPopupMenu menu = createPopupMenu();
				
				menu.add(getAction("copy"));
				menu.add(getAction("cut"));
				menu.add(getAction("paste"));
				menu.add(getAction("pasteAndRenum"));
				menu.add(getAction("multiplepaste"));
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(createMenuItem("glue"));
				menu.add(createMenuItem("position"));
				menu.add(createMenuItem("align"));
				menu.add(createMenuItem("align2"));
				menu.add(getAction("changePage"));
				menu.add(getAction("groupingEX"));
				menu.addSeparator();
				menu.add(getAction("createTemplateFromSelection"));
				menu.add(getAction("copy-from-log"));
				menu.addSeparator();
				menu.add(getAction("editAttributs"));
				menu.add(createMenuItem("multiEdit"));
				
				return menu;
			}
			case SELECT_CONNECT :
			{
				
				JPopupMenu menu = createPopupMenu();
				
				menu.add(getAction("copy"));
				menu.add(getAction("cut"));
				menu.add(getAction("paste"));
				menu.add(getAction("pasteAndRenum"));
				menu.add(getAction("multiplepaste"));
				menu.add(getAction("remove"));
				menu.addSeparator();
				menu.add(createMenuItem("position"));
				menu.add(getAction("changePage"));
				menu.add(getAction("groupingEX"));
				menu.addSeparator();
				menu.add(createMenuItem("menuModel"));
				menu.add(getAction("createTemplateFromSelection"));
				menu.addSeparator();
				menu.add(getAction("copy-from-log"));
				menu.add(getAction("editAttributs"));
				menu.add(getAction("property"));
				
				return menu;
			}
		}//switch( id ) 
		
		// Selection kinds not handled here get the superclass menu.
		return super.createPopup(id);
	}
}//UContextualActionsManager
