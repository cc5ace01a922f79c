/*
 * Swing panel that edits the bar style's options. It lays out the automatic-interval and Y-axis
 * sections inherited from RangeStylePanel, then adds an orientation combo and a cumulative check
 * box. init must run before the panel is shown, because it rebuilds the layout and loads the
 * controls from the shared options. copyFromControl writes the controls back into that same
 * options object.
 */
package Cvt.Courbe.bar;

import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeOrientation;
import Cvt.Courbe.CourbesStyleOptions;
import Cvt.Courbe.RangeStylePanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/** Panel configuring the bar-diagram display style */
public class StyleLinePanelBar extends RangeStylePanel
{
	private final JComboBoxForEnum _comboOrientation = new JComboBoxForEnum(CourbeOrientation.values());
	private final JCheckBox _cumulCheckBox = new JCheckBox(ResCvt.getString("DLG_COURBE_STYLE_ABS_CUMUL"));

	public StyleLinePanelBar(CourbesStyleOptions options)
	{
		super(options);
	}

	/** Initialize the CourbeData for graphical display */
	public void init(List<CourbeData> datas)
	{
		addOptions(datas);
		copyToControl(datas);
	}

	/** Add specific options*/
	protected void addOptions(List<CourbeData> datas)
	{	super.removeAll();

		// Rows start at 1 after the first increment. The removeAll above keeps a repeated init
		// from adding the controls twice.
		int y = 0;
		y++;
		super.add(createAutoIntervalPanel(), new GBC( 0, y, 2, 1).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5));
		y++;
		super.add(createYAxesPanel(), new GBC( 0, y, 2, 1).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5));
		y++;
		super.add(new JLabel(ResCvt.getString("DLG_COURBE_STYLE_ABS_ORIENTATION")),  new GBC( 0, y   ).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		super.add(_comboOrientation, new GBC( 1, y ).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		y++;
		super.add(_cumulCheckBox, new GBC( 0, y ).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		y++;
	}

	protected void copyToControl(List<CourbeData> datas)
	{ super.copyToControl(datas);
		// This uses the style's own parser, so an unreadable stored orientation shows as ZERO.
		_comboOrientation.setSelectedItem(CourbesStyleBar.getOrientation(_options));

		_cumulCheckBox.setSelected(((Boolean)_options.getProperty("Bar","Cumul")).booleanValue());		
	}

	protected void copyFromControl() throws DialogException
	{ super.copyFromControl();
		// X unit display is turned off regardless of what the parent panel stored. The orientation
		// is saved as the enum name that getOrientation reads back.
		_options.setProperty("Unit", "XUnitDisplay", new Boolean(false));

		_options.setProperty("CoordX", "Vertical", ((CourbeOrientation)_comboOrientation.getSelectedItem()).name());

		_options.setProperty("Bar","Cumul",new Boolean(_cumulCheckBox.isSelected()));		
	}
}
