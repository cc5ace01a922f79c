/*
 * Pastes clipboard content into the current page, with extra handling for event trees and for
 * pastes from another document. When the clipboard holds an initiating event and the page already
 * shows tree nodes or columns, the user is asked to confirm, and a new event-tree page is created
 * to receive the paste. After the inherited paste, a cross-document paste remaps consequence
 * coefficient properties from source to destination matrix models, warns about mismatches and lets
 * the user cancel everything. Column links and node order are rebuilt as logicals are connected,
 * and every do, undo and redo ends by reorganising the page.
 */
package ETree.Cmd;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Cmd.CopyPaste.InfoGraph;
import Cvt.Cmd.CopyPaste.InfoSelect;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Doc.ELogColumn;
import ETree.Doc.ELogNode;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolNode;
import ETree.Res.ResETree;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class ECmdClipboardPaste extends CmdPasteAndRenum {
    /**
     * Commands run here on top of the inherited paste, namely the new page and the consequence
     * coefficient updates; they are undone on cancel and together with the paste.
     */
    private final CmdArray _myCmds;
    /**
     * True when the clipboard holds an initiating event graphic, that is, when an event tree is
     * being pasted.
     */
    private boolean _etreePaste;

    
    public ECmdClipboardPaste(Document doc) {
        super(doc);
        _myCmds = new CmdArray(doc);
    }

    @Override
    public void firstdo() {
        InfoSelect iSelect = getDataClipboard();
        // An empty clipboard may still have further logicals to paste, in which case the paste
        // goes on; a null selection never pastes, as in the parent paste.
        if (iSelect == null || iSelect.size() == 0 && _furtherLogicalsToPaste == null) {
			withoutEffect = true;
			return;
		}

        Document srcDoc = iSelect.getOriginDoc();
        if (srcDoc.getLogicalManager() == null) {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_MSG_CLIPBORD_PASTE_CLOSED_SRC_DOC"));
            withoutEffect = true;
            return;
        }
        // When pasting from another document, every matrix model and acceptability of the source
        // is queued for pasting too, ahead of any logicals already queued; the linked set keeps
        // that order and drops duplicates.
        if (srcDoc != _doc) {
                        Set<Logical> logs = new LinkedHashSet<>();
                        logs.addAll(srcDoc.getLogicalManager().logicals(DataTypes.MATRIX_MODELS, DataTypes.ACCEPTABILITIES));
                        if (_furtherLogicalsToPaste != null)
                            logs.addAll(_furtherLogicalsToPaste);
			setFurtherLogicalsToPaste(logs);
		}
        
        _etreePaste = false;
        // A single initiating event graphic is enough to treat the whole paste as an event-tree
        // paste.
        Iterator i = iSelect.graphicIterator();
        while (i.hasNext()) {
            InfoGraph iGrf = (InfoGraph) i.next();
            if (iGrf._grf instanceof EToolInitEvt) {
                _etreePaste = true;
                break;
            }
        }
        if (_etreePaste) {
            boolean hasEtreeOnPage = false;
            for (ToolGraph tg : _page)
                if (tg instanceof EToolNode || tg instanceof EToolColumn) {
                    hasEtreeOnPage = true;
                    break;
                }
            
            // When the page already shows nodes or columns, the user must confirm, and the paste
            // goes to a new event-tree page; that page's creation command is kept so it is undone
            // along with the paste.
            if (hasEtreeOnPage) {
                int res = CvtOptionPane.showConfirmDialog(_doc.getAppl().getCurrentModal(), ResETree.getString("DLG_ETREE_ALREADY_EXIST"), ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
                if (res != JOptionPane.YES_OPTION) {
                    withoutEffect = true;
                    return;
                }
                CmdPageNew pageNew = new CmdPageNew(_doc, true);  
                pageNew.setInitNewPage(true);
                pageNew.setDefaultType(DataManagerTypes.ETREE);
                
                pageNew.firstdo();
                _page = pageNew.getNewPage();
                _myCmds.add(pageNew);
            }
            super.firstdo();
            
        } else
            super.firstdo();
        // The inherited paste can set withoutEffect itself, in which case nothing below runs.
        if (withoutEffect)
            return;
        
		// Remapping runs only between two different documents; the consequences that the copy
		// created in the destination are collected first.
		if (_srcDoc != _dstDoc) {
			Set<Logical> newDatas = _copyHelper.getCreatedDataInNewDoc();
			List<LogConsequence> newConseq = new ArrayList<>();
			for (Logical logical : newDatas) {
				if (logical instanceof LogConsequence)
					newConseq.add((LogConsequence) logical);
			}
			
			// Maps each source property name to its destination counterpart: first the risk key,
			// then the risk and frequency coefficients paired by index. For example, with three
			// source risk coefficients and two in the destination, indexes 0 and 1 are mapped, the
			// third stays unmapped and a missing-coefficient warning is queued.
			Map<String, String> coefPropNameMap = new HashMap<>();
			DataManager srcMng = _srcDoc.getLogicalManager();
			DataManager dstMng = _dstDoc.getLogicalManager();
			
			Iterator<? extends Logical> matrixes = srcMng.iterator(DataTypes.MATRIX_MODELS);
			GRIFMessages warnings = new GRIFMessages();
			while (matrixes.hasNext()) {
				LogMatrixModel matrixInSrcDoc = (LogMatrixModel) matrixes.next();
				// Each source matrix is looked up in the source-to-destination map filled by the
				// paste; it is expected to be there because the matrix models were queued for
				// pasting above.
				LogMatrixModel matrixInDestDoc = (LogMatrixModel) _switchMapLogSrcDst.get(matrixInSrcDoc);
				
				String oldRiskKeyPropNAme = LogConsequence.getPropName(matrixInSrcDoc.getRiskKey());
				String newRiskKeyPropNAme = LogConsequence.getPropName(matrixInDestDoc.getRiskKey());
				String old = coefPropNameMap.put(oldRiskKeyPropNAme, newRiskKeyPropNAme);
				// Property names are expected to be distinct across all matrices, so no entry
				// overwrites another.
				assert old == null;
				
				List<MatrixCoeff> srcRiskCoefs = matrixInSrcDoc.getRiskCoeffs();
				List<MatrixCoeff> dstRiskCoefs = matrixInDestDoc.getRiskCoeffs();
				
				if (srcRiskCoefs.size() > dstRiskCoefs.size()) {
					warnings.addMessage(new GRIFMessageLog(matrixInDestDoc, Level.WARNING, ResCvt.msgFormat("VERIFY_ERR_MISSING_COEFF_RISK", matrixInDestDoc.getUserUnderstandableName())));
				}
				
				for (int coefIdx = 0; coefIdx < srcRiskCoefs.size() && coefIdx < dstRiskCoefs.size(); coefIdx++) {
					String oldPropNAme = LogConsequence.getPropName(srcRiskCoefs.get(coefIdx));
					String newPropNAme = LogConsequence.getPropName(dstRiskCoefs.get(coefIdx));
					old = coefPropNameMap.put(oldPropNAme, newPropNAme);
					assert old == null;
				}
				
				List<MatrixCoeff> srcFreqCoefs = matrixInSrcDoc.getFreqCoeffs();
				List<MatrixCoeff> dstFreqCoefs = matrixInDestDoc.getFreqCoeffs();
				
				if (srcFreqCoefs.size() > dstFreqCoefs.size()) {
					warnings.addMessage(new GRIFMessageLog(matrixInDestDoc, Level.WARNING, ResCvt.msgFormat("VERIFY_ERR_MISSING_COEFF_FREQ", matrixInDestDoc.getUserUnderstandableName())));
				}
				
				for (int coefIdx = 0; coefIdx < srcFreqCoefs.size() && coefIdx < dstFreqCoefs.size(); coefIdx++) {
					String oldPropNAme = LogConsequence.getPropName(srcFreqCoefs.get(coefIdx));
					String newPropNAme = LogConsequence.getPropName(dstFreqCoefs.get(coefIdx));
					old = coefPropNameMap.put(oldPropNAme, newPropNAme);
					assert old == null;
				}			
			}
			
			// Each new consequence renames its coefficient properties using the map.
			for (LogConsequence conseq : newConseq) {
				conseq.switchCoefProperties(coefPropNameMap);
			}
			
			// Warnings are shown, and matrix modes compared, only when the paste created
			// consequences. A return of -1 from the message box undoes both the inherited commands
			// and this command's own, and leaves the command without effect.
			if (!newConseq.isEmpty()) {
				int ret = GRIFMessagesBox.showMessages(getView(), warnings);
				
				if (-1 == ret) {
					//cancel the operation, remove all creation
					_cmds.undo();
					_myCmds.undo();
					withoutEffect = true;
					return;
				}
				
				List<LogMatrixModel> okMat = new ArrayList<>();
				List<LogMatrixModel> notOkMat = new ArrayList<>();
				
				matrixes = srcMng.iterator(DataTypes.MATRIX_MODELS);
				while (matrixes.hasNext()) {
					LogMatrixModel matrixInSrcDoc = (LogMatrixModel) matrixes.next();
					LogMatrixModel matrixInDestDoc = (LogMatrixModel) _switchMapLogSrcDst.get(matrixInSrcDoc);
					// Matrices are split by whether their RiskModeSimplified flag is the same in
					// the source and destination documents.
					if (matrixInSrcDoc.getBoolProperty("RiskModeSimplified") == matrixInDestDoc.getBoolProperty("RiskModeSimplified"))
						okMat.add(matrixInDestDoc);
					else 
						notOkMat.add(matrixInDestDoc);
				}
				
				if (!notOkMat.isEmpty()) {
					GRIFMessages msgs = new GRIFMessages();
					
					// Builds a comma-separated list of all new consequence names, for example "A,
					// B", which is quoted in each conversion warning.
					StringBuilder csqStr = new StringBuilder();
					for (Iterator<LogConsequence> it = newConseq.iterator(); it.hasNext();) {
						LogConsequence csq = it.next();
						csqStr.append(csq.getUserUnderstandableName());
						if (it.hasNext())
							csqStr.append(", ");
					}
					
					for (LogMatrixModel matrixInDestDoc : notOkMat) {
						boolean dstMatSimpl = matrixInDestDoc.getBoolProperty("RiskModeSimplified");
						// The flags differ for these matrices, so the source mode is always the
						// opposite of the destination mode.
						String dstType = dstMatSimpl ? ResAralia.getString("DLG_RISK_MODE_SIMPLIFIED") : ResAralia.getString("DLG_RISK_MODE_ADVANCED");						
						String srcType = !dstMatSimpl ? ResAralia.getString("DLG_RISK_MODE_SIMPLIFIED") : ResAralia.getString("DLG_RISK_MODE_ADVANCED");						
						msgs.addMessage(new GRIFMessageLog(matrixInDestDoc, Level.WARNING, ResCvt.msgFormat("VERIFY_ERR_CONVERSION_MAT", matrixInDestDoc.getUserUnderstandableName(), srcType, dstType, csqStr.toString())));
					
						// Every new consequence is re-initialised against each mismatched matrix,
						// with the risk key forced, and each update command is kept for undo.
						for (Iterator<LogConsequence> it = newConseq.iterator(); it.hasNext();) {
							LogConsequence csq = it.next();
							ECmdUpdateConsequenceCoeff updateConseq = new ECmdUpdateConsequenceCoeff(_dstDoc, csq, matrixInDestDoc);
							updateConseq.setForceInitCoeffRiskKey(true);
							updateConseq.firstdo();
							_myCmds.add(updateConseq);
						}
					}
					
					ret = GRIFMessagesBox.showMessages(getView(), msgs);
					if (-1 == ret) {
						//cancel the operation, remove all creation
						_cmds.undo();
						_myCmds.undo();
						withoutEffect = true;
						return;
					}
				}
			}
			
			// update the coefficients of every consequence of the destination document
			Iterator<? extends Logical> conseqs = dstMng.iterator(DataTypes.CONSEQUENCES);
			while (conseqs.hasNext()) {
				LogConsequence csq = (LogConsequence) conseqs.next();
				ECmdUpdateConsequenceCoeff updateConseq = new ECmdUpdateConsequenceCoeff(_dstDoc, csq);
				updateConseq.firstdo();
				_myCmds.add(updateConseq);
			}
			
		}
		
        // The page layout is recomputed after the paste; undo and redo do the same after their own
        // changes.
        ECmdOrganisePage organisePage = new ECmdOrganisePage(_doc);
        organisePage.firstdo();
    }
    
    @Override
    public void undo() {
        super.undo();
        
        _myCmds.undo();

        ECmdOrganisePage organisePage = new ECmdOrganisePage(_doc);
        organisePage.firstdo();
    }

    @Override
    public void redo() {
        // This command's own commands, including any new page, are replayed before the inherited
        // paste and undone after it.
        _myCmds.redo();
        super.redo();
        ECmdOrganisePage organisePage = new ECmdOrganisePage(_doc);
        organisePage.firstdo();
    }

    @Override
    public void startConnectLogical(Logical originLog) {
        super.startConnectLogical(originLog);
        // For a pasted column, the copy receives the copies of its nodes at the same indexes, each
        // with its column set to the copy; for source nodes [n0, n1], copy(n0) goes to index 0 and
        // copy(n1) to index 1. Where the source has neighbours, the copy is also linked to the
        // copies of its previous and next columns, read from the source-to-destination map.
        if(originLog instanceof ELogColumn) {
            ELogColumn logColumn = (ELogColumn) originLog;
            ELogColumn sonLogColumn = (ELogColumn) _switchMapLogSrcDst.get(logColumn);
            List<ELogNode> nodes = logColumn.getNodes();
            for (int i = 0; i < nodes.size(); i++) {
                ELogNode logNode = nodes.get(i);
                ELogNode sonLogNode = (ELogNode) _switchMapLogSrcDst.get(logNode);
                sonLogColumn.insert(i, sonLogNode);
                sonLogNode.setColumn(sonLogColumn);
            }
            ELogColumn prevLogColumn = logColumn.getPrevious();
            if (prevLogColumn != null) {
                ELogColumn sonPrevLogColumn = (ELogColumn) _switchMapLogSrcDst.get(prevLogColumn);
                sonLogColumn.setPrevious(sonPrevLogColumn);
            }
            ELogColumn nextLogColumn = logColumn.getNext();
            if (nextLogColumn != null) {
                ELogColumn sonNextLogColumn = (ELogColumn) _switchMapLogSrcDst.get(nextLogColumn);
                sonLogColumn.setNext(sonNextLogColumn);
            }
        }
    }
}
