/*
 * Lets the user name one file or directory, either by typing a path or by pressing an open button
 * that shows a chooser. Typed text is checked on every document change, and an existing path is
 * accepted without rewriting the field. A chooser or programmatic pick writes only the bare name
 * into the field and keeps the absolute path as its tooltip. getFile rebuilds the result from that
 * tooltip first, then from the text, and subclasses hear of each accepted pick through
 * fileChanged.
 */
package Util.Swing;

import Cvt.Res.ResIcon;

import Util.File.FileChooserUtility;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Panel with a text field and an open button for picking one file or directory; the last accepted
 * selection is kept in file until the text names no existing file.
 */
public class CvtPanelEditFile extends CvtJPanel {

    /**
     * Last accepted selection; cleared when the text names nothing that exists, and reassigned
     * from the tooltip or text by getFile.
     */
    private File                file        = null;
    private boolean             isDirectory = false;
    private JTextField          _fileCtrl   = new CvtJTextField();
    /**
     * Extensions passed as they are to the file chooser; null until setExts is called.
     */
    private String              _exts       = null;

    public CvtPanelEditFile() {
        this(null);
    }

    public CvtPanelEditFile(final JLabel lbl) {
        _fileCtrl.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                updateFileIfExist(e);
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                updateFileIfExist(e);
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                updateFileIfExist(e);
            }

            private void updateFileIfExist(final DocumentEvent e) {
                try {
                    // Reads the whole document rather than the event's changed range, because the
                    // path is judged as a whole.
                    final String content = e.getDocument().getText(0, e.getDocument().getLength());
                    final File f = new File(content);
                    if (!f.exists()) {
                        // The typed text no longer names the picked file, so its path is dropped.
                        file = null;
                        _fileCtrl.setToolTipText(null);
                        return;
                    }
                    // Passes fromCtrl true so the field is not rewritten, because changing a Swing
                    // document inside its own listener throws IllegalStateException.
                    updateFile(f, true);
                } catch (final BadLocationException e1) {
                }
            }
        });
        final JButton button = new JButton(ResIcon.getIcon("open.gif"));
        button.setBorder(BorderFactory.createEtchedBorder());
        button.addActionListener(e -> {
            // The chooser kind follows isDirectory at click time, so setIsDirectory may be called
            // after construction.
            final File selection = isDirectory ? FileChooserUtility.chooserOpenDirectory(this)
                    : FileChooserUtility.chooserOpenFile(this, _exts, null);
            if (null != selection && selection.exists()) {
                updateFile(selection, false);
            }
        });
        final JPanel paneFile = new CvtJPanel();
        paneFile.add(_fileCtrl, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));
        paneFile.add(button, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        // x is the next grid column: the label takes column 0 when present, which moves the file
        // pane to column 1.
        int x = 0;
        if (null != lbl) {
            add(lbl, new GBC(x++, 0).setInsets(0, 0, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0, 0));
        }
        add(paneFile, new GBC(x++, 0).setInsets(0, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));
    }

    public void setIsDirectory(final boolean directory) {
        isDirectory = directory;
    }

    public void setExts(final String exts) {
        _exts = exts;
    }

    /**
     * Unlike the private overload, a null or missing file is reported by exception; a regular file
     * in directory mode is still ignored without error.
     */
    public void updateFile(final File file) throws FileNotFoundException {
        if (null == file || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        updateFile(file, false);
    }

    private void updateFile(final File selection, final boolean fromCtrl) {
        if (null == selection || !selection.exists()) {
            return;
        }
        // In directory mode an existing regular file is refused and the earlier selection stays.
        if (isDirectory && !selection.isDirectory()) {
            return;
        }
        file = selection;
        if (null != selection) {
            if (!fromCtrl) {
                // setText fires the listener above, which resolves the bare name against the
                // working directory and may clear file and the tooltip; the tooltip is therefore
                // set afterwards, and getFile recovers the file from it.
                _fileCtrl.setText(selection.getName());
            }
            _fileCtrl.setToolTipText(selection.getAbsolutePath());
        } else {
            if (!fromCtrl) {
                _fileCtrl.setText("");
            }
            _fileCtrl.setToolTipText("");
        }
        // Runs after file and tooltip are set, so an override can call getFile.
        fileChanged();
    }

    protected void fileChanged() {
    }

    public File getFile() {
        // The tooltip wins because it holds the absolute path while the field may show only a
        // name; for example, picking /data/in.csv leaves the text in.csv and the tooltip
        // /data/in.csv.
        if (null != _fileCtrl.getToolTipText() && !_fileCtrl.getToolTipText().isBlank()) {
            file = new File(_fileCtrl.getToolTipText());
        } else if (null != _fileCtrl.getText() && !_fileCtrl.getText().isBlank()) {
            file = new File(_fileCtrl.getText());
        }
        // Text naming nothing that exists yields null, as does a regular file in directory mode.
        if (null == file || !file.exists()) {
            return null;
        }
        if (isDirectory && !file.isDirectory()) {
            return null;
        }
        return file;
    }
}
