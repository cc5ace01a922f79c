/*
 * Wraps a scrollable JTextPane in a panel and attaches a popup menu that edits two optional paint
 * settings, one for text and one for a rectangle. Each edit action opens a modal dialog seeded
 * with a clone of the current setting, or of a shared static default when that setting is null.
 * The dialog's result is stored only when the dialog is confirmed. The reset action sets both
 * settings back to null, so the next edit starts again from the defaults. The settings are only
 * held here and exposed through getters and setters; nothing in this class applies them to the
 * text pane.
 */
package Cvt.Util.Swing;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.BoxPaintConfig;
import Cvt.Util.Draw.BoxShapePaintConfig;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class CvtJTextPane extends CvtJPanel {
	
	/**
	 * Shared seed used when _txtConfiguration is null; a clone of it is handed to the dialog
	 * rather than the instance itself.
	 */
	private static TextPaintConfiguration _TEXT_DEFAULT_CONF = new TextPaintConfiguration();
	private TextPaintConfiguration _txtConfiguration;
	
	private static ShapePaintConfiguration _RECT_DEFAULT_CONF = new ShapePaintConfiguration();
	private ShapePaintConfiguration _rectConfiguration;
	
	private JTextPane _textEditor;
	
	public CvtJTextPane() {
		super();
		_textEditor = new JTextPane();
		JScrollPane scroller = new JScrollPane(_textEditor);
		// The menu is built with transparencyFirst false; getTextConfigMenu(boolean) gives the
		// other order to callers that build their own menu.
		_textEditor.setComponentPopupMenu(getTextConfigMenu());
		add(scroller,new GBC(0,0).setFill(GBC.BOTH).setWeight(100,100));
	}
	
	public void setText(String txt) {
		_textEditor.setText(txt);
	}
	
	public String getText() {
		return _textEditor.getText();
	}
	
	public TextPaintConfiguration getTextConfiguration() {
		return _txtConfiguration;
	}
	
	public void setTextConfiguration(TextPaintConfiguration conf) {
		_txtConfiguration = conf;
	}

	public ShapePaintConfiguration getRectConfiguration() {
		return _rectConfiguration;
	}
	
	public void setRectConfiguration(ShapePaintConfiguration conf) {
		_rectConfiguration = conf;
	}

	public JPopupMenu getTextConfigMenu() {
		return getTextConfigMenu(false);
	}
	
	/**
	 * Builds a new menu on each call, with the font, rectangle and reset items in that order;
	 * transparencyFirst only reaches the rectangle dialog.
	 */
	public JPopupMenu getTextConfigMenu(boolean transparencyFirst) {
		JPopupMenu textConfigMenu = new JPopupMenu();
		
		textConfigMenu.add(new JMenuItem(createEditFontAction()));
		textConfigMenu.add(new JMenuItem(createEditRectAction(transparencyFirst)));
		textConfigMenu.add(new JMenuItem(createEditResetAction()));
		return textConfigMenu;
	}
	
	private Window getCurrentWindow() {
		return Appl.getAppl().getCurrentWindowFocusOwner();
	}
	
	private GrifAbstractAction createEditFontAction() {
		TxtIcon fontIcon =  new TxtIcon("Aa");
		fontIcon.setUnderline(false);
		return new ContextualGrifAbstractAction("MENU_EDIT_FONT",fontIcon,null) {

			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				BoxPaintConfig dlg = BoxPaintConfig.createBoxPaintConfig(getCurrentWindow());
				// Because the dialog receives a clone, cancelling leaves the stored setting
				// untouched; the preview shows the current text on white.
				dlg.setConfiguration(_txtConfiguration == null ? _TEXT_DEFAULT_CONF.clone() : _txtConfiguration.clone());
				dlg.setPreviewTxt(getText());
				dlg.setPreviewBackgroundColor(Color.WHITE);
				if (dlg.DoModal()) {
					_txtConfiguration = dlg.getConfiguration();
				}
			}
			
		};
	}
	
	private GrifAbstractAction createEditRectAction(boolean transparencyFirst) {
		return new ContextualGrifAbstractAction("MENU_EDIT_RECT_PAINT",ResIcon.getIcon("curve-width.gif"),null) {

			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				BoxShapePaintConfig dlg = new BoxShapePaintConfig(getCurrentWindow(),transparencyFirst);
				// Same pattern as the font action: seed from a clone of the current setting or the
				// static default, and store only on confirmation.
				dlg.setConfiguration(_rectConfiguration == null ? _RECT_DEFAULT_CONF.clone() : _rectConfiguration.clone());
				if (dlg.DoModal()) {
					_rectConfiguration = dlg.getConfiguration();
				}
			}	
		};
	}
	
	private GrifAbstractAction createEditResetAction() {
		return new ContextualGrifAbstractAction("MENU_EDIT_RESET_PAINT",null,null) {

			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// After reset the getters return null until the next confirmed edit.
				_txtConfiguration = null;
				_rectConfiguration = null;
			}
		
		};
	}

}
