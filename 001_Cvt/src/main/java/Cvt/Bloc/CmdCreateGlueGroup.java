package Cvt.Bloc;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.CmdGlueCreate;
import Cvt.Cmd.CmdGlueModify;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>La Classe  CmdCreateGlueGroup</p>
 *
 * <p>Permet la création ou la modifiaction d'un système Glue</p>
 * <p>Si aucun Glue existant n'a été fourni, un nouveau Glue est créé</p>
 **/
public abstract class CmdCreateGlueGroup extends Command {

// Attributs
  //l'ensemble des commandes pour la création du glue
  private CmdArray _cmds = new CmdArray(_doc);
  //le nombre d'entrée
  private int _inCount;
  //le nombre de sorti
  private int _outCount;
  //la liste des tagOutput de la page permettant d'atteindre les node de départ du glue groups
  private List<ToolTagOutput> _inputsBeforeGrp;
  //La liste des tagInput placés dans le group fils dont l'index correspond aux index des imputBeforGrp
  private List<ToolTagInput> _inputsBeforeInGrp;
  //la liste des tagOutput placés dans le group fils dont l'index correspond aux index des outputAfterGrp
  private List<ToolTagOutput> _outputsAfterInGrp;
  //la lisrte des tagInput de la page placé juste après le group
  private List<ToolTagInput> _outputsAfterGrp;
  //Le sys a créé ou modifié
  private ToolGlueGroup _glue;
  //Position du GlueGroup qui sera crée
  private Point2D _pos;

// Constructeur
  /**
   * Constructeur par défaut, crée un Group Glue 1/1
   * @param doc Le cvt document modifier
   * @param pos la position que je donnerais au Glue Group
   */
  public CmdCreateGlueGroup(Document doc, Point2D pos) {
    this(doc,pos, 1, 1);
  }

  /**
   * Constructeur avec indication de nombre d'in/out passé en aupplement du doc
   */
  public CmdCreateGlueGroup(Document doc,Point2D pos, int in, int out){
    super(doc);

    // pos may be null; firstdo then asks the page for a free place.
    _pos = pos;
    _inputsBeforeGrp = new ArrayList<ToolTagOutput>(); // propritéré de la page
    _inputsBeforeInGrp = new ArrayList<ToolTagInput>(); // appartenant à _glue.getToolGroup().getGroup()
    _outputsAfterInGrp = new ArrayList<ToolTagOutput>();
    _outputsAfterGrp = new ArrayList<ToolTagInput>(); // propritéré de la page

    _inCount = in;
    _outCount = out;
  }


  /**
   * Indique un Glue existant à modifier plutôt qu'à créer
   * @param glueGrp le Glue existant
   */
  public void setExistingGlueGroup( ToolGlueGroup glueGrp) {
      _glue = glueGrp;
  }

  /**
   * Retourne le Glue Group résultant de ces création
   * @return le Glue Group
   */
  public ToolGlueGroup getToolGlueGroup(){
    return _glue;
  }

// Méthode/ Fonctions

  /**
   * Vérifie qu'aucun groupe de la page ne porte déjà ce nom
   * @param name le nom à tester
   * @return vrai si le nom est libre
   */
  private boolean isAllowedGroupName(String name) {

    boolean conflict = false;

    // Only the names of ToolGroup elements directly on this page are compared.
    for (ToolGraph toolGraph : _page) {
        if (toolGraph instanceof ToolGroup) {
            if (((ToolGroup)toolGraph).getGroup().getName().equals(name)) {
                conflict = true;
                break;
            }
        }
    }

    return !conflict;
  }

  /**
   * Méthode permettant de construire complétement tout les objet technique pour la mise en place de l'objet GLUE de façon logique
   */
  public void firstdo()
  {
      List<ToolTagInput> existingInputsInGrp = null;
      List<ToolTagOutput> existingOutputsInGrp = null;
      int existingInConnectors = 0;
      int existingOutConnectors = 0;
      Group destPage = null;

      // S'il s'agit d'une création
      // 0 ) La création du Group Glue ou recuperation de la page fille
      if (_glue == null) {
          // definition de la position si non existante
          if(_pos == null){
            _pos = _page.findAvailablePlace();
          }

          // Création du glue
          String newName = "SYS";
          // Recherche d'un nom de groupe libre
          if (!isAllowedGroupName(newName)) {
              int i = 2;
              do {
                  newName = "SYS" + (i++);
              }
              while (!isAllowedGroupName(newName));
          }
          CmdCreateGroupEmpty cmgGrp = new CmdCreateGroupEmpty(_doc, newName, _pos, _page.getPageType());
          // Each sub-command runs at once and is kept in _cmds, so undo and redo replay the whole
          // construction as one unit.
          cmgGrp.firstdo();
          destPage = cmgGrp.getCreatedGroup();
          _cmds.add(cmgGrp);
      }
      // S'il s'agit d'une modification
      // On recupere le Bloc existant
      else
      {
          existingInputsInGrp = _glue.getInputsInGrp();
          existingInConnectors = existingInputsInGrp.size();
          existingOutputsInGrp = _glue.getOutPutsInGrp();
          existingOutConnectors = existingOutputsInGrp.size();
          // A modification may only add connectors. The loops below start at the existing counts,
          // so a lower count creates nothing and removes nothing.
          assert(existingInConnectors<=getInputCount());
          assert(existingOutConnectors<=getOutputCount());
          destPage = _glue.getToolGroup().getGroup();
      }


      // 1er) Création des Tag In/Out entré/sortie et local
      // Calcul la position en y des tags
      double dyIn = destPage.getSize().height / 2.0 - 15;
      // For a modification the spacing is the lowest existing Y divided by the count, e.g. tags at
      // y=50 and y=100 give 100/2 = 50, so new tags go on at 150, 200 and so on.
      if(existingInputsInGrp != null && existingInputsInGrp.size()>0){
          dyIn = 0;
          for( ToolTagInput tti : existingInputsInGrp){
            dyIn = Math.max(tti.getY(),dyIn);
          }
          dyIn = dyIn/existingInConnectors;
      }
      double dyOut = destPage.getSize().height / 2.0 - 15;
      if(existingOutputsInGrp != null && existingOutputsInGrp.size()>0){
          dyOut = 0;
          for(ToolTagOutput tto : existingOutputsInGrp){
            dyOut = Math.max(tto.getY(),dyOut);
          }
          dyOut = dyOut/existingOutConnectors;
      }
      
      // 2ème) Création des Tag de liaison
      double xIn = 50; //50 de marge
      double xOut = destPage.getSize().width * 3.0 / 4.0;
      // An existing group with content puts new tags along the edges of its content: inputs at its
      // left edge and outputs 30 px inside its right edge.
      if(_glue != null && !destPage.isEmpty()){
        // Positionnement selon le contenu existant du groupe (si c'est une modification)
        Rectangle2D alignBoundsPage = destPage.getAlignBoundsOfPage(false);
        xIn = alignBoundsPage.getMinX();
        xOut = alignBoundsPage.getMaxX() - 30;
      }

      // 2.1) IN/PageOutput/ToolReport TagIn   (les compléter s'il sest infats precedent)
      for (int i = existingInConnectors; i < getInputCount(); i++) {
          // Créé le Node de depart
          ToolTagOutput beforeInPage = createTagOutPut();
          _inputsBeforeGrp.add(beforeInPage);
          // The page-side tags start at 0,0; their final position is left to the create and glue
          // commands.
          beforeInPage.setCoord(0, 0);
          CmdCreateNode cmdOutPut = new CmdCreateNode(_doc, beforeInPage);
          cmdOutPut.setCurrentPage(_page);
          cmdOutPut.firstdo();
          _cmds.add(cmdOutPut);

          // Création d'un tool report in
          ToolTagInput beforeInGroup = createTagInPut();
          beforeInGroup.setCoord(xIn, dyIn * (i + 1));
          _inputsBeforeInGrp.add(beforeInGroup);
          // The tag inside the group mirrors the new page-side output; index i of _inputsBeforeGrp
          // matches index i of _inputsBeforeInGrp.
          beforeInGroup.setObserved(beforeInPage);
          CmdCreateToolReport cmdInput = new CmdCreateToolReport(_doc, beforeInGroup);
          // Relocalisation is turned off so that the computed coordinates inside the group are
          // kept.
          cmdInput.setRelocalize(false);
          cmdInput.setCurrentPage(destPage);
          cmdInput.firstdo();
          _cmds.add(cmdInput);
      }

      // 2.2) OUT/ToolReport TagOut/PageINput   (les compléter s'il sest infats precedent)
      for (int i = existingOutConnectors; i < getOutputCount(); i++) {
          // Créé le Node de sortie dans le groupe
          ToolTagOutput afterInGrp = createTagOutPut();
          afterInGrp.setCoord(xOut, dyOut * (i + 1));
          _outputsAfterInGrp.add(afterInGrp);
          CmdCreateNode cmdOutPut = new CmdCreateNode(_doc, afterInGrp);
          cmdOutPut.setCurrentPage(destPage);
          cmdOutPut.setRelocalize(false);
          cmdOutPut.firstdo();
          _cmds.add(cmdOutPut);

          // Création d'un tool report in
          ToolTagInput afterInPage = createTagInPut();
          _outputsAfterGrp.add(afterInPage);
          afterInPage.setCoord(0,0);
          // The page-side input mirrors the output tag inside the group; the two lists stay
          // aligned by index.
          afterInPage.setObserved(afterInGrp);
          CmdCreateToolReport cmdInput = new CmdCreateToolReport(_doc, afterInPage);
          cmdInput.setCurrentPage(_page);
          cmdInput.firstdo();
          _cmds.add(cmdInput);
      }


      // 3) Création des objet Supérieur Group Glue et connection au node
      if (_glue == null) {
        // Création du Glue, à vide
        ToolGroup tgrp = destPage.getToolGroup();
        // A new group starts at a fixed 100 by 100 size before it is glued.
        tgrp.setWidth(100);
        tgrp.setHeight(100);

        _glue = createToolGlueGrp();
        _glue.setCoord(_pos.getX(), _pos.getY());
        //on crée la List de ce qui doit être relier au Glue
        List<ToolGraph> toGlue = new ArrayList<ToolGraph>();
        toGlue.add(tgrp); // le tool group depend de Glue Group
        toGlue.addAll(_inputsBeforeGrp); //Les tool report du page dépend du Glue Group
        toGlue.addAll(_outputsAfterGrp); // idem
        //Utilisation d'un cmd création glue,
        CmdGlueCreate cmdGlue = new CmdGlueCreate(_doc, _glue);
        cmdGlue.setSelected(toGlue);
        cmdGlue.firstdo();
        _cmds.add(cmdGlue);

      } else {

        // Création du Glue, à l'existant
        //Uniquement les entrée/sortie
        List<ToolGraph> newGlued = new ArrayList<ToolGraph>();
        // For a modification, the full glued set is rebuilt from the group, the old inputs and
        // outputs, and the new page-side tags.
        newGlued.add(_glue.getToolGroup()); // on va lui reconnecter le glue
        newGlued.addAll(_glue.getInputs());
        newGlued.addAll(_glue.getOutPuts());
        newGlued.addAll(_inputsBeforeGrp); //Les tool report du page dépend du Glue Group
        newGlued.addAll(_outputsAfterGrp); // idem

        CmdGlueModify cmdGlue = new CmdGlueModify(_doc, _glue, newGlued );
        cmdGlue.firstdo();
        _cmds.add(cmdGlue);
      }

      // 4) Agrandi la page du groupe fils si besoin
      Rectangle2D pageRect = destPage.getBoundsOfPage(false);
      int maxW = (int)Math.max(destPage.getSize().width, pageRect.getMaxX());
      int maxH = (int)Math.max(destPage.getSize().height, pageRect.getMaxY());
      Dimension newPageSize = new Dimension(maxW, maxH);
      if (!newPageSize.equals(destPage.getSize())) {
        CmdPageResize resize = new CmdPageResize(_doc, destPage, newPageSize);
        resize.firstdo();
        _cmds.add(resize);
      }

    // 5) Sélection du group fils
    _grfManager.setSelected(destPage, false);
    addClipArea(_glue);

    _doc.setModified(true);
    refresh();
  }

  public boolean isUndoable()
    { return true; }

  public void redo()
  {
    // The clip area is added before and after, so both the old and the new extent of the glue are
    // redrawn.
    addClipArea(_glue);
    _cmds.redo();
    _glue.updateRessources(null);
    _grfManager.setSelected(_glue.getToolGroup().getGroup(), false);
    addClipArea(_glue);

    refresh();
  }

  public void undo()
  {
    addClipArea(_glue);
    _cmds.undo();
    _glue.updateRessources(null);
    addClipArea(_glue);

    refresh();
  }

// abstract methodes
  /**
   * Création d'un TagOutpuutInput
   * @return le Tag Out
   */
  protected abstract ToolTagOutput createTagOutPut();

  /**
   * Création d'un TagInput sous forme d'un Tool Report
   * @return le Tag Input
   */
  protected abstract ToolTagInput createTagInPut();

  // concrète methode
  /**
   * Création d'un Group/système Glue
   * par défaut c'est un ToolGlueGroup
   * @return le Glue Group créé
   */
  protected ToolGlueGroup createToolGlueGrp(){
    return new ToolGlueGroup();
  }

  /**
   * Accesseur aux nbrs d'entréé
   * @return le nombre d'entrées
   */
  private int getInputCount(){
    return _inCount;
  }

  /**
   * Accesseur aux nbrs de sorties
   * @return le nombre de sorties
   */
  private int getOutputCount(){
    return _outCount;
  }



}
