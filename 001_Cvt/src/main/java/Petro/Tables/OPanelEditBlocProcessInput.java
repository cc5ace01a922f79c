/*
 * Edit panel for OModelTableBlocProcessInput rows that adds a sum-of-sources action to its popup
 * menu. createActions declares the action under ACTION_SUM_OF_SOURCES and fillPopUp fetches it by
 * that key, so the declaration must exist before the menu is filled.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Cmd.OCmdCreateTabWithSumOfSrc;
import Petro.Doc.Blocs.OToolBlocProcessInput;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class OPanelEditBlocProcessInput extends PanelEditLogWithUsers
{
  private static final String ACTION_SUM_OF_SOURCES = "ACTION_SUM_OF_SOURCES";
  
  public OPanelEditBlocProcessInput(Appl appl)
  {
    super(appl);
    _icon = OToolBlocProcessInput.getIcon(ToolIcon.IconConfiguration.TREENODE);
	}
  
  @Override
  protected void createModelLog()
  {m_modelLog = new OModelTableBlocProcessInput(m_appl);}
  
	@Override
	protected void createActions()
	{
		super.createActions();
		declareAction(ACTION_SUM_OF_SOURCES, createSumOfSourcesAction());
	}

	
	
	//--------------------------------------------------------------------------
	private GrifAbstractAction createSumOfSourcesAction()
	{
		return new GrifAbstractAction("DLG_PANEL_TABPROFILS_SUM_OF_SOURCES")
		{
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Without a document nothing happens; otherwise the selected logicals become the
				// command's sources, it runs once through firstdo and is then registered for undo.
				Document doc = getDocument();
				if (doc == null)
					return;

				OCmdCreateTabWithSumOfSrc cmdCreate = new OCmdCreateTabWithSumOfSrc(doc);
				cmdCreate.setSources(getSelectedLogs());

				cmdCreate.firstdo();
				doc.addCommandUndo(cmdCreate);
			}
		};
	}
	
	@Override
	protected JPopupMenu fillPopUp(JPopupMenu popupMenu)
	{
		super.fillPopUp(popupMenu);
		popupMenu.add(new JMenuItem(getAction(ACTION_SUM_OF_SOURCES)));
		return popupMenu;
	}
  
}
