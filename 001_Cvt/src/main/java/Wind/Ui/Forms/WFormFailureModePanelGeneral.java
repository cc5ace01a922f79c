/*
 * Lays out the general part of the failure-mode form on three grid rows. The first row holds the
 * failure law: lambda, beta, and a time with its unit. The second row holds the repair law: mttr
 * with its unit, then priority. The third row holds a checkbox for failure in standby.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.GBC;

import Wind.Ui.Component.WLogModifierFactory;

import javax.swing.JLabel;

/**
 * Partie générale du formulaire de mode de défaillance
 */
public class WFormFailureModePanelGeneral extends PanelLogModifierWithDelegates implements ILogModifierBox
{
	/** Type de modificateur */
	private final LogTypeDefine _logTypeDefine;
	
	/**
	 * Constructeur
	 * @param typeDef Type de modificateur
	 */
	public WFormFailureModePanelGeneral(LogTypeDefine typeDef)
	{
		_logTypeDefine = typeDef;
	}
	
	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

		JLabel label = new JLabel(ResCvt.getString("FAILURELAW") + " :");
		// x is the grid column and y the row. Each ++x moves one column right, so on row 0 lambda
		// lands in column 1, beta in 2, time_crda in 3 and its unit in 4.
		int x = 0; int y = 0;
		factory.add(label, new GBC(x, y).setFill(GBC.NONE).setWeight(0, 0).setInsets(10, 10, 2, 2));
		// Each numeric field on this panel is bounded by Interval.POSITIV_OR_NULL_INTERVAL.
		factory.addWithLbl(new JTFLogModifierFL("lambda", Interval.POSITIV_OR_NULL_INTERVAL), ++x, y);
		factory.addWithLbl(new JTFLogModifierFL("beta", Interval.POSITIV_OR_NULL_INTERVAL), ++x, y);
		factory.addWithLbl(new JTFLogModifierFL("time_crda", Interval.POSITIV_OR_NULL_INTERVAL), ++x, y, 1, 1);
		factory.addWithBorder(new JComboEnumLogModifier("time_crda_unit", TimeUnit.getBigsUnits()), ++x, y, 1, 1);
		
		JLabel label1 = new JLabel(ResCvt.getString("REPAIRLAW") + " :");
		// x goes back to 0 and y moves to 1, so the repair law starts a new row. mttr goes to
		// column 1, its unit to 2, and priority to 3 spanning two columns.
		x = 0;
		factory.add(label1, new GBC(x, ++y).setFill(GBC.NONE).setWeight(0, 0).setInsets(10, 2, 2, 2));
		factory.addWithLbl(new JTFLogModifierFL("mttr", Interval.POSITIV_OR_NULL_INTERVAL), ++x, y);
		factory.addWithBorder(new JComboEnumLogModifier("mttr_unit", TimeUnit.getBigsUnits()), ++x, y);
		factory.addWithLbl(new JTFLogModifierFL("priority", Interval.POSITIV_OR_NULL_INTERVAL), ++x, y, 2, 1);
		
		JCheckBoxLogModifier modifier = new JCheckBoxLogModifier("failInStandby");
		x = 0;
		// The checkbox takes row 2 from column 0 across three columns and stretches horizontally.
		factory.addWithLbl(modifier, new GBC(x, ++y, 3, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(10, 10, 10, 2));		

		// doCreateModifiers is called only after all fields have been placed.
		doCreateModifiers();
	}
	
	@Override
	public String getTitle()
	{
		// The title is a fixed string, not a key looked up through ResCvt.
		return "General";
	}
}
