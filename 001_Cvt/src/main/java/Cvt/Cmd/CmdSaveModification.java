package Cvt.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.DocInfo.ModificationPanel;
import Cvt.Document;
import Cvt.ModificationMadeByUser;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;

import java.util.ArrayList;
import java.util.List;

/**
 * Commande permettant de sauvegarder les modifications saisies par
 * l'utilisateur.
 */
public class CmdSaveModification extends Command {
    /** Les anciennes modifications */
    private List<ModificationMadeByUser> _oldModifs;

    /** Les nouvelles modifications */
    private List<ModificationMadeByUser> _newModifs;

    /** Constructeur */
    public CmdSaveModification(Document doc) {
        super(doc);
    }

    /**
     * On recupere les informations saisies par l'utilisateur dans le panneau et
     * on les ajoutes a la liste des modifications
     */
    public void firstdo() {
        // Les modifications anciennes
        _oldModifs = getDoc().getGenInfo().getModifications();

        // On recupere la boite de dialogue
        DefaultBoxDialogEx box = getDlg();
        // The dialog is shared and static, so every field is reset before it is shown.
        ModificationPanel panel = (ModificationPanel) box.getPanel();

        // les anciennes valeurs
        long oldDate = System.currentTimeMillis();
        String oldUserVersion = "";
        String oldUser = CvtDesktop.getUserName();
        oldUser = (oldUser == null ? "" : oldUser);
        // Default software version; if left unchanged it does not count as a modification.
        String oldSoftwareVersion = "GRIF2025.10";
        // on met les valeurs par defaut
        panel.setUserName(oldUser);
        panel.setDate(oldDate);
        panel.setDesc("");
        // la version du user defaut est celle de la derniere modif sauvee
        if ((_oldModifs != null) && !_oldModifs.isEmpty()) {
            ModificationMadeByUser old = _oldModifs.get(_oldModifs.size() - 1);
            oldUserVersion = old.getVersionUser();
        }
        panel.setVersionUser(oldUserVersion);

        panel.setVersionSoftware(oldSoftwareVersion);

        // Proposer la boite de dialogue
        if (!box.DoModal()) {
            withoutEffect = true;
            return;
        }

        // Les nouvelles valeurs
        String newUserVersion = panel.getVersionUser();
        String newDesc = panel.getDesc();
        long newDate = panel.getDate();
        String newSoftwareVersion = panel.getVersionSoftware();
        String newUser = panel.getUserName();

        // Le panneau a-t-il ete change ?
        boolean changed = false;
        // The entry is kept only if some field differs from its default or a description was
        // typed.
        changed |= (newDate != oldDate);
        changed |= (newDesc.trim().length() != 0);
        // Null-safe comparison: it counts as changed unless both versions are null or they are
        // equal.
        changed |= (newUserVersion == null ? oldUserVersion == null : oldUserVersion != null
                && oldUserVersion.equals(newUserVersion)) == false;
        changed |= (oldSoftwareVersion.equals(newSoftwareVersion) == false);
        changed |= (oldUser.equals(newUser) == false);
        if (!changed) {
            withoutEffect = true;
            return;
        }

        // Creer la nouvelle modification
        ModificationMadeByUser modif = new ModificationMadeByUser();
        // The date stored is the one read back from the panel.
        modif.setDate(newDate);
        modif.setUserName(panel.getUserName());
        modif.setDesc(panel.getDesc());
        modif.setVersionUser(panel.getVersionUser());
        modif.setVersionSoftware(panel.getVersionSoftware());

        // Generer l'ensemble des modifications
        _newModifs = (_oldModifs == null) ? new ArrayList<ModificationMadeByUser>()
                : new ArrayList<ModificationMadeByUser>(_oldModifs);
        _newModifs.add(modif);

        // Executer la commande
        redo();
    }

    /** La boite de dialogue */
    private static DefaultBoxDialogEx __dlg = null;

    /** Le panneau */
    private static ModificationPanel __panel = null;

    /** Le code de rafraichissement */
    protected static int __codeRefresh = -1;

    protected DefaultBoxDialogEx getDlg() {
        // The dialog is rebuilt whenever the application's refresh code changes, for example after
        // a resource reload.
        if ((__dlg == null) || _doc.getAppl().getCodeRefresh() != __codeRefresh) {
            __panel = new ModificationPanel();
            __dlg = new DefaultBoxDialogEx(_doc.getAppl().getFrame(), __panel);
            __dlg.setTitle(ResCvt.getString("DLG_MODIFICATIONS_TITLE"));
            __codeRefresh = _doc.getAppl().getCodeRefresh();
        }
        return __dlg;
    }

    public void undo() {
        getDoc().getGenInfo().setModifications(_oldModifs);
    }

    public void redo() {
        getDoc().getGenInfo().setModifications(_newModifs);
    }

    public boolean isUndoable() {
        return true;
    }
}
