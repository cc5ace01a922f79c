package Plugins.ImportExcel.Box.Wizard;

import Cvt.ApplProperties;
import Cvt.Ctrl.CvtJLabel;

import Plugins.ImportExcel.ImportExcelUtils;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.DialogException;
import Util.Export.Excel.XlsUtils;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CellStyle;
import Util.Swing.textComponent.JTextComponentHint;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WizardTime extends ImportExcelWizardPanel {

	private static final Color FIRST_CHOICE_COLOR = Color.YELLOW;
	private static final Color SECOND_CHOICE_COLOR = Color.GRAY;
	private static final Color THIRD_CHOICE_COLOR = Color.GREEN;
	private CvtJTextField _jtfT0Cell;
	private JComboBox<String> _durationUnit;
	private CvtJTextField _dateFormat;
	private CvtJLabel _dateT0ValueLabel;
	private JComboBox<String> _comboT0Value;
	private JRadioButton _durationTime;
	private JRadioButton _dateTime;
	private JRadioButton _parcoursHorizon;
	private JRadioButton _parcoursVertic;
	private JRadioButton _commonTimes;
	private JRadioButton _ownTimes;
	private ButtonGroup _btnGrpTime;
	private String _currentTable;
	/**
	 * Shared by every instance of this step. Cells are found again through this exact object, so
	 * it must stay the same instance.
	 */
	public static final CellStyle TIME_STYLE = new CellStyle();

	static {
		// A yellow with alpha 70 out of 255 keeps the cell text readable under the highlight.
		java.awt.Color yellowAlpha = new java.awt.Color(java.awt.Color.YELLOW.getRed(), java.awt.Color.YELLOW.getGreen(),
				java.awt.Color.YELLOW.getBlue(), 70);
		TIME_STYLE.setBGColor(yellowAlpha);
	}

	/**
	 * Constructor
	 * 
	 * @param box
	 * @param properties
	 */
	protected WizardTime(ImportExcelWizardBox box, ApplProperties properties) {
		super(box, properties);
	}

	@Override
	public void doCreate() {
		// Création des éléments
		CvtJLabel labelPosT0 = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_POS_CELL"));
		_jtfT0Cell = new CvtJTextField();
		// Insertions and deletions both refresh the table.
		_jtfT0Cell.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateSelectionOnTable();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateSelectionOnTable();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});

		ButtonGroup btnGrpParcours = new ButtonGroup();
		_parcoursHorizon = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_HORIZONTAL_PATH"));
		_parcoursHorizon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateSelectionOnTable();
			}
		});
		btnGrpParcours.add(_parcoursHorizon);

		_parcoursVertic = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_VERTICAL_PATH"));
		_parcoursVertic.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateSelectionOnTable();
			}
		});
		btnGrpParcours.add(_parcoursVertic);
		// A hidden third button in the direction group lets the shared wizard code clear both
		// visible choices, which a ButtonGroup does not allow otherwise. The check in checkValues
		// then reports that no direction is chosen.
		_hiddenButton = new JRadioButton("HiddenButton");
		btnGrpParcours.add(_hiddenButton);

		_btnGrpTime = new ButtonGroup();
		_durationTime = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DURATION"));
		_durationUnit = new JComboBox<>();
		_durationUnit.addItem("");
		_durationUnit.addItem(TimeUnit.HOUR.getDesc());
		_durationUnit.addItem(TimeUnit.DAY.getDesc());
		_durationUnit.addItem(TimeUnit.YEAR.getDesc());
		_btnGrpTime.add(_durationTime);

		_dateTime = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE"));
		_dateFormat = new CvtJTextField();
		_dateFormat.setToolTipText(getToolTipTextDate());
		_dateFormat.installDecorator(
				new JTextComponentHint(_dateFormat, ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_FORMAT")));
		_dateT0ValueLabel = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_LABEL"));
		_dateT0ValueLabel.setVisible(false);
		_comboT0Value = new JComboBox<>();
		_comboT0Value.addItem(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_FROM_EXCEL"));
		_comboT0Value.addItem(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_FROM_DOC"));
		_comboT0Value.setVisible(false);
		_btnGrpTime.add(_dateTime);
		_durationTime.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				timeFormatChanged();
			}
		});
		_dateTime.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				timeFormatChanged();
			}
		});

		// Duration is selected by default, so the date format field starts disabled and the T0
		// choice starts hidden, matching timeFormatChanged.
		_durationTime.setSelected(true);
		_dateFormat.setEnabled(false);

		ButtonGroup btnGrpPart = new ButtonGroup();

		_commonTimes = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_COMMON_TIME"));
		_commonTimes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateSelectionOnTable();
			}
		});
		btnGrpPart.add(_commonTimes);

		_ownTimes = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_OWN_TIME"));
		_ownTimes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateSelectionOnTable();
			}
		});
		btnGrpPart.add(_ownTimes);
		_ownTimes.setToolTipText(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_OWN_TIME_TOOLTIP_TEXT"));
		_commonTimes.setSelected(true);

		// Ajout des panels
		CvtJPanel jPanelParcours = new CvtJPanel();
		jPanelParcours.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_CONFIG_INPUT")));
		jPanelParcours.add(_parcoursHorizon, new GBC(0, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		jPanelParcours.add(_parcoursVertic, new GBC(1, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		CvtJPanel jPanelTime = new CvtJPanel();
		jPanelTime.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_TYPE")));
		int y = 0;
		jPanelTime.add(_durationTime, new GBC(0, y).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		jPanelTime.add(_durationUnit, new GBC(1, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		jPanelTime.add(_dateTime, new GBC(0, y).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		jPanelTime.add(_dateFormat, new GBC(1, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		jPanelTime.add(_dateT0ValueLabel, new GBC(0, y).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		jPanelTime.add(_comboT0Value, new GBC(1, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		CvtJPanel jPanelPart = new CvtJPanel();
		jPanelPart.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_PARTICULARITY")));
		jPanelPart.add(_commonTimes, new GBC(0, 0).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		jPanelPart.add(_ownTimes, new GBC(1, 0).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		CvtJPanel mainPanel = new CvtJPanel();
		y = 0;
		mainPanel.add(labelPosT0, new GBC(0, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0));
		mainPanel.add(_jtfT0Cell, new GBC(1, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		mainPanel.add(jPanelParcours, new GBC(0, y++, 2, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		mainPanel.add(jPanelTime, new GBC(0, y++, 2, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		mainPanel.add(jPanelPart, new GBC(0, y++, 2, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		add(mainPanel, new GBC(0, 0).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		super.doCreate();
	}

	@Override
	public void copyToCtrl() {

		// Récupération des propriétés
		String posCell = _properties.getProperty("FIRST_POS_TIME"); // position de la première cellule
		String typeDate = _properties.getProperty("TYPE_TIME"); // type du format de temps : date ou durée
		String unitTime = _properties.getProperty("UNIT_TIME"); // un format de temps
		String tableName = _properties.getProperty("TIME_TABLE"); // nom de la table en cours
		String dateT0Val = _properties.getProperty("DATE_T0_VALUE"); // TO des données choisie

		// Stored settings with any of these keys missing leave the controls at their defaults.
		// DATE_T0_VALUE is not part of this check.
		if (posCell == null || typeDate == null || unitTime == null || tableName == null) {
			return;
		}

		_jtfT0Cell.setText(posCell);

		if (typeDate.equals("TYPE_TIME_DATE")) {
			_dateTime.setSelected(true);
			_dateFormat.setText(unitTime);
			if (dateT0Val.equals("DATE_T0_VALUE_EXCEL")) {
				_comboT0Value.setSelectedItem(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_FROM_EXCEL"));
			} else {
				_comboT0Value.setSelectedItem(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_FROM_DOC"));
			}
			timeFormatChanged();
		} else if (typeDate.equals("TYPE_TIME_DURATION")) {
			_durationTime.setSelected(true);
			if (unitTime.equals("UNIT_TIME_YEAR")) {
				_durationUnit.setSelectedItem(TimeUnit.YEAR.getDesc());
			} else if (unitTime.equals("UNIT_TIME_MONTH")) {
				_durationUnit.setSelectedItem(TimeUnit.MONTH.getDesc());
			} else if (unitTime.equals("UNIT_TIME_HOUR")) {
				_durationUnit.setSelectedItem(TimeUnit.HOUR.getDesc());
			} else {
				_durationUnit.setSelectedItem(TimeUnit.DAY.getDesc());
			}
			_durationUnit.setSelectedItem(unitTime);
			timeFormatChanged();
		}

		// A missing key parses as false, which selects horizontal reading and per-sheet times.
		boolean isVertical = Boolean.parseBoolean(_properties.getProperty("VERTICAL_WAY_TIMES")); // Axe de parcours des
																									// propriétés
		boolean commonTime = Boolean.parseBoolean(_properties.getProperty("COMMON_TIMES")); // Temps identique pour tous les
																							// onglets

		if (isVertical) {
			_parcoursVertic.setSelected(true);
		} else {
			_parcoursHorizon.setSelected(true);
		}

		if (commonTime) {
			_commonTimes.setSelected(true);
		} else {
			_ownTimes.setSelected(true);
		}

		// Sélection de la table en cours
		_currentTable = tableName;
		// The stored sheet is selected before the refresh, because the refresh reads the current
		// table and remembers its name again.
		selectTable(_currentTable);

		// Mise à jour du style sur la table
		updateSelectionOnTable();
	}

	@Override
	public void copyFromCtrl() throws DialogException {

		// Vérification des paramètres
		checkValues(true);

		// Sauvegarde des données
		saveCurrentData();
	}

	@Override
	public String getTitle() {
		return ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_WINDOW_TITLE");
	}

	@Override
	public String getHeaderColumn(int sizeValues, int idx) {
		// With several time columns each header gets its index appended, for example the index 2
		// for the second column; with a single column the header has no index.
		if (sizeValues > 1) {
			return ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIMESN") + idx;
		}

		return ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIMES");
	}

	@Override
	protected void selectionChanged(int x, int y) {
		// A click on the first row or column is ignored. Table column 1 maps to Excel column A, so
		// x is shifted down by one before it is converted; y is used as the Excel row number
		// directly.
		if (x > 0 && y > 0) {
			String headerExcel = XlsUtils.convertIntToExcelHeader(x - 1);
			_jtfT0Cell.setText(headerExcel + y);
		}
	}

	@Override
	protected void updateSelectionOnTable() {
		// Input that is not valid yet, such as a half-typed cell reference, leaves the table as it
		// is and shows no error while typing. Only the format of the cell and the direction are
		// checked here.
		try {
			checkValues(false);
		} catch (DialogException e) {
			return;
		}

		// Récupération des données
		String positionCell = _jtfT0Cell.getText(); // Position de la 1ère cellule sur l'onglet ou ligne
		ImportExcelWizardTable table = getCurrentTable(); // La table en cours de sélection
		// NBR_PROF and OFFSET_VALUE must hold integers. They are read on every refresh, so an
		// earlier step has to have stored them.
		int nbrProfiles = Integer.valueOf(_properties.getProperty("NBR_PROF")); // Nombre de profil
		int offsetValue = Integer.valueOf(_properties.getProperty("OFFSET_VALUE")); // Décalage
		String offsetID = _properties.getProperty("OFFSET_TYPE"); // ID correspond au décalage
		boolean isVertical = _parcoursVertic.isSelected(); // Est-ce qu'on parcours la table en vertical
		boolean isCommon = _commonTimes.isSelected(); // Est-ce une particularité commune à tous les onglets

		// Récupération des positions en x, y de la cellule sélectionnée
		int[] posCellXY = XlsUtils.getXYFromA1(positionCell);
		int firstCol = posCellXY[0];
		int firstRow = posCellXY[1];

		_currentTable = table.getName();

		// Récupération du style
		CellStyle style = getStyle();

		// Suppression du style sur les zones déjà sélectionnées
		for (ImportExcelWizardTable tableProf : getTables()) {
			tableProf.removeStyle(getStyle());
		}

		// Subtilité : Si le paramètre temps est commun à tous les onglets.
		// Alors il suffit juste de parcourir les données et non pas les paramètres
		// "Nombre de profiles", "Décalage", "Type décalage"
		// car un seul paramètre est commun à tous
		if (isCommon) {
			if (isVertical) {
				for (int i = firstRow; i < table.getRowCount(); i++) {
					Object o = table.getValueAt(i, firstCol);
					// The first empty cell ends the run of times. This branch repaints and returns
					// at once, while the other branches break and fall through to the repaint at
					// the end.
					if (o == null) {
						table.revalidate();
						table.repaint();
						return;
					}
					// A cell that already has a style, perhaps from another wizard step, keeps it;
					// only unstyled cells receive the time style.
					if (table.getStyleFromACell(i, firstCol) == null) {
						table.addCell(i, firstCol, style);
					}
				}
			} else {
				int j = 0;
				for (j = firstCol; j < table.getColumnCount(); j++) {
					Object o = table.getValueAt(firstRow, j);
					if (o == null) {
						break;
					}
					if (table.getStyleFromACell(firstRow, j) == null) {
						table.addCell(firstRow, j, style);
					}
				}
			}

		} else {// Sinon si la particularité n'est pas commune à tous les onglets

			int decal = offsetValue;
			List<ImportExcelWizardTable> tableList = new ArrayList<>(getTables());
			// The offset walk across sheets moves through this list by index, starting from the
			// sheet currently shown; the order of getTables() decides which sheet counts as the
			// next one.
			int start = tableList.indexOf(table);

			// Parcours suivant le nombre de profiles
			for (int idx = 0; idx < nbrProfiles; idx++) {
				// On vérifie si la ligne ou la colonne existe sur la table. Si ce n'est le cas, on
				// récupère la prochaine table à lire.
				// Si il n'y a plus de prochaine table, on stop le parcours.
				if (firstCol < table.getColumnCount() && firstRow < table.getRowCount()) {

					// Parcours des données suivant l'axe de parcours
					if (isVertical) {
						for (int i = firstRow; i < table.getRowCount(); i++) {
							Object o = table.getValueAt(i, firstCol);
							if (o == null) {
								break;
							}
							if (table.getStyleFromACell(i, firstCol) == null) {
								table.addCell(i, firstCol, style);
							}
						}
					} else {
						int j = 0;
						for (j = firstCol; j < table.getColumnCount(); j++) {
							Object o = table.getValueAt(firstRow, j);
							if (o == null) {
								break;
							}
							if (table.getStyleFromACell(firstRow, j) == null) {
								table.addCell(firstRow, j, style);
							}
						}
					}

					// After each profile the start cell moves by the offset. With start C2 and a
					// column offset of 3, the profiles begin at C2, F2, I2 and so on, one per
					// profile, up to NBR_PROF of them.
					if (offsetID.equals("OFFSET_TYPE_LIGNE")) {
						firstRow = firstRow + decal;
					} else if (offsetID.equals("OFFSET_TYPE_COLONNE")) {
						firstCol = firstCol + decal;
					} else {
						start = start + decal;
						// Running past the last sheet ends the walk early, so fewer than NBR_PROF
						// profiles may be marked without any error.
						if (start > tableList.size() - 1) {
							break;
						}
						table = tableList.get(start);
					}
				} else {
					if (offsetID.equals("OFFSET_TYPE_ONGLET")) {
						start = start + decal;
						if (start > tableList.size() - 1) {
							break;
						}
						table = tableList.get(start);
					} else {
						break;
					}
				}
			}
		}

		// Affichage de la table avec les valeurs encoder
		table.revalidate();
		table.repaint();
	}

	@Override
	protected boolean checkValues(boolean isCopyToCtrl) throws DialogException {

		// Vérification des paramètres
		String cellT0 = _jtfT0Cell.getText(); // Données à contrôler : position 1ère cellule
		if (cellT0.isEmpty()) { // Doit être renseigner et contient la valeur t0
			throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_ERROR_1"), this);
		} else if (!Pattern.matches("[A-Z]+[1-9]+[0-9]*", cellT0)) { // Uniquement des lettres majuscules suivi de
																		// chiffre non nul suivi d'autres chiffres
			throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_ERROR_2"), this);
		}

		// Si on est en copy to ctrl alors on va aussi trouver les temps dans les onglets
		// sinon on vérifie juste que l'un des boutons est sélectionné. Pas de vérification
		// nécessaire.
		if (isCopyToCtrl) {
			if (_durationTime.isSelected()) { // Vérification que la durée est correctement remplie
				String durationText = (String) _durationUnit.getSelectedItem();
				// The first entry of the unit list is the empty string and stands for "no unit
				// chosen".
				if (durationText.isEmpty()) {
					throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_ERROR_3"), this);
				} else if (!durationText.equals(TimeUnit.HOUR.getDesc()) && !durationText.equals(TimeUnit.DAY.getDesc())
						&& !durationText.equals(TimeUnit.YEAR.getDesc())) {
					throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_ERROR_4"), this);
				}
			}

			if (_dateTime.isSelected()) { // Vérification du format de date
				String dateFormatText = _dateFormat.getText();
				if (dateFormatText.isEmpty()) {
					throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_ERROR_5"), this);
				}
				checkFormatTime();
			}

			// The times are taken from the cells marked with TIME_STYLE, so the table has to be
			// refreshed before saving or this list is empty and the save fails.
			List<List<Object>> times = getListOverview(getStyle());
			if (times.isEmpty()) { // Doit exister un temps pour les onglets en particulier ou non
				throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_ERROR_6"), this);
			}
		} else {
			if (!_parcoursHorizon.isSelected() && !_parcoursVertic.isSelected()) {
				throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_ERROR_8"), this);
			}
		}

		return true;
	}

	@Override
	public CellStyle getStyle() {
		return TIME_STYLE;
	}

	@Override
	protected boolean isVertical() {
		return _parcoursVertic.isSelected();
	}

	@Override
	protected void saveCurrentData() {
		// Sauvegarde des données.
		_properties.setProperty("FIRST_POS_TIME", _jtfT0Cell.getText()); // Position de la cellule
		String dateT0Val;
		// Date mode stores the pattern text itself in UNIT_TIME; duration mode stores a fixed key.
		// copyToCtrl reads UNIT_TIME back according to TYPE_TIME.
		if (_dateTime.isSelected()) {
			_properties.setProperty("UNIT_TIME", _dateFormat.getText());
			_properties.setProperty("TYPE_TIME", "TYPE_TIME_DATE");
			dateT0Val = String.valueOf(_comboT0Value.getSelectedItem());
			if (dateT0Val.equals(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_FROM_EXCEL"))) {
				_properties.setProperty("DATE_T0_VALUE", "DATE_T0_VALUE_EXCEL");
			} else {// from user doc ou par défaut
				_properties.setProperty("DATE_T0_VALUE", "DATE_T0_VALUE_DOC");
			}
		} else { // Durée
			if (_durationUnit.getSelectedItem().equals(TimeUnit.YEAR.getDesc())) {
				_properties.setProperty("UNIT_TIME", "UNIT_TIME_YEAR");
			} else if (_durationUnit.getSelectedItem().equals(TimeUnit.MONTH.getDesc())) {
				_properties.setProperty("UNIT_TIME", "UNIT_TIME_MONTH");
			} else if (_durationUnit.getSelectedItem().equals(TimeUnit.HOUR.getDesc())) {
				_properties.setProperty("UNIT_TIME", "UNIT_TIME_HOUR");
			} else {// Par défaut, le format est en jour
				_properties.setProperty("UNIT_TIME", "UNIT_TIME_DAY");
			}
			_properties.setProperty("TYPE_TIME", "TYPE_TIME_DURATION");
		}

		_properties.setProperty("COMMON_TIMES", String.valueOf(_commonTimes.isSelected())); // Temps communs à tous les onglets
		_properties.setProperty("VERTICAL_WAY_TIMES", String.valueOf(_parcoursVertic.isSelected())); // Parcours vertical
		// Stores the sheet from the last table refresh, which copyToCtrl selects again when the
		// step is reopened.
		_properties.setProperty("TIME_TABLE", _currentTable); // nom de la table en cours
	}

	/**
	 * Fonction activer lorsque le type de format de temps a été modifié
	 */
	private void timeFormatChanged() {
		if (_durationTime.isSelected()) {
			_durationUnit.setEnabled(true);
			_dateFormat.setEnabled(false);
			_comboT0Value.setVisible(false);
			_dateT0ValueLabel.setVisible(false);
		} else if (_dateTime.isSelected()) {
			_durationUnit.setEnabled(false);
			_dateFormat.setEnabled(true);
			_comboT0Value.setVisible(true);
			_dateT0ValueLabel.setVisible(true);
		}
	}

	/**
	 * Construit l'info-bulle HTML avec des exemples de formats de date
	 */
	private String getToolTipTextDate() {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_FORMAT_TOOLTIP_TEXT"));
		sb.append("<table border=\"2\">");
		sb.append("<tr>");
		sb.append("<td>");
		sb.append("yyyy.MM.dd");
		sb.append("</td>");
		sb.append("<td>");
		sb.append("1994.12.10");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td>");
		sb.append("dd-MMM-yyyy");
		sb.append("</td>");
		sb.append("<td>");
		sb.append("10-Dec-1994");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td>");
		sb.append("MMMMM.dd.yyyy");
		sb.append("</td>");
		sb.append("<td>");
		sb.append("December.10.1994");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td>");
		sb.append("yyyy");
		sb.append("</td>");
		sb.append("<td>");
		sb.append("1994");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("</table>");
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * Test si les formats saisis sont cohérant avec les données contenues dans le
	 * document Excel
	 * 
	 * @throws DialogException
	 */
	public void checkFormatTime() throws DialogException {
		String formatTime = _dateFormat.getText();
		List<List<Object>> data = getListOverview(getStyle());
		for (List<Object> list : data) {
			for (Object obj : list) {
				if (obj == null) {
					continue;
				}
				String value = String.valueOf(obj);
				DateFormat df = ImportExcelUtils.createFormatter(formatTime, value);
				if (df == null) {
					throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_ERROR_7") + "\n" + formatTime + " : " + value, this);
				}
			}
		}
	}

}
