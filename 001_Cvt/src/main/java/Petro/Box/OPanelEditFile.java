package Petro.Box;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petro.Export.OExportPetri12DocumentData;

import Util.File.FileChooserUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Choice of the Petri net file (prototype) of a component; the path is kept relative to the
 * document. Subclasses react to a new file in copyFromCtrl.
 */
public class OPanelEditFile extends CvtJPanel {

    protected final JTextField _fileCtrl = new CvtJTextField();
    protected final JButton _browseCtrl = new JButton(ResIcon.getIcon("open.gif"));

    public OPanelEditFile() {
        _browseCtrl.setBorder(BorderFactory.createEtchedBorder());
        _browseCtrl.addActionListener(e -> chooseFile());
        add(new JLabel(ResCvt.getString("DLG_EDIT_PETRI_FILE")), new GBC(0, 0).setInsets(0, 0, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0, 0));
        add(_fileCtrl, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));
        add(_browseCtrl, new GBC(2, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0));
    }

    /** Document the path is relative to. */
    protected Document getDocument() {
        // The application's current document by default; OPanelEditFile2 gives its own.
        return Appl.getAppl().getDocument();
    }

    private void chooseFile() {
        String current = getPathFromFileCtrl();
        // The current path is resolved against the document so the chooser opens on that file.
        File currentFile = current == null ? null : OExportPetri12DocumentData.getFile(getDocument(), current);
        File file = FileChooserUtility.chooserOpenFile(this, "jpp", currentFile == null ? null : currentFile.getAbsolutePath());
        // Cancelling, or choosing a file that does not exist, leaves the path unchanged.
        if (file != null && file.exists()) {
            // Stored relative to the document, then the subclass is told of the new file.
            _fileCtrl.setText(OExportPetri12DocumentData.getPathRelative(getDocument(), file));
            doNotifyAction();
        }
    }

    /** A new file was chosen. */
    protected void doNotifyAction() {
        copyFromCtrl();
    }

    /** The path typed or chosen, null if none. */
    public String getPathFromFileCtrl() {
        // Null or blank text gives null, never an empty path.
        String path = _fileCtrl.getText() == null ? "" : _fileCtrl.getText().trim();
        return path.isEmpty() ? null : path;
    }

    public void setCurrentFile(String path) {
        // Null shows an empty field, which is read back as null.
        _fileCtrl.setText(path == null ? "" : path);
    }

    public String getCurrentFile() {
        return getPathFromFileCtrl();
    }

    /** Updates the controls and what depends on the file. */
    public void updateFileCtrl() {
        copyFromCtrl();
    }

    /** Takes the file into account; nothing to do by default. */
    public void copyFromCtrl() {
    }
}
