/*
 * Shows, read-only, the highest SIL that each subsystem's architecture allows, with its HFT and
 * the IEC standard that governs it. The subsystems are the sensors, actuators and logic solvers of
 * a safety function. createLayout builds a grid with one row per subsystem, and refreshUI sets the
 * localized labels and the border title. updateFromLog fills the value fields from the SSIF that
 * the panel edits. refreshParameter reloads them when the request mode changes.
 */
package SIL.Ihm.SReport;

import Cvt.Document;
import Cvt.Res.ResCvt;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;
import SIL.Util.StandardIEC;

import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ReachableMaxPanel extends SILPanel {

	private JLabel sensorsMaxSilLbl;
	private JTextField sensorsMaxSilCtrl;

	private JLabel solversMaxSilLbl;
	private JTextField solversMaxSilCtrl;

	private JLabel actuatorsMaxSilLbl;
	private JTextField actuatorsMaxSilCtrl;

	private JLabel hftSensorsLbl;
	private JTextField hftSensorsCtrl;

	private JLabel hftSolversLbl;
	private JTextField hftSolversCtrl;

	private JLabel hftActuatorsLbl;
	private JTextField hftActuatorsCtrl;

	/**
	 * Each of these three labels shows the standard for one part; they stay blank until
	 * updateFromLog fills them.
	 */
	private JLabel sensorsConstr;
	private JLabel solversConstr;
	private JLabel actuatorsConstr;
	

	
	public ReachableMaxPanel() {
		createLayout();
	}

	@Override
	protected void createLayout() {
		// Every value field is a 7-column CvtJTextField made non-editable, so the panel only
		// displays results and never writes them back.
		hftSensorsLbl = new JLabel(ResSIL.getString("DLG_REPORT_HFT"));  //$NON-NLS-1$
		hftSensorsCtrl = new CvtJTextField(7);
		hftSensorsCtrl.setEditable(false);

		hftActuatorsLbl = new JLabel(ResSIL.getString("DLG_REPORT_HFT")); //$NON-NLS-1$ 
		hftActuatorsCtrl = new CvtJTextField(7);
		hftActuatorsCtrl.setEditable(false);

		hftSolversLbl = new JLabel(ResSIL.getString("DLG_REPORT_HFT"));  //$NON-NLS-1$
		hftSolversCtrl = new CvtJTextField(7);
		hftSolversCtrl.setEditable(false);
		sensorsMaxSilLbl = new JLabel(ResSIL.getString("DLG_SIF_SIL_SENSORS")); //$NON-NLS-1$
		sensorsMaxSilCtrl = new CvtJTextField(7);
		sensorsMaxSilCtrl.setEditable(false);

		sensorsConstr = new JLabel();  // Norme appliquee aux capteurs

		solversMaxSilLbl = new JLabel(ResSIL.getString("DLG_SIF_SIL_SOLVERS")); //$NON-NLS-1$
		solversMaxSilCtrl = new CvtJTextField(7);
		solversMaxSilCtrl.setEditable(false);

		solversConstr = new JLabel(); // Norme appliquee aux logic solvers
		
		actuatorsMaxSilLbl = new JLabel(ResSIL.getString("DLG_SIF_SIL_ACTUATORS")); //$NON-NLS-1$
		actuatorsMaxSilCtrl = new CvtJTextField(7);
		actuatorsMaxSilCtrl.setEditable(false);
		
		actuatorsConstr = new JLabel(); // Norme appliquee aux actionneurs

		// Rows go sensors, actuators, solvers; ySubPanel is not incremented after the last row
		// because nothing follows it.
		int ySubPanel = 0;
		// The title starts empty, and refreshUI later casts getBorder() to TitledBorder, so the
		// border must be set before refreshUI runs at the end of this method.
		this.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$

		// Columns are label, max SIL, HFT label, HFT value and standard; only the weight-100
		// columns take up extra width.
		this.add(sensorsMaxSilLbl,   new GBC(0, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 0, 0).setWeight(0, 0));
		this.add(sensorsMaxSilCtrl,  new GBC(1, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10).setWeight(100, 0));
		this.add(hftSensorsLbl,      new GBC(2, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 0, 0).setWeight(0, 0));
		this.add(hftSensorsCtrl,     new GBC(3, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10).setWeight(100, 0));
		this.add(sensorsConstr,      new GBC(4, ySubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10).setWeight(100, 0));

		this.add(actuatorsMaxSilLbl,  new GBC(0, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 0, 0).setWeight(0, 0));
		this.add(actuatorsMaxSilCtrl, new GBC(1, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 5, 10).setWeight(100, 0));
		this.add(hftActuatorsLbl,     new GBC(2, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 0, 0).setWeight(0, 0));
		this.add(hftActuatorsCtrl,    new GBC(3, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 5, 10).setWeight(100, 0));
		this.add(actuatorsConstr,     new GBC(4, ySubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10).setWeight(100, 0));

		this.add(solversMaxSilLbl,   new GBC(0, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 0, 0).setWeight(0, 0));
		this.add(solversMaxSilCtrl,  new GBC(1, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 5, 10).setWeight(100, 0));
		this.add(hftSolversLbl,      new GBC(2, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 0, 0).setWeight(0, 0));
		this.add(hftSolversCtrl,     new GBC(3, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 5, 10).setWeight(100, 0));
		this.add(solversConstr,      new GBC(4, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 10).setWeight(100, 0));

		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();
		// The doc can be null, for example before the panel is attached; the title then stays as
		// it was.
		Document doc = getDoc();
		if (doc != null) {
			// The stored option must be present and must match a StandardIEC.IEC constant name,
			// because valueOf throws IllegalArgumentException on any other string.
			String normKey = doc.getDocOptions().getProperty("Aralia", "StandardIEC").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			StandardIEC.IEC norm = StandardIEC.IEC.valueOf(normKey);
			((TitledBorder)getBorder()).setTitle(ResCvt.msgFormat("DLG_SIF_MAX_SIL_ARCHI_MF", norm.toString())); //$NON-NLS-1$
		}

		// Texts are reset on every refresh, not only at construction, so a change of resource
		// language reaches labels built earlier.
		sensorsMaxSilLbl.setText(ResSIL.getString("DLG_SIF_SIL_SENSORS")); //$NON-NLS-1$
		solversMaxSilLbl.setText(ResSIL.getString("DLG_SIF_SIL_SOLVERS")); //$NON-NLS-1$
		actuatorsMaxSilLbl.setText(ResSIL.getString("DLG_SIF_SIL_ACTUATORS")); //$NON-NLS-1$

		hftSensorsLbl.setText(ResSIL.getString("DLG_REPORT_HFT")); //$NON-NLS-1$
		hftSolversLbl.setText(ResSIL.getString("DLG_REPORT_HFT")); //$NON-NLS-1$
		hftActuatorsLbl.setText(ResSIL.getString("DLG_REPORT_HFT")); //$NON-NLS-1$
		
		sensorsMaxSilLbl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_SIL_SENSORS_TOOLTIP"),50)); //$NON-NLS-1$
		solversMaxSilLbl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_SIL_SOLVERS_TOOLTIP"),50)); //$NON-NLS-1$
		actuatorsMaxSilLbl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_SIL_ACTUATORS_TOOLTIP"),50)); //$NON-NLS-1$
		
		hftSensorsLbl.setToolTipText(ResSIL.getString("DLG_REPORT_HFT_TOOLTIP")); //$NON-NLS-1$
		hftSolversLbl.setToolTipText(ResSIL.getString("DLG_REPORT_HFT_TOOLTIP")); //$NON-NLS-1$
		hftActuatorsLbl.setToolTipText(ResSIL.getString("DLG_REPORT_HFT_TOOLTIP")); //$NON-NLS-1$
		
		sensorsMaxSilCtrl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_SIL_SENSORS_TOOLTIP"),50)); //$NON-NLS-1$
		solversMaxSilCtrl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_SIL_SOLVERS_TOOLTIP"),50)); //$NON-NLS-1$
		actuatorsMaxSilCtrl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_SIL_ACTUATORS_TOOLTIP"),50)); //$NON-NLS-1$

	}
	

	@Override
	public void updateFromLog() {

		// Unlike refreshUI, this does not check for null: it needs a document and a logical object
		// that is an SSIF, or the cast and the calls fail.
		Document doc = getDoc();
		SSIF sif = (SSIF)getLogical();

		((TitledBorder)getBorder()).setTitle(ResCvt.getString("DLG_SIF_MAX_SIL_ARCHI_MF")); //$NON-NLS-1$
		// The standard is worked out for each part from the doc options and that part, so a row
		// can show a different standard from the doc-wide one in the title.
		StandardIEC.IEC normActu = StandardIEC.IEC.valueOf( SILComputationUtils.getNormKey(doc.getDocOptions(), sif.getPart(SPart.PartID.ACTUATORS)));
		StandardIEC.IEC normSolvers = StandardIEC.IEC.valueOf( SILComputationUtils.getNormKey(doc.getDocOptions(), sif.getPart(SPart.PartID.SOLVERS)));
		StandardIEC.IEC normSensor = StandardIEC.IEC.valueOf( SILComputationUtils.getNormKey(doc.getDocOptions(), sif.getPart(SPart.PartID.SENSORS)));

		actuatorsConstr.setText(normActu.toString());
		solversConstr.setText(normSolvers.toString());
		sensorsConstr.setText(normSensor.toString());
		
		// The displayed SIL and HFT strings come already formatted from each part; this panel does
		// no computing of its own.
		sensorsMaxSilCtrl.setText(sif.getPart(SPart.PartID.SENSORS).getMaxSILOfArchitectureTxt());
		solversMaxSilCtrl.setText(sif.getPart(SPart.PartID.SOLVERS).getMaxSILOfArchitectureTxt());
		actuatorsMaxSilCtrl.setText(sif.getPart(SPart.PartID.ACTUATORS).getMaxSILOfArchitectureTxt());
		
		hftSensorsCtrl.setText(sif.getPart(SPart.PartID.SENSORS).getHFTTxt());
		hftSolversCtrl.setText(sif.getPart(SPart.PartID.SOLVERS).getHFTTxt());
		hftActuatorsCtrl.setText(sif.getPart(SPart.PartID.ACTUATORS).getHFTTxt());

	}

	@Override
	public void refreshParameter(String key) {
		// A change of request mode can change the per-part results, so all fields are reloaded
		// before the base class handles the key.
		if ("request".equals(key)) { //$NON-NLS-1$
			updateFromLog();
		}
		super.refreshParameter(key);
	}

}
