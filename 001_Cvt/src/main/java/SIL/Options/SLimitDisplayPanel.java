/*
 * Swing panel holding six optional limits, two in each of three titled sub-panels for sensors,
 * solver and actuators. Each limit is a checkbox, a label and a text field stored at the same
 * index in three parallel arrays. Ticking a box enables its label and field. Lombok's @Getter
 * exposes the arrays so the option item can fill and read them, and copyFromCtrl checks the ticked
 * values.
 */
package SIL.Options;

import Cvt.Res.ResCvt;

import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lombok.Getter;

@Getter
public class SLimitDisplayPanel extends CvtJPanel
{
    // ----------------------------------------------------
    // ------------- DATA MEMBERS
    // ----------------------------------------------------

    private final JTextField[] limitsJtf = new JTextField[NB_LIMITS];
    /**
     * Index i means the same limit in all three arrays; sub-panel k fills slots 2k and 2k+1.
     */
    private final JLabel[] limitsLbl = new JLabel[NB_LIMITS];
    private final JCheckBox[] limitsCb = new JCheckBox[NB_LIMITS];

    // ----------------------------------------------------
    // ------------- CONSTRUCTORS
    // ----------------------------------------------------


    public SLimitDisplayPanel()
    {
        doCreate();
    }


    // ---------------------------------------------------------------
    // ---------------------- Void
    // ---------------------------------------------------------------


    private void doCreate()
    {
        //--- Proprietes du conteneur
        setBorder(BorderFactory.createTitledBorder(ResSIL.getString("LIMIT_OPT_TITLE")));

        //--- Construction des champs
        add(createLimitPanel("GLOBAL_SENSORS",0), new GBC(0,0).setAnchor(GridBagConstraints.WEST));
        // Start indices step by two (0, 2, 4) because each createLimitPanel call fills slots i and
        // i+1. Other values would overwrite slots or leave some null.
        add(createLimitPanel("GLOBAL_SOLVER",2), new GBC(1,0).setAnchor(GridBagConstraints.WEST));
        add(createLimitPanel("GLOBAL_ACTUATORS",4), new GBC(2,0).setAnchor(GridBagConstraints.WEST));
    }


    /**
     * The first row uses the "GLOBAL_CHANNELS" label and fills slot i; the second row uses
     * "GLOBAL_COMPONENTS" and fills slot i+1.
     */
    private CvtJPanel createLimitPanel(String ress, int i)
    {
        CvtJPanel panel = new CvtJPanel();
        panel.setBorder(BorderFactory.createTitledBorder(ResSIL.getString(ress)));

        JCheckBox compCb = new JCheckBox();
        JLabel compLbl = new JLabel(ResSIL.getString("GLOBAL_CHANNELS"));
        JTextField compJtf = new JTextField();
        // The listener reacts only to clicks, so the initial enabled state must be set by the code
        // that fills the panel.
        compCb.addActionListener(e ->
        {
            compLbl.setEnabled(compCb.isSelected());
            compJtf.setEnabled(compCb.isSelected());
        });
        
        limitsCb[i] = compCb;
        limitsLbl[i] = compLbl;
        limitsJtf[i] = compJtf;

        JCheckBox channelCb = new JCheckBox();
        JLabel channelLbl = new JLabel(ResSIL.getString("GLOBAL_COMPONENTS"));
        JTextField channelJtf = new JTextField();
        channelCb.addActionListener(e ->
        {
            channelLbl.setEnabled(channelCb.isSelected());
            channelJtf.setEnabled(channelCb.isSelected());
        });

        limitsCb[i+1] = channelCb;
        limitsLbl[i+1] = channelLbl;
        limitsJtf[i+1] = channelJtf;

        //--- Construction des champs
        panel.add(compCb, new GBC(1,0).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(compLbl, new GBC(2,0).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(compJtf, new GBC(3,0).setAnchor(GridBagConstraints.WEST).setInsets(2));

        panel.add(channelCb, new GBC(1,1).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(channelLbl, new GBC(2,1).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(channelJtf, new GBC(3,1).setAnchor(GridBagConstraints.WEST).setInsets(2));

        return panel;
    }



    /**
     * Only validates and stores nothing. Unticked fields are skipped whatever their text, and the
     * first ticked field that fails throws. For example, "abc" or an empty ticked field gives the
     * number error, while "2" parses and is then rejected by the 3 to 100 interval check.
     */
    public void copyFromCtrl() throws DialogException
    {
        final Interval interval = new Interval(3.0,100.0);

        for(int i=0; i<limitsJtf.length; i++)
        {
            if ( limitsCb[i].isSelected() )
            {
                int limit;
                try { limit = Integer.parseInt(limitsJtf[i].getText()); }
                catch(NumberFormatException error) {throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NUMBER_ERROR"), this);}
                StringBuilder error = new StringBuilder();
                // verify returns false on failure and writes its message into the builder, and
                // that text becomes the dialog message.
                if (!interval.verify(limit, error))
                    throw new DialogException(error.toString(), this);
            }
        }
    }


    // --------------------------------------------------
    // ------------------- Constantes
    // --------------------------------------------------

    private static final int NB_LIMITS = 6;

}
