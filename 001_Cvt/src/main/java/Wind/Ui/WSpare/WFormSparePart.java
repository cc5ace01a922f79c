/*
 * Builds the edit form for a spare part record: a name, a spare type, and three grouped sub-panels
 * for general stock data, the supply mode and a campaign. The outer doCreate registers each field
 * and panel through a WLogModifierFactory and then calls doCreateModifiers. The two inner panels
 * are non-static, so WSpareSupplyPanel can store the titled borders of its two radio-button groups
 * in the outer form. copyToCtrl later uses those borders to mark which supply mode the loaded
 * record holds.
 */
package Wind.Ui.WSpare;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JRadioButtonLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.ComponentTitledBorder;

import Wind.Log.Resource.WSpareType;
import Wind.Log.Resource.WSupplyMode;
import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelWithCampaign;
import Wind.Ui.Forms.WFormPanel;

import javax.swing.ButtonGroup;

public class WFormSparePart extends WFormPanel {
	private final LogTypeDefine _logTypeDefine;
	/**
	 * Border around the on-demand group; assigned only in WSpareSupplyPanel.doCreate, so it stays
	 * null until that method has run.
	 */
	private ComponentTitledBorder _borderOnDemand;
	private ComponentTitledBorder _borderPeriodic;

	public WFormSparePart(LogTypeDefine logTypeDefine) {
		super();
		_logTypeDefine = logTypeDefine;
	}

	@Override
	public void doCreate() {
		// Each control is bound to a property name of the record type, and the calls below add
		// them to this form in that order.
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
		factory.addWithLbl(new JTFLogModifierString("Name"));
		factory.addWithLbl(new JComboEnumLogModifier("spare_type", WSpareType.values()));
		factory.addWithGroup(new WSpareGeneralPanel(_logTypeDefine), false, true);
		factory.addWithGroup(new WSpareSupplyPanel(_logTypeDefine), false, true);
		factory.addWithGroup(new WPanelWithCampaign(_logTypeDefine), true, true);
		doCreateModifiers();
	}

	@Override
	public void copyToCtrl() {
		// The base class fills the controls first; only then are the two group borders updated
		// from the record's supply_mode. Example: a PERIODIC record gives false to the on-demand
		// border and true to the periodic one; a mode matching neither constant gives false to
		// both. Both border fields must already be set by WSpareSupplyPanel.doCreate.
		super.copyToCtrl();
		_borderOnDemand.stateChanged(_log.getEnumProperty("supply_mode", WSupplyMode.class) == WSupplyMode.ONDEMAND);
		_borderPeriodic.stateChanged(_log.getEnumProperty("supply_mode", WSupplyMode.class) == WSupplyMode.PERIODIC);
	}

	@Override
	public String getTitleKey() {
		return "MENU_NET_STOCK_PART";
	}

	public class WSpareGeneralPanel extends PanelLogModifierWithDelegates implements ILogModifierBox {
		private final LogTypeDefine _logTypeDefine;

		public WSpareGeneralPanel(LogTypeDefine logTypeDefine) {
			super();
			_logTypeDefine = logTypeDefine;
		}

		@Override
		public void doCreate() {
			WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

			JTFLogModifierFL fl = new JTFLogModifierFL("initial_stock", Interval.POSITIV_OR_NULL_INTERVAL);
			// y counts rows and is pre-incremented, so the four numeric fields land on rows 0 to
			// 3.
			int y = 0;
			// Stock and cost fields span two columns, while mob_time_in_port takes one so that its
			// unit combo can sit beside it in column 1 of the same row.
			factory.addWithLbl(fl, 0, 0, 2, 1);
			factory.addWithLbl(new JTFLogModifierFL("nominal_stock", Interval.POSITIV_OR_NULL_INTERVAL), 0, ++y, 2, 1);
			factory.addWithLbl(new JTFLogModifierFL("cost", Interval.POSITIV_OR_NULL_INTERVAL), 0, ++y, 2, 1);
			factory.addWithLbl(new JTFLogModifierFL("mob_time_in_port", Interval.POSITIV_OR_NULL_INTERVAL), 0, ++y, 1,
					1);
			factory.addWithBorder(new JComboEnumLogModifier("mob_time_in_port_unit", TimeUnit.getBigsUnits()), 1, y, 1,
					1);
			doCreateModifiers();
		}

		@Override
		public String getTitle() {
			return "General";
		}

	}

	public class WSpareSupplyPanel extends PanelLogModifierWithDelegates implements ILogModifierBox {
		private final LogTypeDefine _logTypeDefine;

		public WSpareSupplyPanel(LogTypeDefine logTypeDefine) {
			super();
			_logTypeDefine = logTypeDefine;
		}

		@Override
		public void doCreate() {
			WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
			int y = 0;
			// Putting both radio buttons in one ButtonGroup lets Swing keep at most one selected;
			// both write the same supply_mode property, each with its own enum value.
			ButtonGroup grp = new ButtonGroup();
			JRadioButtonLogModifier<WSupplyMode> supplyOnDemand = new JRadioButtonLogModifier<WSupplyMode>(
					"supply_mode", WSupplyMode.ONDEMAND) {
				@Override
				public void refreshUI() {
					// Caption and tooltip are re-read from the enum constant on every refresh, not
					// set once at construction.
					setText(WSupplyMode.ONDEMAND.getDesc());
					setToolTipText(WSupplyMode.ONDEMAND.getToolTip());
					super.refreshUI();
				};
			};
			grp.add(supplyOnDemand);
			// The radio button becomes the title of a bordered group, and the border is kept in
			// the outer form for copyToCtrl. Coordinates restart at row 0 inside each group until
			// endGroup, while y advances only between groups: on-demand at row 0, periodic at row
			// 1.
			_borderOnDemand = factory.createComponentTitledGroup(this, supplyOnDemand, 0, y++, 1, 1);
			factory.addWithLbl(new JTFLogModifierFL("minimal_stock"), 0, 0, 2, 1);
			factory.addWithLbl(new JTFLogModifierFL("request_time"), 0, 1, 1, 1);
			factory.addWithBorder(new JComboEnumLogModifier("request_time_unit", TimeUnit.getBigsUnits()), 1, 1);
			factory.endGroup();

			JRadioButtonLogModifier<WSupplyMode> supplyPeriodic = new JRadioButtonLogModifier<WSupplyMode>(
					"supply_mode", WSupplyMode.PERIODIC) {
				@Override
				public void refreshUI() {
					setText(WSupplyMode.PERIODIC.getDesc());
					setToolTipText(WSupplyMode.PERIODIC.getToolTip());
					super.refreshUI();
				};
			};
			grp.add(supplyPeriodic);
			_borderPeriodic = factory.createComponentTitledGroup(this, supplyPeriodic, 0, y++, 1, 1);
			factory.addWithLbl(new WJTFLogModifierDate("SupplyPeriod"), 0, 0, 2, 1);
			// Unlike the on-demand fields, the theta value is checked with DOUBLE_POSITIVE.
			factory.addWithLbl(new JTFLogModifierFL("SupplyPeriodTheta", JTFLogModifierFL.Checker.DOUBLE_POSITIVE), 0,
					1, 1, 1);
			factory.addWithBorder(new JComboEnumLogModifier("SupplyPeriodThetaUnit", TimeUnit.getBigsUnits()), 1, 1);
			factory.endGroup();

			doCreateModifiers();
		}

		@Override
		public String getTitle() {
			return "SPARE_SUPPLY_MODE";
		}
	}
}
