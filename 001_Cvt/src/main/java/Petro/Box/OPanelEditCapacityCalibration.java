/*
 * Lays out a titled panel with two mutually exclusive radio buttons, each paired with a combo box.
 * One combo lists the OComponentWithFlow.ComponentFlowType values, and the other gets its model
 * from a DataManager through init. Selecting a radio enables its own combo and disables the other.
 * The button listeners do this on a click, and updateRadios does it on demand;
 * OPanelEditCapacityForProcess calls updateRadios after changing this panel's enabled state. The
 * constructor must run before init, because init replaces the model of a combo the constructor
 * creates.
 */
package Petro.Box;

import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Petro.Doc.OComponentWithFlow;
import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class OPanelEditCapacityCalibration extends CvtJPanel {


    /////////////////////////////////////////////////////////////////////////
    ///// Field(s)
    /////////////////////////////////////////////////////////////////////////

    // Edit Controls
    //----------------------------------------

    protected JRadioButton _withCapacityFlowTypeCtrl = new JRadioButton( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TYPE") );
    protected JComboBoxForEnum _capacityFlowTypeCtrl;

    protected JRadioButton _withCapacityFlowCtrl;
    protected JComboBox    _capacityFlowCtrl;


    /////////////////////////////////////////////////////////////////////////
    ///// Initialization
    /////////////////////////////////////////////////////////////////////////

    public void init( DataManager mng ) {
        // Replaces the model installed on the CvtComboBoxStatic built in the constructor. Calling
        // it again swaps in a newly built model.
        _capacityFlowCtrl.setModel( new DataComboBoxModelLog( mng, false, 89 ) );
    }

    public OPanelEditCapacityCalibration() {

        this._withCapacityFlowTypeCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TYPE_TOOLTIP") );
        // The listener reads both combos, which are only assigned further down. This works because
        // it can fire only on a click, after the constructor has finished.
        this._withCapacityFlowTypeCtrl.addActionListener( new ActionListener() { @Override
            public void actionPerformed( ActionEvent e ) {
                _capacityFlowTypeCtrl.setEnabled(_withCapacityFlowTypeCtrl.isSelected());
                _capacityFlowCtrl.setEnabled(!_withCapacityFlowTypeCtrl.isSelected());
            }
        } );

        this._capacityFlowTypeCtrl = new JComboBoxForEnum( OComponentWithFlow.ComponentFlowType.values() );
        this._capacityFlowTypeCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TYPE_TOOLTIP") );
        this._capacityFlowTypeCtrl.setPreferredSize( new Dimension(160, 25) );

        this._withCapacityFlowCtrl = new JRadioButton( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW") );
        this._withCapacityFlowCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TOOLTIP") );
        this._withCapacityFlowCtrl.addActionListener( new ActionListener() { @Override
            public void actionPerformed( ActionEvent e ) {
                _capacityFlowTypeCtrl.setEnabled(!_withCapacityFlowCtrl.isSelected());
                _capacityFlowCtrl.setEnabled(_withCapacityFlowCtrl.isSelected());
            }
        } );

        this._capacityFlowCtrl = new CvtComboBoxStatic();
        this._capacityFlowCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TOOLTIP") );
        this._capacityFlowCtrl.setPreferredSize( new Dimension(160, 25) );

        // Grouping makes the two buttons exclusive, so each listener only reacts to its own button
        // becoming selected. No button is selected at first, and in that case updateRadios treats
        // the flow combo as the active one.
        ButtonGroup grp = new ButtonGroup();
        grp.add( this._withCapacityFlowCtrl );
        grp.add( this._withCapacityFlowTypeCtrl );

        // gridy is advanced only on the second cell of a pair, so each radio shares a row with its
        // combo: row 0 holds the flow-type pair and row 1 the flow pair.
        int gridy = 0;
        this.setBorder( BorderFactory.createTitledBorder( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TITLE") ) );
        this.setToolTipText( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TITLE_TOOLTIP") );
        this.add( this._withCapacityFlowTypeCtrl,  new GBC( 0, gridy     ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.HORIZONTAL ).setAnchor( GridBagConstraints.NORTHWEST ).setWeight( 0.0,   0.0 ) );
        // Column 1 takes all spare width (weight 100), but fill NONE keeps the combos at their
        // 160x25 preferred size, anchored to the top left.
        this.add( this._capacityFlowTypeCtrl,      new GBC( 1, gridy++ ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.NONE       ).setAnchor( GridBagConstraints.NORTHWEST ).setWeight( 100.0, 0.0 ) );
        this.add( this._withCapacityFlowCtrl,      new GBC( 0, gridy   ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.HORIZONTAL ).setAnchor( GridBagConstraints.NORTHWEST ).setWeight( 0.0,   0.0 ) );
        this.add( this._capacityFlowCtrl,          new GBC( 1, gridy++ ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.NONE       ).setAnchor( GridBagConstraints.NORTHWEST ).setWeight( 100.0, 0.0 ) );
    }


    /////////////////////////////////////////////////////////////////////////
    ///// Refresh
    /////////////////////////////////////////////////////////////////////////

    public void updateRadios() {
        // A disabled panel disables both combos whatever radio is selected; the radios themselves
        // are left as they are. When the panel is enabled, the selected radio's combo is enabled.
        // If the flow-type radio is not selected, including when neither radio is, the flow combo
        // is the enabled one.
        if( this.isEnabled() ) {
            if( this._withCapacityFlowTypeCtrl.isSelected() ) {
                this._capacityFlowTypeCtrl.setEnabled(true);
                this._capacityFlowCtrl.setEnabled(false);
            } else {
                this._capacityFlowTypeCtrl.setEnabled(false);
                this._capacityFlowCtrl.setEnabled(true);
            }
        } else {
            this._capacityFlowTypeCtrl.setEnabled(false);
            this._capacityFlowCtrl.setEnabled(false);
        }
    }

}
