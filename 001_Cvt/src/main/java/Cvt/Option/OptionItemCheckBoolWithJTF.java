/*
 * Pairs a check box with the double text field of OptionItemFieldDouble: an unchecked box is
 * stored as -1, and a checked one stores the field's value. The box's listener enables or disables
 * the field and its label and clears the text. setComponentValue sets the same states directly
 * from a stored value, and verify and getComponentValue check the box first.
 */
package Cvt.Option;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

@SuppressWarnings( "rawtypes" )
public class OptionItemCheckBoolWithJTF extends OptionItemFieldDouble
{
	private JLabel _jtfLbl;
	private JCheckBox _optionCB;
	private String _keyLbl;
	private String _ttpLbl;

	public OptionItemCheckBoolWithJTF( String ongletName, int optionType, String labelName, String key, String id, String keyLbl )
	{
		super( ongletName, optionType, labelName, key, id );
		// The field must already be set by the super constructor, since it is sized to six columns
		// here.
		_keyLbl = keyLbl;
		((JTextField) _optionComponent).setColumns( 6 );
	}

	public OptionItemCheckBoolWithJTF( String ongletName, int optionType, String labelName, String key, String id,String keyLbl, String ttpKey )
	{
		this(ongletName, optionType, labelName, key, id, keyLbl);
		// The tooltip key must be set before initPanel, which reads it.
		_ttpLbl = ttpKey;
	}
	
	public void initPanel()
	{
		// GridLayout gives the label and the check box row equal halves, in the order they are
		// added.
		_panel = new CvtJPanel( new GridLayout( 1, 2 ) );
		_panel.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );

		_nameLbl = new CvtJLabel( ResCvt.getString( _labelName ) );
		_panel.add( _nameLbl, new GBC( 0, 0 ).setWeight( 100.0, 0.0 ).setAnchor( GBC.WEST ).setFill( GBC.NONE ) );

		JPanel checkBoxPanel = new CvtJPanel();

		_optionCB = new JCheckBox();
		_optionCB.setBorder( BorderFactory.createEmptyBorder( 4, 0, 3, 0 ) );
		checkBoxPanel.add( _optionCB, new GBC( 0, 0 ).setAnchor( GBC.WEST ).setFill( GBC.NONE ).setWeight( 100.0, 0.0 ) );

		_jtfLbl = new JLabel( ResCvt.getString( _keyLbl ) );
		if( _ttpLbl != null)
		{
			_jtfLbl.setToolTipText( ResCvt.getString( _ttpLbl ) );
		}

		_optionCB.addActionListener( e -> {
			boolean isSelected = _optionCB.isSelected();
			_jtfLbl.setEnabled( isSelected );
			// Toggling either way clears the text, so checking the box again starts from an empty
			// field.
			_optionComponent.setEnabled( isSelected );
			((JTextField) _optionComponent).setText( "" );
		} );

		checkBoxPanel.add( _jtfLbl, new GBC( 1, 0 ).setAnchor( GBC.WEST ).setFill( GBC.NONE ).setWeight( 100.0, 0.0 ).setInsets( 0, 20, 0, 0 ) );
		checkBoxPanel.add( _optionComponent, new GBC( 2, 0 ).setAnchor( GBC.WEST ).setFill( GBC.NONE ).setWeight( 100.0, 0.0 ) );
		checkBoxPanel.add( new JPanel(), new GBC( 3, 0 ).setFill( GBC.HORIZONTAL ).setWeight( 100.0, 0.0 ) );

		_panel.add( checkBoxPanel );

	}

	@Override
	public void verify() throws DialogException
	{
		// An unchecked box skips the field check, since the field is then empty and disabled.
		if( _optionCB.isSelected() )
		{
			super.verify();
		}
	}

	@Override
	protected void setComponentValue( Object val )
	{
		String valStr = val.toString();
		double valDbl = Double.parseDouble( valStr );

		// The value is parsed as a number, so "-1" and "-1.0" both mean unchecked, while "2.5"
		// checks the box and shows "2.5". JCheckBox.setSelected fires no action event, so the
		// listener does not run and the states are set here, with the field and label following
		// the panel's enabled flag.
		if( valDbl != -1 )
		{
			_optionCB.setSelected( true );
			((JTextField) _optionComponent).setEnabled( _panel.isEnabled() );
			((JTextField) _optionComponent).setText( valStr );
			_jtfLbl.setEnabled( _panel.isEnabled() );
		}
		else
		{
			_optionCB.setSelected( false );
			((JTextField) _optionComponent).setEnabled( false );
			((JTextField) _optionComponent).setText( "" );
			_jtfLbl.setEnabled( false );
		}

	}

	@Override
	public Object getComponentValue()
	{
		if( _optionCB.isSelected() )
		{
			return super.getComponentValue();
		}
		else
		{
			// The string "-1" is the unchecked marker that setComponentValue reads back.
			return "-1";
		}
	}

}
