/*
 * Asks whether source tab profiles should be created from the imported Excel profiles, and with
 * which name suffix. It rejects a suffix that would clash with an existing tab profile. The
 * constructor turns the profile map into base names. checkValues appends the typed suffix to each
 * quoted base name, compares the results with the name of every TABS_PROFIL logical in the
 * document, and marks the field red and sets _error on a match. The check runs when the field
 * loses focus, on Enter, and again in copyFromCtrl, which throws only when the checkbox is ticked.
 * doCreate must run before copyFromCtrl, createSources or getSuffixedValue, because it creates the
 * controls they read.
 */
package Plugins.ImportExcel.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Petri12.Doc.QLogTabProfils;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class ImportExcelCreateSourceFromProfilesPanel extends BoxDialogEXPanel {
	private Document _doc;
	/**
	 * Base names built once in the constructor from the profile map. checkValues turns them into
	 * candidate names by adding the current suffix.
	 */
	private List<String> _unauthorizedValues;
	private CvtJTextField _jtfSuffix;
	private JCheckBox _checkBox;
	/**
	 * Result of the last checkValues run: true while the suffix would produce a name already used
	 * by a tab profile, false otherwise.
	 */
	private boolean _error;

	public ImportExcelCreateSourceFromProfilesPanel(Document doc, Map<PluginLogPropsValue, Logical> mapProfiles) {
		_doc = doc;
		_unauthorizedValues = createListProfilesNames(mapProfiles);
	}

	public String getTitle() {
		return ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_SRCPANEL_TITLE");
	}

	public void doCreate() {
		CvtJPanel panelCheckBox = new CvtJPanel();

		_checkBox = new JCheckBox(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_SRCPANEL_QUESTION"));
		_checkBox.setName("CBImportSources");
		final JLabel suffixe = new JLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_SRCPANEL_SUFF"));

		_jtfSuffix = new CvtJTextField();
		// Default suffix; it is checked when focus leaves the field, Enter is pressed or the dialog is confirmed.
		_jtfSuffix.setText("_source");
		_jtfSuffix.setName("JTFSource");

		// Composants
		panelCheckBox.add(suffixe, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(3));
		panelCheckBox.add(_jtfSuffix, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(3));

		_jtfSuffix.addFocusListener(_focusAction);
		_jtfSuffix.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				checkValues();
			}
		});

		// The label and the field are usable only while the checkbox is ticked. Both start
		// disabled below to match the initially unticked box.
		_checkBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (_checkBox.isSelected()) {
					suffixe.setEnabled(true);
					_jtfSuffix.setEnabled(true);
				} else {
					suffixe.setEnabled(false);
					_jtfSuffix.setEnabled(false);
				}
			}
		});

		suffixe.setEnabled(false);
		_jtfSuffix.setEnabled(false);

		panelCheckBox.setBorder(new ComponentTitledBorder(_checkBox, panelCheckBox));

		panelCheckBox.setPreferredSize(new Dimension(500, 80));
		panelCheckBox.setMinimumSize(new Dimension(500, 80));

		add(panelCheckBox, new GBC(0, 0).setFill(GridBagConstraints.NONE).setInsets(5));
	}

	public void copyToCtrl() {

	}

	public void copyFromCtrl() throws DialogException {
		// The suffix only matters when sources are created; it is checked again here so the
		// current text is validated.
		if (!_checkBox.isSelected())
			return;
		checkValues();
		if (_error) {
			_jtfSuffix.requestFocus();
			throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_SRCPANEL_ERROR"), this);
		}
	}

	/**
	 * The checkbox and the text field are created in doCreate, so these accessors need that call
	 * first.
	 */
	public boolean createSources() {
		return _checkBox.isSelected();
	}

	public String getSuffixedValue() {
		return _jtfSuffix.getText();
	}

	private void checkValues() {
		String suffixedValue = _jtfSuffix.getText();
		Iterator<QLogTabProfils> it = (Iterator<QLogTabProfils>) _doc.getLogicalManager().iterator(DataTypes.TABS_PROFIL);
		while (it.hasNext()) {
			QLogTabProfils tabProfiles = it.next();
			String nameProfile = String.valueOf(tabProfiles.getProperty("Name"));
			for (String prop : _unauthorizedValues) {

				// quoted names get the suffix inserted before the closing quote
				if (prop.indexOf('\'') == 0 && prop.lastIndexOf('\'') == prop.length() - 1) {
					prop = prop.substring(0, prop.length() - 1) + suffixedValue + "'";
				}

				// Unquoted values are compared unchanged. The first match ends the whole scan, so
				// one clash is enough to mark the suffix as invalid.
				if (nameProfile.equals(prop)) {
					_jtfSuffix.setBackground(Color.RED);
					_error = true;
					return;
				}
			}
		}
		_jtfSuffix.setBackground(Color.WHITE);
		_error = false;
	}

	private List<String> createListProfilesNames(Map<PluginLogPropsValue, Logical> map) {
		List<String> unauthorizedValues = new ArrayList<String>();
		for (PluginLogPropsValue prop : map.keySet()) {
			String nameLog = String.valueOf(map.get(prop).getProperty("Name"));
			String suffix = String.valueOf(prop.getProperty("suffix"));
			// Profiles without a suffix property value add nothing to the list of names to guard
			// against.
			if (suffix.equals(""))
				continue;
			// replaceAll treats the suffix as a regular expression and removes every match from
			// the logical's name, not only a trailing one.
			nameLog = nameLog.replaceAll(suffix, "");
			unauthorizedValues.add(nameLog);
		}
		return unauthorizedValues;

	}

	private FocusListener _focusAction = new FocusListener() {

		public void focusLost(FocusEvent e) {
			checkValues();
		}

		public void focusGained(FocusEvent e) {
		}
	};
}
