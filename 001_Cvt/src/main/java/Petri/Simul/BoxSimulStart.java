/*
 * Start dialog around a PanelSimulStart. It has a >>> button that shows or hides the panel's
 * optional panels. Each toggle grows or shrinks the dialog height by _optHeightDiff instead of
 * repacking. doCreate measures that difference once by packing with the options visible,
 * collapsing them, and packing again. The dialog therefore opens collapsed.
 */
package Petri.Simul;

import Cvt.Box.DefaultBoxDialogEx;

import Petri.Res.ResPetri;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class BoxSimulStart extends DefaultBoxDialogEx
{
    private JButton _butDisplayOptions;
    private int _optHeightDiff;

    public BoxSimulStart(Window parent, PanelSimulStart panel)
    {
	super(parent, panel);
    }
    protected void addButtons()
    {
        createButtons(true, true, true);

		_butDisplayOptions = new JButton(">>>");
		_butDisplayOptions.addActionListener(
			new ActionListener()
            {
				public void actionPerformed(ActionEvent e)
				{
					changeOptionsState();
				}
			});
		_buttons = new JPanel(new GridLayout(1,4,5,5));
		_buttons.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		_buttons.add(_buttonOK);
		_buttons.add(_buttonCANCEL);
		_buttons.add(_buttonHELP);
		_buttons.add(Box.createHorizontalStrut(3));
		_buttons.add(_butDisplayOptions);
		
		_root.add(_buttons, BorderLayout.SOUTH);
    }
	/**
	 * The visibility of the first optional panel stands for all of them, so the panel must supply
	 * at least one.
	 */
	private boolean isAdvancedOptionsExpanded()
	{
		PanelSimulStart panelSimul = (PanelSimulStart)_panel;
		return panelSimul.getOptionalPanels()[0].isVisible();
	}
	private void changeOptionsState()
	{
		boolean expended = isAdvancedOptionsExpanded();

		PanelSimulStart panelSimul = (PanelSimulStart)_panel;
		// All optional panels are switched together to the opposite of the first panel's current
		// visibility.
		for (JPanel p : panelSimul.getOptionalPanels())
		p.setVisible(!expended);

		// Only the height changes, so a width the user has set is kept when toggling.
		Dimension size = getSize();
		if (!expended)
		{
			_butDisplayOptions.setText("<<<");
			size.height += _optHeightDiff;
		}
		else
		{
			_butDisplayOptions.setText(">>>");
			size.height -= _optHeightDiff;
		}
		setSize(size);
	}
	/**
	 * Assumes the options are visible after super.doCreate. For example, if the first pack gives a
	 * height of 400 and the collapsed pack gives 250, _optHeightDiff is 150. The collapsed dialog
	 * keeps the wider width of 400's layout, so expanding it later needs no widening.
	 */
	protected void doCreate()
	{
		super.doCreate();

		pack();
		Dimension largeSize = getSize();
		changeOptionsState();
		pack();
		Dimension smallSize = getSize();
		_optHeightDiff = largeSize.height - smallSize.height;
		smallSize.width = largeSize.width;
		setSize(smallSize);

		setTitle(ResPetri.getString("MENU_SIMUL_START"));
		centerBox();
	}
}
