package Plugins.ImportExcel.Box.Wizard;

import Cvt.ApplProperties;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResIcon;

import Plugins.ImportExcel.ImportExcelPlugin;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.DialogException;
import Util.Export.Excel.XlsUtils;
import Util.File.FileChooserUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CellStyle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

public class WizardProfile extends ImportExcelWizardPanel {

	private CvtJTextField _nameFile;

	private CvtJTextField _jtfNbrProf;

	private CvtJLabel _labelPosCell;
	private CvtJTextField _jtfPosCell;

	private JCheckBox _checkBoxSuffix;
	private CvtJTextField _jtfSuffix;

	private CvtJTextField _jtfLigne;
	private CvtJTextField _jtfColonne;
	private CvtJTextField _jtfOngl;

	private JRadioButton _btnLigne;
	private JRadioButton _btnCol;
	private JRadioButton _btnOngl;

	private JComboBox<String> _choices;

	protected WizardProfile(ImportExcelWizardBox box, ApplProperties properties)
	{
		super(box, properties);
	}

	@Override
	public void doCreate()
	{
		CvtJLabel label = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_FILEXLSX"));
		_nameFile = new CvtJTextField();
		JButton buttonFile = new JButton(ResIcon.getIcon("DESKTOP_OPEN_FILE_16"));
		buttonFile.setPreferredSize(new Dimension(22, 22));
		buttonFile.setMinimumSize(new Dimension(22, 22));
		buttonFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				searchFile();
			}
		});

		JButton buttonOK = new JButton(new TxtIcon("OK"));
		buttonOK.setPressedIcon(new TxtIcon("..."));
		buttonOK.setPreferredSize(new Dimension(22, 22));
		buttonOK.setMinimumSize(new Dimension(22, 22));

		buttonOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				openXLSChanged();
			}

		});

		CvtJPanel identifierPanel = new CvtJPanel();
		CvtJLabel labelNbrProf = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_TO_IMP"));
		_jtfNbrProf = new CvtJTextField();
		CvtJLabel labelRecupName = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_NAME"));

		String allChoices[] =
				{
						"",
						ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_GIVEN_CELL"),
						ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_ONGL_NAME") };

		_choices = new JComboBox<String>(allChoices);
		_choices.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionChoice();
			}
		});

		_labelPosCell = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_POS_CELL"));
		_jtfPosCell = new CvtJTextField();

		// The position field stays disabled until the given-cell choice is made in actionChoice.
		_labelPosCell.setEnabled(false);
		_jtfPosCell.setEnabled(false);

		_checkBoxSuffix = new JCheckBox(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROP_ADD_SUFF"));
		_checkBoxSuffix.setSelected(false);
		_jtfSuffix = new CvtJTextField();
		// Default suffix shown in the field. It stays disabled until the check box is ticked.
		_jtfSuffix.setText("_profile");
		_jtfSuffix.setEnabled(false);
				
		_checkBoxSuffix.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				boolean isSelected = _checkBoxSuffix.isSelected();

				if (isSelected)
				{
					_jtfSuffix.setEnabled(true);
				}
				else
				{
					_jtfSuffix.setEnabled(false);
				}
			}

		});
		
		ButtonGroup tglGrp = new ButtonGroup();

		_btnLigne = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_OFFSET"));
		tglGrp.add(_btnLigne);
		_jtfLigne = new CvtJTextField();
		_jtfLigne.setPreferredSize(new Dimension(100, 20));
		_jtfLigne.setMinimumSize(new Dimension(100, 20));
		JLabel labelLig = new JLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ROW"));

		_btnCol = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_OFFSET"));
		tglGrp.add(_btnCol);
		_jtfColonne = new CvtJTextField();
		_jtfColonne.setPreferredSize(new Dimension(100, 20));
		_jtfColonne.setMinimumSize(new Dimension(100, 20));
		JLabel labelCol = new JLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_COL"));

		_btnOngl = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_OFFSET"));
		tglGrp.add(_btnOngl);
		_jtfOngl = new CvtJTextField();
		_jtfOngl.setPreferredSize(new Dimension(100, 20));
		_jtfOngl.setMinimumSize(new Dimension(100, 20));
		JLabel labelOng = new JLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ONGL"));

		// The row offset is the initial mode, so only its field starts enabled.
		_btnLigne.setSelected(true);

		_jtfColonne.setEnabled(false);
		_jtfOngl.setEnabled(false);

		_btnLigne.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				deactivateJTF(IDX_BTNLIGNE);
			}
		});

		_btnCol.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				deactivateJTF(IDX_BTNCOL);
			}
		});

		_btnOngl.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
				deactivateJTF(IDX_BTNONGL);
			}
		});

		CvtJPanel offsetPanel = new CvtJPanel();

		int y = 0;

		offsetPanel.add(_btnLigne, new GBC(0, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));
		offsetPanel.add(_jtfLigne, new GBC(1, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));
		offsetPanel.add(labelLig, new GBC(2, y++).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));

		offsetPanel.add(_btnCol, new GBC(0, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));
		offsetPanel.add(_jtfColonne, new GBC(1, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));
		offsetPanel.add(labelCol, new GBC(2, y++).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));

		offsetPanel.add(_btnOngl, new GBC(0, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));
		offsetPanel.add(_jtfOngl, new GBC(1, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));
		offsetPanel.add(labelOng, new GBC(2, y++).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));

		CvtJPanel offsetPanelFill = new CvtJPanel();
		offsetPanelFill.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_NEXT_PROFILE")));
		offsetPanelFill.add(offsetPanel, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST));

		CvtJPanel mainPanel = new CvtJPanel();

		mainPanel.add(label, new GBC(0, 0).setInsets(0, 5, 0, 5).setWeight(0, 0));
		mainPanel.add(_nameFile, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		mainPanel.add(buttonFile, new GBC(2, 0).setInsets(0, 5, 0, 5).setWeight(1, 0));
		mainPanel.add(buttonOK, new GBC(3, 0).setWeight(1, 0).setAnchor(GBC.WEST));

		y = 0;

		identifierPanel.add(labelNbrProf, new GBC(0, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
		identifierPanel.add(_jtfNbrProf, new GBC(1, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		identifierPanel.add(labelRecupName, new GBC(0, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
		identifierPanel.add(_choices, new GBC(1, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		identifierPanel.add(_labelPosCell, new GBC(0, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
		identifierPanel.add(_jtfPosCell, new GBC(1, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		identifierPanel.add(_checkBoxSuffix, new GBC(0, y).setInsets(5).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
		identifierPanel.add(_jtfSuffix, new GBC(1, y++).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		identifierPanel.add(offsetPanelFill, new GBC(0, y, 2, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 100));

		mainPanel.add(identifierPanel, new GBC(0, 1, 4, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTH).setInsets(5).setWeight(100, 100));

		// On ajoute tout a JPanel.
		add(mainPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setInsets(5).setWeight(100, 0));

		// The parent builds its own part after this panel has been added.
		super.doCreate();
	}

	@Override
	public void copyToCtrl()
	{
		String filePath = _properties.getProperty("FILE_PATH");
		String nbrProfs = _properties.getProperty("NBR_PROF");
		String offsetType = _properties.getProperty("OFFSET_TYPE");
		String posCell = _properties.getProperty("FIRST_POS_PROF");
		String tableName = _properties.getProperty("PROFILE_TABLE");
		String typeProfile = _properties.getProperty("PROFILE_TYPE");
		boolean isSuffixed = Boolean.valueOf(_properties.getProperty("PROFILE_SUFF"));
		String suffixVal = _properties.getProperty("PROFILE_SUFF_VAL");

		// With any required key missing, the saved state is ignored and only the listeners are attached,
		// leaving the defaults set in doCreate.
		if (filePath == null || nbrProfs == null || offsetType == null || (posCell == null && !"OPT_PROFILE_TYPE_FROM_ONGL".equals(typeProfile)) || tableName == null)
		{
			addActions();
			return;
		}

		if (isSuffixed)
		{
			_checkBoxSuffix.setSelected(true);
			_jtfSuffix.setText(suffixVal);
		}

		_nameFile.setText(filePath);
		// Sheets already loaded for this path are reused with the saved sheet. Otherwise the file
		// is read again from disk.
		Map<String, TableModel> mapProfiles = ImportExcelPlugin.getInstance().getTableByName(filePath);

		if (mapProfiles == null || filePath.isEmpty())
		{
			// Si les feuilles ne sont pas disponibles, on ouvre de nouveau le fichier.
			openXLSChanged();
		}
		else
		{
			// Sinon, on recupere les feuilles a partir de ce fichier et la feuille du profil.
			fireXLSChanged(mapProfiles, tableName);
		}

		_jtfNbrProf.setText(nbrProfs);

		// Any profile type other than the given-cell one restores the sheet-name choice.
		if (typeProfile.equals("OPT_PROFILE_TYPE_CELL_GIVEN"))
		{
			_choices.setSelectedItem(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_GIVEN_CELL"));
			_jtfPosCell.setText(posCell);
		}
		else
		{
			_choices.setSelectedItem(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_ONGL_NAME"));
		}

		switch (offsetType)
		{
		case "OFFSET_TYPE_LIGNE":
			_btnLigne.setSelected(true);
			_jtfLigne.setText(_properties.getProperty("OFFSET_VALUE"));
			deactivateJTF(0);

			break;
		case "OFFSET_TYPE_COLONNE":
			_btnCol.setSelected(true);
			_jtfColonne.setText(_properties.getProperty("OFFSET_VALUE"));
			deactivateJTF(1);

			break;
		case "OFFSET_TYPE_ONGLET":
			_btnOngl.setSelected(true);
			_jtfOngl.setText(_properties.getProperty("OFFSET_VALUE"));
			deactivateJTF(2);
			break;

		default:
			break;
		}

		// Listeners are attached only after the fields are filled, so restoring the text does not
		// trigger a refresh on each setText. One refresh is then done explicitly.
		addActions();
		updateSelectionOnTable();
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// Validation comes first, so an invalid field throws and nothing is written to the
		// properties.
		checkValues(true);
		saveCurrentData();
	}

	@Override
	public String getTitle()
	{
		return ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_WINDOW_TITLE");
	}

	@Override
	public String getHeaderColumn(int sizeValues, int idx)
	{
		return ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROFILES");
	}

	/**
	 * On applique le style des profils sur les cellules correspondant aux valeurs saisies.
	 */
	@Override
	protected void updateSelectionOnTable()
	{
		// When names come from sheet names there is no cell to highlight, so the tables keep
		// whatever style they already have.
		if (_choices.getSelectedItem().equals(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_ONGL_NAME")))
		{
			return;
		}

		for (ImportExcelWizardTable table : getTables())
		{
			table.removeStyle(getStyle());
		}

		// On commence par filtrer les valeurs entrées par l'utilisateur
		try
		{
			// Any invalid field ends the refresh quietly, with the old style already removed. The
			// parsing and A1 conversion below rely on values that passed this check.
			checkValues(false);
		}
		catch (Exception e)
		{
			return;
		}

		// On est sûr de notre valeur littérale.
		String positionCell = _jtfPosCell.getText();

		// On peut récupérer la table courante.
		ImportExcelWizardTable table = getCurrentTable();

		String nbrProfiles = _jtfNbrProf.getText();
		int posCellXY[] = XlsUtils.getXYFromA1(positionCell);

		String offsetID = null;

		int offsetValue = getCurrentOffset();

		// On est sûr de notre valeur ici aussi.
		if (_jtfColonne.isEnabled())
		{
			offsetID = "OFFSET_TYPE_COLONNE";
		}
		else if (_jtfLigne.isEnabled())
		{
			offsetID = "OFFSET_TYPE_LIGNE";
		}
		else
		{
			offsetID = "OFFSET_TYPE_ONGLET";
		}

		// The first value is used as the column and the second as the row, matching the
		// getValueAt(row, col) calls below.
		int firstCol = posCellXY[0];
		int firstRow = posCellXY[1];

		int pas = offsetValue;

		int i = 0, j = 0, cpt = 0;
		int max = Integer.parseInt(nbrProfiles);
		CellStyle style = getStyle();
		
		// The style is removed from every sheet, not just the current one, because the sheet mode
		// can mark cells on other sheets.
		for (ImportExcelWizardTable tmpTab : getTables())
			tmpTab.removeStyle(style);
		
		switch (offsetID)
		{
		case "OFFSET_TYPE_LIGNE":

			// On va chercher les profils qui se trouvent sur la meme colonne.
			for (i = firstRow; i < table.getRowCount(); i += pas)
			{
				// On recupere l'objet.
				Object o = table.getValueAt(i, firstCol);

				// Stops at the first empty cell when the step is 0, because the index would never
				// move. Stops at an empty cell when the count is -1. Otherwise empty cells are
				// skipped and do not count.
				if (o == null && max == -1 || (o == null && pas == 0))
				{
					break;
				}

				// Si l'objet existe, on incremente le compteur.
				if (o != null)
				{
					table.addCell(i, firstCol, style);
					cpt++;
				}

				// Only non-empty cells count toward max. With max 3 and step 2 from row 1, rows 1,
				// 3, 5… are visited until three filled cells are styled.
				if (cpt == max)
				{
					break;
				}
			}

			break;
		case "OFFSET_TYPE_COLONNE":

			for (j = firstCol; j < table.getColumnCount(); j += pas)
			{
				// On recupere l'objet.
				Object o = table.getValueAt(firstRow, j);

				// Si la valeur est null et le nombre de profil = -1 ou la valeur de l'offset est 0, on arrête, il n'y a
				// pas d'autres profils à lire
				if (o == null && max == -1 || (o == null && pas == 0))
				{
					break;
				}

				if (o != null)
				{
					// On ajoute le style sur la cellule
					table.addCell(firstRow, j, style);
					cpt++;
				}

				if (cpt == max)
				{
					break;
				}
			}

			break;
		case "OFFSET_TYPE_ONGLET":

			// On utilise le nombre de profil a importer afin d'ajouter les
			// styles.

			// On recupere la liste.
			List<ImportExcelWizardTable> list = new ArrayList<ImportExcelWizardTable>(getTables());

			// On recupere l'index de la tableCourante.
			int index = list.indexOf(table);

			// Sheets are visited from the current one onward, at most max positions past it. With
			// index 2, max 3 and step 1 this visits sheets 2, 3 and 4, bounded by the list size. A
			// step of 0 visits sheet index only.
			for (int k = index; k < (max + index) && k < list.size(); k += (pas == 0 ? max : pas))
			{
				if (list.get(k) != null)
				{
					// On recupere la table correspondante.
					ImportExcelWizardTable tableTmp = list.get(k);

					// Sheets can differ in size, so the cell is styled only when it lies inside
					// this sheet.
					if (!(firstRow >= tableTmp.getRowCount() || firstCol >= tableTmp.getColumnCount()))
					{
						// On test la valeur de la cellule.
						// Si l'objet n'est pas null, on met un style.
						if (tableTmp.getValueAt(firstRow, firstCol) != null)
						{
							tableTmp.addCell(firstRow, firstCol, style);
							tableTmp.revalidate();
							tableTmp.repaint();
						}
					}
				}
			}

			break;

		default:
			break;
		}

		// On redessine le tableau.
		getCurrentTable().repaint();
		getCurrentTable().revalidate();
	}

	/**
	 * Méthode permettant de déterminer l'abscisse en Alphabet de la cellule choisie.
	 */
	@Override
	protected void selectionChanged(int x, int y)
	{

		// Coordinates start at 1 in both axes, and 0 is excluded. The column goes to the header
		// helper as index x - 1. For x = 1, y = 3 the field gets the header for index 0 followed
		// by "3".
		if (x > 0 && y > 0)
		{
			// On converti la valeur de l'abscisse en String
			String headerExcel = XlsUtils.convertIntToExcelHeader(x - 1);
			// Et on set le résultat dans le JTextField holdant la position de
			// première cellule.
			_jtfPosCell.setText(headerExcel + y);
		}
	}

	/**
	 * On applique les vérifications des valeurs entrées par l'utilisateur.
	 */
	@Override
	protected boolean checkValues(boolean isCopyToCtrl) throws DialogException
	{
		// Si aucune table n'est chargee, alors on leve une exception.
		if (getTables().size() == 0)
		{
			throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_13"), this);
		}

		// Si le champ d'ecriture de la valeur explicite est actif
		if (_jtfPosCell.isEnabled())
		{
			// On test que le champ possédant la position en Cellule n'est pas vide.
			if (_jtfPosCell.getText().isEmpty())
			{
				throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_4"), this);
			}

			String positionCell = _jtfPosCell.getText();

			// Si on ne trouve pas une série de lettres suivi d'une série de chiffres
			// Alors ce n'est pas une position correcte.
			if (!Pattern.matches("[A-Z]+[1-9]+[0-9]*", positionCell))
			{
				throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_5"), this);
			}
		}

		// On test que le nombre de profils contient un entier supérieur à 0.
		try
		{
			// A blank, non-numeric or non-positive count is rejected, so later Integer.parseInt
			// calls on this field do not fail once this check has passed.
			Integer a = Integer.parseInt(_jtfNbrProf.getText());

			if (a <= 0)
				throw new Exception();
		}
		catch (Exception e)
		{
			throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_2"), this);
		}

		// On test les offset
		if (_jtfColonne.isEnabled() && _jtfColonne.getText().isEmpty() || _jtfLigne.isEnabled() && _jtfLigne.getText().isEmpty() || _jtfOngl.isEnabled() && _jtfOngl.getText().isEmpty())
		{
			throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_7"), this);
		}

		try
		{
			getCurrentOffset();
		}
		catch (NumberFormatException e)
		{
			throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_7"), this);
		}

		// Si aucunes valeurs n'a ete selectionnee.
		if (_choices.getSelectedItem().equals(""))
		{
			throw new DialogException(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_3"), this);
		}

		// Si toutes les valeurs sont valides, on peut renvoyer le resultat.
		return true;
	}

	/**
	 * Methode qui retourne l'apercu des profils selon l'option choisie.
	 */
	@Override
	public List<List<Object>> getListOverview(CellStyle style)
	{

		// Si on a choisi l'option cellule explicitée.
		if (((String) _choices.getSelectedItem()).equals(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_GIVEN_CELL")))
		{
			return super.getListOverview(style);
		}
		else if (((String) _choices.getSelectedItem()).equals(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_ONGL_NAME")))
		{
			// In sheet-name mode the sheet offset field gives the step and the count field gives
			// the number of profiles. Both must already be valid integers.
			return super.getOverviewNameOnglet(Integer.parseInt(_jtfOngl.getText()), Integer.parseInt(_jtfNbrProf.getText()));
		}

		// Reached only when the empty entry is selected.
		return null;
	}

	/**
	 * A single shared bold style. removeStyle and addCell use this same instance, so styled cells
	 * are matched against it when removing.
	 */
	public final static CellStyle PROF_STYLE = new CellStyle();

	static
	{
		PROF_STYLE.setBold(true);
	}

	@Override
	public CellStyle getStyle()
	{
		return PROF_STYLE;
	}

	/**
	 * The mode is read from which field is enabled, in the order column, then row, then sheet. An
	 * empty or non-numeric field throws NumberFormatException, so this is only called after
	 * checkValues.
	 */
	public int getCurrentOffset()
	{
		if (_jtfColonne.isEnabled())
		{
			return Integer.parseInt(_jtfColonne.getText());
		}

		if (_jtfLigne.isEnabled())
		{
			return Integer.parseInt(_jtfLigne.getText());
		}

		// Si l'onglet est actif, on a son champ en ecriture, sinon on a une erreur.
		return Integer.parseInt(_jtfOngl.getText());
	}

	/**
	 * Order of the three offset modes, shared by the radio buttons and deactivateJTF.
	 */
	private final int IDX_BTNLIGNE = 0, IDX_BTNCOL = 1, IDX_BTNONGL = 2;

	/**
	 * Enables only the field of the chosen offset mode. Any index other than 0 or 1 selects the
	 * sheet mode. The enabled state is what the other methods read to decide the current mode.
	 */
	private void deactivateJTF(int indexJTF)
	{
		if (indexJTF == 0)
		{
			_jtfLigne.setEnabled(true);
			_jtfColonne.setEnabled(false);
			_jtfOngl.setEnabled(false);
		}
		else if (indexJTF == 1)
		{
			_jtfLigne.setEnabled(false);
			_jtfColonne.setEnabled(true);
			_jtfOngl.setEnabled(false);
		}
		else
		{
			_jtfLigne.setEnabled(false);
			_jtfColonne.setEnabled(false);
			_jtfOngl.setEnabled(true);
		}

	}

	@Override
	protected void saveCurrentData()
	{
		// On recupere le chemin d'acces.
		String pathExcel = _nameFile.getText();

		// On recupere le nom du fichier et le chemin d'acces.
		_properties.setProperty("FILE_NAME", pathExcel.substring(pathExcel.lastIndexOf(File.separator) + 1, pathExcel.length()));
		_properties.setProperty("FILE_PATH", pathExcel);

		if (_checkBoxSuffix.isSelected())
		{
			_properties.setProperty("PROFILE_SUFF", "true");
			_properties.setProperty("PROFILE_SUFF_VAL", _jtfSuffix.getText());
		}
		else
		{
			_properties.setProperty("PROFILE_SUFF", "false");
			_properties.setProperty("PROFILE_SUFF_VAL", "");
		}

		// On enregistre la position de la cellule.
		if (_jtfPosCell.isEnabled())
		{
			_properties.setProperty("FIRST_POS_PROF", _jtfPosCell.getText());
		}

		// Le nombre de profil.
		_properties.setProperty("NBR_PROF", _jtfNbrProf.getText());

		// Si l'offset ligne est active, enregistrer la valeur de JTF_LIGNE.
		if (_jtfLigne.isEnabled())
		{
			_properties.setProperty("OFFSET_TYPE", "OFFSET_TYPE_LIGNE");
			_properties.setProperty("OFFSET_VALUE", _jtfLigne.getText());
		}
		else if (_jtfColonne.isEnabled())
		{
			_properties.setProperty("OFFSET_TYPE", "OFFSET_TYPE_COLONNE");
			_properties.setProperty("OFFSET_VALUE", _jtfColonne.getText());
		}
		else if (_jtfOngl.isEnabled())
		{
			_properties.setProperty("OFFSET_TYPE", "OFFSET_TYPE_ONGLET");
			_properties.setProperty("OFFSET_VALUE", _jtfOngl.getText());
		}

		if (((String) _choices.getSelectedItem()).equals(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_GIVEN_CELL")))
		{
			_properties.setProperty("PROFILE_TYPE", "OPT_PROFILE_TYPE_CELL_GIVEN");
		}
		else if (((String) _choices.getSelectedItem()).equals(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_ONGL_NAME")))
		{
			_properties.setProperty("PROFILE_TYPE", "OPT_PROFILE_TYPE_FROM_ONGL");
		}

		// On enregistre le tableau selectionne.
		_properties.setProperty("PROFILE_TABLE", getCurrentTable().getName());
	}

	private DocumentListener _docListener = new DocumentListener() {

		@Override
		public void removeUpdate(DocumentEvent e)
		{
			updateSelectionOnTable();
		}

		@Override
		public void insertUpdate(DocumentEvent e)
		{
			updateSelectionOnTable();
		}

		@Override
		public void changedUpdate(DocumentEvent e)
		{

		}
	};

	/**
	 * One listener instance is shared by all five fields. Each call adds it again, so calling this
	 * twice would refresh twice per edit.
	 */
	private void addActions()
	{
		_jtfPosCell.getDocument().addDocumentListener(_docListener);
		_jtfNbrProf.getDocument().addDocumentListener(_docListener);
		_jtfColonne.getDocument().addDocumentListener(_docListener);
		_jtfLigne.getDocument().addDocumentListener(_docListener);
		_jtfOngl.getDocument().addDocumentListener(_docListener);
	}

	private void actionChoice()
	{
		String valueChoice = (String) _choices.getSelectedItem();

		// The empty entry leaves the fields as they are.
		if (valueChoice.isEmpty())
		{
			return;
		}

		if (valueChoice.equals(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_GIVEN_CELL")))
		{
			_labelPosCell.setEnabled(true);
			_jtfPosCell.setEnabled(true);
		}
		else
		{
			_labelPosCell.setEnabled(false);
			_jtfPosCell.setEnabled(false);
		}

		// Sheet-name mode forces the sheet offset and locks the row and column buttons. Other
		// choices unlock the buttons but keep the current offset mode.
		if (valueChoice.equals(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_CB_ONGL_NAME")))
		{
			_btnOngl.setSelected(true);
			_btnLigne.setEnabled(false);
			_btnCol.setEnabled(false);
			_jtfOngl.setEnabled(true);
			_jtfLigne.setEnabled(false);
			_jtfColonne.setEnabled(false);
		}
		else
		{
			_btnLigne.setEnabled(true);
			_btnCol.setEnabled(true);
		}

	}

	/**
	 * Fonction qui ouvre une boite de dialogue pour récupérer un fichier.
	 */
	private void searchFile()
	{
		try
		{
			// A file is only accepted if it exists. Cancelling the dialog leaves the path
			// unchanged. Errors are printed and not shown to the user.
			File file = FileChooserUtility.chooserOpenFile(this, ".xlsx", _nameFile.getText());

			if (file != null && file.exists())
			{
				_nameFile.setText(file.getAbsolutePath());
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
	}

	/**
	 * Evenement qui nous informe que le fichier excel a ete change.
	 */
	private void openXLSChanged()
	{
		// Checks go in the order empty path, ".xlsx" suffix, then existence, so each message
		// matches the first failing condition. The suffix test is case sensitive.
		if (_nameFile == null || _nameFile.getText().isEmpty())
		{
			JOptionPane.showMessageDialog(this, ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_1"));
			return;
		}

		String path = _nameFile.getText();

		if (!path.endsWith(".xlsx"))
		{
			JOptionPane.showMessageDialog(this, ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_10"));
			return;
		}

		File f = new File(path);

		if (f == null || !f.exists())
		{
			JOptionPane.showMessageDialog(this, ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_11") + path);
			return;
		}

		fireXLSChanged(f);
	}
}
