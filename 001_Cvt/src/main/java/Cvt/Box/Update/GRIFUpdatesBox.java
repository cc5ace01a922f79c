/*
 * Builds a non-resizable dialog, parented to the application frame, that announces an available
 * update. It shows a bold heading, the current and available version labels, an optional
 * scrollable HTML pane of update notes in the application's language, and a closing question. The
 * constructor picks the notes and the available version up front. The doCreate override then lays
 * these rows out in a single grid column and packs the dialog around them.
 */
package Cvt.Box.Update;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Update content of GRIFUpdatesBox.
 */
public class GRIFUpdatesBox extends BoxDialogEX {

	/** contains all updates */
    private final String _updates;

    private final String _availableVersion;

    /**
     * Dialog box for getting information about update. 
     * 
     * @param appl          application.              
     * @param lastDeployedUpdate  last deployed update.
     * @param mapLggToUpdates     map language to updates.
     */
    public GRIFUpdatesBox(final Appl appl, final String lastDeployedUpdate, final Map<Integer, String> mapLggToUpdates) {
        super(appl.getFrame());

        // Notes are looked up by the application's language code. A null map gives an empty
        // string, while a language absent from the map leaves null; doCreate treats both as having
        // no notes.
        _updates = mapLggToUpdates  == null ? ""                 : mapLggToUpdates.get(appl.getLanguage());
        // Without a deployed update, the available version falls back to the same literal that the
        // current-version label displays.
        _availableVersion    = lastDeployedUpdate   == null ? "17.10.0.0" : lastDeployedUpdate;

        setLocationRelativeTo(appl.getFrame());
        setResizable(false);
        setTitle(ResCvt.getString("DLG_UPDATE_TITLE"));
        setMaximumSize(new Dimension(500, 600));
    }

    @Override
    protected void doCreate() {
        final JPanel panel = new CvtJPanel();

        // label information for updates
        final JLabel newUpdateLbl = new JLabel(ResCvt.getString("DLG_UPDATE_NEW_UPDATE_AVAILABLE"));
        // The heading keeps the label's default font family and grows it by two points in bold, so
        // 12 pt becomes 14 pt bold.
        final Font oldFont = newUpdateLbl.getFont();
        newUpdateLbl.setFont( new Font(oldFont.getName(), Font.BOLD, oldFont.getSize()+2) );

        // shows the current GRIF(application) version
        final JLabel currentVersionLbl = new JLabel(ResCvt.msgFormat("DLG_UPDATE_CURRENT_VERSION_MF", "17.10.0.0"));

        // shows the last available version for update
        final JLabel availableVersionLbl = new JLabel(ResCvt.msgFormat("DLG_UPDATE_AVAILABLE_VERSION_MF", _availableVersion));

        // gets correct update
        JScrollPane pane = null;
        // The notes pane is built only for non-blank text, so missing notes drop that row instead
        // of showing an empty box.
        if(_updates != null && !_updates.trim().isEmpty()) {
            final JTextPane area = new JTextPane();
            area.setContentType("text/html"); // $NON-NLS-1$
            area.setText(_updates);
            area.setBackground(getBackground());
            // Resets the caret after setText so the pane opens scrolled to the top of the notes.
            area.setCaretPosition(0);
            area.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            // Makes the HTML render with the component's own font and foreground where no style is
            // given.
            area.putClientProperty("JEditorPane.honorDisplayProperties", true); // $NON-NLS-1$

            pane = new JScrollPane(area);
            pane.setBorder(null);
            pane.getHorizontalScrollBar().setBackground(getBackground());
            pane.getVerticalScrollBar().setBackground(getBackground());
        }

        // question for asking user
        final JLabel confirmLbl = new JLabel(ResCvt.getString("DLG_UPDATE_ASK_FOR_UPDATE"));

        // y counts grid rows, so when the notes pane is left out the question moves up instead of
        // leaving a gap.
        int y = 0;
        panel.add(newUpdateLbl,         new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.HORIZONTAL));
        panel.add(currentVersionLbl,    new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.HORIZONTAL));
        panel.add(availableVersionLbl,  new GBC(0, y++).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.HORIZONTAL));

        if(pane != null) {
            // Only the notes pane has vertical weight, so any extra height goes to it rather than
            // to the labels.
            panel.add(pane,             new GBC(0, y++).setWeight(100, 100).setAnchor(GBC.CENTER).setInsets(5).setFill(GBC.BOTH));
        }
        
        panel.add(confirmLbl,           new GBC(0, y++).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.NONE));

        classicInit(panel);
        pack();
    }

    @Override
    public String getJavaHelpID() {
        return "Updates";
    }
}
