/*
 * Shows collected error text in a read-only monospaced text pane, with chosen parts in bold red.
 * Callers add text through the append overloads. DoModal shows the dialog only when the document
 * holds something, so an empty box returns true without appearing. Each constructor calls init to
 * build the styled document and styles, and doCreate then puts the pane in a scroll pane.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class BoxLaunchError extends BoxDialogEX {
	private JTextPane _errorText;
	private final String _title;

	private DefaultStyledDocument _docFile;
	public Style _defaultStyle;
	public Style _importantStyle;
	private JPanel _properties;

	/**
	 * Cap on two things: the document length that still accepts new text, and the length of any
	 * one appended piece.
	 */
	private static final int MAX_SIZE = 100000;

	public static BoxLaunchError createBox(Window parent) {
		return createBox(parent, ResCvt.getString("GLOBAL_ERROR")); //$NON-NLS-1$
	}

	/**
	 * Picks the constructor by parent type; any other window, null included, falls back to the
	 * application frame.
	 */
	public static BoxLaunchError createBox(Window parent, String title) {
		if (parent instanceof JDialog) return new BoxLaunchError((JDialog) parent, title);
		if (parent instanceof JFrame) return new BoxLaunchError((JFrame) parent, title);
		return new BoxLaunchError(Appl.getAppl().getFrame(), title);
	}

	public BoxLaunchError(JFrame parent, String title) {
		super(parent);
		this._title = title;
		init();
	}

	public BoxLaunchError(JDialog parent, String title) {
		super(parent);
		this._title = title;
		init();
	}

	public BoxLaunchError(Window parent, String title) {
		super(parent);
		this._title = title;
		init();
	}

	/**
	 * Builds the document, the pane and the styles that doCreate and append use later.
	 */
	private void init() {
		setPreferredSize(new Dimension(800, 600));

		StyleContext sc = new StyleContext();

		_docFile = new DefaultStyledDocument(sc);
		_errorText = new JTextPane(_docFile);
		_errorText.setDropTarget(null);
		_errorText.setEditable(false);
		_defaultStyle = sc.getStyle(StyleContext.DEFAULT_STYLE);
		{
			StyleConstants.setFontFamily(_defaultStyle, "Monospaced");
		}
		// Child of the default style, so it inherits the monospaced family and then overrides the
		// size, colour and weight.
		_importantStyle = sc.addStyle("SDEFAULT", _defaultStyle); //$NON-NLS-1$
		{
			StyleConstants.setFontFamily(_importantStyle, "Monospaced");
			StyleConstants.setFontSize(_importantStyle, 12);
			StyleConstants.setForeground(_importantStyle, Color.red);
			StyleConstants.setBold(_importantStyle, true);
		}

		_properties = new JPanel();
		_properties.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		_properties.setLayout(new GridLayout(1, 1));

		pack();
	}

	@Override
	protected void doCreate() {
		setTitle(_title);

		JPanel panel = new CvtJPanel();

		panel.add(new JScrollPane(_errorText), new GBC(0, 0).setInsets(20).setFill(GridBagConstraints.BOTH));

		classicInit(panel);
	}

	public void append(String txt) {
		this.append(txt, false, false);
	}

	public void append(String txt, boolean important) {
		this.append(txt, important, false);
	}

	/**
	 * Null text is ignored. Text goes in at offset 0 when atBeginning is set, and at the end
	 * otherwise. Once the document passes MAX_SIZE, further text is ignored, and any longer piece
	 * is cut to MAX_SIZE, so the document can reach nearly twice the cap. At 99,000 characters, a
	 * 150,000-character piece is cut to 100,000 and the total becomes 199,000; the next append is
	 * then ignored.
	 */
	public void append(String txt, boolean important, boolean atBeginning) {
		if (txt == null) return;
		if ((_docFile.getLength()) > MAX_SIZE) return;
		try {
			if (txt.length() > MAX_SIZE) txt = txt.substring(0, MAX_SIZE);
			if (important) {
				_docFile.insertString(atBeginning ? 0 : _docFile.getLength(), txt, _importantStyle);
			} else {
				_docFile.insertString(atBeginning ? 0 : _docFile.getLength(), txt, _defaultStyle);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	public void cleanError() {
		try {
			_docFile.remove(0, _docFile.getLength() - 1);
			_errorText.setText("");
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean DoModal() {
		if (!containsError()) return true;
		return super.DoModal();
	}

	public boolean containsError() {
		return _docFile == null ? false : _docFile.getLength() > 0;
	}

	@Override
	protected void copyToCtrl() {
		// Focus and a caret at offset 0 make the pane open scrolled to the start of the text.
		super.copyToCtrl();
		_errorText.requestFocus();
		_errorText.setCaretPosition(0);
	}
}
