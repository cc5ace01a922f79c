/*
 * Builds a sub-system from a model document: it creates an empty glue group at the given point,
 * imports the model's page into the group's inner page, resizes the group with one tag input or
 * output per found entry or exit, pairs each of them with the nearest tag, and links and moves the
 * tags. Real input and output blocks can be replaced by the tags and deleted at the end. Every
 * sub-command is kept in one command array in the order it ran, and undo, redo and every abort
 * after the group is created go through that array.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.CmdChgLinkSource;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocTorch;
import Petro.Doc.Blocs.OToolBlocUtilityInput;
import Petro.Doc.Blocs.OToolBlocUtilityOutput;
import Petro.Doc.OToolBlocRessource;
import Petro.Doc.OToolLink;
import Petro.Res.ResPetro;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Import d'un modèle dans un sous système.<br>
 * Comprend :<br>
 * <ul>
 *   <li> La création d'un sous système</li>
 *   <li> l'import du modèle</li>
 *   <li> la création des ports au besoin</li>
 *   <li> la connexion des ports entre sous systèmes et modèle </li>
 * </ul>
 */
public class OCmdImportDocInSubSys extends Command {

    /**
     * Sub-commands in run order; undo and redo replay them as a block.
     */
    private CmdArray _cmds = null;
    /**
     * Model source: if neither the file nor the document is set, firstdo asks for a template; a
     * set document wins over the file when loading.
     */
    private File _modelFile = null;
    private Document _modelDoc = null;
    private Point2D _originalPoint = null;
    /**
     * When true, the dialog is skipped and real input and output blocks are always replaced by
     * tags.
     */
    private boolean _forceRemoveIO = true;
    private boolean _autoRename = true;
    /**
     * Must be set whenever only a model file is given, as firstdo loads the file through it.
     */
    private CmdImportDocument.DocProvider _docProvider;
    /**
     * Attention on ne garde pas de reference sur le document, ni les tools importés dans le document d'origine.
     * 
     */
    public OCmdImportDocInSubSys(Document doc, Point2D originalPoint) {
        super(doc);
        _cmds = new CmdArray(doc);
        _originalPoint = originalPoint;
    }

    /**
     * Permet d'importer le modèle à partir de son chemin, ssi aucun setModelDocument n'est appelé.
     */
    public void setModelFile(File f) {
        _modelFile = f;
    }
    
    /**
     * ssi cette méthode est appelée
     * le document spécifié sera utilisé comme modele.
     */
    public void setModelDocument(Document model) {
        _modelDoc = model;
    }
    /**
     * Enleve le IO. Permet de forcer à false l'affichage d'une boite de dialog d'interraction.
     * @param removeIO
     */
    public void setRemoveIO(boolean removeIO) {
        _forceRemoveIO = removeIO;
    }
    
    public void setAutoRename(boolean autoRename) {
    	_autoRename =  autoRename;
    }
    
    
    protected CmdImportDocument.DocProvider getDocProvider() {
		return _docProvider;
	}

	public void setDocProvider(CmdImportDocument.DocProvider docProvider) {
		_docProvider = docProvider;
	}

	@Override
    public void firstdo() {
        // Three ways to get the model: choose a template, load the file through the provider, or
        // use the document as set.
        if (_modelFile == null && _modelDoc == null) {
            Appl appl = _doc.getAppl();
            _modelDoc = appl.selectTemplate();
            if (_modelDoc == null) {
                withoutEffect = true;
                _cmds.undo();
                return;
            }
        } else if (_modelFile != null && _modelDoc == null) {
            GRIFMessages msgs = new GRIFMessages();
            _modelDoc = getDocProvider().getDoc(msgs, _modelFile.getAbsolutePath());
            if (!msgs.isEmpty())
                GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
        }

        if (_modelDoc == null) {
            withoutEffect = true;
            return;
        }

        // The group starts with zero inputs and outputs; it is resized later once the imported
        // content is known.
        OCmdCreateGlueGroup cmdCreateSubSys = new OCmdCreateGlueGroup(_doc, _originalPoint, 0, 0);
        
        cmdCreateSubSys.firstdo();
        _cmds.add(cmdCreateSubSys);
        
        ToolGlueGroup subsys = cmdCreateSubSys.getToolGlueGroup();
       
        // Inner page of the new group; the model is imported into it and scanned after import.
        Group subsysPage = subsys.getToolGroup().getGroup();
        
        /*
         * Les inputs et outputs sont supprimés et remplacés par des tag input et output.
         * Si ils sont utilisés.
         */
        List<ToolNode> inputs = new ArrayList<>();
        List<ToolNode> outputs = new ArrayList<>();
        
        boolean modelWithIO = false;
        // First scan on the model's current page, only to know whether a question is needed and
        // which blocks to exclude.
        for(ToolGraph tg : _modelDoc.getGraphicManager().getCurrentPage()) {
        	if (tg instanceof ToolNode tn) {
        		if (isInput(tn)) {
        			inputs.add(tn);
        			modelWithIO = true;
        		} else if (isOutput(tn)) {
        			outputs.add(tn);
        			modelWithIO = true;
        		}
        	}
        }
        
        
        boolean removeIO = true;
        // Yes replaces the blocks, No keeps them, Cancel undoes the group creation and stops.
        if (!_forceRemoveIO) {
	        if (modelWithIO) {
	            int res = CvtOptionPane.showConfirmDialog(Appl.getAppl().getFrame(), ResPetro.getString("DLG_MODEL_SUBSYS_WITH_IO"));
	        	removeIO = res == JOptionPane.YES_OPTION;
	            if (res == JOptionPane.CANCEL_OPTION) {
	                withoutEffect = true;
	                _cmds.undo();
	                return;
	            }
	        }
        }
        
	    List<ToolGraph> excludseTgs = new ArrayList<ToolGraph>(); 
	    // Real blocks are passed to the import as tools to exclude only when they are to be
	    // replaced.
	    if (removeIO) {
	    	excludseTgs.addAll(inputs);
	    	excludseTgs.addAll(outputs);
	    }
	         
	    // Import du template
        CmdImportDocument cmdImportDoc = new CmdImportDocument(_doc);
        cmdImportDoc.setModelFile(_modelFile);
        cmdImportDoc.setModelDocument(_modelDoc);
        cmdImportDoc.setExcudeTools(excludseTgs);
        cmdImportDoc.setCurrentPage(subsysPage);
        cmdImportDoc.setAutoRename(_autoRename);
        cmdImportDoc.firstdo();
        
        // If the import does nothing, every command so far, the group creation included, is
        // undone.
        if (undoIfNoEffects(cmdImportDoc)) {
            withoutEffect = true;
            return;
        }
        
        _cmds.add(cmdImportDoc);
        
        // Modification du subsys au besoin
        
        inputs = new ArrayList<ToolNode>();
        outputs = new ArrayList<ToolNode>();
        
        // Remplacement des IO
        modelWithIO = false;
        // Second scan on the imported page: besides real blocks, a node with no arriving link
        // counts as an entry and one with no outgoing link as an exit, so a node with no link at
        // all lands in both lists.
        for(ToolGraph tg : subsysPage) {
        	if (tg instanceof ToolNode tn) {
        		if (isInput(tn)) {
        			inputs.add(tn);
        			modelWithIO = true;
        		} else if (isOutput(tn)) {
        			outputs.add(tn);
        			modelWithIO = true;
        		} else {
        			// Un outil sans aucune liaison peut être à la fois entrée et sortie.
        			if (isLikeInput(tn)){
        				inputs.add(tn);
        			}
        			if (isLikeOutput(tn)) {
        				outputs.add(tn);
        			}
        		}
        		
        	}
        }
        
		// The creation command runs again on the existing group with the found counts, so it gets
		// one tag per entry and exit.
		if(inputs.size() >0 || outputs.size() >0) {
	        OCmdCreateGlueGroup cmdModifySubSys = new OCmdCreateGlueGroup(_doc, _originalPoint, inputs.size(), outputs.size());
	        cmdModifySubSys.setExistingGlueGroup(subsys);
	        cmdModifySubSys.firstdo();
	        _cmds.add(cmdModifySubSys);
	
		}
		
        Map<ToolNode, ToolNode> assocGraphToTagsInput = new HashMap<ToolNode, ToolNode>();
        Map<ToolNode, ToolNode> assocGraphToTagsOutput = new HashMap<ToolNode, ToolNode>();
        // Greedy pairing in list order: each node takes the nearest tag still free, which is then
        // removed so no tag is used twice; e.g. a node at (0,0) with tags at (10,0) and (3,4) gets
        // (3,4), distance 5 against 10.
        List<ToolTagInput> inputsInGrp = subsys.getInputsInGrp();
        for(ToolNode input : inputs) {
        	ToolTagInput near = findMostNearTool(input, inputsInGrp);
        	inputsInGrp.remove(near);
        	assocGraphToTagsInput.put(input, near);
        }
        List<ToolTagOutput> outputsInGrp = subsys.getOutPutsInGrp();
        for(ToolNode output : outputs) {
        	ToolTagOutput near = findMostNearTool(output, outputsInGrp);
        	outputsInGrp.remove(near);
        	assocGraphToTagsOutput.put(output, near);
        }
        
        
        // Replaced blocks are gathered here and deleted in one command after all links are moved.
        List<ToolGraph> toolsToDelete = new ArrayList<ToolGraph>();
        
        // Liaisons Input
        for (Map.Entry<ToolNode, ToolNode> entry : assocGraphToTagsInput.entrySet()) {
        	ToolNode input = entry.getKey();
        	ToolNode tag = entry.getValue();
        	linkInput(tag, input, removeIO, toolsToDelete);
        	// linkInput sets withoutEffect only after undoing all commands, so the method just
        	// stops.
        	if (withoutEffect) {
        		return;
        	}
        }
        // Liaisons Output
        for (Map.Entry<ToolNode, ToolNode> entry : assocGraphToTagsOutput.entrySet()) {
         	ToolNode output = entry.getKey();
        	ToolNode tag = entry.getValue();
        	linkOutput(tag, output, removeIO, toolsToDelete);
        	if (withoutEffect) {
        		return;
        	}
        }
        // Runs last, after every link has been moved off the blocks it deletes.
        CmdClipboardDelete delCmd = new CmdClipboardDeleteTools(_doc, toolsToDelete);
        delCmd.firstdo();
        _cmds.add(delCmd);

    }
    
    /**
     * A real input being replaced must not be in use and must have exactly one outgoing link; that
     * link's source moves to the tag, the tag's left edge is put on the block's right edge,
     * centres aligned, and the block is queued for deletion. An entry-like node gets a new link
     * from the tag and the tag sits 15 units to its left. A real input kept by the user matches
     * neither case and gets no link.
     */
    private void linkInput(ToolNode tag, ToolNode input, boolean removeIO, List<ToolGraph> toolsToDelete) {
        if (isInput(input) && removeIO) {
            if(!checkNotUsed(input)) {
                // A used block stops the whole import: all commands done so far are undone. The
                // caller's loops then stop.
                _cmds.undo();
                withoutEffect = true;
                return;
            }
            
            List<ToolLink> links =input.getOutGoingLinks();
            assert links.size() == 1;
            ToolLink toolLink = links.get(0);
			CmdChgLinkSource cmdLink = new CmdChgLinkSource(_doc, toolLink, tag);
			cmdLink.firstdo();
			_cmds.add(cmdLink);
			
			Rectangle2D alignBoundsIn = input.getAlignBounds();
			Rectangle2D alignBoundsTag = tag.getAlignBounds();
			double dx = alignBoundsIn.getMaxX() - alignBoundsTag.getMinX();
			double dy = alignBoundsIn.getCenterY() - alignBoundsTag.getCenterY();
			CmdGraphicsTranslate cmdMove = new CmdGraphicsTranslate(_doc, tag, dx, dy);
			cmdMove.firstdo();
			_cmds.add(cmdMove);
			
			toolsToDelete.add(input);
        } else if (isLikeInput(input)) {
            ToolLink newToolLinkSrc = createToolLink();
            newToolLinkSrc.setParentDoc(_doc);
            newToolLinkSrc.setParentPage(input.getParentPage());
            
            newToolLinkSrc.setConnectAndAttach(tag, input);

            CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, newToolLinkSrc);
            cmdCreateLink.setCurrentPage(input.getParentPage());
            cmdCreateLink.firstdo();
            _cmds.add(cmdCreateLink);
            
            Rectangle2D alignBoundsIn = input.getAlignBounds();
			Rectangle2D alignBoundsTag = tag.getAlignBounds();
			// E.g. node left edge 100 and tag right edge 40 give dx = 100-15-40 = 45, so the tag's
			// right edge ends at 85.
			double dx = alignBoundsIn.getMinX() - 15 - alignBoundsTag.getMaxX();
			double dy = alignBoundsIn.getCenterY() - alignBoundsTag.getCenterY();
			CmdGraphicsTranslate cmdMove = new CmdGraphicsTranslate(_doc, tag, dx, dy);
			cmdMove.firstdo();
			_cmds.add(cmdMove);
            
        } 
    }
    
     
    /**
     * Mirror of linkInput for exits: the single arriving link's destination moves to the tag, or a
     * new link goes from the node to the tag.
     */
    private void linkOutput(ToolNode tag, ToolNode output, boolean removeIO, List<ToolGraph> toolsToDelete) {
        if (isOutput(output) && removeIO) {
            if(!checkNotUsed(output)) {
                _cmds.undo();
                withoutEffect = true;
                return;
            }
            
            List<ToolLink> links =output.getArrivingLinks();
            assert links.size() == 1;
            ToolLink toolLink = links.get(0);
			CmdChgLinkDestination cmdLink = new CmdChgLinkDestination(_doc, toolLink, tag);
			cmdLink.firstdo();
			_cmds.add(cmdLink);
			
			
			Rectangle2D alignBoundsOut = output.getAlignBounds();
			Rectangle2D alignBoundsTag = tag.getAlignBounds();
			double dx = alignBoundsOut.getMaxX() - alignBoundsTag.getMinX();
			double dy = alignBoundsOut.getCenterY() - alignBoundsTag.getCenterY();
			
			CmdGraphicsTranslate cmdMove = new CmdGraphicsTranslate(_doc, tag, dx, dy);
			cmdMove.firstdo();
			_cmds.add(cmdMove);
			
			toolsToDelete.add(output);
        } else if (isLikeOutput(output)) {
        	ToolLink newToolLinkSrc = createToolLink();
            newToolLinkSrc.setParentDoc(_doc);
            newToolLinkSrc.setParentPage(output.getParentPage());
            
            newToolLinkSrc.setConnectAndAttach(output, tag);

            CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, newToolLinkSrc);
            cmdCreateLink.setCurrentPage(output.getParentPage());
            cmdCreateLink.firstdo();
            _cmds.add(cmdCreateLink);
            
            Rectangle2D alignBoundsOut = output.getAlignBounds();
			Rectangle2D alignBoundsTag = tag.getAlignBounds();
			// E.g. node right edge 200 and tag left edge 50 give dx = 200+15-50 = 165, so the
			// tag's left edge ends at 215, 15 units right of the node.
			double dx = alignBoundsOut.getMaxX() + 15 - alignBoundsTag.getMinX();
			double dy = alignBoundsOut.getCenterY() - alignBoundsTag.getCenterY();
			CmdGraphicsTranslate cmdMove = new CmdGraphicsTranslate(_doc, tag, dx, dy);
			cmdMove.firstdo();
			_cmds.add(cmdMove);
        } 
    }
    
    /**
     * Vérifie que l'outil "input " ou "output" n'est pas utilisé.
     * Si c'est le cas affiche un message d'erreur.
     * @param toolNode
     * @return true si l'outil n'est pas utilisé
     */
   @SuppressWarnings("unchecked")
private boolean checkNotUsed(ToolNode toolNode) {
        // The node's logical counterpart decides use; only the first parent user is named in the
        // message and the log.
        Mediator med = _doc.getMediator();
        LogNode logNode= (LogNode) med.getLogical(toolNode);
        if (!logNode.isNotUseful()) {
            String parentUser = logNode.getParentUsers().iterator().next().getUserUnderstandableName();
            String msg = ResCvt.msgFormat("DLG_MODEL_SUBSYS_WITH_IO_USED", toolNode.getDisplayedName(), parentUser);
            CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), msg);
            Loggeur.log(Loggeur.WARNING, "Import de model avec IO utilisé " + toolNode.getDisplayedName() + " - " + parentUser);
            return false;
        }
        return true;
   }
    
    protected boolean isInput(ToolNode tg) {
    	return (tg instanceof OToolBlocProcessInput || tg instanceof OToolBlocUtilityInput);
    }
    
    protected boolean isOutput(ToolNode tg) {
    	return (tg instanceof OToolBlocProcessOutput || 	 tg instanceof OToolBlocUtilityOutput);
    }
    
    /**
     * Groups, resources, tag inputs, real inputs and nodes with an arriving link never count as
     * entries.
     */
    protected boolean isLikeInput(ToolNode tg) {
    	return !isInput(tg) &&
    			!(tg instanceof ToolGroup) && 
    			tg.getArrivingLinks().isEmpty() && 
    			!(tg instanceof OToolBlocRessource) && 
    			!(tg instanceof ToolTagInput);
    }
    
    /**
     * Same as for entries, with torches also left out and outgoing links checked.
     */
    protected boolean isLikeOutput(ToolNode tg) {
    	return !isOutput(tg) &&
    			!(tg instanceof ToolGroup) && 
    			tg.getOutGoingLinks().isEmpty() &&
    			!(tg instanceof OToolBlocRessource) &&
    			!(tg instanceof OToolBlocTorch) &&
    			!(tg instanceof ToolTagOutput);
    }

    /**
     * Link factory, so a subclass can supply another link type.
     */
    protected ToolLink createToolLink() {
		return new OToolLink();
	}

	/**
	 * Returns the tool at the least distance between coordinates; ties keep the first found, and
	 * an empty collection gives null.
	 */
	private <T extends ToolGraph> T findMostNearTool(ToolGraph tg, Collection<T> tools){
    	double minDist = Double.MAX_VALUE;
    	T near = null;
    	Point2D a = tg.getCoord();
    	for(T tool : tools) {
    		Point2D b = tool.getCoord();
    		double dist = a.distance(b);
    		if( dist < minDist) {
    			minDist = dist;
    			near = tool;
    		}
    	}
    	return near;
    }
    
    /**
     * Fonction qui sert à tester une commande
     * 
     * @param cmd
     * @return true si la commande n'a pas de effet
     */
    private boolean undoIfNoEffects(Command cmd) {
        if (cmd.noEffect()) {
            _cmds.undo();
            return true;
        }
        return false;
    }
    
    @Override
    public void undo() {
        _cmds.undo();
    }

    @Override
    public void redo() {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
