/*
 * Builds a tab that edits a SIF's name and the SRS information attached to it, with a popup button
 * offering to save that SRS as a model or to load one from a template. doCreate must run first
 * because it creates the controls and the actions. initFromSIF binds the name field to the SIF and
 * initFromSRS binds the SRS sub-panel; copyToCtrl then pushes their values into the controls.
 * Loading a template collects copy, rename and format commands in one CmdArray and registers it as
 * a single undoable step on the SIF's document.
 */
package SIL.Ihm.SReport.SPanelTab;

import Bool.SRS.Box.SRSPanelModifierInformations;
import Bool.SRS.LogSRS;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.CmdSaveAsModel;
import Cvt.Document;
import Cvt.Import.CmdImportDatasXML;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import SIL.Doc.SSIF;
import SIL.Ihm.UI.STextFieldVerifPropName;
import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Information relatives au propriétaire de la SIF
 *
 */
public class SifReportTabPanelIdentification extends BoxDialogEXPanel implements ICvtTabbedablePanel
{
	/**
	 * SIF currently shown; while it is null, copyToCtrl and both popup actions do nothing.
	 */
	private SSIF _sif;
	private JLabel _idLbl;
	private STextFieldVerifPropName _idJTF;
	private JButton _modelButton;
	private GrifAbstractAction _modelSaveAction, _modelUseAction;

	/**
	 * Created with the tab so that initFromSRS and getSrsInformationsPanel work before doCreate;
	 * its own controls are built in doCreate.
	 */
	private SRSPanelModifierInformations _srsInformationsPanel = new SRSPanelModifierInformations();
	/**
	 * Empty placeholder in the same grid cell as the SRS panel, shown in its place by
	 * hideSRSPanel(false).
	 */
	private JPanel _hiddenPanel;

	@Override
	public String getKeyTitle()
	{
		return "DLG_SIF_IDENTIFICATION_TITLE";
	}

	@Override
	public boolean containsData()
	{
		return _sif != null;
	}

	@Override
	public void doCreate()
	{
		// The actions must exist before the popup menu below adds them.
		createActions();
		_idLbl = new JLabel(ResSIL.getString("DLG_SIF_NUMBER"));
		_idJTF = new STextFieldVerifPropName("Name", "DLG_SIF_NUMBER");

		_modelButton = new JButton(ResIcon.getIcon("MENU_CONTEXTUEL"));
		JPopupMenu popup = new JPopupMenu();
		popup.setInvoker(_modelButton);

		popup.add(_modelSaveAction);
		popup.add(_modelUseAction);
		// Any click shows the popup at the button's top-left corner, so the button opens a menu
		// rather than acting directly.
		_modelButton.addActionListener(e -> popup.show(_modelButton, 0, 0));
		_modelButton.setBorder(BorderFactory.createEtchedBorder());

		_srsInformationsPanel.doCreate();

		int y = 0;

		JPanel panelIdentifier = new CvtJPanel();
		_hiddenPanel = new CvtJPanel();
		panelIdentifier.add(_idLbl, new GBC(0, y).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2));
		panelIdentifier.add(_idJTF, new GBC(1, y).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setInsets(2));
		// After this y is 1, so the SRS panel and the placeholder below both take row 1 of the
		// outer grid across three columns; only one of them is meant to be visible at a time.
		panelIdentifier.add(_modelButton, new GBC(2, y++).setWeight(0, 0).setAnchor(GBC.NONE).setAnchor(GBC.EAST).setInsets(2));

		add(panelIdentifier, new GBC(0, 0).setWeight(100, 0).setFill(GBC.HORIZONTAL).setInsets(0, 0, 20, 0));
		add(_srsInformationsPanel, new GBC(0, y, 3, 1).setWeight(100, 100).setFill(GBC.BOTH));
		add(_hiddenPanel, new GBC(0, y, 3, 1).setWeight(100, 100).setFill(GBC.BOTH));
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		_srsInformationsPanel.copyFromCtrl();
	}

	public SRSPanelModifierInformations getSrsInformationsPanel()
	{
		return _srsInformationsPanel;
	}

	@Override
	public void copyToCtrl()
	{
		// The SRS panel is refreshed only when the SIF has an SRS, and it relies on initFromSRS
		// having bound that SRS.
		if (_sif != null)
			_idJTF.setText(_sif.getProperty("Name").toString());
		if (_sif != null && _sif.getSRS() != null)
			_srsInformationsPanel.copyToCtrl();

	}

	public void initFromSIF(DataManager mng, SSIF sif)
	{
		// Rebinding happens only for a different SIF, so repeated calls with the same SIF leave
		// the field's bindings untouched.
		if (_sif != sif)
		{
			_sif = sif;
			_idJTF.setLogical(sif);
			_idJTF.setLogicalManager(mng);
		}
	}

	public void initFromSRS(DataManager mng, LogSRS srs)
	{
		// Edits made through the SRS panel are recorded in the document command register.
		_srsInformationsPanel.setLogical(srs);
		_srsInformationsPanel.setLogicalManager(mng);
		_srsInformationsPanel.setCmdRegister(CmdRegister.DOC_REGISTER);
	}

	public void refreshUI()
	{
		_srsInformationsPanel.refreshUI();
		_idLbl.setText(ResSIL.getString("DLG_SIF_NUMBER"));
	}

	protected void createActions()
	{
		_modelSaveAction = new GrifAbstractAction("DLG_SIFCOMP_MODEL_SAVE_SPECIF_MODEL", ResIcon.getIcon("save.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (_sif != null)
				{
					// A SIF without an SRS has nothing to save; this action does not create one.
					LogSRS srs = _sif.getSRS();
					if (srs == null)
						return;
					Document doc = srs.getDoc();

					// The save runs immediately through firstdo and is not added to any undo stack
					// here.
					CmdSaveAsModel cmd = new CmdSaveAsModel(doc, srs, false);
					cmd.firstdo();
				}
			}
		};

		_modelUseAction = new GrifAbstractAction("DLG_MODEL_USE_SPECIF_MODEL", ResIcon.getIcon("open.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (_sif != null)
				{
					final Document doc = _sif.getDoc();
					// Template data is imported into a temporary document, so the SIF's document
					// is untouched until the copy commands below.
					final Document tmpDoc = doc.getAppl().createDocumentTmp();

					CmdArray cmds = new CmdArray(doc);

					// recuperation des donnees dans le fichier template
					CmdImportDatasXML cmd = new CmdImportDatasXML(tmpDoc, new int[] { 55 });
					cmd.firstdo();

					// Nothing happens when the template holds no SRS; otherwise the first SRS met
					// while iterating is the one copied.
					if (tmpDoc.getLogicalManager().isEmpty(DataTypes.SRS))
						return;

					LogSRS newSRS = null;

					for (Iterator<? extends Logical> iter = tmpDoc.getLogicalManager().iterator(); iter.hasNext();)
					{
						Logical log = iter.next();
						if (log.getDataType() == DataTypes.SRS)
						{
							newSRS = (LogSRS) log;
							break;
						}
					}
					if (newSRS == null)
						return;

					// A SIF without an SRS first gets a linked one, created with the array that
					// collects this load's commands.
					if (_sif.getSRS() == null)
						LogSRS.createCmdSRSLinkedSIF(_sif, cmds);

					LogSRS srs = _sif.getSRS();
					// The SRS's name is captured before the copy and written back right after it,
					// so loading a template keeps the existing name.
					String newName = srs.getUserUnderstandableName();

					// Calcul de la commande
					CmdLogCopyFromLog cmd2 = new CmdLogCopyFromLog(doc);
					cmd2.setToBeModifiedLog(srs);
					cmd2.setReferenceLog(newSRS);
					cmd2.setSwitchMap(new LinkedHashMap<>());
					cmd2.firstdo();
					cmds.add(cmd2);

					CmdLogChgDataProperty cmd2name = new CmdLogChgDataProperty(doc, srs, "Name", newName);
					cmd2name.firstdo();
					cmds.add(cmd2name);

					// Rebuilds the SRS's resultRef format from the SIF as an unattached
					// FormatLogicals and stores it through a command.
					FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(_sif, srs);
					CmdLogModifierFormatLogical cmd3 = new CmdLogModifierFormatLogical(doc, srs, "resultRef", fl);
					cmd3.firstdo();
					cmds.add(cmd3);

					// Every step has already run through firstdo; registering the array once lets
					// a single undo revert the whole load.
					doc.addCommandUndo(cmds);

				}
			}
		};
	}

	/**
	 * Retire de la fenetre les informations liees au SRS
	 * 
	 * @param withSRS vrai si le panel srs doit etre affiche
	 */
	public void hideSRSPanel(boolean withSRS)
	{
		// Both panels share one grid cell, so exactly one of them is visible after this call.
		_srsInformationsPanel.setVisible(withSRS);
		_hiddenPanel.setVisible(!withSRS);
	}
}
