/*
 * Extends the profile-table edit command with a QtyCumulated flag and, for flow profiles, compiled
 * column editing. It keeps its own cached dialog. toDlg adds the flag and the flow of a quantity
 * profile to what the base class loads. fromDlg records the new flag and, for flow profiles, runs
 * and queues a column-update command before the base class reads the rest. undoProperties,
 * redoProperties and the three property/value arrays each add the flag to the base class's data,
 * and the arrays place it at the same index.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdEditTabProfils;
import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.Doc.QLogTabProfils;

import Petro.Box.OBoxEditOneTabProfil;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OCmdEditTabProfils extends QCmdEditTabProfils {
    /**
     * Flag value read from the table in toDlg, written back by undoProperties.
     */
    private boolean _oldQtyCumulated;
    private boolean _newQtyCumulated;

    /**
     * Constructeur de la commande de modification de la table
     *
     * @param doc
     * @param log
     */
    public OCmdEditTabProfils(final Document doc, final QLogTabProfils log) {
        super(doc, log);
        this.setCreateStep(true);
    }

    /**
     * Static fields separate from the base class, so this dialog is shared only among instances of
     * this class.
     */
    protected static OBoxEditOneTabProfil __dlg         = null;
    protected static int                  __codeRefresh = -1;

    @Override
    protected OBoxEditOneTabProfil getDlg() {
        final Appl appl = this._doc.getAppl();
        final Window currentModal = appl.getCurrentModal();
        // Rebuilds when there is no dialog yet, the application refresh code changed, or the
        // current modal window is no longer its parent. For example, opening from a different
        // modal window gives a fresh dialog parented to that window.
        if(OCmdEditTabProfils.__dlg == null || appl.getCodeRefresh() != OCmdEditTabProfils.__codeRefresh || OCmdEditTabProfils.__dlg.getParentWindow() != currentModal) {
            OCmdEditTabProfils.__dlg = new OBoxEditOneTabProfil(currentModal);
            OCmdEditTabProfils.__dlg.headerPanelVisible(true);
            OCmdEditTabProfils.__codeRefresh = appl.getCodeRefresh();
        }
        return OCmdEditTabProfils.__dlg;
    }

    @Override
    protected QCmdTabProfilsDefine getCmdTabDefine(final Document doc, final QLogTabProfils tab, final List<FormatLogicals> defines) {
        // Supplies the Petro define command wherever the base class asks for one.
        return new OCmdTabProfilsDefine(doc, tab, defines);
    }

    // Transfert des valeurs - dialog
    @Override
    protected void toDlg(final BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        final OBoxEditOneTabProfil box = (OBoxEditOneTabProfil) dlg;
        final QLogTabProfils tab = (QLogTabProfils) this.log;
        // The same value feeds the dialog checkbox and the saved old state.
        box._cumulatedQty = this._oldQtyCumulated = tab.getBoolProperty("QtyCumulated");
        // Creation de la variable de statistics...
        box._flow = null;
        box._createVar = false;
        box.varPanelVisible(false); // ne montre jamais ce truc !
        // Only a quantity profile with at least one column sets a flow, taken from the first
        // column's first logical; otherwise _flow stays null.
        if(tab.isQtyProfile()) {
            final List<FormatLogicals> flColumns = (List<FormatLogicals>) tab.getProperty("colnames");
            if(!flColumns.isEmpty()) {
                box._flow = flColumns.get(0).getFirstLogical();
            }
        }

    }

    @Override
    protected void fromDlg(final BoxEditLogNameIDDesc dlg) {
        final OBoxEditOneTabProfil box = (OBoxEditOneTabProfil) dlg;
        final QLogTabProfils tab = (QLogTabProfils) this.log;

        this._newQtyCumulated = box._cumulatedQty;
        // Si liste d√©roulante, on se met a jour
        if(tab.isFlowProfile()) {
            final List<FormatLogicals> newColumns = box.getCols();
            final CmdLogModifierCollectionFLOParamCompiler cmdCols = new CmdLogModifierCollectionFLOParamCompiler(this._doc, this.log, "colnames", newColumns);
            cmdCols.setParsingType(OCompilHelper.FLOWPARSING);
            cmdCols.setType(1);
            cmdCols.firstdo();
            this.cmds.add(cmdCols);
        }
        // The base transfer runs after the column command, so the columns are already updated when
        // the base reads the remaining values.
        super.fromDlg(dlg);
    }

    /**
     * undo
     */
    @Override
    public void undoProperties() {
        // The flag is restored before the base class restores its own properties.
        this.log.setProperty("QtyCumulated", new CvtBool(this._oldQtyCumulated));
        super.undoProperties();
    }

    /**
     * redo
     */
    @Override
    public void redoProperties() {
        this.log.setProperty("QtyCumulated", new CvtBool(this._newQtyCumulated));
        super.redoProperties();
    }

    @Override
    protected String[] getModifiedProps() {
        // QtyCumulated is appended last, matching getOldValues and getNewValues. For example, if
        // the base returns three names, the flag sits at index 3 in all three arrays.
        final String[] superModifiedProps = super.getModifiedProps();
        final List<Object> modifiedProps = new ArrayList<Object>();
        modifiedProps.addAll(Arrays.asList(superModifiedProps));
        modifiedProps.add("QtyCumulated");
        return modifiedProps.toArray(new String[modifiedProps.size()]);
    }

    @Override
    protected Object[] getOldValues() {
        final Object[] oldValues = super.getOldValues();
        final List<Object> oldValuesList = new ArrayList<Object>();
        oldValuesList.addAll(Arrays.asList(oldValues));
        oldValuesList.add(new CvtBool(this._oldQtyCumulated));
        return oldValuesList.toArray();
    }

    @Override
    protected Object[] getNewValues() {
        final Object[] newValues = super.getNewValues();
        final List<Object> newValuesList = new ArrayList<Object>();
        newValuesList.addAll(Arrays.asList(newValues));
        newValuesList.add(new CvtBool(this._newQtyCumulated));
        return newValuesList.toArray();
    }

}
