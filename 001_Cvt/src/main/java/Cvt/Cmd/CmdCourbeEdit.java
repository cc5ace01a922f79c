package Cvt.Cmd;

import Cvt.Courbe.BoxEditControleur;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;

import Util.Bean.CvtBool;
import Util.BoxDialog.BoxDialog;

import java.util.List;

import javax.swing.JFrame;

/**
 <p>Commande générique pour l'édition d'une courbe</p>

 */
public class CmdCourbeEdit
    extends Command {
    /** titre de la courbe */
    protected String _oldTitle, _newTitle;

    protected CvtBool _oldDisplayTitle;
    protected CvtBool _newDisplayTitle;

    protected CvtBool _oldDisplayGene;
    protected CvtBool _newDisplayGene;

    /** le logical qui représente la courbe */
    protected CourbeControleur _log;

    /** ancien style de la courbe */
    protected CourbesStyle _oldStyle;
    /** nouveau style  de la courbe */
    protected CourbesStyle _newStyle;

    /** anciennes données de la courbe */
    protected List<CourbeData> _oldData;

    /** nouvelles données de la courbe */
    protected List<CourbeData> _newData;

    /** la courbe destination*/
    protected ToolCourbe _toolCourbe;

    /**
     * Si vrai, les modifications sont appliquées sans afficher la boite
     * d'édition
     */
    private boolean _autoRefresh = false;

    /** Constructeur */
    public CmdCourbeEdit(Document doc, ToolCourbe grf,CourbeControleur controleur) {
        super(doc);
        _log = controleur;
        _toolCourbe = grf;
    }

    public void activateAutoRefresh(){
        _autoRefresh = true;
    }

    public void firstdo() {
        // on mémorise l'état courant afin de pouvoir le restaurer en cas d'annulation
        recupOldData(_log);
        // Une copie est créée car on ne doit modifier
        // _log avant le redo()
        CourbeControleur logTmp = (CourbeControleur) _log.clone();
        logTmp.setDocOnly(_doc);
        BoxDialog box = null;
        if (!_autoRefresh) {
            box = createAndConfigControleurBox(logTmp, _doc.getAppl().getFrame());
            // A missing box or a cancelled dialog leaves the command without effect.
            if (box == null || !box.DoModal()) {
                withoutEffect = true;
            }else {
                recupNewData(logTmp);
                redo();
            }
        }else {
            recupNewData(logTmp);
            redo();
        }
    }

    /**
     * Récupère les données de la courbe
     */
    protected void recupOldData(CourbeControleur log) {
        _oldStyle = log.getStyle();
        _oldData = log.getDatas();
        // recuperation du titre
        _oldTitle = log.getProperty("Name").toString();
        // recuperation de l'affichage général
        _oldDisplayGene =  (CvtBool) log.getProperty("dgene");
        // recuperation de l'affichage du titre
        _oldDisplayTitle = (CvtBool) log.getProperty("dtitle");
    }

    /**
     * Récupere les nouvelles données
     * @param log le log temporaire contenant les données de la courbe
     */
    protected void recupNewData(CourbeControleur log) {
        _newStyle = log.getStyle();
        _newData = log.getDatas();

        // recuperation du titre

        _newTitle =  log.getProperty("Name").toString();
        _newDisplayGene =  (CvtBool) log.getProperty("dgene");
        // The display flags must exist in the edited copy since setNewProperties writes them back.
        assert _newDisplayGene!=null;
        _newDisplayTitle = (CvtBool) log.getProperty("dtitle");
        assert _newDisplayTitle!=null;
    }

    /**
     * Création de la boite d'édition du controleur
     */
    protected BoxDialog createAndConfigControleurBox(CourbeControleur logCopy,JFrame parent){
        return new BoxEditControleur(logCopy,parent);
    }

    /**
     * applique les anciennes propriétés
     */
    protected void setOldProperties() {
        // positionne les anciennes caractéristiques
        _log.setProperty("dgene", _oldDisplayGene);
        _log.setProperty("dtitle",_oldDisplayTitle);

        _log.setProperty("Name", _oldTitle);
        // Style and data are changed in one call so they are applied together.
        _log.changeDataAndStyle(_oldStyle,_oldData);
    }

    /**
     * réinitialise la courbe à son état d'origine
     */
    public void undo(){
        DataManager mng = _doc.getLogicalManager();
        LogEvent evt = new LogEvent(_log,true);
        // Listeners are told before and after the change using the same event, in undo and in redo
        // alike.
        mng.willBeModified(evt);

        setOldProperties();

        mng.modified(evt);
        _doc.setModified(true);
        refresh();
    }

    protected void setNewProperties(){
        // positionne les nouvelles caractéristiques
        _log.setProperty("dgene", _newDisplayGene);
        _log.setProperty("dtitle",_newDisplayTitle);

        _log.setProperty("Name", _newTitle);
        _log.changeDataAndStyle(_newStyle,_newData);
    }
    /**
     * réinitialise la courbe à sa nouvelle forme
     */
    public void redo(){
        DataManager mng = _doc.getLogicalManager();
        LogEvent evt = new LogEvent(_log,true);
        mng.willBeModified(evt);

        setNewProperties();

        mng.modified(evt);
        _doc.setModified(true);
        refresh();
    }

    /**  la commande est considérée comme annulable */
    public boolean isUndoable() {
       return true;
    }
    /**
     * Prise en compte des modifications de courbe avant rafraichissement des vues
     */
    protected void updateView(){
        // The clip area is added before and after the resource update so both the old and the new
        // bounds are repainted.
        addClipArea(_toolCourbe.getBounds());
        _log.fireCourbeDataChanged();
        _toolCourbe.updateRessources(null,true);
        _doc.setModified(true);
        addClipArea(_toolCourbe.getBounds());
        refresh();
    }
}
