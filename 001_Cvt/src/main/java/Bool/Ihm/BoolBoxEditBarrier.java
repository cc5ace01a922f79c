/*
 * Barrier edit dialog whose system tab toolbar gains a button that builds a tree from the edited
 * barrier law, rooted at the system tree's model root. The command runs at once and is kept in the
 * dialog's inner commands only when it changed something.
 */
package Bool.Ihm;

import Bool.Cmd.Barrier.BoolCmdGenerateArboFromBarrierLaw;
import Bool.Res.ResAralia;

import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Res.ResIcon;

import ETree.Doc.ELogBarrierLaw;

import Risk.Box.DBoxEditBarrier;

import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class BoolBoxEditBarrier extends DBoxEditBarrier
{

	public BoolBoxEditBarrier(Window parent)
	{
		super(parent);
	}


	@Override
	protected SysCompTreePanel createSystemTab()
	{
		_systemTreePanel = new SysCompTreePanel() {
			@Override
			protected JToolBar createButtonsPanel()
			{
				JToolBar bar = super.createButtonsPanel();

				final JButton createArboBtn = new JButton();
				createArboBtn.setName("DBoxEditBarrier.allTabs.system.createArbo");
				createArboBtn.setToolTipText(ResAralia.getString("DLG_CREATE_ARBO_TOOLTIP"));
				createArboBtn.setIcon(ResIcon.getIcon("Tree.svg"));
				createArboBtn.addActionListener((e) -> {
					BoolCmdGenerateArboFromBarrierLaw cmd = new BoolCmdGenerateArboFromBarrierLaw(BoolBoxEditBarrier.this.log.getDoc(), (ELogBarrierLaw) BoolBoxEditBarrier.this.log, (CvtDefaultMutableTreeNode) getModel().getRoot());
					cmd.firstdo();
					// Commands that had no effect are dropped so they are not recorded with the
					// dialog's other commands.
					if (!cmd.noEffect())
					{
						BoolBoxEditBarrier.this._innerCmds.add(cmd);
					}
				});
				// The button goes in grid column 2, kept at its own size and set 20 pixels from
				// the previous control.
				bar.add(createArboBtn, new GBC(2, 0).setFill(GBC.NONE).setWeight(0., 0.).setAnchor(GBC.CENTER).setInsets(0, 20, 0, 0));
				return bar;
			}
		};

		_systemTreePanel.doCreate();
		_systemTreePanel.setPreferredSize(new Dimension(200, 200));
		_systemTreePanel.setName("DBoxEditBarrier.SystemTreePanel");
		return _systemTreePanel;
	}

}
