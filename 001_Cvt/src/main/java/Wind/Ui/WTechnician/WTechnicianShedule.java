/*
 * Builds the work schedule panel: a mobilization start date, a group of seven weekday check boxes,
 * and start and end hour fields. When "work_24_24" is visible in the type definition, the hour
 * fields are placed inside a titled group headed by that check box. `doCreate` tracks panel rows
 * with `y1`. `copyToCtrl` syncs the titled group's state with the logical's "work_24_24" value.
 */
package Wind.Ui.WTechnician;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierTime;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Swing.ComponentTitledBorder;
import Util.Swing.GBC;

import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Dimension;

public class WTechnicianShedule extends PanelLogModifierWithDelegates implements ILogModifierBox {

	private final LogTypeDefine _logTypeDefine;
	private ComponentTitledBorder _border;

	public WTechnicianShedule(LogTypeDefine logTypeDefine) {

		_logTypeDefine = logTypeDefine;
	}

	@Override
	public void doCreate() {
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
		WJTFLogModifierDate date = new WJTFLogModifierDate("time_mobilization_start_date");
		int x1=0;
		int y1=0;
		factory.addWithLbl(date, 0, 0, 2, 1);
		// The weekday group takes row 1 below the date and spans two columns; zero vertical weight
		// keeps it from growing in height.
		WLogModifierFactory.GroupPanel panel = factory.createGroup(this, "WORK_SHEDULE_DAYS", "WORK_SHEDULE_DAYS", false, false, new GBC(x1, ++y1, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		{
			JCheckBoxLogModifier modifier = new JCheckBoxLogModifier("work_schedule_monday");

			int x=0;
			int y=0;
			// Inside the group, Monday to Wednesday fill columns 0–2 of row 0, and Thursday to
			// Sunday fill columns 0–3 of row 1.
			factory.addWithLbl(modifier, 0, 0);
			factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_tuesday"), ++x, y);
			factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_wednesday"), ++x, y);

			JCheckBoxLogModifier modifier1 = new JCheckBoxLogModifier("work_schedule_thursday");
			x = 0;
			factory.addWithLbl(modifier1, 0, ++y);
			factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_friday"), ++x, y);
			factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_saturday"), ++x, y);
			factory.addWithLbl(new JCheckBoxLogModifier("work_schedule_sunday"), ++x, y);

		}
		factory.endGroup();
		// Fixes the preferred height at 70 pixels; the zero width is left to the horizontal fill.
		panel.setPreferredSize(new Dimension(0, 70));

		// When the property is hidden, no 24/24 group is built and `_border` stays null.
		boolean withWork2424 = _logTypeDefine.getProperty("work_24_24").isVisible();
		if (withWork2424) {

			// Text and tooltip come from the property definition's description and tip keys.
			JCheckBoxLogModifier work24h = new JCheckBoxLogModifier("work_24_24") {
				@Override
				public void refreshUI() {
					LogPropDefine propDefine = _logTypeDefine.getProperty("work_24_24");
					setText(ResCvt.getString(propDefine.getDescKey()));
					setToolTipText(ResCvt.getString(propDefine.getTipKey()));
					super.refreshUI();
				}
			};
			// The group goes on row 2. `x1` and `y1` are then reset so that `++y1` places the hour
			// fields at row 0 inside the group.
			y1++;
			_border = factory.createComponentTitledGroup(this, work24h, x1, y1, 2, 1);
			x1 = 0;
			y1 = -1;
		}

		// Without the 24/24 group, `y1` is 1, so the hours land on panel row 2; with it they land
		// on group row 0. End hour takes the next column.
		factory.addWithLbl(new JTFLogModifierTime("work_schedule_start_hour", false), x1, ++y1, 1, 1);
		factory.addWithLbl(new JTFLogModifierTime("work_schedule_end_hour", false), ++x1, y1, 1, 1);

		if (withWork2424){
			// `endGroup` runs only when the 24/24 titled group was created, pairing with it.
			factory.endGroup();
		}

		doCreateModifiers();
	}


	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		// Skipped when the 24/24 group does not exist; otherwise the border state follows the
		// logical's boolean.
		if (_border != null) {
			_border.stateChanged(_log.getBoolProperty("work_24_24"));
		}

	}

	@Override
	public String getTitle() {
		return "WORK_SHEDULE";
	}
}
