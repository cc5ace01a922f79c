/*
 * Builds the edit form for the SOV boat type, taking its title from the type definition's name
 * key. Every group except the schedule is added with a false flag, and capacity gets false as its
 * second flag. Loading values refreshes the layout. Saving checks schedule hour-step order and
 * then rejects any capacity entry whose maximum spare count is below its initial spare count.
 */
package Wind.Ui.WBoat.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;

import Wind.Log.Vehicule.WCapacityRequirement;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WBoat.WBoatCapacity;
import Wind.Ui.WBoat.WBoatFuelConsumption;
import Wind.Ui.WBoat.WBoatLocation;
import Wind.Ui.WBoat.WBoatSchedule;
import Wind.Ui.WBoat.WBoatSpeedLimit;
import Wind.Ui.WBoat.WBoatTaskDuration;

import java.util.ArrayList;

public class WFormBoatSOV extends WFormPanel
{
	private final LogTypeDefine _logTypeDefine;

	public WFormBoatSOV(LogTypeDefine typeDef)
	{
		_logTypeDefine=typeDef;
	}


	@Override
	public void doCreate()
	{
		WLogModifierFactory factory= new WLogModifierFactory(_logTypeDefine,this);
		
		factory.addWithLbl(new JTFLogModifierString("Name"));
		
		factory.addWithGroup(new WBoatLocation(_logTypeDefine),false);
		factory.addWithGroup(new WBoatSchedule(_logTypeDefine));
		factory.addWithGroup(new WWeatherConditions(_logTypeDefine),false);
		factory.addWithGroup(new WBoatSpeedLimit(_logTypeDefine),false);
		factory.addWithGroup(new WBoatFuelConsumption(_logTypeDefine),false);
		factory.addWithGroup(new WBoatTaskDuration(_logTypeDefine),false);
		factory.addWithGroup(new WBoatCapacity(_logTypeDefine),true,false);
		
		doCreateModifiers();

	}
	
	@Override
	public String getTitleKey()
	{
		// Unlike the other boat forms, the title comes from the type definition rather than a
		// fixed key.
		return _logTypeDefine.getTypeNameKey();
	}


	@Override
	public void copyToCtrl()
	{
		super.copyToCtrl();
		// Revalidates once the controls hold the loaded values, so the layout reflects them.
		selectionChanged();
	}
	
	
	
	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		WBoatSchedule.checkHourStepOrder(this);
		// Runs after the schedule check, so a schedule error is reported first.
		checkCapacityInterval();
	}



	private void selectionChanged()
	{
		revalidate();
	}

	
	// Rejects capacities whose maximum spare count is below the initial spare count
	private void checkCapacityInterval() throws DialogException
	{
		// The capacity property must be a list of WCapacityRequirement whose two spare counts are
		// CvtLong; the asserts check this only when assertions are enabled.
		Object props=getLogical().getProperty("capacity");
		assert(props instanceof ArrayList);
		for(Object prop:(ArrayList)getLogical().getProperty("capacity"))
		{
			assert(prop instanceof WCapacityRequirement);
			Object maxSpar=((WCapacityRequirement)prop).getProperty("cap_max_spare_i");
			Object initSpare=((WCapacityRequirement)prop).getProperty("nb_spare_i_initial");

			assert(maxSpar instanceof CvtLong);
			assert(initSpare instanceof CvtLong);
			// For example, a maximum of 2 with an initial count of 3 compares below zero and
			// throws, while equal values pass.
			if(((CvtLong)maxSpar).compareTo(initSpare)<0)
				throw new DialogException(ResCvt.getString("FORM_CHECK_BOAT_SPARE_INTERVAL"),this);
		}
		
	}
}
