package Petri12.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogPlace;
import Petri.Doc.PToolPlace;
import Petri.Doc.PToolReport;

import java.awt.geom.Point2D;
import java.util.List;

public class QCmdCreateShortCut extends AbstractContextualCommand {

   private Point2D      _position;
   private CmdCreateToolReport   _cmdCreate;
   private PToolPlace      _toolPlace;

   public QCmdCreateShortCut(Document doc, Point2D position) {
      super(doc);
      _position = position;
   }

   public void firstdo() {
      // The selection dialog only appears when setToolPlace has not supplied a place. A place
      // chosen in the dialog is kept, so running firstdo again reuses it without asking.
      if (_toolPlace == null) {
         DataManager mng = _doc.getLogicalManager();
         // On demande à l'utilisateur de choisir le Logical
         PanelSelectLogicals panel = new PanelSelectLogicals();
         panel.setDataTypes(mng, 3);
         panel.init(_grfManager, mng);
         panel.setMultiSelectionAllowed(false);
         DefaultBoxDialogEx box = new DefaultBoxDialogEx(_doc.getAppl().getCurrentModal(), panel);
         box.setTitle(ResCvt.getString("DLG_COPY_LOG_SELECT_TITLE"));
         if (!box.DoModal()) {
            withoutEffect = true;
            return;
         }
         List<Logical> selecteds = panel.getSelectedItems();
         // Cancelling, an empty selection, or a selected item that is not a place all leave the
         // command without effect.
         if (selecteds.size() == 0) {
            withoutEffect = true;
            return;
         }
         Logical refLog = selecteds.get(0);
         if ( !(refLog instanceof PLogPlace) ) {
            withoutEffect = true;
            return;
         }
         
         
         PLogPlace selectedPlace = (PLogPlace) refLog;
         
         // on crée le raccourci vers le tool
         _toolPlace = (PToolPlace) _doc.getMediator().getGraph(selectedPlace);
      }
      
      // A new report tool is built on each firstdo, but undo and redo reuse the one creation
      // command.
      PToolReport shortCut = new PToolReport();
      shortCut.setCoord(_position);
      shortCut.setObserved(_toolPlace);
      shortCut.setParentDoc(_doc);
      shortCut.setParentPage(_page);
      shortCut.updateRessources(null);

      // On demande au Manager de créer le nouvel élément
      _cmdCreate = new CmdCreateToolReport(_doc, shortCut);
      _cmdCreate.setCurrentPage(_page);
      _cmdCreate.firstdo();
   }

   public void undo() { _cmdCreate.undo(); }
   public void redo() { _cmdCreate.redo(); }
   public boolean isUndoable() { return true; }


   /**
    * Sert pour fournir une place spécifique pour le raccourci créé sans passer par une boîte de dialogue de
    * sélection de la place concernée. Dans ce cas on ne passe pas par la boite de dialogue de sélection de
    * la place.
    * @param toolPlace   place visée par le raccourci
    */
   public void   setToolPlace(PToolPlace toolPlace) {
      _toolPlace  =  toolPlace;
   }

   /**
    * 
    * @return    l'outil placé sur la page, ou null si la commande n'a pas créé d'outil
    */
   public PToolReport   getCreatedTool() {
      // Returns null when firstdo stopped before creating anything, or has not run yet.
      if ( _cmdCreate != null )
         return (PToolReport) _cmdCreate.getReport();
      return   null;
   }

}
