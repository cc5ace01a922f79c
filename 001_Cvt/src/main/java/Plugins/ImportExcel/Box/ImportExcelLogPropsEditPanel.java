/*
 * Lets the user pick an Excel configuration and one of its profiles, and stores that choice as an
 * ImportExcelLogProps value. Selection flows down a chain. Choosing a row in the configurations
 * table runs fireTableExcelChanged, which keeps that row's properties in _properties, rebuilds the
 * profile list and empties the values table. Choosing a profile runs fireTableProfilesChanged,
 * which sets _currentProfile and shows its tab profile. copyToCtrl replays this chain from the
 * stored "excel" and "name" properties, and copyFromCtrl reads _properties and _currentProfile
 * back into a new value. With buttons enabled, a toolbar adds, edits or removes configurations
 * through ImportExcelWizardBox.
 */
package Plugins.ImportExcel.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.ApplProperties;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.ImportExcel.Box.ImportExcelConf.ImportExcelTableConfigurationsPanel;
import Plugins.ImportExcel.Box.Table.ImportExcelListTabProfilesTableModel;
import Plugins.ImportExcel.Box.Table.ListTabProfilesValuesTableModel;
import Plugins.ImportExcel.Box.Wizard.ImportExcelWizardBox;
import Plugins.ImportExcel.ImportExcelLogProps;
import Plugins.ImportExcel.ImportExcelOptionsCreator;
import Plugins.ImportExcel.ImportExcelPlugin;
import Plugins.ImportExcel.ImportExcelUtils;
import Plugins.ImportExcel.Profile;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ImportExcelLogPropsEditPanel extends PluginLogPropsValueEditPanel {
	/**
	 * Value being edited. It is set through setValue, read by copyToCtrl to restore the selection,
	 * and replaced by a new object in copyFromCtrl.
	 */
	ImportExcelLogProps _profile;
	/**
	 * Profile picked in the profile table. It is set by fireTableProfilesChanged and reset to null
	 * when configurations are removed. copyFromCtrl refuses to finish while it is null.
	 */
	Profile _currentProfile;
	private Document _doc;
	private ImportExcelTableConfigurationsPanel _iePanel;

	/**
	 * Properties held in column 1 of the selected configuration row, loaded by
	 * fireTableExcelChanged. copyFromCtrl takes the stored Excel name from its "FILE_NAME" entry.
	 */
	ApplProperties _properties;

	CvtJXTable _panelProfiles;
	ImportExcelListTabProfilesTableModel _modelProfiles;
	CvtJXTable _panelTabProfiles;
	CvtDefaultTableModel _modelTabProfiles;
	List<String> _nameProfiles;
	/**
	 * Read only in doCreate to decide whether the toolbar is built. The two-argument constructor
	 * therefore has to set it before doCreate runs.
	 */
	boolean _withButtons = false;

	public ImportExcelLogPropsEditPanel(Document doc, boolean withButtons) {
		this(doc);
		_withButtons = withButtons;
	}

	public ImportExcelLogPropsEditPanel(Document doc) {
		_doc = doc;
	}

	@Override
	public void setValue(PluginLogPropsValue value) {
		_profile = (ImportExcelLogProps) value;
	}

	@Override
	public PluginLogPropsValue getValue() {
		return _profile;
	}

	@Override
	public void doCreate() {
		CvtJPanel configurationPanel = new CvtJPanel();

		_iePanel = new ImportExcelTableConfigurationsPanel();
		_iePanel.doCreate();

		// Every change of the selected configuration reloads the profile list, so the lower tables
		// always follow the upper one.
		_iePanel.getTable().getSelectionModel().addListSelectionListener(e -> {
			fireTableExcelChanged();
		});

		if (_withButtons) {
			CvtJToolBar toolBar = new CvtJToolBar(createAddAction(getImportExcelPanel()), createEditAction((getImportExcelPanel())),
					createDelAction(getImportExcelPanel()));

			configurationPanel.add(toolBar, new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHEAST).setWeight(
					100, 0));

		}
		configurationPanel.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("IMPORT_EXCEL_CONFIG_CHOICE_TITLE_BORDER")));
		configurationPanel.add(_iePanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

		JLabel labelSelection = new JLabel("<html>" + ResImportExcel.getString("IMPORT_EXCEL_SELECT_PROFILE_1") + "<br>"
				+ ResImportExcel.getString("IMPORT_EXCEL_SELECT_PROFILE_2") + "<br>" + ResImportExcel.getString("IMPORT_EXCEL_SELECT_PROFILE_3")
				+ "<br></html>");

		// Created without a profile list. updateProfilesList replaces this model once a
		// configuration is selected.
		_modelProfiles = new ImportExcelListTabProfilesTableModel(null);
		_panelProfiles = new CvtJXTable(_modelProfiles);
		_panelProfiles.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		_panelProfiles.setPreferredScrollableViewportSize(new Dimension(120, 400));
		JScrollPane scrollPaneProfiles = new JScrollPane(_panelProfiles);
		scrollPaneProfiles.setPreferredSize(new Dimension(120, 400));

		_modelTabProfiles = new ListTabProfilesValuesTableModel(null, _doc);
		_panelTabProfiles = new CvtJXTable(_modelTabProfiles);

		// Whenever the row or column selection changes, all columns are selected, so a click
		// always highlights a whole row of the values table.
		_panelTabProfiles.getSelectionModel().addListSelectionListener(e -> {
			_panelTabProfiles.setColumnSelectionInterval(0, _panelTabProfiles.getColumnCount() - 1);
		});

		_panelTabProfiles.getColumnModel().getSelectionModel().addListSelectionListener(e -> {
			_panelTabProfiles.setColumnSelectionInterval(0, _panelTabProfiles.getColumnCount() - 1);
		});

		JScrollPane scrollPaneTabProfiles = new JScrollPane(_panelTabProfiles);
		scrollPaneTabProfiles.setPreferredSize(new Dimension(453, 403));

		CvtJPanel profileOverview = new CvtJPanel();
		profileOverview.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("IMPORT_EXCEL_PROFILE_CHOICE_TITLE_BORDER")));
		profileOverview.add(labelSelection, new GBC(0, 0).setWeight(0, 0).setFill(GridBagConstraints.NONE).setInsets(5));
		profileOverview.add(scrollPaneProfiles, new GBC(0, 1).setWeight(0, 100).setInsets(5).setFill(GridBagConstraints.BOTH));
		profileOverview.add(scrollPaneTabProfiles, new GBC(1, 0, 1, 2).setWeight(100, 100).setFill(GridBagConstraints.BOTH).setInsets(5));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, configurationPanel, profileOverview);

		add(split, new GBC(0, 0).setWeight(100, 30).setInsets(5).setFill(GridBagConstraints.BOTH));

	}

	@Override
	public void copyToCtrl() {
		// The configurations table is filled first so the stored Excel name can be found in it.
		_iePanel.copyToCtrl();
		if (_profile != null) {
			// selection de l'excel
			String nameExcel = (String) _profile.getProperty("excel");
			String nameProfile = (String) _profile.getProperty("name");

			JTable tableExcels = _iePanel.getTable();
			// recherche de l'excel dans la liste
			for (int i = 0; i < tableExcels.getRowCount(); i++) {
				String valueNameExcel = (String) tableExcels.getValueAt(i, 0);
				// Column 0 holds the configuration name. Selecting the row and calling
				// fireTableExcelChanged builds the profile list that the second loop searches, so
				// this loop must come first.
				if (valueNameExcel.equals(nameExcel)) {
					tableExcels.setRowSelectionInterval(i, i);
					tableExcels.setColumnSelectionInterval(1, 2);
					fireTableExcelChanged();
					break;
				}
			}

			JTable tableProfiles = _panelProfiles;
			// recherche du profil dans la liste
			for (int j = 0; j < tableProfiles.getRowCount(); j++) {
				// Column 0 of the profile table holds Profile objects, and they are matched by
				// name against the stored "name" property.
				Profile valueProfile = (Profile) tableProfiles.getValueAt(j, 0);
				String valueNameProfile = valueProfile.getName();
				if (valueNameProfile.equals(nameProfile)) {
					tableProfiles.setRowSelectionInterval(j, j);
					tableProfiles.setColumnSelectionInterval(0, 0);
					fireTableProfilesChanged();
					break;
				}

			}
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// _profile is replaced before the check, so after the exception getValue returns this
		// fresh object rather than the earlier value.
		_profile = new ImportExcelLogProps();
		if (_currentProfile == null)
			throw new DialogException(ResImportExcel.getString("IMPORT_EXCEL_ERROR_SELECT_PROFILE"), this);

		_profile.setProperty("excel", _properties.get("FILE_NAME"));
		_profile.setProperty("name", _currentProfile.getName());
		_profile.setProperty("poscell", _currentProfile.getCellulePos());

		// Flows listed by the profile but not found in the document only cause a warning; the
		// value is still accepted.
		List<String> flowsUnimported = ImportExcelUtils.checkForFlows(_doc, _currentProfile.getListNameFlows(), null);
		if (!flowsUnimported.isEmpty())
			JOptionPane.showMessageDialog(this, ResImportExcel.getString("IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS") + "\n" + flowsUnimported,
					ResImportExcel.getString("IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS_TITLE"), JOptionPane.WARNING_MESSAGE);

	}

	public void updateProfilesList(List<Profile> nameProfiles) {
		_modelProfiles = new ImportExcelListTabProfilesTableModel(nameProfiles);
		_panelProfiles.setModel(_modelProfiles);
		// A row selected in the new profile model triggers fireTableProfilesChanged.
		_panelProfiles.getSelectionModel().addListSelectionListener(e -> {
			fireTableProfilesChanged();
		});

	}

	public ImportExcelTableConfigurationsPanel getImportExcelPanel() {
		return _iePanel;
	}

	public CvtJXTable getTableProfiles() {
		return _panelProfiles;

	}

	private ImportExcelPlugin getPlugin() {
		return ImportExcelPlugin.getInstance();
	}

	private Action createAddAction(ImportExcelTableConfigurationsPanel tabProfiles) {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			public void actionPerformed(ActionEvent e) {
				JTable table = tabProfiles.getTable();

				ApplProperties properties = tabProfiles.getProperties();
				CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();

				ApplProperties propertiesBox = new ApplProperties();
				ImportExcelWizardBox panel = new ImportExcelWizardBox(_doc.getAppl().getFrame(), _doc, propertiesBox);
				// Nothing changes if the wizard is cancelled. Otherwise the wizard's filled
				// propertiesBox becomes the new configuration row.
				if (!panel.DoModal())
					return;
				ImportExcelLogPropsEditPanel.this.getPlugin().addData(propertiesBox.getProperty("FILE_PATH"),
						panel.getTablesFile());
				// get the count
				int count = Integer.parseInt(properties.getProperty("excel.count"));
				// add the properties
				ImportExcelOptionsCreator.addExcelOptions(properties, propertiesBox, String.valueOf(count));
				// increment the count
				properties.setProperty("excel.count", String.valueOf(count + 1));
				// add the properties to the model
				model.addRow(propertiesBox);
				// Selecting the added row makes the selection listener load its profiles.
				int r = model.getRowCount() - 1;
				table.getSelectionModel().setSelectionInterval(r, r);
			}
		};
	}

	private Action createEditAction(ImportExcelTableConfigurationsPanel tabProfiles) {
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit")) {
			public void actionPerformed(ActionEvent e) {
				JTable table = tabProfiles.getTable();

				ApplProperties properties = tabProfiles.getProperties();
				CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();

				int rowInTable = table.getSelectedRow();
				if (rowInTable < 0)
					return;
				// The view row is converted because the table may be sorted. Column 1 of the model
				// holds the configuration's properties, which the wizard edits in place.
				int rowInModel = table.convertRowIndexToModel(rowInTable);

				ApplProperties propertyToChange = (ApplProperties) model.getValueAt(rowInModel, 1);

				ImportExcelWizardBox panel = new ImportExcelWizardBox(_doc.getAppl().getFrame(), _doc, propertyToChange);
				if (!panel.DoModal())
					return;

				ImportExcelLogPropsEditPanel.this.getPlugin().addData(propertyToChange.getProperty("FILE_NAME"),
						panel.getTablesFile());

				// The model row index serves as the options index for the edited configuration.
				ImportExcelOptionsCreator.addExcelOptions(properties, propertyToChange, String.valueOf(rowInModel));
				model.setValueAt(propertyToChange, rowInModel, 1);
				int r = model.getRowCount() - 1;
				table.getSelectionModel().setSelectionInterval(r, r);
			}
		};

	}

	private Action createDelAction(ImportExcelTableConfigurationsPanel tabProfiles) {

		return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {

			public void actionPerformed(ActionEvent e) {
				JTable table = tabProfiles.getTable();
				CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();

				int[] rows = table.getSelectedRows();
				// With nothing selected the action only beeps.
				if (rows.length == 0) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				// View indices are converted to model indices so that the rows removed are the
				// ones the user selected, even in a sorted table.
				int modelRows[] = new int[rows.length];
				for (int i = 0; i < rows.length; i++)
					modelRows[i] = table.convertRowIndexToModel(rows[i]);
				model.removeRows(modelRows);

				// After removal no configuration or profile is chosen any more, so the lower
				// tables are emptied and both selections reset. copyFromCtrl then fails until a
				// new profile is picked.
				_modelTabProfiles.clearRows();
				_currentProfile = null;
				_properties = null;
				if (_panelProfiles != null)
					_panelProfiles.setModel(new ImportExcelListTabProfilesTableModel(null));
			}
		};

	}

	public void fireTableExcelChanged() {
		int rowSelected = _iePanel.getTable().getSelectedRow();
		if (rowSelected == -1)
			return;
		// The wait cursor covers loading the profiles of the chosen Excel file. It is reset after
		// the try block, so it is restored both on success and after a caught exception.
		setCursor(Cursor.WAIT_CURSOR);
		try {

			_properties = (ApplProperties) _iePanel.getTable().getValueAt(rowSelected, 1);
			List<Profile> profilesList = ImportExcelUtils.createTabProfilesFromProperty(_doc, _properties);
			updateProfilesList(profilesList);
			// The values table is emptied because the previously shown profile belongs to the old
			// configuration.
			_modelTabProfiles = new ListTabProfilesValuesTableModel(null, _doc);
			_panelTabProfiles.setModel(_modelTabProfiles);

		} catch (Exception error) {
			// A load failure is logged and reported; the tables keep whatever state they reached
			// before the exception.
			Loggeur.log(error);
			CvtOptionPane.showErrorDialog(SwingUtilities.getWindowAncestor(this), ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_ERROR_LOADING_FILE"));
		}
		setCursor(Cursor.DEFAULT_CURSOR);
	}

	public void fireTableProfilesChanged() {
		// -1 means no row is selected, e.g. while the model is being replaced, and then nothing is
		// updated.
		int rowSelected = _panelProfiles.getSelectedRow();
		if (rowSelected == -1)
			return;

		// Column 0 holds the Profile object itself. Its tab profile feeds a new values model.
		_currentProfile = (Profile) _panelProfiles.getValueAt(rowSelected, 0);
		_modelTabProfiles = new ListTabProfilesValuesTableModel(_currentProfile.getTabProfil(), _doc);
		_panelTabProfiles.setModel(_modelTabProfiles);
	}

}
