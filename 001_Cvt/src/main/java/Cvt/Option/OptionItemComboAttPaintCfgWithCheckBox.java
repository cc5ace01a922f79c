/*
 * Lets the user optionally pick one enumerated attribute of the current document through a check
 * box that enables a combo. The check box, the combo and _currentCfg are kept in step. Checking
 * the box enables the combo and selects its first entry, and unchecking it clears both the
 * selection and _currentCfg. The combo's entries are rebuilt from the document on each
 * setComponentValue, so the combo is empty after initPanel until a value is set. getComponentValue
 * returns a FormatLogicals holding zero or one attribute, and setComponentValue also accepts a
 * bare Logical.
 */
package Cvt.Option;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionItemComboAttPaintCfgWithCheckBox extends OptionItem
{
	private JCheckBox _checkBox;
	boolean _isActivated=false;
	private CvtComboBox<Logical> _configEditCombo;
	private int _dataType;
	private Logical _currentCfg=null;

	public OptionItemComboAttPaintCfgWithCheckBox(String ongletName, int optionType, String labelName,String key, String id,int dataType)
	{
		super(ongletName,optionType, labelName,key,id);
		_dataType=dataType;
	}

	public void initPanel()
	{
		_isActivated=false;
		_currentCfg=null;

		_panel=new CvtJPanel();
		JLabel lbd;
		_panel.add(lbd=new JLabel(ResCvt.getString(_labelName)),new GBC(0,0).setWeight(0.0,0.0).setInsets(0,0,0,5).setAnchor(GBC.WEST));
			lbd.setToolTipText(ResCvt.getString("OPTION_DESC_NODES_RECT_CONFIG"));
		_panel.add(_checkBox=new JCheckBox(),new GBC(1,0).setWeight(100.0,0.0).setFill(GBC.NONE).setAnchor(GBC.EAST));
		_checkBox.setSelected(_isActivated);
		_checkBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(((JCheckBox)e.getSource()).isSelected()){
					_configEditCombo.setEnabled(true);
					// Index 0 is selected only when the list has entries.
					if(_configEditCombo.getItemCount()>0)
						_configEditCombo.setSelectedIndexCvt(0);
					_currentCfg=(Logical)_configEditCombo.getSelectedItem();
					_isActivated=true;
				} else {
					_configEditCombo.setSelectedItemCvt(null);
					_configEditCombo.setEnabled(false);
					_currentCfg=null;
					_isActivated=false;
				}
			}
		});

		_configEditCombo=new CvtComboBox<>();
		_configEditCombo.setSelectedItemCvt(_currentCfg);
		_configEditCombo.setPreferredSize(new Dimension(101,20));
		_configEditCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Keeps _currentCfg on whatever the user picks, and getComponentValue reads it
				// from there.
				_currentCfg = (Logical)_configEditCombo.getSelectedItem();
			}
		});
		_configEditCombo.setEnabled(_isActivated);
		_panel.add(_configEditCombo,new GBC(2,0).setWeight(50.0,0.0).setAnchor(GBC.EAST).setInsets(2,0,2,0).setFill(GBC.NONE));

		_optionComponent=_panel;
	}
	
	/***
	 * Fournit la liste des "Enum" pour lesquels l'option s'applique 
	 */
	private List<Logical> getColoredAtts() {
		List<Logical> coloredAtts = new ArrayList<>();
		// Without an application or a document the returned list is empty, so the combo gets no
		// entries.
		Appl appl = getAppl();
		if (appl == null)
			return coloredAtts;
		Document doc = appl.getDocument();
		if (doc == null)
			return coloredAtts;
		
		/*** Liste des attributs ***/
		Attribut log;
		for(Iterator<? extends Logical> iter=doc.getLogicalManager().iterator(DataTypes.ATTRIBUTS);iter.hasNext();){
			log=(Attribut)iter.next();
			// Only attributes linked to this item's data type whose Constraint property is an
			// AttConstraintEnumerate are offered.
			if(log.isLinkedDataType(_dataType)) {
				/*** On ne garde que les contraintes du bon type ***/
				Object coloredAtt = log.getProperty("Constraint");
				if(!(coloredAtt instanceof AttConstraintEnumerate))
					continue;

				coloredAtts.add(log);
			}
		}
		return coloredAtts;
	}
	
	
	protected void setComponentValue(Object val)
	{
		 List<Logical> coloredAtts= getColoredAtts();
		 
		 // The model is replaced on every call, so the entries reflect the document's attributes
		 // at that moment.
		 _configEditCombo.setModel(new DefaultComboBoxModel<>(coloredAtts.toArray(new Logical[0])));
		 
		assert val instanceof Logical || val instanceof FormatLogicals;
		if(val instanceof Logical)
			_currentCfg =(Logical)val;
		else
			_currentCfg = ((FormatLogicals) val).getFirstLogical();
		// A null config unchecks the box and disables the combo.
		if (_currentCfg != null){
			_configEditCombo.setSelectedItemCvt(_currentCfg);
			_isActivated = true;
		}
		else{
			_isActivated = false;
			_configEditCombo.setSelectedItemCvt(null);
		}
		_configEditCombo.setEnabled(_isActivated);
		_checkBox.setSelected(_isActivated);
	 }
	 
	 public Object getComponentValue()
	 {
		 // With nothing selected, the value is a FormatLogicals built from an empty string.
		 if(_currentCfg == null)
			 return new FormatLogicals("");
		 // Otherwise the value pairs the compiled string for the single attribute with a
		 // one-element list holding it.
		 return new FormatLogicals(
				 FormatLogicals.getCompiledString(List.of(_currentCfg)),
				 List.of(_currentCfg));
	 }

	protected PropertyUtility createPropertyUtility(){
		return new PropertyUtilitySimple(this);
	}
}
