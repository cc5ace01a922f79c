/*
 * Non-modal result box that shows MOCA results for one target: how many histories were run, then
 * the duration, MDT, end and mean PFD values and the MTTF. The caller fills the public fields
 * before create, which reads them once to build fixed labels; changing them afterwards does not
 * refresh the display.
 */
package SIL;

import Cvt.Appl;

import SIL.Res.ResSIL;

import Util.BoxDialog.BoxDialog;
import Util.DigitsFormater;
import Util.Swing.GBC;
import Util.Time.DateUtility;
import Util.Txt.TextWrapper;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Box pour montrer le résultat
 */
public class TBoxSynthesysResultMoca extends BoxDialog
{
	// retour de la boite   
	public String targetName = ""; 
	
   public double duration = 0;
   public double mdt = 0;
   public double indispoEnd = 0;
   public double indispoMean = 0;
   public double mttf = 0;
   /**
    * Compared with nbHstDone to decide whether the done count is shown in italics.
    */
   public long   nbHstAsked = 0;
   public long   nbHstDone = 0;
	// nombre d'histogrammes utilisés pour le calcul du MTTF
   public long   nbHstDone4MTTF = 0;
   
   /**************************************************/
   public TBoxSynthesysResultMoca(JFrame parent)
   { super(parent, false); }
   
   /**************************************************/
   protected boolean create()
   { 
   	// Stops without building the panel when the parent's create fails, and reports that failure to
   	// its caller.
   	if (!super.create()) return false;
   	
      _root.setLayout(new BorderLayout());
      _root.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
      
      JPanel center = createPanel();
		_root.add(center, BorderLayout.CENTER);         
		
      getContentPane().add(_root);
      
      addButtons(true, false, true);
      
      setTitle(ResSIL.getString("MENU_DATA_AND_COMPUTE_MOCA_SDF"));
      pack();
      centerBox();

      return true;
   }   

	/**************************************************/
   public String getJavaHelpID()
   {
		return SHelpID.COMPUTE_SIL_MOCA;
   }

   /**
    * Label whose tooltip text is always passed through TextWrapper.wrapToHtml with a width of 50
    * before being set, so long resource strings display wrapped.
    */
   class JLabelToolTip extends JLabel
   {
   	public JLabelToolTip(String text)
   	{ super(text); }
   	
   	public void setToolTipText(String text)
   	{ super.setToolTipText(TextWrapper.wrapToHtml(text, 50)); }
   }
   
   /**************************************************/
   private JPanel createPanel()
   {
   	int inset = 5;
   	
   	JPanel globalSynthesis = new JPanel(new GridBagLayout());
   	JLabel lineLbl = null;
   	
      // Takes the document-wide digit format from the options under "Digits"/"Format"; the cast
      // assumes that property holds a DigitsFormater.
      DigitsFormater formater = (DigitsFormater)Appl.getAppl().getDocument().getDocOptions().getProperty("Digits", "Format"); 
      DigitsFormater formaterPourCent = formater.clone();
      formaterPourCent.setScientificBeginLimit(0);
      formaterPourCent.setScientificEndLimit(100);
      formaterPourCent.reconstructDF();
      StringBuffer sb = new StringBuffer();
      
      sb.append("<html>");
		sb.append(ResSIL.getString("DLG_MOCA_SYNTHESIS_TARGET"));
		sb.append(" ");
		sb.append(targetName);
		sb.append(" (");
		// le nombre de simulations effectuées peut être moindre que le nombre demandé : affichage en italique
		if (nbHstAsked != nbHstDone)
			sb.append("<i>");
		sb.append(String.valueOf(nbHstDone));
		if (nbHstAsked != nbHstDone)
			sb.append("</i>");
		sb.append(" ");
		sb.append(ResSIL.getString("DLG_MOCA_SYNTHESIS_NB_HISTO_DONE"));
		sb.append(")");
		sb.append("</html>");
		
      lineLbl = new JLabelToolTip(sb.toString());
		lineLbl.setToolTipText(ResSIL.getString("DLG_MOCA_SYNTHESIS_NB_HISTO_DONE_TOOLTIP"));
      // Row 0 of the outer panel holds this headline; the bordered detail panel goes in row 1.
      globalSynthesis.add(lineLbl, new GBC(0, 0).setAnchor(GBC.CENTER).setInsets(inset));
		
		JPanel synthesis = new JPanel(new GridBagLayout());
		
		synthesis.setBorder(new EtchedBorder());
		
		int y = 0;
      
      sb = new StringBuffer(ResSIL.getString("DLG_MOCA_SYNTHESIS_DURATION"));
      sb.append(" ");
      sb.append(DateUtility.getDurationHoursAndYMDH(duration));
		lineLbl = new JLabelToolTip(sb.toString());
      // Detail rows stack in column 0 from y = 0, so the order of these blocks is the display
      // order.
      synthesis.add(lineLbl, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(inset));
		
      // MDT
      
      sb = new StringBuffer(ResSIL.getString("DLG_MOCA_SYNTHESIS_MDT"));
      sb.append(" ");
      sb.append(DateUtility.getDurationHoursAndYMDH(mdt));
		lineLbl = new JLabelToolTip(sb.toString());
		lineLbl.setToolTipText(ResSIL.getString("DLG_MOCA_SYNTHESIS_MDT_TOOLTIP"));
      synthesis.add(lineLbl, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(inset));
      
      // The duration reaches the pattern through String.valueOf as raw text such as "8760.0",
      // unlike the formatted durations on the other lines; MessageFormat places it wherever the
      // pattern references argument 0.
      sb = new StringBuffer(MessageFormat.format(ResSIL.getString("DLG_MOCA_SYNTHESIS_PFD_END"), String.valueOf(duration)));
      sb.append(" ");
      // PFD values go through the shared digit formatter, unlike the duration-type lines, which
      // use DateUtility.
      sb.append(formater.formatValue(indispoEnd));
		lineLbl = new JLabelToolTip(sb.toString());
		lineLbl.setToolTipText(ResSIL.getString("DLG_MOCA_SYNTHESIS_PFD_END_TOOLTIP"));
      synthesis.add(lineLbl, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(inset));

      sb = new StringBuffer(ResSIL.getString("DLG_MOCA_SYNTHESIS_PFD_AVG"));
      sb.append(" ");
      sb.append(formater.formatValue(indispoMean));
		lineLbl = new JLabelToolTip(sb.toString());
		lineLbl.setToolTipText(ResSIL.getString("DLG_MOCA_SYNTHESIS_PFD_AVG_TOOLTIP"));
      synthesis.add(lineLbl, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(inset));

      // MTTF
      
      sb = new StringBuffer(ResSIL.getString("DLG_MOCA_SYNTHESIS_MTTF"));
      sb.append(" ");
      sb.append(DateUtility.getDurationHoursAndYMDH(mttf));
		// Si tous les histogrammes n'ont pas été utilisés, affichage de #histo utilisés/# histo au total
		if (nbHstDone4MTTF != nbHstDone)
		{
			sb.append(" (");
			sb.append(String.valueOf(nbHstDone4MTTF));
			sb.append("/");
			sb.append(String.valueOf(nbHstDone));
			sb.append(")");	
		}
		lineLbl = new JLabelToolTip(sb.toString());
		lineLbl.setToolTipText(ResSIL.getString("DLG_MOCA_SYNTHESIS_MTTF_TOOLTIP"));
      synthesis.add(lineLbl, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(inset));
      
      // figer le synthesis
      
      globalSynthesis.add(synthesis, new GBC(0, 1).setAnchor(GBC.CENTER).setInsets(inset));
      
      return globalSynthesis;
   }
}
