/*
 * Drives a color-property combo whose closed state and list entries are color swatches rather than
 * text. It offers a fixed palette plus a picker action that opens a modal chooser dialog. Choosing
 * the action runs it, then replaces the selection with the picked color. copyToCtrl loads the
 * logical's color into the selection, and copyFromCtrl writes the selection back through an
 * undoable command. The chooser dialog is one static instance shared by every combo of this type
 * and rebuilt when the application refresh code changes.
 */
package Cvt.Box.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.editor.ComboBoxModelWithActions;
import Cvt.Util.Swing.table.editor.CvtComboAction;

import Util.Bean.CvtColor;
import Util.Exception.DialogException;
import Util.Graphics.AntiAliasingUtility;
import Util.Swing.CvtColorChooser;
import Util.Swing.CvtJTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class JComboLogModifierColor extends JComboLogModifier<CvtColor> {


	public JComboLogModifierColor(final String prop) {

		super(prop);

	}

	@Override
	public void doCreate() {

		// The editor and renderer below are installed after the base setup, so they replace
		// whatever it installed.
		super.doCreate();

		setEditable(true);
		setEditor(new BasicComboBoxEditor() {
			@Override
			protected JTextField createEditorComponent() {
				// paint is overridden without calling super, so no text is drawn, only a rounded
				// swatch of the selected color.
				final JTextField jtf = new CvtJTextField() {
					@Override
					public void paint(final Graphics g) {
						final Object col = getSelectedItem();
						if (col instanceof Color) {
							AntiAliasingUtility.setAA((Graphics2D) g, true, true);
							g.setColor((Color) col);


							// For a 100x30 field at the origin this fills a 95x16 rectangle with
							// 18-pixel corner arcs.
							g.fillRoundRect(this.getX() + 5, this.getY() + 5, this.getWidth() - 5,
									this.getHeight() - 14, 18, 18);
						}
					}
				};
				// The field is read-only and a click on it opens the popup, so the user can only
				// pick from the list.
				jtf.setEditable(false);
				jtf.setBorder(BorderFactory.createEmptyBorder());
				jtf.setOpaque(false);
				jtf.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(final MouseEvent e) {
						showPopup();
					}
				});
				return jtf;
			}
		});
		setRenderer(new BasicComboBoxRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
														  final boolean isSelected, final boolean cellHasFocus) {

				final JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
				// Foreground and background share the color, which hides the label text and leaves
				// a plain swatch.
				if (value instanceof Color) {
					lbl.setForeground((Color) value);
					lbl.setBackground((Color) value);
				}
				setPreferredSize(new Dimension(60, 20));
				return lbl;
			}
		});

		final Color[] cols = CvtColor.DEFAULT_TE_COLORS;

		// Créer un modèle de données
		final DefaultComboBoxModel<Color> colorModel = new DefaultComboBoxModel<>(cols);

		// Créer un ComboBoxModelWithActions
		final ComboBoxModelWithActions actionModel = new ComboBoxModelWithActions(colorModel);

		// Ajouter une action
		actionModel.addAction("colorPicker", new CvtComboAction("GLOBAL_DOTS") {

			@Override
			public void actionPerformed(final ActionEvent e) {


				// The chooser starts from the current value, and the modal dialog blocks here
				// until it closes; the color it holds afterwards is then stored.
				getColorChooser().setColor((Color) getCellEditorValue());
				getDlg().setLocationRelativeTo(JComboLogModifierColor.this);
				getDlg().setVisible(true);

				setCellEditorValue(new CvtColor(getColorChooser().getColor()));

			}
		});
		setModel(actionModel);

		// When the user picks an action entry, it is run and its result replaces the selection, so
		// the action entry never stays selected; repaint refreshes the painted swatch.
		addUserActionListener(e -> {
					final Object o = getSelectedItem();
					if (o instanceof CvtComboAction action) {
						action.actionPerformed(new ActionEvent(JComboLogModifierColor.this, ActionEvent.ACTION_PERFORMED, null));
						setSelectedItem(action.getCellEditorValue());
					}
					repaint();
				}
		);


	}

	@Override
	public void setSelectedItem(final Object anObject) {
		// Pushing the item to the editor keeps the painted swatch in step with programmatic
		// selections.
		super.setSelectedItem(anObject);
		if (isEditable()) {
			getEditor().setItem(anObject);
		}

	}

	/**
	 * Shared by all instances; __codeRefresh holds the application refresh code the dialog was
	 * built with, or -1 when no application exists.
	 */
	private static JDialog __dlg   = null;
	protected static int   __codeRefresh = -1;

	protected static JDialog getDlg() {
		final Appl appl = Appl.getAppl();
		// The dialog is rebuilt on first use and whenever the application's refresh code differs
		// from the one recorded.
		if ((__dlg == null || (appl != null && appl.getCodeRefresh() != __codeRefresh))) {
			final JColorChooser __colorChooser = new JColorChooser();
			__dlg = CvtColorChooser.createDialog(null, ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"), true,
					__colorChooser, null, null);
			assert ((BorderLayout) __dlg.getContentPane().getLayout())
					.getLayoutComponent(BorderLayout.CENTER) == __colorChooser;
			__codeRefresh = appl == null ? -1 : appl.getCodeRefresh();
		}
		return __dlg;
	}

	private static JColorChooser getColorChooser() {
		// The chooser is fetched from the dialog's center slot, the layout checked by the assert
		// in getDlg; this call may itself rebuild the dialog.
		return (JColorChooser) ((BorderLayout) getDlg().getContentPane().getLayout())
				.getLayoutComponent(BorderLayout.CENTER);
	}


	@Override
	public void copyToCtrl() {
		if (_mng == null || _log == null) return;
		final CvtColor col = _log.getColProperty(_property);
		setSelectedItemCvt(col);
		setEnabled(isModifiable());
	}

	@Override
	public void copyFromCtrl() throws DialogException {

		if (!isModifiable()) {
			return;
		}

		if (_mng == null || _log == null) return;

		// The selection is cast to CvtColor, and a command is built and applied on every call,
		// with no comparison against the stored value.
		final CvtColor newCol = (CvtColor) getSelectedItem();

		final Document doc = _mng.getDoc();
		final CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, _property,
				newCol);
		cmdUpdateLog.firstdo();
		// The command is applied first, then registered for undo under this property.
		_cmdRegister.addCommandUndo(doc, cmdUpdateLog, _property);

	}


}
