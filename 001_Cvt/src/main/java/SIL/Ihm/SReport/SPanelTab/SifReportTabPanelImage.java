/*
 * Shows the image of the graphic element linked to a SIF and lets the user replace or remove it
 * through undoable CmdChgImage commands. setLogical accepts the SIF's logical or an SRS, in which
 * case the SRS's referenced logical is bound instead; the mediator maps that logical to its
 * ToolSIF graph, whose image to display is pushed into the JImagePanel. Clicking the image or the
 * "..." button runs the same change command, the remove button runs one with a null image, and
 * each refreshes the view only when the command changed something. Of the graph events, only
 * modifyGraph reacts, redrawing when the modified graph is the bound one.
 */
package SIL.Ihm.SReport.SPanelTab;

import Bool.SRS.LogSRS;

import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Cmd.CmdChgImage;
import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolGraph;
import Cvt.Images.JImagePanel;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import SIL.Doc.ToolSIF;
import SIL.Res.ResSIL;

import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Panneau qui affiche l'image associee a la SIF.
 *
 */
public class SifReportTabPanelImage extends PanelLogModifier implements GraphListener, ICvtTabbedablePanel
{
	/** Champ du chemin vers un fichier parametre. */
	CvtJTextField _fileTextField = null;

	/** Bouton qui permet le chargement d'une image. */
	JButton _buttonFile;

	/** Affichage de l'image. */
	JImagePanel _imgPanel;

	/**
	 * Created in doCreate; setToolTips and refreshUI rely on it existing.
	 */
	private JButton _buttonAdd;

	private JButton _buttonDel;

	/**
	 * Panel qui reprent toutes les actions a realiser sur une SIF.
	 */
	public SifReportTabPanelImage()
	{
		super();
	}

	@Override
	public String getKeyTitle()
	{
		return "DLG_SIF_IMAGE";
	}

	@Override
	public boolean containsData()
	{
		return _mng != null && _log != null;
	}

	@Override
	public void doCreate()
	{
		// SELECTION DE L'IMAGE

		_imgPanel = new JImagePanel();
		// Clicking the image is a shortcut for the add button: both build and register the same
		// command.
		_imgPanel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (_mng == null || _log == null)
					return;

				Document doc = _mng.getDoc();
				CmdChgImage cmd = new CmdChgImage(doc);
				// The command targets the graph that the mediator associates with the bound
				// logical.
				cmd.setSelected(doc.getMediator().getGraph(_log));
				cmd.firstdo();
				// Only a command that changed something is registered for undo and followed by a
				// redraw.
				if (!cmd.noEffect())
				{
					_cmdRegister.addCommandUndo(doc, cmd);
					copyToCtrl();
				}
			}
		});
		_imgPanel.setWithScale(true);
		_imgPanel.setVerticalAlignment(SwingConstants.TOP);

		_buttonAdd = new JButton("...");

		_buttonAdd.setToolTipText(ResSIL.getString("ACTION_ADD_IMAGE_SSIF"));
		_buttonAdd.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (_mng == null || _log == null)
					return;

				Document doc = _mng.getDoc();
				CmdChgImage cmd = new CmdChgImage(doc);
				cmd.setSelected(doc.getMediator().getGraph(_log));
				cmd.firstdo();
				if (!cmd.noEffect())
				{
					_cmdRegister.addCommandUndo(doc, cmd);
					copyToCtrl();
				}
			}
		});

		_buttonDel = new JButton(ResIcon.getIcon("REMOVE"));
		_buttonDel.setToolTipText(ResCvt.getString("MENU_EDIT_DELETE_IMG_TOOLTIP"));
		_buttonDel.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (_mng == null || _log == null)
					return;

				Document doc = _mng.getDoc();
				CmdChgImage cmd = new CmdChgImage(doc);
				// Reset together with a null new image makes this command remove the image.
				cmd.setResetImg();
				cmd.setSelected(doc.getMediator().getGraph(_log));
				cmd.setNewImage(null);
				cmd.firstdo();
				if (!cmd.noEffect())
				{
					_cmdRegister.addCommandUndo(doc, cmd);
					copyToCtrl();
				}
			}
		});

		add(_buttonAdd, new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setInsets(10).setWeight(100, 0));
		add(_buttonDel, new GBC(1, 0).setAnchor(GBC.NORTHEAST).setFill(GBC.NONE).setInsets(10).setWeight(100, 0));
		// The image spans both button columns and takes all extra vertical space.
		add(_imgPanel, new GBC(0, 1, 2, 1).setAnchor(GBC.NORTH).setFill(GBC.BOTH).setWeight(100, 100).setInsets(0, 10, 10, 10));

		setToolTips();
	}

	@Override
	public void refreshUI()
	{
		setToolTips();
	}

	/**
	 * Mise a jour de tous les tooltips en fonction du langue de l'IHM.
	 */
	private void setToolTips()
	{
		_buttonAdd.setToolTipText(ResSIL.getString("ACTION_ADD_IMAGE_SSIF"));
		_buttonDel.setToolTipText(ResCvt.getString("MENU_EDIT_DELETE_IMG_TOOLTIP"));
	}

	@Override
	public void setLogical(Logical log)
	{
		// An SRS is not drawn itself; binding its referenced logical makes the mediator lookups
		// below find the SIF's graph.
		if (log instanceof LogSRS)
		{
			LogSRS srs = (LogSRS) log;
			super.setLogical(srs.getRefLogical());
		}
		else
			super.setLogical(log);
	}
	
	@Override
	public void copyToCtrl()
	{
		if (_mng == null || _log == null)
			return;

		Document doc = _mng.getDoc();
		// The cast expects the bound logical's graph to be a ToolSIF; a null image to display
		// clears the panel.
		ToolSIF toolSif = (ToolSIF) doc.getMediator().getGraph(_log);
		ToolDrawImage image = toolSif.getImageToDisplay();

		_imgPanel.setImage(image == null ? null : image.getImage());
	}

	// GraphListener
	@Override
	public void addGraph(GraphEvent evt)
	{
		// Nothing
	}

	@Override
	public void removeGraph(GraphEvent evt)
	{
		// Nothing

	}

	@Override
	public void addPage(GraphEvent evt)
	{
		// Nothing

	}

	@Override
	public void removePage(GraphEvent evt)
	{
		// Nothing

	}

	@Override
	public void modifyGraph(GraphEvent evt)
	{
		if (_mng == null || _log == null)
			return;

		Document doc = _mng.getDoc();

		doc.getGraphicManager();
		ToolGraph tg = evt.getToolGraph();

		// Events for other graph types are ignored, and the identity test below skips graphs of
		// other SIFs.
		if (!(tg instanceof ToolSIF))
			return;

		if (tg == doc.getMediator().getGraph(_log))
		{
			ToolDrawImage image = ((ToolSIF) tg).getImageToDisplay();
			_imgPanel.setImage(image == null ? null : image.getImage());
		}
	}

	@Override
	public void modifyPage(GraphEvent evt)
	{
		// Nothing

	}

}
