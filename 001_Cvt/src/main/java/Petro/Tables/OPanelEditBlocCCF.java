/*
 * Edit panel for OModelTableBlocCCF rows whose add action creates an entry by running
 * OCmdCreateCCF on the current document.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Cmd.OCmdCreateCCF;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;

import java.awt.event.ActionEvent;

public class OPanelEditBlocCCF extends PanelEditLogWithUsers
{
  public OPanelEditBlocCCF(Appl appl)
  {
    super(appl);
    _icon = OToolBlocRessourceCCF.getIcon(ToolIcon.IconConfiguration.TREENODE);
	}
  
  @Override
  protected void createModelLog()
  {m_modelLog = new OModelTableBlocCCF(m_appl);}
  
	@Override
	protected GrifAbstractAction createAddAction()
	{
		return new GrifAbstractAction("GLOBAL_ADD",ResIcon.getIcon("ADD_NEW"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Does nothing without a document; the new logical is selected only when the
				// command had an effect, yet the command is registered for undo in either case.
				if (m_appl.getDocument() == null) return;
				Document doc = m_appl.getDocument();
        OCmdCreateCCF cmd = new OCmdCreateCCF(doc);
        cmd.firstdo();
        if (!cmd.noEffect())
          select(cmd.getCreatedLog());
        doc.addCommandUndo(cmd);
			}
		};
	}
}
