package Petri12;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petri.Res.ProfilsIcon;
import Petri.Res.ResPetri;
import Petri.Res.TransIcon;

import Petri12.Box.QPanelLegendTrans;
import Petri12.Box.TrDependancies.DependanciesHelper;
import Petri12.Box.TrDependancies.DependanciesTreePanel;
import Petri12.Cmd.QCmdConvertVarToCst;
import Petri12.Cmd.QCmdVerifyTrans;
import Petri12.Doc.QNetManager;

import Util.Logging.GRIFMessages;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Actions of the Petri12 application added to those of the Petri nets: the data panels of the
 * transitions, profiles, macros, functions and simulation test cases, the checks and tools on the
 * transitions and variables, and the legend of the transitions in simulation.
 */
public class QApplActionsCreator {

	public static void createAction(QAppl appl, GrifActionMap actionMap) {
		// Each call registers the actions opening one data panel, with its menu key and icon. The
		// icons follow the frame's icon size.
		ApplActionsCreator.createActionsDataPanel(actionMap, "trans", QAppl.PanelInfoTrans, "MENU_DATA_AND_COMPUTE_TRANS",
				new TransIcon("TRANS_ICON_STANDARD", ApplFrame.getIconSize(), ApplFrame.getIconSize()));
		ApplActionsCreator.createActionsDataPanel(actionMap, "tabsProfil", QAppl.PanelInfoTabProfile, "MENU_DATA_AND_COMPUTE_TAB_PROFILE",
				new ProfilsIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
		// For macros, functions and test cases, the panel key also serves as the menu key.
		ApplActionsCreator.createActionsDataPanel(actionMap, "macros", QAppl.PanelInfoMacro, QAppl.PanelInfoMacro, new TxtIcon("M()"));
		ApplActionsCreator.createActionsDataPanel(actionMap, "functions", QAppl.PanelInfoFunction, QAppl.PanelInfoFunction, new TxtIcon("f(x)"));
		ApplActionsCreator.createActionsDataPanel(actionMap, "simulTestCases", QAppl.PanelInfoSimulTestCases, QAppl.PanelInfoSimulTestCases,
				ResIcon.getIcon("DEBUG"));

		// checks the laws and the code of all the transitions with Moca
		actionMap.addAction("verifyTrans", new DocGrifAbstractAction("MENU_TOOLS_VERIFY_TRANS") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				QCmdVerifyTrans cmd = new QCmdVerifyTrans(doc);
				// Runs at once and is never put in the undo list, since it only produces messages.
				cmd.firstdo();
				GRIFMessages msgs = cmd.getMessages();
				// When the check finds nothing, an info message is added so the box always opens
				// and reports the outcome.
				if (msgs.isEmpty()) {
					msgs.addInfo(ResCvt.getString("VERIFY_NO_ERROR"));
				}
				GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
			}
		});
		// turns into constants the variables that the net never changes
		actionMap.addAction("convertVarToCst", new DocGrifAbstractAction("MENU_TOOLS_CONVERT_VAR_TO_CST") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				QCmdConvertVarToCst cmd = new QCmdConvertVarToCst(doc);
				cmd.firstdo();
				// Only a conversion that changed something becomes an undo step, so an empty run
				// leaves the history unchanged.
				if (!cmd.noEffect()) {
					doc.addCommandUndo(cmd);
				}
			}
		});
		// dependencies between the transitions and the data of the net
		actionMap.addAction("trDependencies", new DocGrifAbstractAction("MENU_TOOLS_TR_DEPENDENCIES") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				DependanciesTreePanel panel = new DependanciesTreePanel();
				// The panel and the shared helper must both be given the document's manager before
				// the dialog opens. The cast expects the document's manager to be a QNetManager.
				panel._mng = doc.getLogicalManager();
				DependanciesHelper.getInstance().init((QNetManager) doc.getLogicalManager());
				new DefaultBoxDialogEx(appl.getFrame(), panel).DoModal();
			}
		});

		// Not tied to a document: it only needs the frame and builds a new legend panel each time.
		actionMap.addAction("simulLegend", new GrifAbstractAction("MENU_SIMUL_LEGEND") {
			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(appl.getFrame(), new QPanelLegendTrans(), ResPetri.getString("SIMUL_DLG_LEGEND_TITLE"),
						JOptionPane.PLAIN_MESSAGE);
			}
		});
	}
}
