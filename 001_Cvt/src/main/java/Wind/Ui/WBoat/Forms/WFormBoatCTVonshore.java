/*
 * Builds the edit form for an onshore-based crew-transfer boat type, with a name and the same
 * groups as the mixed form but no mother-vessel choice. When values are copied back from the
 * controls, the form also checks that the schedule's hour steps are in order. It reuses the mixed
 * form's title key.
 */
package Wind.Ui.WBoat.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Util.Exception.DialogException;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WBoat.WBoatCapacity;
import Wind.Ui.WBoat.WBoatFuelConsumption;
import Wind.Ui.WBoat.WBoatLocation;
import Wind.Ui.WBoat.WBoatSchedule;
import Wind.Ui.WBoat.WBoatSpeedLimit;
import Wind.Ui.WBoat.WBoatTaskDuration;

public class WFormBoatCTVonshore extends WFormPanel
{
	private final LogTypeDefine _logTypeDefine;

	public WFormBoatCTVonshore(LogTypeDefine typeDef)
	{
		// Kept so doCreate can bind the name field and each group to this type's properties.
		_logTypeDefine=typeDef;
	}


	@Override
	public void doCreate()
	{
		WLogModifierFactory factory= new WLogModifierFactory(_logTypeDefine,this);
		
		factory.addWithLbl(new JTFLogModifierString("Name"));
		factory.addWithGroup(new WBoatLocation(_logTypeDefine));
		factory.addWithGroup(new WBoatSchedule(_logTypeDefine));
		factory.addWithGroup(new WWeatherConditions(_logTypeDefine));
		factory.addWithGroup(new WBoatSpeedLimit(_logTypeDefine));
		factory.addWithGroup(new WBoatFuelConsumption(_logTypeDefine));
		factory.addWithGroup(new WBoatTaskDuration(_logTypeDefine));
		// Capacity is the only group given the two extra flags, as in the mixed form.
		factory.addWithGroup(new WBoatCapacity(_logTypeDefine),true,true);
		
		doCreateModifiers();

	}
	
	@Override
	public String getTitleKey()
	{
		return "MENU_NET_NEEDED_VESSEL_CTVM";
	}

	
	/**
	 * Runs the schedule check after the base copy, so it reads the values just taken from the
	 * controls.
	 */
	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		// A DialogException here stops the save and reports the problem against this form.
		WBoatSchedule.checkHourStepOrder(this);
	}





}
