/*
 * Builds the helicopter form as a single column of labelled fields bound to one LogTypeDefine. It
 * holds a name, three numeric fields (technician, spare and speed, each bounded by
 * POSITIV_OR_NULL_INTERVAL) and a location combo over the HeliportType values.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Util.Math.Interval;

import Wind.Log.Vehicule.HeliportType;
import Wind.Ui.Component.WLogModifierFactory;

/**
 * Formulaire d'hélicoptère
 */
public class WFormHelicopter extends WFormPanel
{
	/** Type de modificateur */
	private final LogTypeDefine _logTypeDefine;
	
	/**
	 * Constructeur
	 * @param typeDef Type de modificateur
	 */
	public WFormHelicopter(LogTypeDefine typeDef)
	{
		_logTypeDefine = typeDef;
	}
	
	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
		
		factory.addWithLbl(new JTFLogModifierString("Name"));		
		factory.addWithLbl(new JTFLogModifierFL("technician", Interval.POSITIV_OR_NULL_INTERVAL));
		factory.addWithLbl(new JTFLogModifierFL("spare", Interval.POSITIV_OR_NULL_INTERVAL));
		factory.addWithLbl(new JTFLogModifierFL("speed", Interval.POSITIV_OR_NULL_INTERVAL));
		factory.addWithLbl(new JComboEnumLogModifier("location", HeliportType.values()));
		
		// The filler comes after the last field and before doCreateModifiers, which runs once all
		// modifiers have been added.
		factory.addFiller();
		doCreateModifiers();
	}
	
	@Override
	public String getTitleKey()
	{
		return "MENU_NET_HELICOPTER";
	}
}
