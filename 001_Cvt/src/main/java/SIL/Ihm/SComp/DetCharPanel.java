package SIL.Ihm.SComp;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponent;
import SIL.Ihm.UI.SComponentProperty;
import SIL.Res.ResSIL;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/** Class for managing the panel relative to the determinated characteristic
 *    of a component, which makes the difference between S and F components.
 **/
public class DetCharPanel extends CvtJPanel implements SComponentProperty {
   /** Explicative label for the panel*/
   protected JLabel _detCharLabel;
   /** Button to report the type of  NS sub component*/
   protected JRadioButton _typeNSRadioButton;
   /** Button to report the type of  S sub component*/
   protected JRadioButton _typeSRadioButton;
   /** Button to report the type of  F sub component*/
   protected JRadioButton _typeFRadioButton;
   /** Group of radio buttons*/
   protected ButtonGroup _detCharGroup;
   /** Logical component associate with this panel*/
   private SLogComponent _log;
   /** Object useful to create update or undo command*/
   private CmdRegister _cmdRegister;

   /** Create a new panel */
   public DetCharPanel() {
      super();
      createLayout();
   }

   /* --------------------GESTION DU LOGICAL --------------------------------------------- */

   /** modify the logical associate with the panel
    * @param log the new Logical component
    */
   public void setLogical(Logical log) {
      _log = (SLogComponent)log;

   }

   public Logical getLogical() { return _log; }

   /** Modify the logical manager associate with the panel
    * @param mng the new logical manager
    */
   public void setLogicalManager(DataManager mng) { ; }

   /** give a CmdRegister instance for managing Undo and redo on the panel
    * @param cmdRegister the new commande manager
    */
   public void setCmdRegister(CmdRegister cmdRegister) { _cmdRegister = cmdRegister; }

	/**
	 * This is the same key that saveToLogical and updateFromLog use to read and write the logical
	 * property.
	 */
	public String getProperty() { return "DetCar"; }


   /**Create the layout of the panel*/
   protected void createLayout() {
      // titre du panel
      setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIFCOMP_DETCHAR_TITLE")));
      // label explicatif
      _detCharLabel = new JLabel(ResSIL.getString("DLG_SIFCOMP_DETCHAR_COMPONENT"));
      // radio buttons gerant les sous-composants S ou F
      _typeSRadioButton  = new JRadioButton(ResSIL.getString("DLG_SIFCOMP_DETCHAR_TYPE_S_SHORT"));
      _typeFRadioButton  = new JRadioButton(ResSIL.getString("DLG_SIFCOMP_DETCHAR_TYPE_F_SHORT"));
      // groupe contenant les radio buttons autorisant une seule selection
      _detCharGroup      = new ButtonGroup();
      // The button group takes all three buttons, but only the S and F buttons get built and
      // placed on the panel, so the selection always ends up on S or F.
      _detCharGroup.add(_typeNSRadioButton);
      _detCharGroup.add(_typeSRadioButton);
      _detCharGroup.add(_typeFRadioButton);
      // construction du panel
      add(_detCharLabel,       new GBC(0,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,5,0,5));

      // Column 1 stays empty: grid columns 2 and 3 hold the S and F buttons, and the label is in
      // column 0.
      add(_typeSRadioButton,   new GBC(2,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,5,0,5));
      add(_typeFRadioButton,   new GBC(3,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,5,0,5));
      // gestion des listeners
      _typeSRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               // Each click writes straight to the logical, so no separate validation step runs
               // for this panel.
               saveToLogical();
            }
         }
         );
      _typeFRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               saveToLogical();
            }
         }
         );
      // The text and tooltips are set here as well as in the constructors above, so both paths
      // share one place that reads the resource strings.
      refreshUI();
   }

   /** Verify the panel before updating the logical
    * @param fullCheck true if whe do a full check for reporting also warning.
    * Some check cannot be done only from the field present in the panel. The
    * consistency have to be done in ok command
    * When it is false we report only error.
    * @param msgs where we report the message
    * @param cmds where we add a command for correcting the error
    * @return true if it is a valid panel
    */
   public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
      // nothing to do on this parameter
      return true;
   }


   /** Record in the logical all the panel information */
   public void saveToLogical() {
      if(_log == null)
         return;
      if(Appl.getAppl().getDocument() == null)
         return;

      SLogComponent.SifComponentDeterminatedChar selection = getSelectedItem();
      SLogComponent.SifComponentDeterminatedChar logVal = (SLogComponent.SifComponentDeterminatedChar)_log.getProperty("DetCar");
      // Reselecting the current value returns here, so no command with no effect lands in the undo
      // list.
      if(selection == logVal)return;

      Document doc = _log.getDoc();
      CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, _log,"DetCar", selection);
      // The command is applied once here and then registered, so undo reverses a change that has
      // already taken effect.
      cmd.firstdo();
      _cmdRegister.addCommandUndo(doc, cmd);


   }

   /** Update the panel with the current logical informations */
   public void updateFromLog() {
      if(_log == null)
         return;

      SLogComponent.SifComponentDeterminatedChar logVal = (SLogComponent.SifComponentDeterminatedChar)_log.getProperty("DetCar");
      // Switching on a null enum throws a NullPointerException, so the logical must always hold a
      // "DetCar" value.
      switch(logVal) {
         // NS has no button of its own on the panel, so it is shown by selecting the S button.
         case NS :
            _typeSRadioButton.setSelected(true);
         break;
         case S :
            _typeSRadioButton.setSelected(true);
         break;
         case F :
            _typeFRadioButton.setSelected(true);
         break;
         default:
            assert(false);
      }

   } // updateFromLog

   /**
   * @return the radio button selected
   */
   private SLogComponent.SifComponentDeterminatedChar getSelectedItem() {
      if(_typeSRadioButton.isSelected()) {
         return SLogComponent.SifComponentDeterminatedChar.S;
      }else if(_typeFRadioButton.isSelected()) {
         return SLogComponent.SifComponentDeterminatedChar.F;
      }
      // This is reached only when neither S nor F is selected; with assertions off, F is returned.
      assert(false);
      return SLogComponent.SifComponentDeterminatedChar.F;
   }


   /** Set all the UI field when change language.
   */
   public void refreshUI() {
      ((TitledBorder)getBorder()).setTitle(ResSIL.getString("DLG_SIFCOMP_DETCHAR_TITLE"));
      _detCharLabel.setText(ResSIL.getString("DLG_SIFCOMP_DETCHAR_COMPONENT"));
      _typeSRadioButton.setText(ResSIL.getString("DLG_SIFCOMP_DETCHAR_TYPE_S_SHORT"));
      _typeFRadioButton.setText (ResSIL.getString("DLG_SIFCOMP_DETCHAR_TYPE_F_SHORT"));
      _typeSRadioButton.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIFCOMP_DETCHAR_TYPE_S_TOOLTIP"), 80));
      _typeFRadioButton.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIFCOMP_DETCHAR_TYPE_F_TOOLTIP"), 80));
   }




}
