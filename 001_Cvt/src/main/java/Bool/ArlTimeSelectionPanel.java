/*
 * Extends the inherited time-selection panel with an "auto" mode: a radio button plus a text
 * field, placed as the first of three rows above the iteration and time-list rows. The chosen
 * times are stored in computeTimeSt as "auto " followed by the typed text, and copyToCtrl reads
 * that form back into the field. Selecting any mode disables the inputs of the other modes, and
 * cleanCtrls blanks them.
 */
package Bool;

import Bool.Res.ResAralia;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtTimeSelectionPanel;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
* Select the time for compute.
*/
public class ArlTimeSelectionPanel extends CvtTimeSelectionPanel
{
	protected JRadioButton _autoRB;
	protected JTextField _autoJTF;

	public ArlTimeSelectionPanel(){}

	/**
	 * Rows 0, 1 and 2 hold auto, iteration and list. Adding _autoRB to _groupe makes it exclusive
	 * with the inherited radio buttons.
	 */
	protected void setup(){
		add(createAutoTimes(), new GBC(0,0).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(0).setFill(GBC.HORIZONTAL));
		add(createIteration(), new GBC(0,1).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(0).setFill(GBC.HORIZONTAL));
		add(createAtTimes(), new GBC(0,2).setAnchor(GBC.WEST).setWeight(100.0, 0.0).setInsets(0).setFill(GBC.HORIZONTAL));
		_groupe.add(_autoRB) ;
	}

	private JPanel createAutoTimes()
	{
		CvtJPanel at = new CvtJPanel(new GridBagLayout());
		at.add(_autoRB, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
		at.add(_autoJTF, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(40.0, 0.0).setInsets(5));
		at.add(new JPanel(), new GBC(2, 0).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0));
		return at;
	}

	/**
	 * The auto controls are built before super.create, so they already exist for the layout code
	 * that uses them. The listener acts only on SELECTED events and applies the partial change at
	 * once.
	 */
	public void create(boolean atOnly, boolean withDefault)
	{
		_autoRB = new JRadioButton( ResAralia.getString( "DLG_DATABOX_AUTO_TIMES" ) );
		 _autoRB.addItemListener
				(
				new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						if(e.getStateChange() == ItemEvent.SELECTED)
						{
							selectAuto();
							applyPartialChange();
						}
					}
				}
				);

		_autoJTF = new CvtJTextField() ;
		_autoJTF.setHorizontalAlignment(SwingConstants.RIGHT) ;
		super.create(false, false);
	}

	protected boolean withAtEpsilon()
	{
		return true;
	}

	/**
	 * A trailing "-" is dropped only for validation. For example, "10-" parses as 10 but is stored
	 * as "auto 10-". Empty, non-numeric or negative text raises a DialogException pointing at the
	 * field.
	 */
	public void copyFromCtrl() throws DialogException
	{
		if(_autoRB.isSelected())
		{
			String time = _autoJTF.getText().trim() ;

			String testTime = time ;
			if (testTime.endsWith("-"))
				testTime = testTime.substring(0,testTime.length()-1) ;

			try
			{
				Double.parseDouble(testTime.trim());

				if (Double.parseDouble(testTime.trim()) < 0d)
					throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _autoJTF);
			}
			catch(Exception e)
			{
				throw new DialogException(ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"), _autoJTF);
			}
			StringBuffer sb = new StringBuffer() ;
			sb.append("auto ");
			sb.append(time);
			computeTimeSt = sb.toString() ;
		}
		else
		{
			super.copyFromCtrl() ;
		}
	}

	public void copyToCtrl(){
		super.copyToCtrl() ;

		// An empty value or one containing "auto" selects auto mode. For example, "auto 10-" puts
		// "10-" in the field.
		if(computeTimeSt.equals("") || computeTimeSt.contains("auto"))
		{
			_autoJTF.setText(computeTimeSt.replace("auto", "").trim());
			selectAuto();
		}

		cleanCtrls();
	}

	/**
	 * Blanks the fields of every mode that is not selected, so stale values from another mode are
	 * not left on screen.
	 */
	protected void cleanCtrls()
	{
		if(_autoRB.isSelected())
		{
			_from.setText("");
			_to.setText("");
			_step.setText("");
			_at.setText("");
		}
		else if(_iterationRB.isSelected())
		{
			_autoJTF.setText("");
			_at.setText("");
		}
		else if(_listRB.isSelected())
		{
			_autoJTF.setText("");
			_from.setText("");
			_to.setText("");
			_step.setText("");
		}
	}

	protected void selectAuto()
	{
		_autoRB.setSelected(true);
		_at.setEnabled(false);
		_from.setEnabled(false);
		_to.setEnabled(false);
		_step.setEnabled(false);
		_autoJTF.setEnabled(true);
		// The details button may be null, so it is checked before being disabled.
		if( _atDetailsBtn != null )
			_atDetailsBtn.setEnabled(false);
	}

	/**
	 * The auto field is disabled before the base class enables its own controls.
	 */
	protected void selectAt()
	{
		_autoJTF.setEnabled(false) ;
		super.selectAt() ;
	}

	protected void selectFromToStep()
	{
		_autoJTF.setEnabled(false) ;
		super.selectFromToStep() ;
	}

	public void refreshUI()
	{
		super.refreshUI();
		// Reloads the auto label from the resources each time the UI is refreshed.
		_autoRB.setText(ResAralia.getString("DLG_DATABOX_AUTO_TIMES"));
	}
}
