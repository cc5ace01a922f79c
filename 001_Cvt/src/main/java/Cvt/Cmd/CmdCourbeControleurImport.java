package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Import d'un controleur dans la courbe cible
 */
public class CmdCourbeControleurImport
    extends CmdCourbeEdit {
    /** le fichier source du controleur. si le fichier vaut null, on
     * ouvre un selectionneur de fichier*/
    private File _file;
    /** indique si le controleur doit être regénéré à partir du modele */
    private final boolean _forceRecompute;
    public CmdCourbeControleurImport(Document doc, ToolCourbe grf,
                                     File file,boolean forceCompute) {
        super(doc, grf, grf.getLogical());
        _toolCourbe = grf;
        _file = file;
        _forceRecompute = forceCompute;
    }

    public CmdCourbeControleurImport(Document doc, ToolCourbe grf, File file ) {
        this(doc,grf,file,true);
    }

    public void firstdo() {
        if ( _file == null) {
            _file =  _doc.getAppl().chooserOpenFile("*.xml");
        }
        // An empty or unselected file ends the command without effect.
        if (_file == null || _file.length() == 0) {
            withoutEffect = true;
        }else {
            // The current state is recorded before the import so undo can restore it.
            recupOldData(_log);
            CourbeControleur logTmp = importControleur();
            if (logTmp == null) {
                CvtOptionPane.showMessageDialog(getDoc().getAppl().getCurrentModal(),
                                                ResCvt.msgFormat(
                    "DLG_COURBE_CONTROLEUR_MODEL_ERROR_MF",
                    _file.getAbsolutePath()));
                withoutEffect = true;
                return;
            }

            // The imported controleur belongs to a temporary document, so a clone attached to this
            // document is used.
            logTmp = (CourbeControleur) logTmp.clone();
            logTmp.setDoc(_doc);
            recupNewData(logTmp);
            redo();
        }
    }

    protected void setNewProperties() {
        super.setNewProperties();
        // Case-analysis data from the model is cut from its case and result path, so the imported
        // curve does not point at results of the model's document.
        for (CourbeData data : _log.getDatas()) {
            if (data instanceof CourbeCA) {
                CourbeCA ca = (CourbeCA) data;
                ca.setCA(null);
                ca.setResultPath(null);
            }
        }
    }

    /**
     * Effectue l'import du controleur à partir du fichier de modèle spécifié
     * @return le controleur importé. null si l'opération a échoué
     */
    private CourbeControleur importControleur() {
        Document docTmp = Appl.getAppl().createDocumentTmp();
         // on importe les definitions d'objets depuis le fichier
        Set<Logical> logs = DocumentProvider.readModel(docTmp, _file,new int[]{DataTypes.COURBES});
         for (Iterator iterator = logs.iterator(); iterator.hasNext();) {
             Logical log = (Logical) iterator.next();
             return (CourbeControleur)log;
         }
         return null;
    }

    /**
     * Prise en compte des modifications de courbe avant rafraichissement des vues
     * On effectue un rechargement du modèle du controleur si nécessaire
     */
    protected void updateView() {
        // With forced recompute, a refresh command is run on this single curve instead of the
        // plain view update.
        if (_forceRecompute) {
            StringBuilder sb = new StringBuilder();
            ArrayList<ToolGraph> toRefresh = new ArrayList<ToolGraph>();
            toRefresh.add(_toolCourbe);

            CmdCourbesRefresh update = new CmdCourbesRefresh(_doc,
                    toRefresh.iterator());
            update.firstdo();
            if (update.noEffect()) {
                // The builder is never filled, so this dialog shows an empty message.
                CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), sb.toString());
            }
        } else {
            super.updateView();
        }

    }

}
