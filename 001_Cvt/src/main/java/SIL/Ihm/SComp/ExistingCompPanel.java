package SIL.Ihm.SComp;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.DagVariable;
import Bool.WithBooleanReference;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Ihm.ExistingPanel;
import SIL.Res.ResSIL;
import SIL.UseModeSilSimple;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;

/** Panel which offer possibility to define an existing sub components.
 **/
public class ExistingCompPanel extends ExistingPanel {

   /** verify the correctness of some fields of the panel that compose the
    * component type. The most important thing is to avoid loop.
    * @return true if the action is valid
    */
   public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
      // existing component panel
      // no check to do if we do not use existing sub component
      if(!_existComponentCheckBox.isSelected())
         return true;
      // dont accept existent component with lock
      if(_log.getBoolProperty("Lock")) {
         // A locked component can never use an existing sub-component, whatever reference is
         // selected.
         GRIFMessageLog.addLogicalError(msgs, _log, ResSIL.getString("DLG_SIF_EXIST_IMPOSSIBLE_WITH_LOCK"));
         return false;
      }
      SLogComponent compWithRef = (SLogComponent)_log;
      // the component that is reference
      BooleanReference compRef = (BooleanReference)_existComponentComboBox.getSelectedItem();
      // the current boolean Reference chain between the component that wants to be referenced and the current logical
      List<SLogComponent> chain = new ArrayList<SLogComponent>();
      // test if it is a possible references without loop
      if(!canBeLinked(compRef, chain)) {
         // log the error because there is a loop in the existing sub component
         StringBuffer mess = new StringBuffer();
         mess.append(ResCvt.msgFormat("DLG_MSG_BOOL_REF_LOOP_DETECTED_MF", compWithRef, compRef));
         mess.append("\n");
         // The chain comes back in reverse order, so it is flipped before being added to the
         // message as loop context.
         Collections.reverse(chain);
         mess.append(chain.toString());
         GRIFMessageLog.addLogicalError(msgs, _log, mess.toString());
         return false;
      }
      return true;
   }


   /** give the renderer we wants to present the boolean reference in the combo box
   to the user
   * @param ref the boolean reference that must be displayed in a renderer
   * @return its renderer
   */
   protected String getBooleanReferenceRenderer(BooleanReference ref) {
      if(ref instanceof SLogComponent)
         return ((SLogComponent)ref).getUserUnderstandableName();
      else
         return ((DagVariable)ref).getVariableName();
   }


   /** obtain a boolean reference for the combo
   *
   * @return null if no reference available.
   * Otherwise a reference that can be linked without loop to the logical
   */
   protected BooleanReference getPossibleRef() {
      // An empty combo returns null, and so does a combo where every entry would create a loop.
      if(_existComponentComboBox.getItemCount()==0)
         return null;
      // on recherche le premier element a qui on peut fixer ce dernier
      BooleanReference compRef = (BooleanReference)_existComponentComboBox.getSelectedItem();
      List<SLogComponent> chain = new ArrayList<SLogComponent>();
      // When the current selection is missing or would loop, the first entry that can be linked is
      // picked instead. The chain list is shared across these checks, so it may keep entries from
      // failed ones.
      if(compRef == null || !canBeLinked(compRef, chain)) {
         ComboBoxModel model = _existComponentComboBox.getModel();
         for(int i=0; i<model.getSize(); i++) {
            compRef = (BooleanReference)model.getElementAt(i);
            if(canBeLinked(compRef, chain))return compRef;
         }
         // all elements give loop
         return null;
      }else {
         return compRef;
      }
   }

   /** return true if the reference compRef can be referenced by the logical
   * associate to this panel without loop
   * @param compRef the reference we want to know if it can be referenced
   * @param chain the chain causing the loop if it is not possible to reference
   * @return true if it is possible to reference
   */
   private boolean canBeLinked(BooleanReference compRef, List<SLogComponent> chain) {
      // Component references are checked with a chain that records the loop. Variables are checked
      // without one, so no path is reported for them here.
      if(compRef instanceof SLogComponent) {
         //gestion des boucles significatives
         return ((SLogComponent)compRef).canBeLinkedTo((SLogComponent)_log, chain);
      }else { // cas d'une variable
         // ce n'est que lors du save qu'on remonte un message plus precis
         return BooleanReferenceUtils.canBeRef((WithBooleanReference)_log, compRef, null);
      }
   }


   /** Set all the UI field when change language.
   */
   public void refreshUI() {
       _existComponentCheckBox.setText(ResSIL.getString("DLG_SIF_EXIST_COMPONENT"));
       _existComponentCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_EXIST_COMPONENT_TOOLTIP"));
       _existComponentComboBox.setToolTipText(ResSIL.getString("DLG_SIF_EXIST_COMPONENT_TOOLTIP"));
   }

   /** Update the state of the panel with the current logical informations
    * @param key the parameter key that have been updated.
    */
   public void refreshParameter(String key) {
      super.refreshParameter(key);
      // Only lock changes affect the enabled state, so other keys skip the update.
      if("Lock".equals(key) || "LockedFile".equals(key)) {
	 updateState();
      }
   }



   public boolean updateEnableState() {
       boolean lock = _log.getBoolProperty("Lock");
       BooleanReference ref = ((WithBooleanReference)_log).getBooleanReference();
       // The combo is usable only when a reference is already set and the component is not locked.
       _existComponentComboBox.setEnabled((ref != null) && !lock);
       return true;
   }

   /** Visible is false if there are less that two possible exisint sub component of
   *  the new one
   */
   public boolean updateVisibleState() {
      if(_mng==null || _log==null)
         return false;
      // cherche si le fichier est un SIF qui contient plusieurs voies
      SLogComponent comp = (SLogComponent)_log;
      // A null part counts as a single channel.
      SPart part = comp.getSif().getPart(comp.getCompCode().getPart());
      boolean moreThanOneChanel = (part == null) ? false : (part.getTrueSonsCount())>1;
      // le nombre de fichier sif permet il d'offrir plusieurs sous composants possibles
      boolean moreThanOneSif = (_mng.size(DataTypes.SSIFS) > 1);
      // les sous composants d'un solver en multi boolean sont des sous-composants possibles
      boolean solverinBoolMulti = (comp instanceof SLogComponentSolver)&& (_mng.getDoc().getLogicalManager().getSubManagers()!= null);
      // le panel est visible si l'un des trois flags precedents donne true
      setVisible(moreThanOneSif || moreThanOneChanel || solverinBoolMulti);
      // le mode simple masque le panel
      boolean simplifiedMode = UseModeSilSimple.isCurrent(_mng.getDoc());
      // Simple mode overrides the three visibility conditions above, so the panel stays hidden
      // there even when one of them holds.
      setVisible(isVisible()&& !simplifiedMode);
      revalidate();
      return true;
   }


   /** refresh the list of the possible boolean references.
   */
   public void refreshListOfBrotherAndCousin() {
       refreshComboItems();
       updateVisibleState();
   }


   /** obtain the possible boolean reference
   *  for overriding the method makes by subpanel when the possible
   * boolean references are taken form other method than existComponent. (currently
   * a component without references)
   * @return the list of other component that may be used between existing component
   */
   protected List<BooleanReference> getReferences() {
       List<BooleanReference> otherComps = new ArrayList<BooleanReference>();
       if(_mng==null || _log==null) //<= initialisation de l'IHM
           return otherComps;
       Iterator itComponentAndRef = null;
       // A solver in a document with sub-managers also searches the sub-lists. Otherwise only the
       // direct component list is used.
       if((_mng.getSubManagers() != null) && (_log instanceof SLogComponentSolver))
            // on cherche aussi dans les listes fills
         itComponentAndRef = _mng.iterator( DataTypes.SIF_COMP,
                                          DataTypes.GATES,
                                          DataTypes.BLOCS );
       else // on cherche direct la liste des composants
            itComponentAndRef = _mng.iterator( DataTypes.SIF_COMP);
       while(itComponentAndRef.hasNext()) {
           Logical newRef = (Logical)itComponentAndRef.next();
           if((newRef != _log) && newRef instanceof BooleanReference) {
                // un composant ne peut referencer qu'un composant de meme classe
             if( !( (newRef instanceof SLogComponent) && (_log.getClass() != newRef.getClass()) )) {
                    // on ne garde parmi la liste que les composants
                    // ou les referenceur
                 if (!(newRef instanceof WithBooleanReference)
                         ||(BooleanReferenceUtils.getBooleanReference((WithBooleanReference)newRef) == null))
                      otherComps.add((BooleanReference)newRef);
             }
           } // de component
       }
       return otherComps;
   }

   /** creation de la commande qui effectue la modification de l'item existing
   * @param doc document
   * @param log logico
   * @param newRef boolean reference defini comme exisiting
   */
   protected Command getModificationCmd(Document doc, Logical log,  BooleanReference newRef) {
      CmdArray cmds = new CmdArray(doc);
      FormatLogicals newProp = null;
      // A null newRef passes a null format, which clears the reference.
      if(newRef != null)
         newProp = FormatLogicals.createUnAttachedFormatLogicals((Logical)newRef, log);

      CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, log,"Boolref", newProp);
      cmd.firstdo();
      cmds.add(cmd);
      //Dans le cas ou le sous composant n'etait pas un composant et qu on
      // specifie qu'il l'est, il faut bien penser a mettre a jour le champs logical
      // identicalTo
      CmdLogModifierFormatLogical cmdUpdateIdenticalTo = new CmdLogModifierFormatLogical(doc, log,"IdenticalTo", (FormatLogicals)null);
      cmdUpdateIdenticalTo.firstdo();
      cmds.add(cmdUpdateIdenticalTo);
      return cmds;
   } // getModificationCmd
}
