/*
 * Dialog asking how a template is inserted: pasted into the page or added as a subsystem, with a
 * checkbox to allow renaming. Before showing it, the caller sets pageType, currentPageType and
 * rename, and copyToCtrl enables the two choice buttons from those fields. Either choice button
 * records choice, reads the checkbox back into rename, closes the dialog and sets _response to
 * true, so the caller can then read choice and rename.
 */
package Petro.Templates;

import Petro.Res.ResPetro;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TemplateChoiceBox
    extends BoxDialogEX
{
    private JButton _subsysCtrl;
    private JButton _pastePageCtrl;
    private JCheckBox _renameCtrl;

    /**
     * Page type of the template being inserted, compared in copyToCtrl.
     */
    public TemplatePageType pageType;
    /**
     * Type code of the target page; only the values 1000 and 1001 change the button states.
     */
    public int currentPageType;

    /**
     * In this class it is set only by the two choice buttons, so -1 means neither was pressed.
     */
    public int choice = -1;

    public static final int SUBSYS = 1;
    public static final int PASTEPAGE = 0;

    /**
     * Initial state of the rename checkbox; it is overwritten with the checkbox's state when a
     * choice button is pressed.
     */
    public boolean rename = false;

    public TemplateChoiceBox(Window parent)
    {
        super(parent);
    }

    public TemplateChoiceBox(JDialog parent)
    {
        super(parent);
    }

    public TemplateChoiceBox(JFrame parent)
    {
        super(parent);
    }

    protected void doCreate()
    {
        JPanel panel = new CvtJPanel();
        panel.add(new JLabel(ResPetro.getString("DLG_MODEL_CHOICE")),
                         new GBC(0, 0).setInsets(20, 5, 5, 5));

        _renameCtrl = new JCheckBox(ResPetro.getString("DLG_MODEL_ENABLE_RENAME"));
        _renameCtrl.setToolTipText(ResPetro.getString("DLG_MODEL_ENABLE_RENAME_TOOLTIP"));

        panel.add(_renameCtrl,
                  new GBC(0, 1).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
        setTitle(ResPetro.getString("DLG_MODEL_CHOICE_TITLE"));
        classicInit(panel);
    }

    protected void addButtons()
    {
        _buttons = new JPanel();
        _buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The three columns hold paste, subsystem and cancel, in that order.
        _buttons.setLayout(new GridLayout(0, 3));

        _subsysCtrl = new JButton(ResPetro.getString("DLG_MODEL_CHOICE_SUBSYS"));
        _subsysCtrl.setToolTipText(ResPetro.getString("DLG_MODEL_CHOICE_SUBSYS_TOOLTIP"));
        _subsysCtrl.setActionCommand("Subsys");
        _subsysCtrl.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                choice = SUBSYS;
                try
                {
                    // The rename flag is read before closing. If copyFromCtrl throws, the error is
                    // shown and the dialog stays open with choice already set to SUBSYS.
                    copyFromCtrl();
                    onClosing();
                    // _response is set before hiding because, if the dialog is modal, hiding it
                    // lets the waiting caller resume.
                    _response = true;
                    setVisible(false);
                }
                catch (DialogException e1)
                {
                    displayDialogException(e1);
                }
            }
        });

        _pastePageCtrl = new JButton(ResPetro.getString("DLG_MODEL_CHOICE_PASTE"));
        _pastePageCtrl.setActionCommand("Paste");
        _pastePageCtrl.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                choice = PASTEPAGE;
                try
                {
                    copyFromCtrl();
                    onClosing();
                    _response = true;
                    setVisible(false);
                }
                catch (DialogException e1)
                {
                    displayDialogException(e1);
                }
            }
        });
        _buttonCANCEL = createButtonCancel();
        resizeButton(_buttonCANCEL);
        _buttons.add(_pastePageCtrl);
        _buttons.add(_subsysCtrl);
        _buttons.add(_buttonCANCEL);
        _root.add(_buttons, BorderLayout.SOUTH);
    }

    protected void copyToCtrl()
    {
        _pastePageCtrl.setEnabled(true);
        _subsysCtrl.setEnabled(true);

        // With currentPageType 1000, a UTILITY template disables both buttons and leaves only
        // cancel, and a UTILITY_IO template keeps only the subsystem button. 1001 does the same
        // for PROCESS and PROCESS_IO, and every other combination keeps both buttons enabled.
        if (currentPageType == 1000)
        {
            if (pageType==TemplatePageType.UTILITY)
            {
                _pastePageCtrl.setEnabled(false);
                _subsysCtrl.setEnabled(false);
            }
            if (pageType==TemplatePageType.UTILITY_IO)
            {
                _pastePageCtrl.setEnabled(false);
                _subsysCtrl.setEnabled(true);
            }
        }
        if (currentPageType == 1001)
        {
            if (pageType==TemplatePageType.PROCESS)
            {
                _pastePageCtrl.setEnabled(false);
                _subsysCtrl.setEnabled(false);
            }
            if (pageType==TemplatePageType.PROCESS_IO)
            {
                _pastePageCtrl.setEnabled(false);
                _subsysCtrl.setEnabled(true);
            }
        }
        _renameCtrl.setSelected(rename);
    }

    protected void copyFromCtrl()
            throws DialogException
    {
        rename = _renameCtrl.isSelected();
    }

}
