/*
 * Panel choosing where a technician's components are attached: a port "location" or a "vessel".
 * Two radio buttons in one group each head a titled border around a combo. `doCreate` builds both
 * groups, `refreshUI` sets the radio texts, and `copyToCtrl` selects a radio from the current
 * logical. Each combo's `getNewFL` returns null when its radio is not selected, so only the
 * selected option yields a new value.
 */
package Wind.Ui.WTechnician;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.GBC;

import Wind.Log.Vehicule.WLogVehicle;
import Wind.Ui.Component.WLogModifierFactory;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class WTechnicianComponents extends PanelLogModifierWithDelegates implements ILogModifierBox {

	private final LogTypeDefine _logTypeDefine;
	private JRadioButton onPortCtrl;
	private JRadioButton onVesselCtrl;
	private ComponentTitledBorder onPortBorder;
	private ComponentTitledBorder onVesselBorder;

	public WTechnicianComponents(LogTypeDefine logTypeDefine) {

		_logTypeDefine = logTypeDefine;
	}

	@Override
	public void doCreate() {

		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

		// The `ButtonGroup` makes the two radios mutually exclusive.
		ButtonGroup grp = new ButtonGroup();
		int y = 0;
		this.onPortCtrl = new JRadioButton();
		grp.add(this.onPortCtrl);
		// `y++` puts the port group in row 0 and the vessel group in row 1; each combo sits at
		// (0,0) inside its own group.
		this.onPortBorder = factory.createComponentTitledGroup(this, this.onPortCtrl, 0, y++, 1, 1);
		{
			factory.add(new JComboLogModifierFL("location", 601) {
				@Override
				protected FormatLogicals getNewFL(Object item) throws DialogException {
					// While the vessel option is chosen, the location combo produces null instead
					// of a value.
					if (!onPortCtrl.isSelected()) return null;
					return super.getNewFL(item);
				}
			}, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));

		}

		this.onVesselCtrl= new JRadioButton();
		grp.add(this.onVesselCtrl);
		this.onVesselBorder = factory.createComponentTitledGroup(this, this.onVesselCtrl, 0, y++, 1, 1);
		{
			// The vessel combo accepts the vehicle data types given by `WLogVehicle`.
			factory.add(new JComboLogModifierFL("vessel", WLogVehicle.getVehiculesDataTypes()) {
				@Override
				protected FormatLogicals getNewFL(Object item) throws DialogException {
					if (!onVesselCtrl.isSelected()) return null;
					return super.getNewFL(item);
				}
			}, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		}


		// `refreshUI` dereferences both radios, so it can only run after they are created above.
		refreshUI();
		doCreateModifiers();
	}

	@Override
	public String getTitle() {
		return "Components_attached";
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		onPortCtrl.setText(ResCvt.getString("WTG_PORT"));
		onPortCtrl.setToolTipText(ResCvt.getString("WTG_PORT_TIP"));

		onVesselCtrl.setText(ResCvt.getString("WTG_BOAT"));
		onVesselCtrl.setToolTipText(ResCvt.getString("WTG_BOAT_TIP"));

	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		// Vessel mode holds only when the logical exists, has a "vessel" property, and that
		// property has a first logical. Otherwise the port mode is used; for example, a technician
		// with no vessel set gets the port radio selected and the port border state set to true.
		boolean onVessel = _log != null && _log.getFLProperty("vessel")!=null && _log.getFLProperty("vessel").getFirstLogical()!=null;
		onPortCtrl.setSelected(!onVessel);
		onVesselCtrl.setSelected(onVessel);
		onPortBorder.stateChanged(!onVessel);
		onVesselBorder.stateChanged(onVessel);

	}


}
