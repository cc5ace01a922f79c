/*
 * Builds the edit form for a mixed crew-transfer boat type. It adds a name field and a
 * mother-vessel choice, then fixed groups for location, schedule, weather, speed limit, fuel, task
 * duration and capacity. The groups all share the same type definition.
 */
package Wind.Ui.WBoat.Forms;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WBoat.WBoatCapacity;
import Wind.Ui.WBoat.WBoatFuelConsumption;
import Wind.Ui.WBoat.WBoatLocation;
import Wind.Ui.WBoat.WBoatSchedule;
import Wind.Ui.WBoat.WBoatSpeedLimit;
import Wind.Ui.WBoat.WBoatTaskDuration;

public class WFormBoatCTVmixed extends WFormPanel
{
	/**
	 * Type definition that supplies the properties each modifier and group binds to.
	 */
	private final LogTypeDefine _logTypeDefine;

	public WFormBoatCTVmixed(LogTypeDefine typeDef)
	{
		_logTypeDefine=typeDef;
	}


	@Override
	public void doCreate()
	{
		// The factory places every added modifier on this panel, labelled or grouped, in the order
		// of the calls.
		WLogModifierFactory factory= new WLogModifierFactory(_logTypeDefine,this);
		
		factory.addWithLbl(new JTFLogModifierString("Name"));
		factory.addWithLbl(new JComboLogModifierFL("mother_vessel", 613));
		
		factory.addWithGroup(new WBoatLocation(_logTypeDefine));
		factory.addWithGroup(new WBoatSchedule(_logTypeDefine));
		factory.addWithGroup(new WWeatherConditions(_logTypeDefine));
		factory.addWithGroup(new WBoatSpeedLimit(_logTypeDefine));
		factory.addWithGroup(new WBoatFuelConsumption(_logTypeDefine));
		factory.addWithGroup(new WBoatTaskDuration(_logTypeDefine));
		// Capacity is the only group given the two extra flags.
		factory.addWithGroup(new WBoatCapacity(_logTypeDefine),true,true);
		
		// Runs only after every modifier has been added to the factory.
		doCreateModifiers();

	}
	
	@Override
	public String getTitleKey()
	{
		return "MENU_NET_NEEDED_VESSEL_CTVM";
	}


}
