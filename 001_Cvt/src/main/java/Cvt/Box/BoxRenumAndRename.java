/*
 * Runs a Swing dialog that collects two settings for a paste or copy. The first is the new
 * starting identifier for each renumberable type. The second is how names are rewritten, which can
 * be one shared rename panel, separate node and data tabs, or one tab per type. The caller must
 * call init before the base dialog builds its controls, because createRenumPanel and
 * createRenamePanel read the arrays and manager that init stores. copyToCtrl then shapes the
 * visible controls from the chosen type sets, and copyFromCtrl checks the inputs and captures the
 * renamer choice. After that, the caller reads the results through getTypeRenum, getRenamePanel
 * and the option getters.
 */
package Cvt.Box;

import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Util.LogicalRenamer;

import Util.BoxDialog.BoxDialogEX;
import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Parallel arrays _renumTypesInDoc, _ctrlLbls and _ctrlNbrs share one index, so row i of the
 * renumbering panel always describes _renumTypesInDoc[i].
 */
public class BoxRenumAndRename extends BoxDialogEX {
	private DataManager _mng;
	/**
	 * Every type the manager reports as renumberable, which fixes how many label and field rows
	 * exist; the subset actually shown comes from _renumDataTypes.
	 */
	private int[] _renumTypesInDoc;
	private int[] _renameTypesInDoc;
	/**
	 * Subsets passed to init for the current operation; copyToCtrl uses them to decide which rows
	 * and tabs are visible, while the *InDoc arrays decide which controls exist.
	 */
	private Set<Integer> _renumDataTypes;
	private Set<Integer> _renameDataTypes;
	/**
	 * Maps a type value to its row index in _ctrlNbrs; it is filled in createRenumPanel and read
	 * by getTypeRenum.
	 */
	private Map<Integer, Integer> _datatypeToIdx;
	
	// Avancé
	private JButton _butAdvancedPanel;	
	/**
	 * Holds the renumbering rows and the option checkboxes; it starts hidden and the advanced
	 * button toggles it.
	 */
	private JPanel _advancedPanel = null;
	private JLabel[] _ctrlLbls;
	private JTextField[] _ctrlNbrs;
	/**
	 * When true, copyToCtrl forces the data-rename checkbox on and locks it, and the
	 * NODE_DATA_DIFF choice is offered only if some type is a data renamer.
	 */
	private boolean _interDoc;
	/**
	 * Set by setRenamerChoice, corrected by copyToCtrl and captured by copyFromCtrl;
	 * getRenamePanel switches on it, so one of those calls must come first.
	 */
	private RenamerMethod _renamerChoice;
	private JLabel _renamerChoiceLbl;
	private JComboBoxForEnum _renamerChoiceCtrl;
	private RenamePanel _renameAllIdtPanel = null;
	private JTabbedPane _renameNodeLinkDiffPanel = null;
	private JTabbedPane _renameAllDiffPanel = null;
	/**
	 * Per-type panels are stored here keyed by the type value itself, alongside the fixed panels
	 * keyed by the RENAMER_KEY_* constants below, so both kinds share one key space.
	 */
	private Map<Integer, RenamePanel> _renamerMap;

	/**
	 * Fixed keys for the shared panel, the node and data tabs of the node/data view, the data tab
	 * of the per-type view, and the hidden panel preset to no renaming.
	 */
	private static final int RENAMER_KEY_ALL = 0;
	private static final int RENAMER_KEY_NODES = -1;
	private static final int RENAMER_KEY_NODES_DATA = -2;
	private static final int RENAMER_KEY_DIFF_DATA = -3;
	private static final int RENAMER_KEY_DEFAULT_NO_RENAME = -4;
	
	private JCheckBox  _autoConnectConflictCtrl;
	private JCheckBox  _replaceNewNamesInDescCtrl;
	private JCheckBox _forceRenameableDataCtrl;

    public BoxRenumAndRename(JFrame parent) {
        super(parent);
    }
    
    @Override
    protected void doCreate() {
    	// Renum Panel
    	JPanel renumPanel = createRenumPanel();
    	
    	// Rename panel
    	JPanel renamePanel = createRenamePanel();
    	
    	// Options
    	JPanel optionPanel = createOptionPanel();

    	// Advanced panel
    	_advancedPanel = new CvtJPanel();
    	// Renumbering rows go on top and the options below them, in one grid column.
    	_advancedPanel.add(renumPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH));
    	_advancedPanel.add(optionPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH));
    	// Starting hidden means the dialog first opens in simple mode; the advanced button is the
    	// only shown code that reveals it.
    	_advancedPanel.setVisible(false); 
    	
    	JPanel renameAndRenum = new CvtJPanel();
    	renameAndRenum.add(renamePanel, new GBC(0,0).setFill(GridBagConstraints.BOTH).setInsets(5));
    	renameAndRenum.add(_advancedPanel, new GBC(0,1).setFill(GridBagConstraints.BOTH).setInsets(5));
    	    	
        // Création du dialogue
        classicInit(renameAndRenum);
    }

    @Override
    protected void addButtons() {
    	// Four equal cells for OK, Cancel, Help and the advanced toggle, with 5-pixel gaps.
    	_buttons = new JPanel(new GridLayout(1, 4, 5, 5));
        _buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        createButtons(true, true, true);

        // Création du bouton advanced
        _butAdvancedPanel = new JButton(ResCvt.getString("GLOBAL_ADVANCED"));
        _butAdvancedPanel.setName("_butAdvancedPanel");
        _butAdvancedPanel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The panel's current visibility is the only mode state, so each click flips it
				// and pushes the same mode to every rename panel in _renamerMap.
				boolean mode = !_advancedPanel.isVisible();
				_advancedPanel.setVisible(mode);
				for(RenamePanel panel : _renamerMap.values()) {
					panel.setAdvancedMode(mode);
				}
				if (_advancedPanel.isVisible()) {
                	// Simple
                    _butAdvancedPanel.setText(ResCvt.getString("GLOBAL_SIMPLE"));
                }
                else {
                	// Advanced
                    _butAdvancedPanel.setText(ResCvt.getString("GLOBAL_ADVANCED"));
                }
                // pack is needed because showing or hiding the advanced panel changes the
                // preferred size of the dialog.
                validate();
                pack();				
			}
        	
        });
        _butAdvancedPanel.setPreferredSize(new Dimension(50, 26));
        _butAdvancedPanel.setMaximumSize(new Dimension(50, 26));

        _buttons.add(_buttonOK);
        _buttons.add(_buttonCANCEL);
        _buttons.add(_buttonHELP);
        _buttons.add(_butAdvancedPanel);

        _root.add(_buttons, BorderLayout.SOUTH);
        
        // The root pane is looked up rather than assumed, and Enter is bound to OK only when both
        // it and the OK button exist.
        JRootPane trueRoot = SwingUtilities.getRootPane(_root);
        if (trueRoot != null && _buttonOK != null) {
            trueRoot.setDefaultButton(_buttonOK);
        }	
    }
    
	/** Construit le panel de renumérotation des identifiants.
     * @return
     */
    private JPanel createRenumPanel() {
    	JPanel renumPanel = new CvtJPanel();
        renumPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_PASTERENUM_FIRST_ID")));   
        _datatypeToIdx = new HashMap<>();
        // One row per renumberable type; the labels and fields were already built in init, so this
        // method fails if init has not run.
        for(int i = 0; i < _renumTypesInDoc.length; i++) {
        	renumPanel.add(_ctrlLbls[i], new GBC(0, i).setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0.0)
        			.setInsets(0,5,0,0).setFill(GridBagConstraints.HORIZONTAL));
        	renumPanel.add(_ctrlNbrs[i], new GBC(1, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE));
        	// Records which row holds each type, for example type 7 in row 2 gives 7 → 2, which
        	// getTypeRenum later uses to read the right field.
        	_datatypeToIdx.put(_renumTypesInDoc[i], i);
        }
        return renumPanel;
    }
    
    /** Construit le panel d'options.
     * @return
     */
    private JPanel createOptionPanel() {
    	// Options
        // Checkbox renommage des données
        _forceRenameableDataCtrl = new JCheckBox(ResCvt.msgFormat("DLG_PASTERENUM_OPTION_RENAME_DATA", ResCvt.getString("DLG_PASTERENUM_DATA").toLowerCase()));
        // Defaults are forced data renaming off, auto-connect of conflicts on, and name
        // replacement in descriptions on.
        _forceRenameableDataCtrl.setSelected(false);
        _forceRenameableDataCtrl.setName("_forceRenameableDataCtrl");
        _forceRenameableDataCtrl.setToolTipText(ResCvt.msgFormat("DLG_PASTERENUM_OPTION_RENAME_DATA_TOOLTIP", ResCvt.getString("DLG_PASTERENUM_DATA").toLowerCase()));
        
        // Checkbox connectage des conflits
        _autoConnectConflictCtrl = new JCheckBox(ResCvt.getString("DLG_PASTERENUM_OPTION_AUTOCONNECT"));
        _autoConnectConflictCtrl.setName("_autoConnectConflictCtrl");
        _autoConnectConflictCtrl.setToolTipText(ResCvt.getString("DLG_PASTERENUM_OPTION_AUTOCONNECT_TOOLTIP"));
        _autoConnectConflictCtrl.setSelected(true);
        
        // Checkbox remplacement dans description
        _replaceNewNamesInDescCtrl = new JCheckBox(ResCvt.getString("DLG_PASTERENUM_OPTION_RENAMEDESC"));
        _replaceNewNamesInDescCtrl.setName("_replaceNewNamesInDescCtrl");
        _replaceNewNamesInDescCtrl.setToolTipText(ResCvt.getString("DLG_PASTERENUM_OPTION_RENAMEDESC_TOOLTIP"));
        _replaceNewNamesInDescCtrl.setSelected(true);
        
        // Mise à jour de l'onglet des données au changement de la checkbox
        _forceRenameableDataCtrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateTabData();
			}
        });
       
        // Mise en page des options
        JPanel optionPanel = new CvtJPanel();        
        optionPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_PASTERENUM_OPTIONS")));
        int y = 0;
        optionPanel.add(_forceRenameableDataCtrl, new GBC(0, y++).setAnchor(1).setAnchor(GridBagConstraints.WEST).setWeight(100.00, 100.00)); 
        optionPanel.add(_autoConnectConflictCtrl, new GBC(0, y++).setAnchor(1).setAnchor(GridBagConstraints.WEST).setWeight(100.00, 100.00)); 
        optionPanel.add(_replaceNewNamesInDescCtrl, new GBC(0, y++).setAnchor(1).setAnchor(GridBagConstraints.WEST).setWeight(100.00, 100.00)); 
        return optionPanel;
    }
    
    /** Mets à jour le panel pour forcer la réinitialisation
     * 
     */
    private void updateTabData() {
		// Mets à jour le panel de données si nécessaire
		RenamerMethod selection = (RenamerMethod)_renamerChoiceCtrl.getSelectedItem();
		// The data tab is dropped only for ALL_IDT without forcing; in every other state it is
		// re-added when absent, so after this call the ALL_DIFF view always shows it.
		if (selection == RenamerMethod.ALL_IDT && !_forceRenameableDataCtrl.isSelected()) {
			// Supprime l'onglet
			_renameAllDiffPanel.remove(_renamerMap.get(RENAMER_KEY_DIFF_DATA));
		}
		else if (_renameAllDiffPanel.indexOfComponent(_renamerMap.get(RENAMER_KEY_DIFF_DATA)) < 0) {
			// Ajoute l'onglet
			_renameAllDiffPanel.add(ResCvt.getString("DLG_PASTERENUM_DATA"), _renamerMap.get(RENAMER_KEY_DIFF_DATA));
		}
    }

    

    /** Permet de rafraichir le rename panel
     * 
     */
    private void updateRenamePanel() {
    	RenamerMethod selection = (RenamerMethod)_renamerChoiceCtrl.getSelectedItem();
    	// A null selection is treated as ALL_IDT, the same fallback copyFromCtrl and copyToCtrl
    	// use.
    	if (selection == null) {
    		selection = RenamerMethod.ALL_IDT;
    	}
        // Exactly one of the three rename views is visible at a time, matching the selected
        // method.
        _renameAllIdtPanel.setVisible(selection == RenamerMethod.ALL_IDT);
        _renameNodeLinkDiffPanel.setVisible(selection == RenamerMethod.NODE_DATA_DIFF);
        _renameAllDiffPanel.setVisible(selection == RenamerMethod.ALL_DIFF);
        // The force option only means something for ALL_IDT. Other methods clear and disable it,
        // and clearing it can remove the data tab on the next updateTabData. Across documents it
        // stays forced and locked.
        if (!_interDoc) {
        	_forceRenameableDataCtrl.setEnabled(selection == RenamerMethod.ALL_IDT);
        	if (selection != RenamerMethod.ALL_IDT) {
        		_forceRenameableDataCtrl.setSelected(false);
        		_forceRenameableDataCtrl.setEnabled(false);
        	}
        }
        
        validate();
        pack();
    }
    
    
    /** Construit le panel de renommage des noms.
     * @return
     */
    private JPanel createRenamePanel() {

    	// The map is rebuilt here, so any panels from an earlier build are replaced.
    	_renamerMap = new HashMap<>();
    	// Choix dans quels onglets se situent les données
    	_renamerChoiceLbl = new JLabel(ResCvt.getString("DLG_PASTERENUM_RENAMERCHOICE"));
    	_renamerChoiceLbl.setToolTipText(ResCvt.getString("DLG_PASTERENUM_RENAMERCHOICE_TOOLTIP"));
    	_renamerChoiceCtrl = new JComboBoxForEnum();
    	_renamerChoiceCtrl.setName("_renamerChoiceCtrl");
    	_renamerChoiceCtrl.setToolTipText(ResCvt.getString("DLG_PASTERENUM_RENAMERCHOICE_TOOLTIP"));
    	// updateRenamePanel runs first because it may clear the force checkbox, and updateTabData
    	// then reads that checkbox to decide on the data tab.
    	_renamerChoiceCtrl.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateRenamePanel();
				updateTabData();
			}
    		
    	});
    	
    	// All idt panel
    	_renameAllIdtPanel = new RenamePanel(); 
    	// Only the shared panel shows the apply-on-description control.
    	_renameAllIdtPanel.setApplyOnDescVisible(true);
       	_renameAllIdtPanel.doCreate();
       	_renamerMap.put(RENAMER_KEY_ALL, _renameAllIdtPanel);
       	
    	// Node Link Diff Panel
       	_renameNodeLinkDiffPanel = new JTabbedPane();
       	// Tab Node
       	RenamePanel nodePanel = new RenamePanel();
       	nodePanel.doCreate();
       	_renameNodeLinkDiffPanel.add(ResCvt.getString("DLG_PASTERENUM_NODE"), nodePanel);
       	_renamerMap.put(RENAMER_KEY_NODES, nodePanel);
       	// Tab Data
       	RenamePanel dataPanel = new RenamePanel();
       	dataPanel.doCreate();
       	_renameNodeLinkDiffPanel.add(ResCvt.getString("DLG_PASTERENUM_DATA"), dataPanel);
       	_renamerMap.put(RENAMER_KEY_NODES_DATA, dataPanel);

	    
    	// All Diff Panel
    	// All the other tabs
		_renameAllDiffPanel = new JTabbedPane();
	    // Types flagged as data renamers get no tab of their own here; they are all served by the
	    // single data tab created below.
	    for(int i = 0; i < _renameTypesInDoc.length; i++) {
	    	int type = _renameTypesInDoc[i];
	    	if (_mng.isDataRenamer(type)) {
	    		continue;
	    	}
	    	RenamePanel renamePanel = new RenamePanel();
	    	renamePanel.doCreate();
	    	_renameAllDiffPanel.add(_mng.getTypeName(type), renamePanel);
	    	_renamerMap.put(type, renamePanel);
	    }
	    
	    // Tab data
	    RenamePanel dataPanel1 = new RenamePanel();
	    dataPanel1.doCreate();
	    _renamerMap.put(RENAMER_KEY_DIFF_DATA, dataPanel1);
	    
	    // Default panel
	    RenamePanel noRenamePanel = new RenamePanel();
	    noRenamePanel.doCreate();
	    noRenamePanel.setAllowNoRename(true);
	    noRenamePanel.setChoice(LogicalRenamer.RenamerType.NORENAME);
	    _renamerMap.put(RENAMER_KEY_DEFAULT_NO_RENAME, noRenamePanel);
       	
       	// Panel principal du RenamePanel
        // Mise en page des options
        JPanel renamePanel = new CvtJPanel();   
        renamePanel.setToolTipText(ResCvt.getString("DLG_DUPLICATE_NEW_NAME_LABEL_CLIPBOARD_PASTE"));
        renamePanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_DUPLICATE_NEW_NAME_TITLE_CLIPBOARD_PASTE")));
        int gridy = 0;
        renamePanel.add(_renamerChoiceLbl, new GBC(0, gridy).setAnchor(GridBagConstraints.WEST)
        		.setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0).setInsets(2, 2, 5, 2));        
        renamePanel.add(_renamerChoiceCtrl, new GBC(1, gridy++).setAnchor(GridBagConstraints.WEST)
        		.setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(2, 2, 5, 2));        
        renamePanel.add(_renameAllIdtPanel, new GBC(0, gridy++, 2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH));
        // Both tabbed views use the same grid row because gridy is not incremented;
        // updateRenamePanel keeps only one of them visible.
        renamePanel.add(_renameNodeLinkDiffPanel, new GBC(0, gridy, 2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH));
        renamePanel.add(_renameAllDiffPanel, new GBC(0, gridy, 2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH));
        return renamePanel;
    }
    
    /** Intialise le box
     * 
     * @param mng
     */
    public void init(DataManager mng, Set<Integer> renumDataTypes, Set<Integer> renameDataTypes) {
    	// The controls are rebuilt only on the first call or when the manager's type changes;
    	// otherwise only the manager reference is swapped and the existing controls are reused.
    	if (_mng == null || _mng.getType() != mng.getType()) {
    		// Clears the base dialog's creation flag when the per-type controls are rebuilt below.
    		_isCreate = false;
    		_mng = mng; 
		
		
			// Calcul les types renumérotables dans le document
    		_renumTypesInDoc = _mng.getRenumberableLogTypes(); 	
    		// Calcul les types renommables dans le document
    		_renameTypesInDoc = _mng.getRenamableLogTypes(); 	
		
			// Construit les controles
    		_ctrlLbls = new JLabel[_renumTypesInDoc.length];
    		_ctrlNbrs = new JTextField[_renumTypesInDoc.length];
    		for(int i = 0; i < _renumTypesInDoc.length; i++) {
    			int type = _renumTypesInDoc[i];
    		
    			// On liste les types qui seront renuméroté en même temps
    			Set<Integer> types = _mng.getDataTypesOfSameIdspace(type);
    		
    			// On construit le toolstip et le label à afficher
    			StringBuffer sbNames = new StringBuffer();
    			StringBuffer sbNamesFull = new StringBuffer();
    			Iterator<Integer> it = types.iterator();
    			int count = 0;
    			while(it.hasNext()) {
    				String name = _mng.getTypeName(it.next());
    				if (count < 3) {
    					sbNames.append(name);
						if (it.hasNext()) {
	    					sbNames.append(", ");
						}
    				} else if (count == 3) {
    					sbNames.append("...");
    				}
   					sbNamesFull.append(name);
					if (it.hasNext()) {
    					sbNamesFull.append(", ");
					}
   					count++;
    			}

    			_ctrlLbls[i] = new JLabel(sbNames.toString());
    			_ctrlLbls[i].setToolTipText(sbNamesFull.toString());

    			_ctrlNbrs[i] = new CvtJTextField(5);
    		}
    	} else {
    		_mng = mng;
    	}
    	
    	// Runs on every init, including reuse, so each field starts one past the last identifier
    	// in use; for example, a last id of 41 shows 42.
    	for(int i = 0; i < _renumTypesInDoc.length; i++) {
    		int type = _renumTypesInDoc[i];
    		long lastId = _mng.getLastIDSpace(type) + 1;
    		_ctrlNbrs[i].setText(Long.toString(lastId));
    	}

    	// Stored last, so a reused dialog always reflects the sets of the latest call.
    	_renumDataTypes = renumDataTypes;
    	_renameDataTypes = renameDataTypes;
    }
    
    /**
     * Returns the typed starting id for a type, or -1 when the type is not being renumbered or the
     * text is not a number. Range checks happen in copyFromCtrl, not here.
     */
    public long getTypeRenum(int dataType) {
    	if (_renumDataTypes.contains(dataType)) {
    		try {
    			int idx = _datatypeToIdx.get(dataType);
    			return Long.parseLong(_ctrlNbrs[idx].getText());
    		} catch (NumberFormatException e) {
    			return -1;
    		}
    	}
    	return -1;
    }
    
    @Override
    protected void copyFromCtrl() throws DialogException {
    	// Controle des valeurs numériques
    	for(int i = 0; i < _ctrlNbrs.length; i++) {
    		long lID = -1;
    		// Hidden rows belong to types outside the current operation, so they are not validated
    		// and cannot block OK.
    		if (_ctrlNbrs[i].isVisible()) {
				try {
					lID = Long.parseLong(_ctrlNbrs[i].getText());
					// Zero and negative values are rejected like non-numbers; for example, "0",
					// "-3" and "abc" all raise a DialogException tied to that field.
					if(lID <= 0)
						throw new NumberFormatException();
				} catch (NumberFormatException e) {
					throw new DialogException(ResCvt.getString("GLOBAL_ERROR"), _ctrlNbrs[i]);
				}
    		}
    	}

    	// The combo's selection becomes the method that getRenamePanel uses afterwards.
    	_renamerChoice = (RenamerMethod)_renamerChoiceCtrl.getSelectedItem();
    	if (_renamerChoice == null) {
    		_renamerChoice = RenamerMethod.ALL_IDT;
    	}
    	switch(_renamerChoice) {
	    	case ALL_IDT:
	    		RenamePanel panel = _renamerMap.get(RENAMER_KEY_ALL);
	    		panel.copyFromCtrl();
	    		break;
	    	case NODE_DATA_DIFF:
	    		panel = _renamerMap.get(RENAMER_KEY_NODES);
	    		panel.copyFromCtrl();
	    		panel = _renamerMap.get(RENAMER_KEY_NODES_DATA);
	    		panel.copyFromCtrl();
	    		break;
	    	case ALL_DIFF:
	    		// Only panels for types in the current rename set are read; types without a tab
	    		// give null and are skipped.
	    		for(Integer dataType : _renameDataTypes) {
		    		panel = _renamerMap.get(dataType);
		    		if (panel != null) {
		    			panel.copyFromCtrl();
		    		}
	    		}
	    		// The data tab is read even when it is not currently shown in the tabbed pane.
	    		panel = _renamerMap.get(RENAMER_KEY_DIFF_DATA);
	    		if (panel != null) {
	    			panel.copyFromCtrl();
	    		}
	    		break;
    	}
    }

    @Override
    protected void copyToCtrl() {
    	// Affiche suivant les types
    	for(int i = 0; i < _renumTypesInDoc.length; i++) {
    		int type = _renumTypesInDoc[i];
    		// A row is visible only when its type is in the set passed to init.
    		boolean visible = _renumDataTypes.contains(type);
    		_ctrlLbls[i].setVisible(visible);
    		_ctrlNbrs[i].setVisible(visible);;
    	}

    	// Affiche suivant les types
    	RenamerMethod[] model = null;
    	// With zero or one renameable type, there is nothing to split, so the choice combo is
    	// hidden and only the shared panel is shown.
    	if (_renameDataTypes.size() <= 1) {
    		model = null;
       		_renamerChoiceLbl.setVisible(false);
       		_renamerChoiceCtrl.setVisible(false);
       		_renameAllIdtPanel.setVisible(true);
       		_renameNodeLinkDiffPanel.setVisible(false);
       		_renameAllDiffPanel.setVisible(false);
    	} else {
    		if (_interDoc) {
    			boolean hasData = false;
		    	for(Integer dataType : _renameDataTypes) {
		    		if (_mng.isDataRenamer(dataType)) {
		    			hasData = true;
		    			break;
		    		}
		    	}
		    	// Across documents, NODE_DATA_DIFF is offered only if at least one type is a data
		    	// renamer; otherwise the model has two entries.
		    	if (hasData) {
		    		// All options
		    		model = RenamerMethod.values();
		    	} else {
		    		model = new RenamerMethod[] {RenamerMethod.ALL_IDT, RenamerMethod.ALL_DIFF};
		    	}
           		_renamerChoiceLbl.setVisible(true);
           		_renamerChoiceCtrl.setVisible(true);
           		_renameAllIdtPanel.setVisible(true);
           		_renameNodeLinkDiffPanel.setVisible(hasData);
           		_renameAllDiffPanel.setVisible(true);
    		} else {
    			// Within one document, all three methods are always offered.
    			model = new RenamerMethod[] {RenamerMethod.ALL_IDT, RenamerMethod.NODE_DATA_DIFF, RenamerMethod.ALL_DIFF};
           		_renamerChoiceLbl.setVisible(true);
           		_renamerChoiceCtrl.setVisible(true);
           		_renameAllIdtPanel.setVisible(true);
           		_renameNodeLinkDiffPanel.setVisible(false);
           		_renameAllDiffPanel.setVisible(true);
    		}
    	}

    	// Simplicité de choix    
		if (model == null) {
    		_renamerChoice = RenamerMethod.ALL_IDT;
    	} else if (model.length == 2 && _renamerChoice == RenamerMethod.NODE_DATA_DIFF) {
    		_renamerChoice = RenamerMethod.ALL_IDT;
    	}
    	if (_renamerChoice == null) {
    		_renamerChoice = RenamerMethod.ALL_IDT;
    	}
    	_renamerChoiceCtrl.setModel(model);
    	_renamerChoiceCtrl.setSelectedItem(_renamerChoice);
    	
    	// Across documents, data renaming is always forced and cannot be unticked; the existing
    	// comment in updateRenamePanel relies on this lock.
    	if (_interDoc) {
    		_forceRenameableDataCtrl.setSelected(true);
    		_forceRenameableDataCtrl.setEnabled(false);
    	} else {
    		_forceRenameableDataCtrl.setEnabled(true);
    	}
    	
    	// On initialise les panels
    	for(RenamePanel panel : _renamerMap.values()) {
    		panel.setAllowNoRename(true);
    		panel.copyToCtrl();
    	}

    	// On crée les onglets
    	_renameAllDiffPanel.removeAll();
    	for (Integer dataType : _renameDataTypes) {
			if (_mng.isDataRenamer(dataType) )
				continue;
    		String lbl = _mng.getTypeName(dataType);
    		RenamePanel panel = _renamerMap.get(dataType);
    		_renameAllDiffPanel.addTab(lbl, panel);
    	}
    	_renameAllDiffPanel.validate();
    	// Initialisation du panel pour les données
    	updateRenamePanel();
    	updateTabData();        
        
    	validate();
       	pack();
    }
    
    @Override
    public String getJavaHelpID() {
        return "AideSaisie.CCRSansRenvoi";
    }
    

	/** On copie depuis l'exterieur
	 * @param copyInterDoc
	 */
	public void setInterDocument(boolean copyInterDoc) {
		// Must be set before copyToCtrl, which reads it to pick the combo model and lock the force
		// option.
		_interDoc = copyInterDoc;
	}
	
	/** On initialise le choix du renamer
	 * @param choice
	 */
	public void setRenamerChoice(RenamerMethod choice) {
		// Acts as a preselection; copyToCtrl may still replace it with ALL_IDT.
		_renamerChoice = choice;
	}
	
	/** On récupère si les nouveaux noms doivent être remplacés dans les descriptions
	 * 
	 * @return
	 */
	public boolean getChangeNameInDesc() {
		return _replaceNewNamesInDescCtrl.isSelected();
	}
	
	/** On récupère si les conflits doivent être automatiquement connectés
	 * 
	 * @return
	 */
	public boolean getAutoConnectConflicts() {
		return _autoConnectConflictCtrl.isSelected();
	}
	
	/** On récupère si les noms des données doivent être recalculés
	 * @return
	 */
	public boolean getForceDataRenameable() {
		return _forceRenameableDataCtrl.isSelected();
	}
	
	/** On récupère le renamePanel correspondant à un type
	 * 
	 * @param dataType
	 * @return
	 */
	public RenamePanel getRenamePanel(int dataType) {
		// Picks the panel whose settings apply to a type. Under ALL_IDT, non-data types and data
		// renamers all use the shared panel, but data renamers do so only while forced, and other
		// data types get the no-rename panel. A null result means no panel applies.
		switch(_renamerChoice) {
			case ALL_IDT:
				if (!_mng.isData(dataType) || (_mng.isDataRenamer(dataType) && getForceDataRenameable())) {
					return _renamerMap.get(RENAMER_KEY_ALL);
				} else {
					return _renamerMap.get(RENAMER_KEY_DEFAULT_NO_RENAME);
				}
			case NODE_DATA_DIFF:
				if (!_mng.isData(dataType)) {
					return _renamerMap.get(RENAMER_KEY_NODES);
				} else if (!_mng.isDataRenamer(dataType)) {
					return _renamerMap.get(RENAMER_KEY_DEFAULT_NO_RENAME);
				} else {
					return _renamerMap.get(RENAMER_KEY_NODES_DATA);
				}
			case ALL_DIFF: 
				if (_mng.isDataRenamer(dataType)) {
					RenamePanel panel = _renamerMap.get(RENAMER_KEY_DIFF_DATA);
					// The data tab counts only while it is shown; if updateTabData has removed it,
					// data renamers get null.
					if (_renameAllDiffPanel.indexOfComponent(panel) != -1) {
						return panel;
					}
					return null;
				} else {
					// May be null for a type that had no tab built in createRenamePanel.
					return _renamerMap.get(dataType);
				}					
			default:
				return null;
		}	
	}

    /** Enum pour le type d'action
     *
     */
    public enum RenamerMethod implements EnumWithDesc {
    	/** On traite toutes les données dans le même onglet */
    	ALL_IDT("DLG_PASTERENUM_ALL_IDT"), 
    	/** On traite les données des nodes et les autres données différemment */
    	NODE_DATA_DIFF("DLG_PASTERENUM_NODE_DATA_DIFF"),
    	/** On traite toutes les données mais dans des onglets différents */
    	ALL_DIFF("DLG_PASTERENUM_ALL_DIFF");
    	
    	private String _descKey;
    	private String[] _argsKey;
    	/**
    	 * Every constant uses this constructor, so _argsKey stays null and getDesc resolves the
    	 * key with no format arguments.
    	 */
    	private RenamerMethod(String descKey) {
    		this(descKey, (String[])null);
    	}   	
    	private RenamerMethod(String descKey, String... argsKey) {
    		_descKey = descKey;
    		_argsKey = argsKey;
    	}
		@Override
		public String getDesc() {
			// With no argument keys, the description is a plain resource lookup; otherwise the
			// argument keys are passed to the message format.
			if (_argsKey == null) {
				return ResCvt.getString(_descKey);
			} else {
				return ResCvt.msgFormat(_descKey, (Object[])_argsKey);
			}
		}
		@Override
		public EnumWithDesc[] getValues() {
			return RenamerMethod.values();
		}
    }
}
