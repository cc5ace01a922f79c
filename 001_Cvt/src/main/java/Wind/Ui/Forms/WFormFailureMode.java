/*
 * Builds the failure-mode form. It shows a name field and three grouped sub-panels: general laws,
 * weather conditions and resources needed. A filler follows them. Every part is bound to the same
 * LogTypeDefine through one WLogModifierFactory that adds into this form.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Dimension;

/**
 * Formulaire de mode de défaillance
 */
public class WFormFailureMode extends WFormPanel
{
	/** Type de modificateur */
	private final LogTypeDefine _logTypeDefine;
	
	/**
	 * Constructeur
	 * @param typeDef Type de modificateur
	 */
	public WFormFailureMode(LogTypeDefine typeDef)
	{
		_logTypeDefine = typeDef;
	}
	
	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

		factory.addWithLbl(new JTFLogModifierString("Name"));
		factory.addWithGroup(new WFormFailureModePanelGeneral(_logTypeDefine), false, true);
		factory.addWithGroup(new WWeatherConditions(_logTypeDefine), false, true);
		factory.addWithGroup(new WResourcesNeeded(_logTypeDefine), true, true);
		factory.addFiller();
		// doCreateModifiers runs last, after every field and group has been added through the
		// factory.
		doCreateModifiers();
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		// The preferred size is fixed at 800 by 600 pixels, whatever the content.
		return new Dimension(800, 600);
	}
	
	@Override
	public String getTitleKey()
	{
		return "MENU_NET_FAILUREMODE";
	}
}
