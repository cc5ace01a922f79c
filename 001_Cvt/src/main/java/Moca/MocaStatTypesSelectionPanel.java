/*
 * Shows nine check boxes, one per statistical summary type, each paired with a small "i" button
 * that opens an explanation dialog for that type. The selection is kept in a nine-entry boolean
 * array indexed by TS1 to TS9. copyFromCtrl reads the boxes into a new array, copyToCtrl writes
 * the array back, and getTypes/setTypes hand it to and from the caller. create must run before any
 * other method that touches the boxes. setForAralia must be called before create for the second
 * box to be locked.
 */
package Moca;

import Cvt.Document;

import Moca.Computation.MocaComputeType;
import Moca.Res.ResMoca;
import Moca.Util.VarExpl.TSXExplainedManager;

import Util.BoxDialog.BoxDialog;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class MocaStatTypesSelectionPanel extends CvtJPanel {
	/**
	 * Positions 0 to 8 of the selection array, in the same order as the nine boxes.
	 */
	public static int TS1 = 0;
	public static int TS2 = TS1 + 1;
	public static int TS3 = TS2 + 1;
	public static int TS4 = TS3 + 1;
	public static int TS5 = TS4 + 1;
	public static int TS6 = TS5 + 1;
	public static int TS7 = TS6 + 1;
	public static int TS8 = TS7 + 1;
	public static int TS9 = TS8 + 1;
	
	/** Checkboxes des diverses classes statistiques. */
	protected JCheckBox _stat1CheckBox, _stat2CheckBox, _stat3CheckBox, _stat4CheckBox,
	 _stat5CheckBox, _stat6CheckBox, _stat7CheckBox, _stat8CheckBox,
	 _stat9CheckBox;
	
	/** Document. */
	protected Document _doc;
	
	/** Indique si la Class provient d'Aralia.
	 * Dans ce cas, on désactive l'enumération des tirages
	 * et on la coche (tirages des aléas fixés par l'utilisateur
	 * dans Aralia). */
	private boolean _forAralia = false;
	
	/** All values (true,false) */
	private boolean[] _types;
	
	/** Constructeur.
	 */
	public MocaStatTypesSelectionPanel() {
		super(new GridBagLayout());

	}
	/** Fixe le document.
	 * @param doc
	 */
	public void setDocument(Document doc) {
		_doc = doc;
	}
	
	/**
	 * Each box and its info button share column 0 and the same row, the box anchored west and the
	 * button east, so the button sits at the right end of the box's row. The post-increment on the
	 * button line moves y to the next row only after both are placed, and the ninth pair stays on
	 * row 8.
	 */
	public void create() {
		_stat1CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE1"),false);
		_stat2CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE2"),false);
		_stat3CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE3"),false);
		_stat4CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE4"),false);
		_stat5CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE5"),false);
		_stat6CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE6"),false);
		_stat7CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE7"),false);
		_stat8CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE8"),false);
		_stat9CheckBox = new JCheckBox(ResMoca.getString("DLG_DATABOX_TYPE9"),false);
		int y = 0;
		add(_stat1CheckBox, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE1), new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));
		add(_stat2CheckBox, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE2), new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));
		add(_stat3CheckBox, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE3), new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));
		add(_stat4CheckBox, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE4), new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));
		add(_stat5CheckBox, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE5), new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));
		add(_stat6CheckBox, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE6), new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));
		add(_stat7CheckBox, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE7), new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));
		add(_stat8CheckBox, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE8), new GBC(0, y++).setAnchor(GBC.EAST).setFill(GBC.NONE));
		add(_stat9CheckBox, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE));
		add(createInfoBtn(MocaComputeType.STAT_TYPE9), new GBC(0, y).setAnchor(GBC.EAST).setFill(GBC.NONE));

		// Only the value of _forAralia at this moment disables the box; a later setForAralia(true)
		// still forces the check in copyToCtrl but leaves the box enabled.
		if (_forAralia) {
			// On interdit l'enumération des sequences dans Aralia
			_stat2CheckBox.setEnabled(false);
			_stat2CheckBox.setSelected(true);
		}
		
	}
	public void copyFromCtrl() {
		// A fresh array is allocated on each call, so an array handed out earlier by getTypes
		// keeps its old values.
		_types = new boolean[9];
		_types[TS1] = _stat1CheckBox.isSelected();
		_types[TS2] = _stat2CheckBox.isSelected();
		_types[TS3] = _stat3CheckBox.isSelected();
		_types[TS4] = _stat4CheckBox.isSelected();
		_types[TS5] = _stat5CheckBox.isSelected();
		_types[TS6] = _stat6CheckBox.isSelected();
		_types[TS7] = _stat7CheckBox.isSelected();
		_types[TS8] = _stat8CheckBox.isSelected();
		_types[TS9] = _stat9CheckBox.isSelected();
	}
	/**
	 * Needs _types set beforehand, by setTypes or copyFromCtrl, with at least nine entries, or the
	 * indexing fails. In Aralia mode the second box is checked whatever _types[TS2] holds.
	 */
	public void copyToCtrl() {
		_stat1CheckBox.setSelected(_types[TS1]);
		_stat2CheckBox.setSelected(_forAralia ? true : _types[TS2]);
		_stat3CheckBox.setSelected(_types[TS3]);
		_stat4CheckBox.setSelected(_types[TS4]);
		_stat5CheckBox.setSelected(_types[TS5]);
		_stat6CheckBox.setSelected(_types[TS6]);
		_stat7CheckBox.setSelected(_types[TS7]);
		_stat8CheckBox.setSelected(_types[TS8]);
		_stat9CheckBox.setSelected(_types[TS9]);
	}
	
	/** Fixe si la classe a été utilisée alors qu'on est dans Aralia.
	 * Dans ce cas, on désactive l'enumération des tirages.
	 */
	public void setForAralia(boolean forAralia) {
		_forAralia = forAralia;
	}
	/**
	 * Returns the stored array itself, not a copy, and null before copyFromCtrl or setTypes has
	 * run.
	 */
	public boolean[]getTypes() {
		return _types;
	}
	public void setTypes(boolean[]t) {
		_types=t;
	}
	/**
	 * Re-reads the nine labels from ResMoca; selection and enabled state are left as they are.
	 */
	public void refreshUI() {
		_stat1CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE1"));
		_stat2CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE2"));
		_stat3CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE3"));
		_stat4CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE4"));
		_stat5CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE5"));
		_stat6CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE6"));
		_stat7CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE7"));
		_stat8CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE8"));
		_stat9CheckBox.setText(ResMoca.getString("DLG_DATABOX_TYPE9"));
	}
	
	/** Retourne un bouton qui permet d'afficher les infos sur la synthèse statistique
	 * du type donné.
	 */
	private final JButton createInfoBtn(MocaComputeType type) {
		JButton button = new JButton("i");

		Font defaultButtonFont = UIManager.getFont("Button.font");
		button.setFont(new Font(defaultButtonFont.getFontName(), java.awt.Font.ITALIC, 12));
		// A throwaway check box supplies the preferred size, so the button is as tall as the box
		// beside it, and zero margins leave room for the "i" at that size.
		JCheckBox box = new JCheckBox();
		button.setPreferredSize(box.getPreferredSize());
		button.setMargin(new Insets(0, 0, 0, 0));

		// The dialog is fetched on each click using the current _doc, so setDocument may be called
		// after create. A dialog that is already visible only gets the focus instead of being
		// shown again.
		button.addActionListener(e ->  {
					BoxDialog dlg = TSXExplainedManager.getDlgFromTSX(getParentWindow(), type, _doc);
					if (dlg.isVisible())
						dlg.requestFocus();
					else
						dlg.setVisible(true);
		}); // end addActionListener
		return button;
	}
}
