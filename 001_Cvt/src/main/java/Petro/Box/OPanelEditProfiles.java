/*
 * Lets the user pick a flow profile table for a component and shows that table's values read-only,
 * plus a factor field for profiled process blocks. doCreate must run first to build the controls;
 * init then binds them to the data manager, the edited component and its current profile.
 * copyToCtrl shows the profile's current table and factor, and copyFromCtrl checks the factor. The
 * caller then reads the choice through getNewProfiles and getCoeff. The combo box, its "..."
 * create button and initTableModel all feed the same table, whose model is rebuilt on each change
 * of selection.
 */
package Petro.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Doc.Blocs.OLogBlocProcessProfiled;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;
import Petro.Res.ResPetro;
import Petro.Util.OTabProfilsFlowComboBoxModel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OPanelEditProfiles extends BoxDialogEXPanel
{
	private DataManager _mng;
	private CmdArray _cmds;
	private Logical _log;
	private OTabProfile _profile;

	private JComboBox _flowProfCtrl;
	private JLabel _applyFactorLbl;
	private CvtJTextField _applyFactorCrl;
	private CvtJXTable _tableCtrl;

	public OPanelEditProfiles()
	{
	}
	
	/**
	 * Needs doCreate to have run, since every control used here is built there; log must also be a
	 * Logical for the cast to pass. The table starts from initTableModel(null) and then reloads
	 * its saved properties.
	 */
	public void init(DataManager mng, OComponentWithProfile log, OTabProfile profile, CmdArray cmds)
	{
		_mng = mng;
		_cmds = cmds;
		_log = (Logical) log;
		_profile = profile;

		CvtTextComponentFactory.init(_applyFactorCrl, _mng);
		_flowProfCtrl.setModel(new OTabProfilsFlowComboBoxModel(_mng, true));
		initTableModel(null);
		_tableCtrl.readProperties();
	}
	
	@Override
	public void copyToCtrl()
	{
		// With no profile the combo shows no selection and the factor defaults to "1.0"; otherwise
		// the factor is the formatted text of the profile's "Profiles_Coeff" property.
		QLogTabProfils qProf = _profile == null ? null : _profile.getTabProfils();
		_flowProfCtrl.setSelectedItem(qProf);
		initTableModel(qProf);
		_applyFactorCrl.setText(_profile == null ? "1.0" : _profile.getFLProperty("Profiles_Coeff").getFormatedText());
		updateFactorVisible();
	}
	
	private void updateFactorVisible()
	{
		// Only OLogBlocProcessProfiled components show the factor; for the others getCoeff ignores
		// the field and returns "1.0".
		boolean v = _log instanceof OLogBlocProcessProfiled;
		_applyFactorCrl.setVisible(v);
		_applyFactorLbl.setVisible(v);
	}
	
	@Override
	public void copyFromCtrl() throws DialogException
	{
		// Only the factor text is validated here, with _cmds passed along; the chosen table is not
		// written back and is read later through getNewProfiles.
		ComponentCheck.checkVariable(_mng, _cmds, _applyFactorCrl);
	}
	
	@Override
	public void doCreate()
	{
		//Flow profile panel
		JLabel flowProfLbl = new JLabel(ResPetro.getString("DLG_VARS_PROFILS"));
		_flowProfCtrl = new CvtComboBoxStatic();
		_flowProfCtrl.setMinimumSize(new Dimension(150, 20));
		// Each action from the combo rebuilds the table from the selected item, which may be null.
		_flowProfCtrl.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				QLogTabProfils tab = (QLogTabProfils)_flowProfCtrl.getSelectedItem();
				initTableModel(tab);
			}
		});
		JButton addflowProf = new JButton("...");
		addflowProf.setPreferredSize(new Dimension(35, 20));
		addflowProf.setMinimumSize(new Dimension(35, 20));
		addflowProf.addActionListener(e ->
		{
			// The command is limited to flow profiles and runs at once. It is kept in _cmds only
			// if it had an effect, and the table it created then becomes the selection.
			OCmdCreateTabProfils cmd = new OCmdCreateTabProfils(_mng.getDoc());
			cmd.setOnlyFlows(true);
			cmd.firstdo();
			if (!cmd.noEffect())
			{
				_cmds.add(cmd);
				_flowProfCtrl.setSelectedItem(cmd.getCreateLog());
			}
		});
		
		JPanel paneFlowProf = new CvtJPanel();
		int y = 0;
		paneFlowProf.add(flowProfLbl, new GBC(0, y).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST));
		paneFlowProf.add(_flowProfCtrl, new GBC(1, y).setInsets(5, 5, 5, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));
		paneFlowProf.add(addflowProf, new GBC(2, y++).setInsets(5, 0, 5, 5).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST));
		_applyFactorLbl = new JLabel(ResPetro.getString("DLG_PROFILS_TAB_COEFF"));
		_applyFactorLbl.setToolTipText(ResPetro.getString("DLG_PROFILS_TAB_COEFF_TOOLTIP"));
		_applyFactorCrl = new CvtJTextField(5);
		paneFlowProf.add(_applyFactorLbl, new GBC(0, y).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST));
		paneFlowProf.add(_applyFactorCrl, new GBC(1, y++, 1, 1).setInsets(5, 5, 5, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));
	
		_tableCtrl = new CvtJXTable();
		// Column widths are stored under this class name in the edited component's document
		// options; before init sets _log the supplier yields null.
		_tableCtrl.activateColumnWidthSaved(() -> _log != null ? _log.getDoc().getDocOptions() : null, getClass().getName());
		JScrollPane scrolPane = new JScrollPane(_tableCtrl);
		_tableCtrl.setPreferredScrollableViewportSize(new Dimension(200, 100));
		// The table is display-only; values change only through the selected profile table.
		_tableCtrl.setEnabled(false);
		_tableCtrl.setStringAlphaNumeric(true);
		
		add(paneFlowProf, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST));
		add(scrolPane, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.NORTHWEST));
	}
	
	private void initTableModel(QLogTabProfils tab)
	{
		OTabProfilsTableModel newModel = new OTabProfilsTableModel()
		{
			@Override
			protected DataManager getLogicalManager()
			{
				return _mng;
			}
		};
		// A null tab gives TIME_VALUE, 2 columns and empty lists, and newModel.init is never
		// called, so the new model is set uninitialised.
		ProfilsType type = tab == null ? ProfilsType.TIME_VALUE : tab.getEnumProperty("Type", ProfilsType.class);
		List<FormatLogicals> args = tab == null ? new ArrayList<>() : (List<FormatLogicals>) tab.getProperty("Args");
		List<FormatLogicals> cols = tab == null ? new ArrayList<>() : (List<FormatLogicals>) tab.getProperty("colnames");
		int colcount = tab == null ? 2 : tab.getLongProperty("colcount").intValue();
		
		if(tab != null)
		{
			//Clonage des valeurs de la table de profils
			args = args.stream().map(FormatLogicals::clone).collect(Collectors.toList());
			cols = cols.stream().map(FormatLogicals::clone).collect(Collectors.toList());
			newModel.init(type, colcount, args, cols, -1, false);
			// Users may reorder columns only when the table is not a loop profile.
			_tableCtrl.getTableHeader().setReorderingAllowed(! tab.isLoopProfile());
		}
		
		_tableCtrl.setModel(newModel);
	}

	public QLogTabProfils getNewProfiles()
	{
		return (QLogTabProfils)_flowProfCtrl.getSelectedItem();
	}

	public String getCoeff()
	{
		// For example, a non-profiled component with "2.5" typed in the hidden field still yields
		// "1.0".
		return _applyFactorCrl.isVisible() ? _applyFactorCrl.getText() : "1.0";
	}
}
