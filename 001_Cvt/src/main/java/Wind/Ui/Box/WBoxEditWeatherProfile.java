/*
 * Edit box for a weather profile that uses the inherited one-tab table editor, with only a name
 * field above it and no description panel. updateArgs pushes the document, arguments and column
 * settings into the table editor, refreshes it, and revalidates the box.
 */
package Wind.Ui.Box;

import Cvt.Res.ResCvt;

import Petri12.Box.QBoxEditOneTab;

import Util.Swing.CvtJPanel;

import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class WBoxEditWeatherProfile extends QBoxEditOneTab
{
	public WBoxEditWeatherProfile(Window parent)
	{
		super(parent);

		setPreferredSize(new Dimension(800, 600));
	}

	@Override
	protected void updateTitle()
	{
		super.updateTitle();
		setTitle(ResCvt.getString("WEATHER_PROFILE"));
	}

	public void updateArgs()
	{
		_panelEditTab.setDocument(mng.getDoc());
		_panelEditTab.setArgs(_args);
		_panelEditTab.setCols(_cols);
		_panelEditTab.setColCount(_colCount);
		_panelEditTab.copyToCtrl();
		revalidate();
	}

	@Override
	protected JComponent createNameIDPanel(GridLayout layout)
	{
		createCtrlComponents();

		JPanel lbl = new CvtJPanel();
		lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		WLogModifierFactory factory = new WLogModifierFactory(lbl);
		// The name control sits alone in a single-cell grid, with "GLOBAL_NAME" as its label key.
		factory.addWithLbl(lbl, ctrlName, true, "GLOBAL_NAME", "GLOBAL_NAME", 0, 0, 1, 1);
		return lbl;
	}

	@Override
	protected JPanel createDescPanel()
	{
		return null;
	}
}
