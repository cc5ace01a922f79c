/*
 * Builds the check box item's panel in one of two layouts and moves Boolean values between the box
 * and a PropertyUtilitySimple.
 */
package Cvt.Option;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Util.Swing.CvtCheckBox;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.border.EmptyBorder;

/*-******************************************************************
 * Option item shown as a check box; its value is the selected state
 * of the box.
 *
 */
public class OptionItemCheckBool extends OptionItemLabelAndComp
{
	public OptionItemCheckBool( String ongletName, int optionType, String labelName, String key, String id )
	{
		// Defaults gbcLayout to false, so initPanel then uses OptionItemLabelAndComp's layout.
		this(ongletName,optionType,labelName, key, id, false);
	}
	
	public OptionItemCheckBool( String ongletName, int optionType, String labelName, String key, String id , boolean gbcLayout)
	{
		super(ongletName, optionType, labelName, key, id,gbcLayout);
	}

	protected void createComponent()
	{
		_optionComponent = new CvtCheckBox();
	}

	public void initPanel()
	{
		// The box must exist before the border is set and before either layout adds it;
		// setComponentValue also uses it, so createPanel must come before initValue.
		createComponent();
		_optionComponent.setBorder( BorderFactory.createEmptyBorder( 4, 0, 3, 0 ) );
		if (_gbcLayout)
		{
			_panel = new CvtJPanel();
			_panel.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );
	
	
			_nameLbl = new CvtJLabel( ResCvt.getString( _labelName ) );
			// The label takes the spare width in column 0, while the box keeps its size at the
			// east of column 1 with a 100-pixel right inset.
			_panel.add( _nameLbl, new GBC( 0, 0 ).setAnchor( GBC.WEST ).setFill( GBC.BOTH ).setWeight( 100.0, 100.0 ) );
	
			_panel.add( _optionComponent, new GBC( 1, 0 ).setAnchor( GBC.EAST ).setFill( GBC.NONE ).setWeight( 0, 100.0 ).setInsets( 0, 0, 0, 100 ) );
		}
		else
		{
			super.initPanel();
		}
	}
	
	public Object getComponentValue()
	{
		return ((JCheckBox) _optionComponent).isSelected();
	}

	protected void setComponentValue( Object val )
	{
		// Only Boolean values are accepted; with assertions off, anything else fails at the cast.
		assert val instanceof Boolean;
		boolean sel = (Boolean) val;
		((CvtCheckBox) _optionComponent).setSelectedWithActionPerformed( sel );
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	protected PropertyUtility createPropertyUtility()
	{
		return new PropertyUtilitySimple( this );
	}
}
