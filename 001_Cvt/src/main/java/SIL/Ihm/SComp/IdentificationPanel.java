/*
 * Swing panel that edits the identification properties of one logical component: name, nickname,
 * "identical to" link, nature, instrument category and type, manufacturer, data source and
 * description. Actions are built before the layout, because the layout turns them into buttons and
 * popups. Each field is registered in __keyComponentMap under its property key. The update methods
 * read the component from getBDDVAriable: they show the model or BDD link, hide instrument rows
 * unless the nature is INSTRUM, and disable fields while "Lock" is set. Attached-file edits go
 * through one shared static dialog and are kept or rolled back as a single command group.
 */
package SIL.Ihm.SComp;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.CmdSaveAsModel;
import Cvt.Document;
import Cvt.File.PanelEditLogFile;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import SIL.Cmd.SCmdSifUseBDD;
import SIL.Cmd.SCmdSifUseModel;
import SIL.Cmd.SCmdUnlockBDD;
import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifPropName;
import SIL.Ihm.UI.STextFieldVerifString;
import SIL.Ihm.UI.WithUpdateLog;
import SIL.InstrumentCat;
import SIL.Res.ResSIL;
import SIL.SComponentType;
import SIL.UseModeSilSimple;

import Util.EnumWithDesc;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/** Module contenant les caractéristiques principales d'un composant fonctionnel */
public class IdentificationPanel extends SILPanel
{
	/**
	 * Handed to IdenticalToCompPanel during createLayout, so it is assigned before that call.
	 */
	protected final WithUpdateLog _rootPanel;
	
	/** Etiquette et champ pour le nom */
	protected JLabel _tagNameLabel;
	/**
	 * Bound to the "Name" property and given the widest weight on row 0, so it takes the spare
	 * width.
	 */
	protected STextFieldVerifPropName _tagNameJTF;
	/**
	 * Its text is rebuilt by updateFromLog from "LockedFile". It is visible only while the "Lock"
	 * property is true.
	 */
	protected JLabel _linkedFileLabel;
	/**
	 * Opens a popup holding the six model actions below. It is hidden while the component is
	 * locked to the BDD.
	 */
	protected AbstractButton _modelButton;
	/**
	 * The six model actions are created in createActionsModel and reused by every popup, so
	 * refreshUI can relabel them in one place.
	 */
	protected GrifAbstractAction _modelSaveDefaultAction;
	protected GrifAbstractAction _modelUseDefaultAction;
	protected GrifAbstractAction _modelSaveAction;
	protected GrifAbstractAction _modelUseAction;
	protected GrifAbstractAction _modelLockCreateAction;
	protected GrifAbstractAction _modelLockRemoveAction;
	/**
	 * Opens the BDD popup, or in simple mode runs the lock action directly. It is hidden while the
	 * component is locked to a model.
	 */
	protected AbstractButton _bddButton;
	protected GrifAbstractAction _bddUseAction;
	protected GrifAbstractAction _bddLockCreateAction;
	protected GrifAbstractAction _bddLockRemoveAction;
	
	/** Checkbox indiquant si le composant est identique à un autre composant déjà défini */
	protected IdenticalToCompPanel _identicalToPanel;
	
	/** Surnom du composant */
	protected JLabel _nicknameLabel;
	protected STextFieldVerifString _nicknameJTF;
	
	/** Signal instrumental */
	protected JLabel _instrumCatLabel;
	/**
	 * Items come from the categories of _instruments. A user change of category refilters
	 * _instrumentComboBox.
	 */
	protected JComboBoxForEnum _instrumCatComboBox;
	protected JLabel _instrumentLabel;
	/**
	 * Bound to "TypeInstru". It only ever lists the instruments of the category selected in
	 * _instrumCatComboBox.
	 */
	protected SComboboxForEnum _instrumentComboBox;
	
	/** Nature */
	protected JLabel _natureLabel;
	protected SComboboxForEnum _natureComboBox;
	
	/** Constructeur et fabriquant de l'instrument */
	protected JLabel _manufacturerLabel;
	protected STextFieldVerifString _manufacturerJTF;
	
	/** Origine de la donnée */
	protected JLabel _sourceLabel;
	protected STextFieldVerifString _sourceJTF;
	
	/** Description */
	protected JLabel _descLabel;
	protected STextFieldVerifString _descJTF;

	/**
	 * Opens the attached-files dialog through openFilesDlg. It is disabled while the component is
	 * locked.
	 */
	protected JButton _attachedFiles;
	
	/**
	 * Component types this panel offers. Both the category combo and the instrument combo derive
	 * their items from this array.
	 */
	private SComponentType[] _instruments;
	
	/**
	 * _instruments and _rootPanel are stored first because createLayout reads both. createActions
	 * runs before createLayout so the action fields used by popups and refreshUI exist once the
	 * panel is built.
	 */
	public IdentificationPanel(SComponentType[] instuments, WithUpdateLog rootPanel)
	{
		_rootPanel = rootPanel;
		_instruments = instuments;
		createActions();
		createLayout();
	}
	
	/**
	 * Creates every widget, registers the editable ones by property key, then places them on grid
	 * rows 0 to 7 over five columns (0 to 4). Only row 4 changes shape, depending on how many
	 * instrument categories exist.
	 */
	@Override
	protected void createLayout()
	{
		// Numéro de la ligne du sous-panel
		int ysubPanel = 0;

		_tagNameLabel = new JLabel(ResSIL.getString("DLG_SIF_NAME"));
		_tagNameLabel.setToolTipText(wrapToHtml(ResSIL.getString("DLG_SIF_NAME_TOOLTIP")));
		_tagNameJTF = new STextFieldVerifPropName("Name", "DLG_SIF_NAME_TOOLTIP");
		__keyComponentMap.put("Name", _tagNameJTF);
		
		// Starts with the format filled by an empty name. updateFromLog replaces the text once a
		// component is loaded.
		_linkedFileLabel = new JLabel(ResCvt.msgFormat("DLG_SIF_LINKED_TO_FILE_MF", ""));
		_linkedFileLabel.setToolTipText(ResSIL.getString("DLG_SIF_LINKED_TO_FILE_TOOLTIP"));
		_modelButton = createImportModelAction().createButton();
		ToolBarButtonUtils.configureSize(_modelButton);
		_bddButton = createBDDButton().createButton();
		ToolBarButtonUtils.configureSize(_bddButton);
		
		_identicalToPanel = new IdenticalToCompPanel(_rootPanel);
		__keyComponentMap.put("IdenticalTo", _identicalToPanel);
		
		_nicknameLabel = new JLabel(ResSIL.getString("DLG_SIF_NICKNAME"));
		_nicknameLabel.setToolTipText(ResSIL.getString("DLG_SIF_NICKNAME_TOOLTIP"));
		_nicknameJTF = new STextFieldVerifString("Nickname", "DLG_SIF_NICKNAME_TOOLTIP");
		__keyComponentMap.put("Nickname", _nicknameJTF);

		_natureLabel = new JLabel(ResSIL.getString("DLG_SIFCOMP_NATURE"));
		_natureLabel.setToolTipText(ResSIL.getString("DLG_SIFCOMP_NATURE_DESC"));
		_natureComboBox = new SComboboxForEnum(SCompNature.values(), "CompNature");
		__keyComponentMap.put("CompNature", _natureComboBox);
		_natureComboBox.setEditable(false);
		
		_instrumCatLabel = new JLabel(ResSIL.getString("DLG_SIF_INSTRUM_CAT"));
		_instrumCatLabel.setToolTipText(ResSIL.getString("DLG_SIF_INSTRUM_CAT_TOOLTIP"));
		_instrumCatComboBox = new JComboBoxForEnum(InstrumentCat.getCategories(_instruments));
		_instrumCatComboBox.setToolTipText(ResSIL.getString("DLG_SIF_INSTRUMENT_TOOLTIP"));
		_instrumCatComboBox.setEditable(false);
		// Only user actions trigger this. The instrument list is rebuilt for the new category,
		// then its first entry is selected, so the chosen instrument always belongs to the chosen
		// category.
		_instrumCatComboBox.addUserActionListener(e-> {updateInstrumCombo();_instrumentComboBox.setSelectedIndex(0);});
		_instrumentLabel = new JLabel(ResSIL.getString("DLG_SIF_INSTRUMENT"));
		_instrumentLabel.setToolTipText(ResSIL.getString("DLG_SIF_INSTRUMENT_TOOLTIP"));
		// Overrides the log refresh so the category is synchronised first. The stored instrument's
		// category is selected and the list rebuilt, so the stored item is present when
		// super.updateFromLog selects it. Example: a stored type from category B while A is shown
		// would otherwise be missing from the items.
		_instrumentComboBox = new SComboboxForEnum(EnumWithDesc.getSortedEnums(_instruments), "TypeInstru")
		{
			@Override 
			public void updateFromLog()
			{
				// Nothing to read before a component log is attached.
				if(IdentificationPanel.this._log == null) return;
				SComponentType prop = (SComponentType) IdentificationPanel.this._log.getProperty("TypeInstru");
				_instrumCatComboBox.setSelectedItemCvt(prop.getCategory());
				updateInstrumCombo();
				super.updateFromLog();
			}
		};
		_instrumentComboBox.setToolTipText(ResSIL.getString("DLG_SIF_INSTRUMENT_TOOLTIP"));
		__keyComponentMap.put("TypeInstru", _instrumentComboBox);
		_instrumentComboBox.setEditable(false);
		
		_manufacturerLabel = new JLabel(ResSIL.getString("DLG_SIF_MANUFACTURER"));
		_manufacturerLabel.setToolTipText(ResSIL.getString("DLG_SIF_MANUFACTURER_TOOLTIP"));
		_manufacturerJTF = new STextFieldVerifString("Manufacturer", "DLG_SIF_MANUFACTURER_TOOLTIP");
		__keyComponentMap.put("Manufacturer", _manufacturerJTF);

		_sourceLabel = new JLabel(ResSIL.getString("DLG_SIF_SOURCE_"));
		_sourceLabel.setToolTipText(ResSIL.getString("DLG_SIF_SOURCE_TOOLTIP"));
		_sourceJTF = new STextFieldVerifString("DataSource", "DLG_SIF_SOURCE_TOOLTIP");
		__keyComponentMap.put("DataSource", _sourceJTF);

		_descLabel = new JLabel(ResSIL.getString("DLG_SIF_DESCRIPTION"));
		_descLabel.setToolTipText(ResSIL.getString("DLG_SIF_DESCRIPTION_TOOLTIP"));
		_descJTF = new STextFieldVerifString("Desc", "DLG_SIF_DESCRIPTION_TOOLTIP");
		__keyComponentMap.put("Desc", _descJTF);
		
		_attachedFiles = new JButton();
		_attachedFiles.setIcon(ResIcon.getIcon("FILES_16"));
		_attachedFiles.setToolTipText(ResSIL.getString("DLG_SIF_ATTACH_FILES_TOOLTIP"));
		// The dialog parent is this panel's window. Whether it opens modally depends on that
		// window (see openFilesDlg).
		_attachedFiles.addActionListener(e -> openFilesDlg(SwingUtilities.getWindowAncestor(this), getDoc(), _cmdRegister));
		ToolBarButtonUtils.configureSize(_attachedFiles);
		
		// refreshUI casts the border back to TitledBorder, so the border must stay a titled
		// border.
		setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_IDENTIFICATION")));

		// Ligne 0
		add(_tagNameLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 5, 0, 0).setWeight(0, 0));
		add(_tagNameJTF, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 10, 0, 10).setWeight(100, 0));
		add(_linkedFileLabel, new GBC(2, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 10, 0, 0).setWeight(0, 0));
		add(_modelButton, new GBC(3, ysubPanel).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(0, 10, 0, 0).setWeight(0, 0));
		add(_bddButton, new GBC(4, ysubPanel).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(0, 10, 0, 10).setWeight(0, 0));

		// Ligne 1
		ysubPanel++;
		add(_nicknameLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0, 0));
		// Spans columns 1 to 4 so the field lines up with the name field, linked label and both
		// buttons of row 0.
		add(_nicknameJTF, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));

		// Ligne 2
		ysubPanel++;
		// The panel's own checkbox goes in column 0 as a label would. The rest of
		// IdenticalToCompPanel fills columns 1 to 4.
		add(_identicalToPanel._identicalToCheckBox, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 0, 0, 0).setWeight(0, 0));
		add(_identicalToPanel, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));
		
		// Ligne 3
		ysubPanel++;
		add(_natureLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0, 0));
		add(_natureComboBox, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));
		
		// Ligne 4
		ysubPanel++;
		// The category selector is placed only when more than one category exists. With a single
		// category, the instrument combo spans columns 1 to 4 and the category widgets are never
		// added to the panel.
		if (_instrumCatComboBox.getItemCount() > 1)
		{
			add(_instrumCatLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0, 0));
			add(_instrumCatComboBox, new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));
			add(_instrumentLabel, new GBC(2, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0, 0));
			add(_instrumentComboBox, new GBC(3, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));
		}
		else
		{
			add(_instrumentLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0, 0));
			add(_instrumentComboBox, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));
		}
		
		// Ligne 5
		ysubPanel++;
		add(_manufacturerLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0, 0));
		add(_manufacturerJTF, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));

		// Ligne 6
		ysubPanel++;
		add(_sourceLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0, 0));
		// Spans only three columns, leaving column 4 of this row for the attached-files button.
		add(_sourceJTF, new GBC(1, ysubPanel, 3, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));
		add(_attachedFiles, new GBC(4, ysubPanel).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5, 5, 0, 10).setWeight(0, 0));

		// Ligne 7
		ysubPanel++;
		add(_descLabel, new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0).setWeight(0, 0));
		add(_descJTF, new GBC(1, ysubPanel, 4, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10));

	}
	/**
	 * Casts the edited logical object to SLogComponent. Every update method and action goes
	 * through this accessor.
	 */
	protected SLogComponent getBDDVAriable()
	{
		return (SLogComponent) getLogical();
	}
	
	/**
	 * Reapplies resource strings to the border, the model actions and the labels. It ends by
	 * rebuilding the category list, which also rebuilds the instrument list.
	 */
	@Override
	public void refreshUI()
	{
		super.refreshUI();
		((TitledBorder)getBorder()).setTitle(ResSIL.getString("DLG_SIF_IDENTIFICATION"));
		_modelSaveDefaultAction.refreshUI();
		_modelUseDefaultAction.refreshUI();
		_modelSaveAction.refreshUI();
		_modelUseAction.refreshUI();
		_modelLockCreateAction.refreshUI();
		_modelLockRemoveAction.refreshUI();
		_tagNameLabel.setText(ResSIL.getString("DLG_SIF_NAME"));
		_tagNameLabel.setToolTipText(ResSIL.getString("DLG_SIF_NAME_TOOLTIP"));
		_instrumCatLabel.setText(ResSIL.getString("DLG_SIF_INSTRUM_CAT"));
		_instrumCatLabel.setToolTipText(ResSIL.getString("DLG_SIF_INSTRUM_CAT_TOOLTIP"));
		_instrumentLabel.setText(ResSIL.getString("DLG_SIF_INSTRUMENT"));
		_instrumentLabel.setToolTipText(ResSIL.getString("DLG_SIF_INSTRUMENT_TOOLTIP"));
		_manufacturerLabel.setText(ResSIL.getString("DLG_SIF_MANUFACTURER"));
		_manufacturerLabel.setToolTipText(ResSIL.getString("DLG_SIF_MANUFACTURER_TOOLTIP"));
		_nicknameLabel.setText(ResSIL.getString("DLG_SIF_NICKNAME"));
		_nicknameLabel.setToolTipText(ResSIL.getString("DLG_SIF_NICKNAME_TOOLTIP"));
		_sourceLabel.setText(ResSIL.getString("DLG_SIF_SOURCE_"));
		_sourceLabel.setToolTipText(ResSIL.getString("DLG_SIF_SOURCE_TOOLTIP"));
		_descLabel.setText(ResSIL.getString("DLG_SIF_DESCRIPTION"));
		_descLabel.setToolTipText(ResSIL.getString("DLG_SIF_DESCRIPTION_TOOLTIP"));
		_natureLabel.setToolTipText(ResSIL.getString("DLG_SIFCOMP_NATURE_DESC"));
		updateInstrumCatCombo();
	}
	
	/**
	 * Keeps the current category, clears and refills the combo from _instruments, tries to
	 * reselect the kept category, then refilters the instruments for whatever ends up selected.
	 */
	private void updateInstrumCatCombo()
	{
		// Pour que la sélection soit préservée si possible
		InstrumentCat selectedEnum = (InstrumentCat) _instrumCatComboBox.getSelectedItem();

		_instrumCatComboBox.removeAllItems();
		
		List<InstrumentCat> sortedEnums = InstrumentCat.getCategories(_instruments);
		for(InstrumentCat sortedEnum: sortedEnums)
		{
		    _instrumCatComboBox.addItem(sortedEnum);
		}
		
		_instrumCatComboBox.setSelectedItemCvt(selectedEnum);
		updateInstrumCombo();
	}

	/**
	 * Refills the instrument combo with the instruments of the selected category. A null category
	 * selection falls back to InstrumentCat.MISC. The previous instrument is reselected if
	 * setSelectedItemCvt can find it among the new items.
	 */
	private void updateInstrumCombo()
	{
		InstrumentCat cat = (InstrumentCat) _instrumCatComboBox.getSelectedItem();
		if (cat == null)
			cat = InstrumentCat.MISC;
		// Pour que la sélection soit préservée si possible
		EnumWithDesc selectedEnum = (EnumWithDesc) _instrumentComboBox.getSelectedItem();
		_instrumentComboBox.removeAllItems();
		for(EnumWithDesc sortedEnum: cat.getInstruments(_instruments))
		{
			// The cast to Enum matches what the combo's addItem accepts. The items returned by
			// getInstruments are enum constants that implement EnumWithDesc.
			_instrumentComboBox.addItem((Enum) sortedEnum);
		}
		_instrumentComboBox.setSelectedItemCvt(selectedEnum);
	}

	/** Mise à jour de la liste des compatibles en fonction des noms de composants dans le document */
	public void refreshListOfBrotherAndCousin()
	{
		// Refreshes the candidate list before recomputing visibility, so the visibility decision
		// sees the new items.
		_identicalToPanel.refreshComboItems();
		_identicalToPanel.updateVisibleState();
	}
	
	/**
	 * Only keys that affect the link label, locking, the identical-to link or the nature trigger a
	 * full reload plus updateState. Other keys rely on the superclass handling alone.
	 */
	@Override
	public void refreshParameter(String key)
	{
		super.refreshParameter(key);
		if ("Boolref".equals(key) || "IdenticalTo".equals(key) || "Lock".equals(key) || "LockedFile".equals(key) || "BddId".equals(key) || "CompNature".equals(key))
		{
			updateFromLog();
			updateState();
		}
	}
	
	@Override
	public void updateFromLog()
	{
		super.updateFromLog();
		// When the component has a BooleanReference, the method stops after the superclass refresh
		// and leaves the link label untouched.
		BooleanReference compRef = BooleanReferenceUtils.getBooleanReference(getBDDVAriable());
		if (compRef != null)
		{
			return;
		}

		// Cleared first so a component with "Lock" false shows no link text.
		_linkedFileLabel.setText("");
		String selectedFile = null;
		// "LockedFile" is read only when "Lock" is true. Otherwise selectedFile stays null and the
		// label stays empty.
		if (getBDDVAriable().getBoolProperty("Lock")) selectedFile = (String) getBDDVAriable().getProperty("LockedFile");
		
		boolean lockedForBDD = getBDDVAriable().isLockedToBdd();
		if (selectedFile != null)
		{
			File f = new File(selectedFile);
			if (lockedForBDD)
			{
				// An existing file is shown by its bare name, otherwise the stored string is shown
				// as is. Example: an existing "/models/valve.xml" displays "valve.xml". The BDD
				// variant also inserts the "BddId" property.
				_linkedFileLabel.setText(ResCvt.msgFormat("DLG_SIF_LINKED_TO_BDD_MF", f.exists() ? f.getName() : selectedFile, getBDDVAriable().getProperty("BddId")));
				_linkedFileLabel.setToolTipText(ResCvt.getString("DLG_SIF_LINKED_TO_BDD_TOOLTIP"));
			}
			else
			{
				_linkedFileLabel.setText(ResCvt.msgFormat("DLG_SIF_LINKED_TO_FILE_MF", f.exists() ? f.getName() : selectedFile));
				_linkedFileLabel.setToolTipText(ResCvt.getString("DLG_SIF_LINKED_TO_FILE_TOOLTIP"));
			}
		}
	}
	
	/**
	 * Returns early without touching any widget when updateVisibleStateFor reports the panel
	 * hidden. Otherwise the details are shown only when the component is not identical to another
	 * one. Instrument rows also need nature INSTRUM, and nature and category widgets stay hidden
	 * for SLogComponentSolver.
	 */
	@Override
	public boolean updateVisibleState()
	{
		boolean v = updateVisibleStateFor(true, false, false);
		if (v)
		{
			SLogComponent idcode = getBDDVAriable().getIdenticalTo();
			boolean showBotton = idcode == null;
			// The nickname row depends on the document option Display/Nickname. It is hidden when
			// no document is attached.
			boolean withNickname = getDoc() != null && getDoc().getDocOptions().isProperty("Display", "Nickname");
			boolean showInstrum = showBotton && getBDDVAriable().getProperty("CompNature") == SCompNature.INSTRUM;
			boolean isLocked = getBDDVAriable().getBoolProperty("Lock");
			_natureLabel.setVisible(showBotton && !(getBDDVAriable() instanceof SLogComponentSolver));
			_natureComboBox.setVisible(showBotton && !(getBDDVAriable() instanceof SLogComponentSolver));
			_instrumCatLabel.setVisible(showInstrum && !(getBDDVAriable() instanceof SLogComponentSolver));
			_instrumCatComboBox.setVisible(showInstrum && !(getBDDVAriable() instanceof SLogComponentSolver));
			_instrumentLabel.setVisible(showInstrum);
			_instrumentComboBox.setVisible(showInstrum);
			_manufacturerLabel.setVisible(showInstrum);
			_manufacturerJTF.setVisible(showInstrum);
			_nicknameLabel.setVisible(withNickname);
			_nicknameJTF.setVisible(withNickname);
			_sourceLabel.setVisible(showBotton);
			_sourceJTF.setVisible(showBotton);
			_attachedFiles.setVisible(showBotton);
			_descLabel.setVisible(showBotton);
			_descJTF.setVisible(showBotton);
			// The BDD and model buttons hide each other's lock: a component locked to a model
			// loses the BDD button, and the reverse.
			_bddButton.setVisible(!getBDDVAriable().isLockedToModel());
			_modelButton.setVisible(!getBDDVAriable().isLockedToBdd());
			_linkedFileLabel.setVisible(isLocked);
			_identicalToPanel.updateVisibleState();
			
			// Visibility changes alter the grid, so the layout is recomputed.
			revalidate();
		}
		return v;
	}

	/**
	 * "Lock" disables the descriptive fields. The name and nickname fields are not touched here.
	 * Both link buttons are disabled while the component is identical to another or locked to the
	 * other source. This method always returns true.
	 */
	@Override
	public boolean updateEnableState()
	{
		boolean locked = getBDDVAriable().getBoolProperty("Lock");
		SLogComponent identicalTo = getBDDVAriable().getIdenticalTo();
		
		_modelButton.setEnabled(identicalTo == null && !getBDDVAriable().isLockedToBdd());
		_bddButton.setEnabled(identicalTo == null && !getBDDVAriable().isLockedToModel());
		_descJTF.setEnabled(!locked);
		_descLabel.setEnabled(!locked);
		_natureLabel.setEnabled(!locked);
		_natureComboBox.setEnabled(!locked);
		_instrumCatLabel.setEnabled(!locked);
		_instrumentLabel.setEnabled(!locked);
		_instrumCatComboBox.setEnabled(!locked);
		_instrumentComboBox.setEnabled(!locked);
		_manufacturerLabel.setEnabled(!locked);
		_manufacturerJTF.setEnabled(!locked);
		_sourceLabel.setEnabled(!locked);
		_sourceJTF.setEnabled(!locked);
		_attachedFiles.setEnabled(!locked);
		_identicalToPanel.setEnabled(!locked);
		_identicalToPanel.updateEnableState();
		return true;
	}
	
	/**
	 * Builds a fresh popup on each click from the shared model actions and shows it at the
	 * button's top-left corner.
	 */
	protected GrifAbstractAction createImportModelAction()
	{
		return new GrifAbstractAction("DLG_SIFCOMP_MODEL_TOOLTIP", ResIcon.getIcon("FILE_XML"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JPopupMenu popup = new JPopupMenu();
				
				popup.add(_modelSaveDefaultAction);
				popup.add(_modelUseDefaultAction);
				popup.add(_modelSaveAction);
				popup.add(_modelUseAction);
				popup.add(_modelLockCreateAction);
				popup.add(_modelLockRemoveAction);
				
				// The event source is cast to AbstractButton, so this action must be fired from a
				// button.
				popup.show((AbstractButton) e.getSource(), 0, 0);
			}
		};
	}
	
	protected GrifAbstractAction createBDDButton()
	{
		return new GrifAbstractAction("DLG_SIFCOMP_BDD_TOOLTIP", ResIcon.getIcon("BDDComponents.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// In simple mode the popup is skipped and the BDD lock action runs directly with
				// the same event.
				if (UseModeSilSimple.isCurrent(getDoc()))
					_bddLockCreateAction.actionPerformed(e);
				else
				{
					JPopupMenu popup = new JPopupMenu();
					popup.add(_bddUseAction);
					popup.add(_bddLockCreateAction);
					popup.add(_bddLockRemoveAction);
					
					popup.show((AbstractButton) e.getSource(), 0, 0);
				}
			}
		};
	}
	
	protected void createActions()
	{
		createActionsModel();
		createActionsBDD();
	}
	/**
	 * Every model action returns without effect when there is no component. The two save actions
	 * run CmdSaveAsModel without registering an undo entry. The use, lock and unlock actions call
	 * firstdo and then addCommandUndo.
	 */
	protected void createActionsModel()
	{
		_modelSaveDefaultAction = new GrifAbstractAction("DLG_SIFCOMP_MODEL_SAVE_AS_DEFAULT", ResIcon.getIcon("modelSaveAs.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getBDDVAriable() == null)
					return;
				CmdSaveAsModel cmd = new CmdSaveAsModel(getDoc(), getBDDVAriable());
				// Exports straight to the component's default model file.
				cmd.setFileExport(getBDDVAriable().getDefaultModelFile());
				cmd.firstdo();
			}
		};
		_modelSaveAction = new GrifAbstractAction("DLG_SIFCOMP_MODEL_SAVE_SPECIF_MODEL", ResIcon.getIcon("save.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getBDDVAriable() == null)
					return;
				CmdSaveAsModel cmd = new CmdSaveAsModel(getDoc(), getBDDVAriable());
				// Unlike the default save, no export file is fixed. The default directory and file
				// are only passed as starting values.
				cmd.setDefaultModelDir(getBDDVAriable().getDefaultModelDir());
				cmd.setDefaultModelFile(getBDDVAriable().getDefaultModelFile());
				cmd.firstdo();
			}
		};
		_modelUseDefaultAction = new GrifAbstractAction("DLG_SIFCOMP_MODEL_USE_MODEL", ResIcon.getIcon("modelDiscardToModel.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getBDDVAriable() != null)
				{
					SCmdSifUseModel resetToModel = new SCmdSifUseModel(getDoc(), getBDDVAriable());
					// Reloads from the component's default model file. The specific variant below
					// passes only a default directory and a parent component.
					resetToModel.setModelFile(getBDDVAriable().getDefaultModelFile());
					resetToModel.firstdo();
					addCommandUndo(resetToModel);
				}
			}
		};
		_modelUseAction = new GrifAbstractAction("DLG_MODEL_USE_SPECIF_MODEL", ResIcon.getIcon("open.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getBDDVAriable() != null)
				{
					SCmdSifUseModel useModel = new SCmdSifUseModel(getDoc(), getBDDVAriable());
					useModel.setDefaultModelDir(getBDDVAriable().getDefaultModelDir());
					useModel.setParentComponent(getComponent());
					useModel.firstdo();
					addCommandUndo(useModel);
				}
			}
		};
		_modelLockCreateAction = new GrifAbstractAction("DLG_SIFCOMP_MODEL_CREATE_LOCK_TO_FILE", ResIcon.getIcon("CHAIN"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getBDDVAriable() != null)
				{
					SCmdSifUseModel lockToModel = new SCmdSifUseModel(getDoc(), getBDDVAriable());
					// The lock flag is the only difference from _modelUseAction's setup, apart
					// from the missing model file.
					lockToModel.setLockToFile(true);
					lockToModel.setDefaultModelDir(getBDDVAriable().getDefaultModelDir());
					lockToModel.setParentComponent(getComponent());
					lockToModel.firstdo();
					addCommandUndo(lockToModel);
				}
			}
		};
		_modelLockRemoveAction = new GrifAbstractAction("DLG_SIFCOMP_MODEL_DELETE_LOCK_TO_FILE", ResIcon.getIcon("UNCHAIN"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getBDDVAriable() != null)
				{
					// Removing a model lock uses the same SCmdUnlockBDD command as removing a BDD
					// lock.
					SCmdUnlockBDD cmd = new SCmdUnlockBDD(getDoc(), getBDDVAriable());
					cmd.firstdo();
					addCommandUndo(cmd);
				}
			}
		};
	}
	/**
	 * The BDD use and lock actions build the same SCmdSifUseBDD and differ only in
	 * setLockToFile(false) versus true.
	 */
	protected void createActionsBDD()
	{
		_bddUseAction = new GrifAbstractAction("DLG_SIFCOMP_BDD_USE_MODEL", ResIcon.getIcon("open.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getBDDVAriable() != null)
				{
					SCmdSifUseBDD useModel = new SCmdSifUseBDD(getDoc(), getBDDVAriable());
					useModel.setParentComponent(getComponent());
					useModel.setLockToFile(false);
					useModel.firstdo();
					addCommandUndo(useModel);
				}
			}
		};
		_bddLockCreateAction = new GrifAbstractAction("DLG_SIFCOMP_BDD_CREATE_LOCK", ResIcon.getIcon("CHAIN"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getBDDVAriable() != null)
				{
					SCmdSifUseBDD lockToModel = new SCmdSifUseBDD(getDoc(), getBDDVAriable());
					lockToModel.setParentComponent(getComponent());
					lockToModel.setLockToFile(true);
					lockToModel.firstdo();
					addCommandUndo(lockToModel);
				}
			}
		};
		_bddLockRemoveAction = new GrifAbstractAction("DLG_SIFCOMP_BDD_DELETE_LOCK", ResIcon.getIcon("UNCHAIN"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (getBDDVAriable() != null)
				{
					SCmdUnlockBDD cmd = new SCmdUnlockBDD(getDoc(), getBDDVAriable());
					cmd.firstdo();
					addCommandUndo(cmd);
				}
			}
		};
	}
	
	// OpenFileDlg
	private static DefaultBoxDialogEx __dlg = null;
	/**
	 * Refresh code from Appl, recorded when __dlg was built. appl.needRefresh compares against it
	 * to decide whether the cached dialog must be rebuilt.
	 */
	private static int __codeRefresh = -1;

	/**
	 * Builds the dialog lazily and shares it across all panels through static fields. It is
	 * rebuilt when missing or when Appl reports the stored code stale. Parent, title and location
	 * are applied only at build time, so a reused dialog keeps its first parent.
	 */
	private static DefaultBoxDialogEx getDlg(Window parent, Document doc, String titleKey)
	{
		Appl appl = doc.getAppl();

		if (__dlg == null || appl.needRefresh(__dlg, __codeRefresh))
		{
			PanelEditLogFile content = new PanelEditLogFile(appl);
			content.init();
			__dlg = new DefaultBoxDialogEx(parent, content);
			// content.init() has already run, so the dialog is told not to construct its panel
			// again.
			__dlg.setPanelAlreadyConstructed(true);
			__dlg.setTitle(ResCvt.getString(titleKey));
			__dlg.setPreferredSize(new Dimension(400, 500));
			__dlg.pack();
			__dlg.setLocationRelativeTo(parent);
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	/**
	 * Does nothing without a document and its Appl. From the main frame, the edit view is
	 * displayed through displayFrame. From any other window, a modal dialog is shown with command
	 * short-circuiting: all edits land in one CmdArray, cancel undoes them, and OK registers the
	 * group as one undo entry.
	 */
	private static void openFilesDlg(Window parent, Document doc, CmdRegister cmds)
	{
		Appl appl = doc == null ? null : doc.getAppl();
		if (appl == null)
			return;
		String titleKey = "DLG_EDIT_FILE";
		if (parent == appl.getFrame())
			doc.getAppl().displayFrame(titleKey);
		else
		{
			CmdArray cmdsFiles = new CmdArray(doc);
			// Must start before the dialog opens so every command made inside it is captured by
			// cmdsFiles.
			doc.beginCmdShortCircuit(cmdsFiles);
			try
			{
				DefaultBoxDialogEx box = getDlg(parent, doc, titleKey);
				if (!box.DoModal())
					cmdsFiles.undo();
				else
					cmds.addCommandUndo(doc, cmdsFiles);
			}
			finally
			{
				// Runs in finally so short-circuiting ends even if the dialog throws.
				doc.stopCmdShortCicuit();
			}
		}
	}
}
