/*
 * Builds the tab that picks the generating sequence's target logical, minimisation algorithm and
 * seed flag, stored in the "Moca" options section. setManager supplies the data manager that
 * copyToCtrl lists targets from. copyFromCtrl writes the choices back, and onClosing empties the
 * target list, which copyToCtrl rebuilds on the next call.
 */
package Moca;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * Panel pour séquence génératrice aléatoire.
 */

public class MocaDataSeqGenPanel extends MocaDataPanel
{
    protected JComboBox _target;
    protected JCheckBox _seqSeed;
    protected JComboBoxForEnum _minimisationAlgoCbo;
    protected DataManager _mng;

    /** Construit le panel et sa feuille d'onglet. 	 */
    public MocaDataSeqGenPanel ()
    {
       super("DLG_DATABOX_SEQGEN_TITLE");
    }

    public void doCreate()
    {
        int y = 0;

        CvtJTextArea seqGenDef = new CvtJTextArea();
        seqGenDef.setEditable(false);
        seqGenDef.setLineWrap(true);
        seqGenDef.setBackground(getBackground());    
        seqGenDef.setText(ResMoca.getString("DLG_DATABOX_SEQGEN_ATTRIBUT_DEFINITION"));        
        add(seqGenDef, new GBC (0, y, 2, 1).setInsets(10).setFill(
                    GBC.HORIZONTAL).setWeight(100, 0));
        
        y++;
        JLabel tgt = new JLabel (ResMoca.getString("DLG_DATABOX_SEQGEN_TARGET"));
        _target = new JComboBox();
        _target.setEditable(false);
        add(tgt, new GBC (0, y).setAnchor(GBC.WEST).setInsets (5,10,5,5).setFill(
                    GBC.NONE).setWeight(0, 0));
        add(_target, new GBC (1, y).setAnchor(GBC.WEST).setInsets (5).setFill(
                    GBC.NONE).setWeight(100, 0));
        
        y++;
        JLabel algoLbl = new JLabel (ResMoca.getString("DLG_DATABOX_SEQGEN_MINI_ALGO"));
        _minimisationAlgoCbo = new JComboBoxForEnum(SeqGenMinAlgo.values());
        add(algoLbl, new GBC (0, y).setAnchor(GBC.WEST).setInsets (5,10,5,5).setFill(
                    GBC.NONE).setWeight(0, 0));
        add(_minimisationAlgoCbo, new GBC (1, y).setAnchor(GBC.WEST).setInsets (5).setFill(
                    GBC.NONE).setWeight(100, 0));
        
        y++;
        _seqSeed = new JCheckBox(ResMoca.getString("DLG_DATABOX_SEQGEN_SEEDS"));
        _seqSeed.setToolTipText(ResMoca.getString("DLG_DATABOX_SEQGEN_SEEDS_TOOLTIP"));
	add(_seqSeed, new GBC (0, y,2,1).setInsets (5).setAnchor (GBC.WEST).setFill (
                    GBC.NONE).setWeight(100, 0));

	y++;
	// Place vide
	add (new JPanel(), new GBC (0, y,2,1).setFill(GBC.BOTH).setInsets (
                    1));
    }
    
    public void copyToCtrl ()
    {
        _seqSeed.setSelected(_options.isProperty("Moca","SeqGenSeed"));
        // Cleared first so repeated calls do not duplicate entries.
        _target.removeAllItems();
        // Without a manager the list stays empty, and the stored target and algorithm are not
        // restored either.
        if (_mng == null) return;
        
        // When the manager returns a VARS collection, every element is listed unfiltered; only on
        // null does it scan all logicals and keep those that are SeqGenTarget.
        Collection vars = _mng.logicals (DataTypes.VARS);
        if (vars != null)
        {
            Iterator it = vars.iterator();
            while (it.hasNext())
            {
                Object log = it.next();
                _target.addItem(log);
            }
        }
        else
        {
            Iterator<? extends Logical> it = _mng.iterator();
            while(it.hasNext())
            {
                Logical log = it.next();
                if (log instanceof SeqGenTarget) _target.addItem(log);
            }
        }
        
        // The target is stored wrapped in FormatLogicals, and only its first logical is
        // reselected.
        FormatLogicals tgt = (FormatLogicals)_options.getProperty("Moca","SeqGenTgt");
        if (tgt != null)
        {
            Logical log = tgt.getFirstLogical();
            if (log != null) _target.setSelectedItem(log);
        }
        
        _minimisationAlgoCbo.setSelectedItem(_options.getProperty("Moca", "SeqGenMinAlgo"));
    }
            
    public void copyFromCtrl () throws DialogException
    {
        _options.setProperty("Moca", "SeqGenSeed", _seqSeed.isSelected());
        Logical log = (Logical)_target.getSelectedItem();
        // With nothing selected, SeqGenTgt keeps whatever value it already had.
        if (log != null)
        {
            // Stored as an unattached FormatLogicals built from the single selected logical,
            // matching what copyToCtrl unwraps with getFirstLogical.
            _options.setProperty("Moca","SeqGenTgt", FormatLogicals.createUnAttachedFormatLogicals(log,null));
        }
        _options.setProperty("Moca", "SeqGenMinAlgo",_minimisationAlgoCbo.getSelectedItem());
    }
    
    public void setManager(DataManager mng)
    {
        _mng = mng;
    }
    
    public void onClosing()
    {
        super.onClosing();
        // Emptying the combo drops the logicals its model held.
        _target.removeAllItems();
    }
    
    public String getJavaHelpID() { return "Calculs.Moca.SeqGen"; }
}
