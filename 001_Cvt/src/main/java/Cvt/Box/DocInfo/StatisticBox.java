/*
 * Shows a document's statistics text under a message in a modal dialog. The document and message
 * are fixed at construction. create builds the panel, adds the message label and a read-only text
 * area through addTable, adds the buttons, then packs and centres the window.
 */
package Cvt.Box.DocInfo;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialog;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class StatisticBox extends BoxDialog {
    private JPanel _stat;
    private final Document _doc;
    private final String _message;

    public StatisticBox(JFrame parent, Document doc, String message) {
        super(parent, false);
        _doc = doc;
        _message = message;
        setTitle(ResCvt.getString("MENU_FILE_STAT"));
    }

    @Override
    protected boolean create() {
        super.create();
        // pack() further down replaces this size with the preferred size of the content.
        setSize(290, 110);
        setResizable(true);
        setModal(true);
        _stat = new JPanel(new GridBagLayout());
        _stat.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
        addTable();
        _root.setLayout(new BorderLayout());
        _root.add("Center", _stat);
        getContentPane().add(_root);
        addButtons(true, false, false);
        pack();
        centerBox();
        return false;
    }

    protected boolean addTable() {
        _stat.add(new JCRLabel(_message), new GBC(0, 0, 2, 1).setInsets(0, 5, 5, 5));

        // The statistics text is read once, when the dialog is built. The area is read-only and
        // takes the panel's background so it reads as plain text.
        JTextArea area = new CvtJTextArea(_doc.getStatistics());
        area.setEditable(false);
        area.setBackground(_stat.getBackground());
        _stat.add(area, new GBC(0, 1));

        return true;
    }

    @Override
    public String getJavaHelpID() {
        return "Presentation.Menus";
    }
}
