/*
 * Base for the components that edit a law's parameters. It holds the law manager, data manager and
 * command array, which the hosting panel replaces through init before calling setLaw. Subclasses
 * supply loading, validation, control lookup and the listing of current values. Listeners added
 * with addListener are notified by fireParameterChanged.
 */
package Cvt.Law;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Contient les paramètres associés au type de lois
 */
public abstract class JParamsPanel extends CvtJPanel {
   /**
    * Gestionnaire de lois
    */
   protected LawManager _lawManager;
   /**
    * Gestionnaire de données
    */
   protected DataManager _datamanager;
   /**
    * Commandes possible
    */
   protected CmdArray _cmds;
   /**
    * Liste listener des paramètres
    */
   Set<ChangeListener> _paramListeners = new HashSet<>();

   protected JParamsPanel(LawManager lawmanager, DataManager datamanager, CmdArray cmds) {
      _lawManager = lawmanager;
      _datamanager = datamanager;
      _cmds = cmds;
   }

   /**
    * Change la loi courante
    */
   public abstract void setLaw(Law law, Logical log);

   public abstract JComponent getCtrlAt(int idx);

   /**
    * Validation des données 
    * @throws DialogException
    */
   public abstract void validateParamsEx() throws DialogException;

   public abstract List<String> getCurrentParams();

   public void init(DataManager mng, CmdArray cmds) {
      _datamanager = mng;
      _cmds = cmds;

   }

   protected DataManager getDataManager() {
      return _datamanager;

   }

   /**
    * Each listener receives a null event, so it must not read the event source. The set holds a
    * listener only once, and the order of calls is unspecified.
    */
   protected void fireParameterChanged() {
      for (ChangeListener listener : _paramListeners){
         listener.stateChanged(null);
      }
   }

   public void addListener(ChangeListener listener) {
      _paramListeners.add(listener);
   }

   public void removeListener(ChangeListener listener) {
      _paramListeners.remove(listener);
   }


}
