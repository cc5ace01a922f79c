/*
 * Editable combo box that shows and sets a shared zoom factor as a percentage. When the user picks
 * or types an entry, the listener parses it and writes the factor to the CentralizedZoom. When
 * that zoom changes elsewhere, stateChanged rewrites the shown text through displayValue, so the
 * box and the zoom stay in step.
 */
package Cvt.Ctrl;

import Cvt.CentralizedZoom;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;
import Util.Swing.combo.CvtComboBox;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CvtComboZoom extends CvtComboBox<String> implements ChangeListener
{
	public CvtComboZoom(CentralizedZoom data)
	{
		// HelpID
		CvtHelp.setHelpID(this, "Presentation.Iconsbar");

		_data = data;
		addItem("33%");
		addItem("66%");
		addItem("75%");
		addItem("Normal");
		addItem("150%");
		addItem("175%");
		addItem("200%");
		setEditable(true);

		// Add user action listener.
		addUserActionListener(e -> {
			float value = 0;
			String cur = (String)getSelectedItem();
			if (cur.compareTo("Normal")==0)
			{
				value = 1.0f;
				_data.setValue(value);
			}
			else
			{
				// The percent sign and anything after it are dropped, so "150%" and "150" both
				// parse to 150 and set a factor of 1.5.
				int idx = cur.indexOf("%");
				if (idx!=-1)
					cur = cur.substring(0,idx);
				try
				{
					value = Float.parseFloat(cur);
					// Zero or negative values take the same error path as unparseable text, which
					// shows the message and restores the current zoom text.
					if (value<=0) throw new NumberFormatException("Zoom > 0.");
					_data.setValue(value/100);
				}
				catch (NumberFormatException excep)
				{
					CvtOptionPane.showMessageDialog(null, ResCvt.getString("DLG_MSG_INVALID_ZOOM"), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
					setSelectedItemCvt(displayValue());
				}			
			}
		});
		
		// Add listeners.
		_data.addChangeListener(this);		
		setSelectedItem(displayValue());
	}
	
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// Only the width is fixed, at 80 pixels; the height stays as the superclass computes it.
		dim.width = 80;
		return dim;
	}

	
	public void stateChanged(ChangeEvent e)
	{
		if (e.getSource()!=_data) return;
		setSelectedItemCvt(displayValue());
	}

	protected String displayValue()
	{
		// Exactly 1.0 shows as "Normal"; other values round to a whole percent, so 0.666 gives
		// "67%".
		if (_data.doubleValue()==1.0) return "Normal";
		else return String.valueOf(Math.round(_data.doubleValue()*100))+"%";
	}
		
	/** No filtering on the zoom values. */
	protected boolean withFilter() {return false;}

	private CentralizedZoom _data;
}
