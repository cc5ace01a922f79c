/*
 * Sets, replaces or removes the image shown by the selected drawable nodes as one undoable
 * command. firstdo keeps only the ToolDraw items and records each one's size and image list. When
 * no image was given and no reset was requested, it runs a CmdImagesListChange preset to the image
 * that all nodes share, and keeps that command in _cmds. It then builds one single-image list and
 * size per node, or a null list with zero size for removal, and applies them. undo and redo replay
 * the stored lists by index together with _cmds.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;
import Cvt.Images.CmdImagesListChange;
import Cvt.Images.DocImage;
import Cvt.Images.ToolNodeImagesList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Changement de l'image du node
 */
public class CmdChgImage extends AbstractContextualCommand implements ContextualCommand {

  /**
   * Index-aligned with the filtered _graphsList: entry i belongs to node i.
   */
  private List<Double> _oldWidth, _oldHeight;
  private List<Double> _newWidth, _newHeight;
  /**
   * Holds the first image of each node that has one. Nodes without an image add nothing, so this
   * list is not index-aligned with _graphsList.
   */
  private List<DocImage> _oldImage;
  private DocImage _newImage;
  private List<ToolNodeImagesList> _oldImagesList, _newImagesList;
  CmdArray _cmds;
  /**
   * When true, firstdo removes the images even if a new image was set.
   */
  boolean _resetImgIfNull = false;

  public CmdChgImage(Document doc) {
    super(doc);
    _cmds = new CmdArray(doc);
    _oldWidth = new ArrayList<>();
    _oldHeight = new ArrayList<>();
    _newWidth = new ArrayList<>();
    _newHeight = new ArrayList<>();
    _oldImage = new ArrayList<>();
    _oldImagesList = new ArrayList<>();
    _newImagesList = new ArrayList<>();
  }

  @Override
  public boolean isUndoable() {
    return true;
  }

  /**
   * force la suppression de l'image
   */
  public void setResetImg() {
    _resetImgIfNull = true;
  }

  public void setNewImage(DocImage newImage) {
    _newImage = newImage;
  }

  @Override
  public void firstdo() {
    populateGraphListIfEmpty();

    if (!verify()) {
      withoutEffect = true;
      return;
    }
    // verify checks the unfiltered list. After this filter only ToolDraw items remain, which the
    // casts in the other methods rely on.
    _graphsList = _graphsList.stream().filter(tg -> tg instanceof ToolDraw).collect(Collectors.toList());

    for (ToolGraph grf : _graphsList) {
      ToolDraw node = (ToolDraw) grf;
      _oldWidth.add(node.getWidth());
      _oldHeight.add(node.getHeight());
      ToolNodeImagesList oldImageList = node.getImagesList();
      _oldImagesList.add(oldImageList);
      if (oldImageList != null && oldImageList.size() > 0) {
        _oldImage.add(oldImageList.get(0));
      }
    }

    // Image commune à tous les noeuds, proposée par défaut
    if (_newImage == null && !_resetImgIfNull) {
      // sameImage ends as the single image if every node that has one uses the same image,
      // otherwise null. Example: A, A gives A; A, B gives null; no images at all gives null.
      DocImage sameImage = null;
      for (DocImage img : _oldImage) {
        if (sameImage == null) {
          sameImage = img;
        }
        else if (!sameImage.equals(img)) {
          sameImage = null;
          break;
        }
      }
      CmdImagesListChange _imgListChg = new CmdImagesListChange(_doc, _doc.getAppl().getCurrentModal());
      _imgListChg.setSelectedImage(sameImage);
      _imgListChg.firstdo();
      // A list change without effect ends this command too, before any node has been touched.
      if (_imgListChg.noEffect()) {
        withoutEffect = true;
        return;
      }
      else {
        _cmds.add(_imgListChg);
        // The image picked in the list change may be null, which leads to the removal branch
        // below.
        _newImage = _imgListChg.getSelectedImage();
      }
    }

    if (_newImage == null || _resetImgIfNull) {
      //Suppression de l'image
      for (int i = 0; i < _graphsList.size(); i++) {
        _newImagesList.add(null);
        _newWidth.add(0.0);
        _newHeight.add(0.0);
      }
    }
    else {
      for (ToolGraph grf : _graphsList) {
        ToolNodeImagesList list = new ToolNodeImagesList();
        _newImagesList.add(list);
        list.add(_newImage);
        // Width is the image's full width. Height adds the height of the node's text element to
        // the image's full height.
        _newWidth.add((double) _newImage.getFullWidth(null));
        _newHeight.add(_newImage.getFullHeight(null) + grf.getDrawTxt().getHeight());
      }
    }
    withoutEffect = false;

    // withoutEffect is reset to false here and then the new state is applied directly, since
    // redoWithoutImgChg is also what redo calls after _cmds.
    redoWithoutImgChg();
  }

  protected boolean verify() {
    return !_graphsList.isEmpty();
  }

  /**
   * Applies the new list and size to each node by index. The area of the nodes and their glues is
   * added before and after, so both the old and the new extents repaint.
   */
  private void redoWithoutImgChg() {
    addClipAreaWithGlue();
    for (int i = 0; i < _graphsList.size(); i++) {
      ToolDraw node = (ToolDraw) _graphsList.get(i);
      node.setImagesList(_newImagesList.get(i));
      node.setWidth(_newWidth.get(i));
      node.setHeight(_newHeight.get(i));
      node.updateBufferedImgFromList();
      node.updateRessources(null);
    }
    addClipAreaWithGlue();
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void undo() {
    addClipAreaWithGlue();
    // The list change is undone before the nodes get their old lists back.
    _cmds.undo();
    for (int i = 0; i < _graphsList.size(); i++) {
      ToolDraw node = (ToolDraw) _graphsList.get(i);

      node.setImagesList(_oldImagesList.get(i));
      node.setWidth(_oldWidth.get(i));
      node.setHeight(_oldHeight.get(i));
      node.updateBufferedImgFromList();
      node.updateRessources(null);
    }
    addClipAreaWithGlue();
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void redo() {
    // Redoes the list change first, then reapplies the node lists, the reverse of undo.
    _cmds.redo();
    redoWithoutImgChg();
  }

  /**
   * Redéfinition pour intégrer la notion de GLU.
   * Permet de déclencher un repositionnement des glues concernées en fin de commande
   */
  @Override
  protected void refresh() {
    // For each node in a glue, recomputes the glue position and adds its area to the repaint
    // region before the base refresh.
    for (ToolGraph grf : _graphsList) {
      if (grf.isInGlue()) {
        grf.getGlue().computePosition(0);
        grf.getGlue().updateRessources(null);
        addClipAreaWithGlue();
      }
    }
    super.refresh();
  }

  /**
   * Ajoute au ClipAera les objets et leurs glues selon les coords réel des objets
   */
  protected void addClipAreaWithGlue() {
    for (ToolGraph grf : _graphsList) {
      addClipArea(grf.getBounds(true));
      if (grf.isInGlue()) {
        addClipArea(grf.getGlue());
      }
    }
  }

}
