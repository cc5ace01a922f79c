/*
 * Draws one clickable card for a logical: the type icon on the left, the name and optional info
 * text in the centre, and a menu button on the right. Clicking the card runs CmdEditLogForm with
 * edit mode off, and the button opens a CardPanelPopupMenu for the logical through the layered
 * pane. Sub-labels use the card style class with ".title" and ".info" suffixes.
 */
package Wind.Ui.Component;

import Cvt.Document;
import Cvt.Logical.LogSet;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Swing.CvtJPanel;

import Wind.Cmd.CmdEditLogForm;
import Wind.Res.Icons.FlatEditionIcon;
import Wind.Ui.CardPanelPopupMenu;
import Wind.Ui.WLayeredPane;

import com.formdev.flatlaf.icons.FlatHelpButtonIcon;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CardPanel extends CvtJPanel implements Stylable
{
	private final Logical _log;

	public CardPanel(Logical log)
	{
		setLayout(new BorderLayout(5, 0));
		putClientProperty("FlatLaf.styleClass", getStyle());

		_log = log;
		Document doc = _log.getDoc();

		LogTypeDefine define = doc.getLogicalManager().getLogTypeDefine(_log.getDataType());
		Object icon = define.getIcon();
		// Types without an icon fall back to FlatLaf's help button icon. A non-null icon is cast
		// to Icon, so it must be one.
		if( icon == null )
			icon = new FlatHelpButtonIcon();
		add(new JLabel((Icon) icon), BorderLayout.WEST);

		JPanel infoPanel = new CvtJPanel(new BorderLayout());
		infoPanel.setBackground(getBackground());
		JLabel title = new JLabel(_log.getUserUnderstandableName());
		title.putClientProperty("FlatLaf.styleClass", getStyle() + ".title");
		infoPanel.add(title, BorderLayout.NORTH);

		String infos = getInfos(log);
		if (infos != null)
		{
			JLabel content = new JLabel(infos);
			content.putClientProperty("FlatLaf.styleClass", getStyle() + ".info");
			infoPanel.add(content, BorderLayout.CENTER);
		}

		add(infoPanel, BorderLayout.CENTER);

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				CmdEditLogForm cmd = new CmdEditLogForm(doc, _log);
				cmd.setEditMode(false);
				// The command is passed to the document's undo list through the save action
				// instead of being added right away.
				cmd.setSaveAction(() -> doc.addCommandUndo(cmd));
				cmd.firstdo();
			}
		});

		JButton btnMenu = new JButton(new FlatEditionIcon());
		// Only right padding, 20 pixels, is kept between the button and the card edge.
		btnMenu.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
		btnMenu.addActionListener((e) ->
		{
			CardPanelPopupMenu menu = new CardPanelPopupMenu(doc.getAppl(), doc, log);
			JButton btn = (JButton) e.getSource();
			// The popup opens just past the card's right edge (width + 1) at the button's y.
			// requireNonNull throws if no layered pane instance exists.
			Objects.requireNonNull(WLayeredPane.getInstance()).displayPopup(this, getWidth() + 1, btn.getY(), menu);
		});
		add(btnMenu, BorderLayout.EAST);
	}

	@Override
	public String getStyle()
	{
		return "card";
	}

	@SuppressWarnings("UnnecessaryLocalVariable")
	protected String getInfos(Logical log)
	{
		// For a LogSet this returns the child count with a plural for sizes above one: 1 gives "1
		// occurrence", 3 gives "3 occurrences" and 0 gives "0 occurrence". Other logicals return
		// null and get no info label.
		if( log instanceof LogSet set )
		{
			int size = set.getLogChildren().size();
			return size + " " + "occurrence" + (size > 1 ? "s" : "");
		}
		else
			return null;
	}
}
