package Util.Swing.textComponent;

import Cvt.Action.GrifAbstractAction;

import Util.Swing.CvtOptionPane;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Actions on the text of a component: reading a file, finding a text, editing the text in the
 * editor of the system.
 */
public class JTextComponentActions implements JTextComponentDecorator {

	private final JTextComponent _component;
	private String _searched = "";

	public JTextComponentActions(JTextComponent component) {
		_component = component;
	}

	@Override
	public void installDecorator() {
	}

	@Override
	public void removeDecorator() {
	}

	/**
	 * The text of the component becomes the content of the file.
	 */
	public void openFile(File file) throws IOException {
		// The whole text is replaced by the file's content, read as UTF-8. The caret goes to 0 so
		// that the start is shown.
		_component.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		_component.setCaretPosition(0);
	}

	/**
	 * Offset of the start of a line (the first line is 1); after the last line, the length of the
	 * text.
	 */
	public int getPositionOfLine(int line) {
		final Element root = _component.getDocument().getDefaultRootElement();
		if (line < 1)
			return 0;
		if (line > root.getElementCount())
			return _component.getDocument().getLength();
		return root.getElement(line - 1).getStartOffset();
	}

	/**
	 * Asks for a text and selects its next occurrence after the caret (from the start again when
	 * there is none after it).
	 */
	public GrifAbstractAction createSearchAction() {
		return new GrifAbstractAction("DLG_GLOBALACTION_FIND") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is preset with the last searched text. Cancel or an empty answer
				// keeps that text unchanged.
				final Object searched = CvtOptionPane.showInputDialog(_component, getValue(NAME), _searched);
				if (searched == null || searched.toString().isEmpty())
					return;
				_searched = searched.toString();
				final String text = _component.getText();
				// The search starts at the end of the selection, so running it again finds the
				// next occurrence and not the one already selected.
				int idx = text.indexOf(_searched, _component.getSelectionEnd());
				if (idx < 0)
					idx = text.indexOf(_searched);
				if (idx < 0) {
					_component.getToolkit().beep();
					return;
				}
				// The focus is requested so that the selection is visible.
				_component.requestFocusInWindow();
				_component.select(idx, idx + _searched.length());
			}
		};
	}

	/**
	 * Opens the text in the editor of the system; the text saved there is taken back when the
	 * component gets the focus again.
	 */
	public GrifAbstractAction createEditWithSystemEditorAction() {
		return new GrifAbstractAction("DLG_EDIT_WITH_SYSTEM_EDITOR") {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					final File file = File.createTempFile("edit", ".txt");
					// The temporary file is deleted only when the JVM exits.
					file.deleteOnExit();
					Files.write(file.toPath(), _component.getText().getBytes(StandardCharsets.UTF_8));
					// Read after writing, so a later save in the editor changes the timestamp.
					final long written = file.lastModified();
					_component.addFocusListener(new FocusAdapter() {
						@Override
						public void focusGained(FocusEvent evt) {
							// The listener removes itself first, so the file is read back at most
							// once per edit.
							_component.removeFocusListener(this);
							try {
								// An unchanged timestamp means the file was not saved, and the
								// text is kept.
								if (file.lastModified() != written)
									openFile(file);
							} catch (IOException ex) {
								CvtOptionPane.showErrorDialog(_component, ex.getMessage());
							}
						}
					});
					Desktop.getDesktop().edit(file);
				} catch (IOException | UnsupportedOperationException ex) {
					CvtOptionPane.showErrorDialog(_component, ex.getMessage());
				}
			}
		};
	}
}
