/*
 * Dialog that reads a MOCA computation duration and a history count from two text fields. The
 * caller sets the public duration and storyNb fields, copyToCtrl writes them into the fields, and
 * copyFromCtrl parses them back, raising a DialogException tied to the offending field on bad
 * input.
 */
package SIL;

import Moca.Res.ResMoca;

import SIL.Res.ResSIL;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Box pour saisir les paramètres concernant le calcul MOCA
 */
public class TBoxSynthesysLaunchMoca extends BoxDialogEX
{
	// retour de la boite   
   public double duration;
   /**
    * Declared long but parsed with Integer.parseInt, so entries beyond the int range, such as
    * 3000000000, are rejected.
    */
   public long   storyNb;
   
   // ctrl
   private JTextField _durationJTF;
   private JTextField _storyNbJTF;

   /**************************************************/
   public TBoxSynthesysLaunchMoca(JDialog parent)
   { super(parent); }
   
   /**************************************************/
   public TBoxSynthesysLaunchMoca(JFrame parent)
   { super(parent); }

	/**************************************************/
   public String getJavaHelpID()
   {
		return SHelpID.COMPUTE_SIL_MOCA;
   }

   /**************************************************/
   protected void doCreate()
   {         
      _root.setLayout(new BorderLayout());
      _root.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
      
      JPanel center = createPanel();
		_root.add(center, BorderLayout.CENTER);         
		
      getContentPane().add(_root);
      
      // Buttons are added before pack so the packed size includes them, and centerBox runs after
      // pack so it centres the final size.
      addButtons();   
            
      setTitle(ResSIL.getString("MENU_DATA_AND_COMPUTE_MOCA_SDF"));
      pack();
      centerBox();
   }   
   
   /**************************************************/
   private JPanel createPanel()
   {
   	JPanel inputPanel = new JPanel(new GridBagLayout());
      
      // duration
      
      int y = 0;
      
      JLabel durLbl = new JLabel(ResSIL.getString("DLG_MOCA_SYNTHESIS_DURATION"));
		_durationJTF = new CvtJTextField();    

		inputPanel.add(durLbl, new GBC(0, y).setAnchor(GBC.WEST));
		// Column 0 holds the label and column 1 the stretching field; y++ moves the next pair to
		// row 1.
		inputPanel.add(_durationJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(5).setAnchor(GBC.WEST));

		// nombre d'histogrammes
		
   	JLabel nbh = new JLabel(ResSIL.getString("DLG_MOCA_SYNTHESIS_NB_HISTO"));
		_storyNbJTF = new CvtJTextField();

      inputPanel.add(nbh, new GBC(0, y).setAnchor(GBC.WEST));
      inputPanel.add(_storyNbJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(5).setAnchor(GBC.WEST));    
      
      return inputPanel;
   }
   
   /**************************************************/
   protected void copyToCtrl()
   {
   	// Shows the current public values, so a duration of 8760 appears as "8760.0" because
   	// String.valueOf is applied to a double.
   	_storyNbJTF.setText(String.valueOf(storyNb));
   	_durationJTF.setText(String.valueOf(duration));
   	
   	super.copyToCtrl();
   }
   
   /**************************************************/
	protected void copyFromCtrl() throws DialogException
	{
   	// durée
   	
   	String dur = _durationJTF.getText();
		try
		{
			// Double.parseDouble trims surrounding spaces and accepts negatives, "NaN" and
			// "Infinity"; an empty field throws and becomes the DialogException below.
			duration = Double.parseDouble(dur);
		}
		catch(NumberFormatException e)
		{ throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_LENGH"),_durationJTF); }
   	
   	// nombre d'histogrammes
   	
   	String nb = _storyNbJTF.getText();
		try
		{
			// Integer.parseInt does not trim, so " 5" is rejected; duration has already been
			// assigned by this point even when this parse fails.
			storyNb = Integer.parseInt(nb);
		}
		catch(NumberFormatException e)
		{ throw new DialogException(ResMoca.getString("DLG_MSG_DATABOX_NB_H"),_storyNbJTF); }
   	
		// Reached only after both fields have parsed.
		super.copyFromCtrl();
	}
}
