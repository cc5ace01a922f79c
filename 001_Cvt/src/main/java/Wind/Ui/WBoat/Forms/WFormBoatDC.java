/*
 * Builds the edit form for the DC boat type: a name field, a mother-vessel choice and the
 * schedule, weather, speed, fuel, task-duration and capacity groups, with no location group.
 * Values are copied back with no extra check.
 */
package Wind.Ui.WBoat.Forms;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Util.Exception.DialogException;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WBoat.WBoatCapacity;
import Wind.Ui.WBoat.WBoatFuelConsumption;
import Wind.Ui.WBoat.WBoatSchedule;
import Wind.Ui.WBoat.WBoatSpeedLimit;
import Wind.Ui.WBoat.WBoatTaskDuration;

public class WFormBoatDC extends WFormPanel
{
	private final LogTypeDefine _logTypeDefine;
	
	public WFormBoatDC(LogTypeDefine typeDef)
	{
		// The type definition binds every modifier created in doCreate.
		_logTypeDefine=typeDef;
	}

	@Override
	public void doCreate()
	{
		// Modifiers land on the panel in call order, so reordering these lines reorders the form.
		WLogModifierFactory factory= new WLogModifierFactory(_logTypeDefine,this);
		
		factory.addWithLbl(new JTFLogModifierString("Name"));
		factory.addWithLbl(new JComboLogModifierFL("mother_vessel", 613));
		
		factory.addWithGroup(new WBoatSchedule(_logTypeDefine));
		factory.addWithGroup(new WWeatherConditions(_logTypeDefine));
		factory.addWithGroup(new WBoatSpeedLimit(_logTypeDefine));
		factory.addWithGroup(new WBoatFuelConsumption(_logTypeDefine));
		factory.addWithGroup(new WBoatTaskDuration(_logTypeDefine));
		// The capacity group is added last and is the only one with both extra flags set to true.
		factory.addWithGroup(new WBoatCapacity(_logTypeDefine),true,true);
		
		// Must follow all the factory calls above.
		doCreateModifiers();
	}
	
	/**
	 * Only delegates to the base copy, so unlike the onshore and SOV forms no schedule order check
	 * is made here.
	 */
	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
	}

	@Override
	public String getTitleKey()
	{
		return "MENU_NET_BOAT_DC";
	}

	
	
	
}
