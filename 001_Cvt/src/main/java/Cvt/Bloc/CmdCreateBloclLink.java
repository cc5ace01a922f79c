package Cvt.Bloc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.ToolsMode.ToolsMode;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Classe Abstraite pour la création d'un link dans un schéma Bloc</p>
 */
public abstract class CmdCreateBloclLink extends Command
{

  /** Pour mémoriser une modification subie par la page */
  class ModifUnit {
    /** Un objet graphique ToolGraph concerné par la modification */
    public ToolGraph _grf;
    /** L'objet logique associé */
    public Logical _log;
    /** objet graphique/logique (link ou Connector) */
    public boolean _isLk;
    /** Indique si l'élément a été ajouté ou retiré */
    public boolean _isAdded;
    /** L'indice où a été placé l'élément */
    public int _idx;
    /** Constructeur utilisé pour un link */
    public ModifUnit(ToolLink grf, LogLink log, boolean add, int idx) {
      _grf = grf;
      _log = log;
      _isLk = true;
      _isAdded = add;
      _idx = idx;
    }
    /** Constructeur utilisé pour un connecteur */
    public ModifUnit(ToolNode grf, LogNode log, boolean add, int idx) {
      _grf = grf;
      _log = log;
      _isLk = false;
      _isAdded = add;
      _idx = idx;
    }
  }
  
  /** Les modifications subies */
  protected List _modifs;
  
  /** mode de création */
  protected ToolsMode _createMode;
  
  /** Le node de départ */
  protected ToolNode _nde1;
  /** Le node d'arrivé */
  protected ToolNode _nde2;
  
  /** indique si on a crée ou pas */
  protected boolean _create;
  
  /**
   * Constructeur Standard
   */
  public CmdCreateBloclLink(Document doc, ToolNode nde1, ToolNode nde2)
  {
    super(doc);
    _modifs = new ArrayList();
    _create = false;
    _nde1 = nde1;
    _nde2 = nde2;
    _createMode = _doc.getAppl().getModes().getCreateMode(_page.getMngType(), _page.getPageType());

    assert(_createMode != null);
    assert(_createMode.getTool("SerialLink") != null);
    assert(_createMode.getTool("Connector") != null);
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }
  
  /** Création du Link */
  protected ToolLink createLink() {
      // Each call clones the mode's "SerialLink" prototype, so every link is its own object; the
      // constructor asserts that this tool exists.
      return (ToolLink)_createMode.getTool("SerialLink").clone();
  }

  /** Création du Connector */
  protected ToolConnect createConnect() {
      return (ToolConnect)_createMode.getTool("Connector").clone();
  }

  /** Création du Link entre deux connecteur, NodeLine ou ConnectorLine */
  protected void createLink(ToolNode src, ToolNode dest) {

    // Création de l'objet graphique
    ToolLink grfL = createLink();
    grfL.setParentDoc(_doc);
    grfL.setParentPage(_page);

    // Création de l'objet logique
    grfL.setConnect(src, dest);
    LogLink logL = (LogLink)_doc.getMediator().createLogical(grfL);
    _doc.getMediator().initLogical(logL, grfL);
    logL.attach();
    _doc.getMediator().addLogical(grfL, logL);
    // Both end nodes learn of the link only after the logical link is attached and registered, the
    // same order that reverse uses for a redo.
    grfL.getSource().attach(grfL, true);
    grfL.getDestination().attach(grfL, true);

    // Ajoute le lien en première position
    int realIdx = _page.add(0, grfL);

    // Met à jour et mémorise la modification
    grfL.updateRessources(null);
    _doc.refresh(grfL);
    _modifs.add(new ModifUnit(grfL, logL, true, realIdx));
  }

  /** Création d'un Connector */
  protected void createConnect(ToolNode nde1, ToolNode nde2, boolean src) {

    // Création du connecteur
    ToolConnect grfC = createConnect();
    grfC.setParentDoc(_doc);
    grfC.setParentPage(_page);
    LogNode logC = (LogNode)_doc.getMediator().addLogical(grfC);
    _page.add(grfC);
    grfC.updateRessources(null);
    // The connector is appended, so its index is the last one, size()-1, taken just after the add.
    _modifs.add(new ModifUnit(grfC, logC, true, _page.size()-1));

    // Calcul les Positions du Connecteur
    // Y -> A Mi-Chemin entre nde1 et nde2
    Point2D pt1 = (src) ? nde1.getPtDst() : nde1.getPtSrc();
    Point2D pt2 = (src) ? nde2.getPtDst() : nde2.getPtSrc();

    // The connector is centred on the mean Y of the two points, e.g. points at y=100 and y=140
    // with a height of 20 give a top edge at (240-20)/2 = 110.
    double y = (pt1.getY() + pt2.getY() - grfC.getAlignBounds().getHeight()) / 2.0;

    // X -> Quelque Pixel après (ou avant) les precedent
    double x = (!src)
                ? Math.max(pt1.getX(), pt2.getX()) + 10.0
                : Math.min(pt1.getX(), pt2.getX()) - 10.0 - grfC.getAlignBounds().getWidth();
    // translate takes an offset, not a target, so the current position is subtracted; the fraction
    // of a pixel is cut off by the int cast.
    grfC.translate((int)(x - grfC.getX()), (int)(y - grfC.getY()), false);


    // Création des Links entre le connecteur et les deux nodes
    if (src) {
        createLink(grfC, nde1);
        createLink(grfC, nde2);
    } else {
        createLink(nde1, grfC);
        createLink(nde2, grfC);
    }

  }
  
  /** Transforme un link entre NodeLine en Connector+2 ConnectorLine */
  protected ToolNode convertLink(LogNode src, LogNode dest) {
      // Le Link entre les 2 Nodes
      _create = true;
      LogLink logL = src.findLink(dest);
      return convertLink(logL);
  }

  /** Transforme un link entre Input et NodeLine en Connector+2 ConnectorLine */
  protected ToolNode convertLink(ToolTagInput src, LogNode dest) {
      // Le Link entre les 2 Nodes
      _create = true;
      LogLink logL = null;
      LogNode nodeSrc = (LogNode)_doc.getMediator().getLogical(src.getSource());
      // The first link of dest whose source is the node observed by the input tag is taken. If
      // none exists, logL stays null and the assert in convertLink(LogLink) fails.
      for (Iterator it = dest.linkIterator(); it.hasNext(); ) {
          LogLink link = (LogLink)it.next();
          if (link.getSrc() == nodeSrc) {
              logL = link;
              break;
          }
      }
      return convertLink(logL);
  }

  /** Transforme un link entre Node en Connector+2 ConnectorLine */
  protected ToolNode convertLink(LogLink logL) {

    assert(logL != null);
    ToolLink grfL = (ToolLink)_doc.getMediator().getGraph(logL);
    
    // Supppression du link et des Nodes
    logL.detach();
    grfL.getSource().detach(grfL);
    grfL.getDestination().detach(grfL);
    _doc.getMediator().removeLogical(grfL);
    int idxL = _page.indexOf(grfL);
    assert(idxL >= 0);
    _page.remove(grfL);
    _modifs.add(new ModifUnit(grfL, logL, false, idxL));
   
    // Création du Connector
    ToolConnect grfC = createConnect();
    grfC.setParentDoc(_doc);
    grfC.setParentPage(_page);
    LogNode logC = (LogNode)_doc.getMediator().addLogical(grfC);
    _page.add(grfC);
    grfC.updateRessources(null);
    _modifs.add(new ModifUnit(grfC, logC, true, _page.size()-1));
    // X et Y -> Centre du link
    double x = (grfL.getSource().getPtSrc().getX() + grfL.getDestination().getPtDst().getX() - grfC.getAlignBounds().getWidth()) / 2.0;
    double y = (grfL.getSource().getPtSrc().getY() + grfL.getDestination().getPtDst().getY() - grfC.getAlignBounds().getHeight()) / 2.0;
    grfC.translate((int)(x - grfC.getX()), (int)(y - grfC.getY()), false);

    // Création des nouveaux liens
    createLink(grfL.getSource(), grfC);
    createLink(grfC, grfL.getDestination());

    return grfC;
  }

  /** Gestion du undo */
  public void undo() {
    // Undo walks the list in reverse, so each index recorded in a ModifUnit meets the page as it
    // was when that change was made.
    for (int i = _modifs.size() - 1; i >= 0; i--) {
      ModifUnit modif = (ModifUnit)_modifs.get(i);
      reverse(modif, true);
    }
    _doc.setModified(true);
    refresh();
  }

  /** Gestion du redo */
  public void redo() {
    // Redo replays the changes in their first order, for the same reason.
    for (int i = 0; i < _modifs.size(); i++) {
      ModifUnit modif = (ModifUnit)_modifs.get(i);
      reverse(modif, false);
    }
    _doc.setModified(true);
    refresh();
  }
  
  /** Inverse une modification */
  protected void reverse(ModifUnit modif, boolean undo) {
    if (modif._isLk) {
      ToolLink grfL = (ToolLink)modif._grf;
      LogLink logL = (LogLink)modif._log;
      // The element is removed when the action being reversed added it (undo of an addition) or
      // removed it (redo of a removal).
      if (modif._isAdded == undo) {
        // The area is refreshed before removal, while the link still has bounds on the page.
        _doc.refresh(grfL);
        logL.detach();
        _doc.getMediator().removeLogical(grfL);
        grfL.getSource().detach(grfL);
        grfL.getDestination().detach(grfL);
        _page.remove(grfL);
      } else {
        logL.attach();
        _doc.getMediator().addLogical(grfL, logL);
        grfL.getSource().attach(grfL, true);
        grfL.getDestination().attach(grfL, true);
        _page.add(modif._idx, grfL);
        _doc.refresh(grfL);
      }
    } else {
      ToolNode grfC = (ToolNode)modif._grf;
      LogNode logC = (LogNode)modif._log;
      if (modif._isAdded == undo) {
        _doc.refresh(grfC);
        _doc.getMediator().removeLogical(grfC);
        // A connector is removed by its recorded index, not by reference, so the page must be in
        // the same state as when that index was taken.
        _page.remove(modif._idx);
      }
      else {
        _doc.getMediator().addLogical(grfC, logC);
        _page.add(modif._idx, grfC);
        _doc.refresh(grfC);
      }
    }
  }

}
