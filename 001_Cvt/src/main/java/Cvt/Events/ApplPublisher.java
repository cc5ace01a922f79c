/*
 * A single shared instance fans application events out to the registered listeners, in
 * registration order. Each notify method calls every listener in turn. Anything a listener throws
 * is logged instead of propagated, so one failing listener does not stop the others from being
 * notified. Buttons registered through register forward their clicks as the action's key through
 * notifyActionPerformed.
 */
package Cvt.Events;

import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;

import Util.Logging.Loggeur;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Diffusion des événements Appl via des listeners
 *
 */
public class ApplPublisher
{
  private static final ApplPublisher __instance = new ApplPublisher();
  public static ApplPublisher getInstance()
  {
    return __instance;
  }
  private final List<ApplListener> _listeners = new ArrayList<ApplListener>();

  /**
   * Removing first keeps the list free of duplicates and moves a re-registered listener to the
   * end, so it is notified last.
   */
  public void addListener(ApplListener listerner)
  {
    _listeners.remove(listerner);

    //Fait en dernier
    _listeners.add(listerner);
  }
  
  public void notifyActionPerformed(String key)
  {
    for(ApplListener listener : _listeners)
    {
      try{
        listener.actionPerformed(key);
      }catch(Throwable ex){
        Loggeur.log(ex);
      }
    }
  }
  public void notifyDocumentSaved(Document doc)
  {
    for(ApplListener listener : _listeners)
    {
      try{
        listener.documentSaved(doc);
      }catch(Throwable ex){
        Loggeur.log(ex);
      }
    }
  }
  public void notifyErrorOccured(Throwable e)
  {
    for(ApplListener listener : _listeners)
    {
      try{
        listener.errorOccured(e);
      }catch(Throwable ex){
        Loggeur.log(ex);
      }
    }
  }
  public void notifyComputationFinished(Document doc,CaseAnalysis ca)
  {
    for(ApplListener listener : _listeners)
    {
      // Each listener receives its own clone with personal options removed, so the caller's
      // analysis keeps its personal options. A failure while cloning is logged like a listener
      // failure and only skips that listener.
      try{
        //On n'envoie pas les options personnelles
        CaseAnalysis caCloned= ca.clone();
        caCloned.removePersonnalOptions();
        listener.computationFinished(doc, caCloned);
      }catch(Throwable ex){
        Loggeur.log(ex);
      }
    }
  }


  /**
   * Enregistrement de l'action en tant que listener et envoi d'evenement si déclenchement.
   * @param <T>
   * @param but
   * @param grifAbstractAction 
   */
  public <T extends AbstractButton>void register(T but,final GrifAbstractAction grifAbstractAction)
  {
    but.addActionListener(new ApplPublisherActionListener(grifAbstractAction));
  }

  private class ApplPublisherActionListener implements ActionListener
  {
    private GrifAbstractAction grifAbstractAction;

    public ApplPublisherActionListener(GrifAbstractAction action)
    {
      this.grifAbstractAction = action;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      notifyActionPerformed(grifAbstractAction.getKey());
    }
  }

}
