package Cvt.Att.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * formulaire permettant de sélectionner les types de données pour un
 * attribut
 */
public class PanelAttDataTypes extends BoxDialogEXPanel {
	private DataManager _mng;
	private List<Integer> _dataTypes;
	private Map<Integer,JCheckBox> _dataTypesCtrl;

	
	public void init(DataManager mng, List<Integer> dataTypes) {
		_mng = mng;
		_dataTypes = dataTypes;
	}
	
	public List<Integer> getDataTypes() {
		return _dataTypes;
	}

	
	/** 
	 * Création du formulaire
	 */
	public void doCreate() {
		removeAll();

		// description
		JLabel descLbl = new JLabel(ResCvt.getString("DLG_ATTRIBUT_DATATYPES_DESC"));
		add(descLbl, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0).setInsets(5));
		
		// liste des types de données
		final int dataTypes[] = _mng.getTypesForAttributs();
		
		// Checkboxes are keyed by type id so copyToCtrl and copyFromCtrl can map between ids and
		// controls; a duplicate id keeps only the last checkbox.
		_dataTypesCtrl = new HashMap<Integer,JCheckBox>();
		for (int i = 0; i < dataTypes.length; i++) {
			JCheckBox c = new JCheckBox(_mng.getTypeName(dataTypes[i]));
			_dataTypesCtrl.put(dataTypes[i], c);
		}
		
		// re-ordonnée les checkbox par ordre alphabétique
		List<JCheckBox> boxes = new ArrayList<JCheckBox>(_dataTypesCtrl.values()); 
		// Sorting by label text rather than by id gives an alphabetical grid; the HashMap values
		// come back in no fixed order.
		Collections.sort(boxes,  new Comparator<JCheckBox>() {
			public int compare(JCheckBox o1, JCheckBox o2) {
				return o1.getText().compareTo(o2.getText());
			}
		});

		// on les ajoutent au panneau
		JPanel types = new JPanel(new GridBagLayout());
		final int nbColsMax = 4;
		int col = 0;
		int row = 0;
		for (JCheckBox b : boxes) {
			types.add(b, new GBC(col, row).setWeight(100, 100).setFill(GBC.BOTH).setInsets(2));
			// Fills rows left to right, four per row; with 10 types the grid has rows of 4, 4 and
			// 2.
			if (++col == nbColsMax) {
				col = 0;
				row++;
			}
		}
		add(types, new GBC(0, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100, 100).setInsets(10, 2, 10, 2));
		
	}
	
	/**
	 * Fait passer le model de donnée dans l'interface graphique comme valeur initiale du formulaire.
	 */
	public void copyToCtrl() {
		// Ids without a checkbox (types no longer offered) are skipped and so are dropped on the
		// next copyFromCtrl.
		for (Integer t : _dataTypes) {
			JCheckBox ctrl = _dataTypesCtrl.get(t);
			if (ctrl != null) {
				ctrl.setSelected(true);
			}
		}
	}

	/**
	 * Fait passer les valeurs initialisée dans le model de donnée.
	 */
	public void copyFromCtrl() throws DialogException {
		// A new list is built rather than clearing the one passed to init, so the caller's list is
		// left as it was; the order follows the HashMap, not the screen.
		_dataTypes = new ArrayList<Integer>(); 
		for (Map.Entry<Integer, JCheckBox> entry : _dataTypesCtrl.entrySet()) {
			if (entry.getValue().isSelected()) {
				_dataTypes.add(entry.getKey());
			}
		}
	}	
}
