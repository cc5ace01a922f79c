/*
 * Adds an optional description field to the name and ID edit dialog. The description is shown in a
 * three-row text area and copied to and from the desc property alongside the inherited name and
 * ID. A null desc means the description is not edited, so both copy directions skip the area.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.Getter;
import lombok.Setter;

abstract public class BoxEditLogNameIDDesc extends BoxEditLogNameID {
    @Setter @Getter private String desc;
    private CvtJTextArea ctrlDesc;

    protected BoxEditLogNameIDDesc( Window parent) {
        super(parent);
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        // The area is filled and given auto-completion only when a description was supplied; with
        // a null desc it stays empty.
        if ( desc!=null) {
            CvtTextComponentFactory.setAutoCompletionManager(ctrlDesc, mng, 0, "Desc");
            ctrlDesc.setText(desc);
        }
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        // The inherited name and ID checks run first, so their errors throw before the description
        // is read.
        super.copyFromCtrl();
        if ( desc!=null ) {
            desc = ctrlDesc.getText();
        }
    }

    protected JPanel createDescPanel() {
        // ctrlDesc is created in createCtrlComponents, so this must run after it.
        JScrollPane scroll = new JScrollPane(ctrlDesc);
        scroll.setMinimumSize( new Dimension(0, 60));
        scroll.setPreferredSize( new Dimension(0, 60));
        JPanel panelDesc = new CvtJPanel();
        panelDesc.add( scroll, new GBC(0,0).setFill( GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight( 100, 100));
        panelDesc.setBorder( BorderFactory.createTitledBorder( ResCvt.getString("GLOBAL_DESCRIPTION")));
        return panelDesc;
    }

    @Override
    protected void createCtrlComponents() {
        super.createCtrlComponents();
        ctrlDesc = new CvtJTextArea();
        ctrlDesc.setRows( 3);
    }
}
