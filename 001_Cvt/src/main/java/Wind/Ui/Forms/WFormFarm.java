/*
 * Builds the wind farm form. It has a name, four GPS bound fields laid out like a compass, and a
 * weather profile combo that can edit or create profiles through undoable commands. North is on
 * top, west and east at the sides, and south below. On save the form rejects bounds where east is
 * less than west, or north is less than south.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTab;

import Util.Exception.DialogException;

import Wind.Cmd.CmdCreateWeatherProfile;
import Wind.Cmd.CmdEditWeatherProfile;
import Wind.Ui.Component.WJTFLogModifierGPS;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Color;

/**
 * Formulaire de parc éolien
 */
public class WFormFarm extends WFormPanel
{
	/** Type de modificateur */
	private final LogTypeDefine _logTypeDefine;
	
	// Pour afficher geographiquement la zone du parc eolien
	private WJTFLogModifierGPS longitudeWModifier;
	private WJTFLogModifierGPS latitudeNModifier;
	private WJTFLogModifierGPS longitudeEModifier;
	private WJTFLogModifierGPS latitudeSModifier;
	
	/**
	 * Constructeur
	 * @param typeDef Type de modificateur
	 */
	public WFormFarm(LogTypeDefine typeDef)
	{
		_logTypeDefine = typeDef;
	}
	
	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
		
		latitudeNModifier = new WJTFLogModifierGPS("north", Wind.Log.Location.WithGPSPos.latitudeChecker);
		latitudeNModifier.setPickerColor(Color.GREEN);
		longitudeWModifier = new WJTFLogModifierGPS("west", Wind.Log.Location.WithGPSPos.longitudeChecker);
		longitudeWModifier.setPickerColor(Color.GREEN);
		// North latitude is paired with west longitude, and both use green pickers. East and south
		// are paired the same way below with blue pickers.
		latitudeNModifier.setLongModifier(longitudeWModifier, true);
		
		longitudeEModifier = new WJTFLogModifierGPS("east", Wind.Log.Location.WithGPSPos.longitudeChecker);
		longitudeEModifier.setPickerColor(Color.BLUE);
		latitudeSModifier = new WJTFLogModifierGPS("south", Wind.Log.Location.WithGPSPos.latitudeChecker);
		latitudeSModifier.setPickerColor(Color.BLUE);
		longitudeEModifier.setLatModifier(latitudeSModifier, true);

		JTFLogModifierString string = new JTFLogModifierString("Name");
		
		int y = 0;
		// Grid rows: the name is at row 0 across three columns. North is at row 1, column 1. West
		// and east are at row 2, columns 0 and 2. South is at row 3, column 1. The weather profile
		// is at row 4 and the filler at row 5.
		factory.addWithLbl(string, 0, 0, 3, 1);
		factory.addWithLbl(latitudeNModifier, 1, ++y, 1, 1);
		factory.addWithLbl(longitudeWModifier, 0, ++y, 1, 1);
		factory.addWithLbl(longitudeEModifier, 2, y, 1, 1);
		factory.addWithLbl(latitudeSModifier, 1, ++y, 1, 1);
		// Only QLogTab tables with exactly four columns are offered. The edit and create callbacks
		// each run their command once with firstdo, then register it for undo. The create callback
		// returns the new log.
		factory.addWithLbl(
				new JComboLogModifierFL("weather_profile",
						item->{return ((QLogTab) item).getColumnCount() == 4;},
						(doc, cmdRegister, log)->{
					CmdEditWeatherProfile cmd = new CmdEditWeatherProfile(doc, (QLogTab)log);
					cmd.firstdo();
					cmdRegister.addCommandUndo(doc, cmd);
				},
				(doc, cmdRegister, dataType)->{
					CmdCreateWeatherProfile cmd = new CmdCreateWeatherProfile(doc);
					cmd.firstdo();
					cmdRegister.addCommandUndo(doc, cmd);
					return cmd.getCreatedLog();
				},
				new int[]{105}), 0, ++y, 3, 1);
		++y;
		factory.addFiller(0, y, 3, 1);
		doCreateModifiers();
	}
	
	@Override
	public String getTitleKey()
	{
		return "MENU_NET_FARM";
	}

	// Contrôles spécifiques
	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		
		try 
		{
			// A parse error is swallowed, so a field that is not a number skips this check. For
			// example, west 5 and east 3 throws with "3.0 < 5.0", attached to the west field.
			double w = Double.parseDouble(longitudeWModifier.getText());
			double e = Double.parseDouble(longitudeEModifier.getText());
			if(e < w)
			{
				throw new DialogException(ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", e + " < " + w), longitudeWModifier);
			}
		}
		catch (NumberFormatException exc) {}
		
		try 
		{
			// The same rule applies to latitudes: north 10 with south 20 fails, and the error is
			// attached to the south field.
			double n = Double.parseDouble(latitudeNModifier.getText());
			double s = Double.parseDouble(latitudeSModifier.getText());
			if(n < s)
			{
				throw new DialogException(ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", n + " < " + s), latitudeSModifier);
			}
		}
		catch (NumberFormatException exc) {}
	}
}
