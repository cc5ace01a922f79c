/*
 * Customises the edit box for curve controllers. createAction keeps the base actions and adds one
 * that saves the edited controller as the user's default model. getButtonsInToolbar picks the
 * toolbar entries by key, including the key registered in createAction. The table model hides its
 * summary, and the popup menu offers only edit and export. createOptionPanel creates the two
 * display check boxes but returns no panel.
 */
package SIL.Courbe;

import Cvt.Action.GrifAbstractAction;
import Cvt.Courbe.BoxEditControleur;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeControleurTableModel;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.File.GrifDirectories;

import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
public class SBoxEditControleur extends BoxEditControleur {

    public SBoxEditControleur(CourbeControleur c, JFrame parent) {
        super(c, parent);
    }

    @Override
    protected void createAction() {
        super.createAction();
        // Builds the file from the module home directory for the document's application ID and
        // CourbeControleur.getDefaultModelName(), then writes the controller to it through the
        // document. Success is reported in an information dialog owned by this box. An IOException
        // is shown with its message in an error dialog instead of being thrown.
        GrifAbstractAction saveAsDefault = new GrifAbstractAction(
                "MENU_TOOLS_COURBES_SAVEASDEFAULTMODEL", ResIcon.getIcon("Global.Default")) {
            public void actionPerformed(ActionEvent e) {
                try {
                    Document doc = _controleur.getDoc();
                    File tmpFile = new File(GrifDirectories.getModuleHomeForUser(doc.getAppl().getID()),
                            CourbeControleur.getDefaultModelName());

                    doc.saveAsModel(_controleur, tmpFile);

                    CvtOptionPane.showMessageDialog(
                            SBoxEditControleur.this,
                            ResCvt.getString("DLG_COURBE_CONTROLEUR_MODEL_SUCCESSFUL_WRITING"), //$NON-NLS-1$
                            ResCvt.getString("GLOBAL_OK"), //$NON-NLS-1$
                            JOptionPane.INFORMATION_MESSAGE);
                } catch (IOException ex) {
                    CvtOptionPane.showMessageDialog(SBoxEditControleur.this, ex.getMessage(),
                            ResCvt.getString("GLOBAL_ERROR"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        // The key "saveasdefaultmodel" must match the entry in getButtonsInToolbar, or the action
        // is declared but not placed.
        getToolBar().declareAction("saveasdefaultmodel", saveAsDefault);
    }

    /**
     * The check boxes are still assigned to the inherited fields so code that reads them finds
     * objects, while null is returned in place of a panel.
     */
    protected JPanel createOptionPanel() {
        _displayTitle = new JCheckBox(ResCvt.getString("DLG_COURBE_DISPLAY_TITLE")); //$NON-NLS-1$
        _displayGeneric = new JCheckBox(ResCvt.getString("DLG_COURBE_DISPLAY_GENERIC")); //$NON-NLS-1$

        return null;
    }

    protected List<String> getButtonsInToolbar() {
        // Toolbar keys in display order; any key not listed here is left off the toolbar even when
        // the base class declares it.
        List<String> actions = new ArrayList<>();
        actions.add("CvtJToolBar_Glue");
        actions.add("up");
        actions.add("down");
        actions.add("saveasdefaultmodel");
        return actions;
    }

    @Override
    protected CourbeControleurTableModel createTableModel() {
        CourbeControleurTableModel model = new CourbeControleurTableModel(_controleur);
        // The summary is hidden before the model is handed back, so the table is first built
        // without it.
        model.hideResume();
        return model;
    }

    protected void fillPopup(JPopupMenu popupMenu) {
        // Reuses the toolbar's own "edit" and "export" action objects rather than creating new
        // ones.
        popupMenu.add(new JMenuItem(getToolBar().getAction("edit"))); //$NON-NLS-1$
        popupMenu.add(new JMenuItem(getToolBar().getAction("export"))); //$NON-NLS-1$
    }

}
