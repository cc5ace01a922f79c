/*
 * Specializes the multi-row edit dialog for logical-data tables. It keeps the command array given
 * to create and passes it, with the reference table model, to a ModelTableOneLogMulti, so edits go
 * through those commands. The dialog label names the data type when the model is a ModelTableLog,
 * and is generic otherwise.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.Multi.ModelTableOneLogMulti;
import Cvt.Util.Swing.table.multi.CvtJXTableModelMulti;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**  Edition multicolonnes des données pour tablelog : nbLigne zones éditables par ligne
 */
public class BoxEditMultiLog extends BoxEditMultiTable {
    private CmdArray _cmds;

    static public BoxEditMultiLog create( Window win, CmdArray cmds, 
    		CvtJXTableLog tablereel, 
    		int [] selectedIdxs, 
    		boolean allCols) {
        BoxEditMultiLog dlg = null;
        // The parent type decides which constructor runs; a window that is neither a frame nor a
        // dialog falls back to the application frame.
        if ( win instanceof JFrame)
            dlg = new BoxEditMultiLog((JFrame)win);
        else if( win instanceof JDialog )
            dlg = new BoxEditMultiLog((JDialog)win);
        else
            dlg = new BoxEditMultiLog( Appl.getAppl().getFrame());
        dlg.init( cmds, tablereel, selectedIdxs, allCols);
        return dlg;
    }

    protected BoxEditMultiLog(JFrame parent) {
        super(parent);
    }

    protected BoxEditMultiLog(JDialog parent) {
        super(parent);
    }

    protected void init( CmdArray cmds, CvtJXTableLog tablereel, int [] selectedIdxs, boolean allCols) {
        // Stored before the inherited init because createModelMulti reads it later, when the
        // dialog builds its table.
        _cmds = cmds;
        super.init(tablereel, selectedIdxs, allCols);
    }

    @Override
    protected CvtJXTableModelMulti createModelMulti( List<Integer> selectedRowsModelIdx, int modelRowReference) {
        // The cast requires the reference table's model to be a ModelTableLogDocListener; any
        // other model throws ClassCastException here.
        return new ModelTableOneLogMulti(
            _cmds, 
            (ModelTableLogDocListener)_modelreel, 
            selectedRowsModelIdx, 
            modelRowReference);
    }

    @Override
    protected String getLabel() {
    	ModelTableLogDocListener model = (ModelTableLogDocListener)_modelreel;
        if ( model instanceof ModelTableLog)
            return ResCvt.msgFormat("DLG_MULTIEDIT_OF",
            		model.getDoc().getLogicalManager().getTypeName(((ModelTableLog)model).getType()));
        else
            return ResCvt.getString("DLG_MULTIEDIT");
    }
}
