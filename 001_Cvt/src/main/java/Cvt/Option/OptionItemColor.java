/*
 * Edits a colour option as a row with a translated label beside a button whose icon shows the
 * colour. Clicking the button opens a colour chooser seeded with the icon's colour. The icon is
 * the only store of the value: setComponentValue writes the colour into it, and getComponentValue
 * wraps its colour in a new CvtColor. initPanel must run before either accessor, since it creates
 * the icon and the button.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Bean.CvtColor;
import Util.Swing.CvtColorChooser;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OptionItemColor extends OptionItem
{
	private JLabel _nameLbl;
	private JButton _editBut;
	private RectangleIcon _colorIcon;

	
	public OptionItemColor(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName,optionType, labelName,key,id);
	}

	public void initPanel()
	{
		_panel=new CvtJPanel(new GridLayout(1,2));
		_panel.setBorder(new EmptyBorder(1,5,1,5));
		_nameLbl=new JLabel(ResCvt.getString(_labelName));
		_panel.add(_nameLbl);
		// The icon stays white until setComponentValue loads the stored colour.
		_colorIcon=new RectangleIcon(20,20,Color.WHITE);
		_editBut=new JButton(_colorIcon);
		_editBut.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Color selected=CvtColorChooser.showDialog(_optionComponent,null,_colorIcon.getColor());
				// A null result from the chooser leaves the colour unchanged.
				if(selected==null) return;
				_colorIcon.setColor(selected);
				// Repaint so the button shows the icon's new colour.
				_editBut.repaint();
			}
		});
		_editBut.setSize(30,22);
		_editBut.setMaximumSize(new Dimension(30,24));
		_editBut.setPreferredSize(new Dimension(30,24));
		JPanel butPanel=new CvtJPanel();
		butPanel.add(_editBut,new GBC(0,0).setFill(GBC.NONE).setWeight(0.0,0.0));
		// This filler cell has weight 100 and horizontal fill, so it takes the extra width and the
		// button in column 0 keeps its fixed size.
		butPanel.add(new JPanel(),new GBC(1,0).setFill(GBC.HORIZONTAL).setWeight(100.0,0.0));
		_panel.add(butPanel);

		_optionComponent=_panel;
	}

	protected void setComponentValue(Object val)
	{
		CvtColor col=(CvtColor)val;
		_colorIcon.setColor(col);
		_editBut.repaint();
	}
	
	public Object getComponentValue()
	{
		return new CvtColor(_colorIcon.getColor());
	}

	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilitySimple(this);
	}
	
	protected void refreshToolTip()
	{
		super.refreshToolTip();
		refreshToolTip(_nameLbl);
		refreshToolTip(_editBut);
	}
}
