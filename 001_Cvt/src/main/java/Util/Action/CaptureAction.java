/*
 * Swing action that captures either a whole window or the component under the mouse pointer, saves
 * it as a PNG file named in a shared file chooser, opens that file, and copies a painted RGB image
 * of the component to the system clipboard. installCaptureAction binds both modes to keystrokes on
 * a root pane, and installF5RepackAction binds F5 to repacking a dialog. Full-frame captures grab
 * the screen area with Robot, so the window must be showing; the other mode paints the component
 * into an image.
 */
package Util.Action;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CopyPaste.TransferableImage;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialog;
import Util.File.DocFileFilter;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtFileChooser;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class CaptureAction extends AbstractAction
{
	private static final String	KEYMAP_SCREEN_CAPTURE	= "Grif.Capture";
	private static final String	KEYMAP_COMPONENT_CAPTURE= "Grif.Capture.Comp";
	private static final String	KEYMAP_PACK				= "Grif.Capture.Pack";
	private static final String	PROP_CAPTURE_PATH		= "capture";

	/**
	 * Static and created lazily, so all instances share one chooser and it keeps the last folder
	 * used.
	 */
	private static JFileChooser	_fileChooser;

	protected Component			_src;
	private boolean				_fullFrame;

	/**
	 * No code in this class changes it, so full-frame captures always take the screen grab path.
	 */
	private boolean				_withOSBorder			= true;

	public CaptureAction(Component src, boolean fullFrame)
	{
		_src = src;
		_fullFrame = fullFrame;
	}

	public CaptureAction(Component src)
	{
		this(src, true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Component compToPrint;

		if (_fullFrame)
		{
			compToPrint = _src;
		}
		else
		{
			// Récupère le composant situé sous la souris
			Point mousePt = MouseInfo.getPointerInfo().getLocation();
			// The pointer is converted into _src coordinates because getDeepestComponentAt expects
			// them; a pointer outside _src yields null and the action returns.
			SwingUtilities.convertPointFromScreen(mousePt, _src);

			compToPrint = SwingUtilities.getDeepestComponentAt(_src, mousePt.x, mousePt.y);
		}
		if (compToPrint == null)
		{
			return;
		}

		try
		{
			BufferedImage image = null;

			if (_fullFrame && _withOSBorder)
			{
				// Capture de la zone d'écran occupée par la fenêtre
				Robot robot = new Robot();
				Rectangle bounds = null;

				if (_src instanceof Window)
				{
					Window win = (Window) _src;
					Insets insets = win.getInsets();

					Point loc = _src.getLocationOnScreen();
					Rectangle srcBounds = _src.getBounds();
					// The top stays at the window's y, so the title bar is included, while the
					// side and bottom insets are trimmed with a one-pixel margin; a window at
					// (100,50), 800x600, insets left 8, right 8, bottom 8 gives x 107, y 50, width
					// 786, height 593.
					bounds = new Rectangle((int) loc.getX() + insets.left - 1, loc.y, (int) srcBounds.getWidth() - insets.left - insets.right + 2, (int) srcBounds.getHeight() - insets.bottom + 1);

				}
				else
				{
					// getBounds is relative to the parent, not the screen, for a non-window
					// source.
					bounds = _src.getBounds();
				}

				image = robot.createScreenCapture(bounds);
			}
			else
			{
				image = new BufferedImage(compToPrint.getWidth(), compToPrint.getHeight(), BufferedImage.TYPE_INT_ARGB);
				compToPrint.paint(image.getGraphics());
			}

			// Prend un nom
			JFileChooser fileChooser = getFileChooser();

			// Only CANCEL_OPTION returns here; a closed dialog with no selection is handled by the
			// null check below.
			if (getFileChooser().showDialog(_src, ResCvt.getString("GLOBAL_SAVE_AS")) == JFileChooser.CANCEL_OPTION)
			{
				return;
			}
			File imageFile = fileChooser.getSelectedFile();

			if (imageFile == null)
			{
				return;
			}

			// A name without a dot gets ".png", so "shot" becomes "shot.png"; a name with any dot
			// is kept, but the content is still PNG.
			if (!imageFile.getName().contains("."))
			{
				imageFile = new File(imageFile.getParent(), imageFile.getName() + ".png");
			}

			ImageIO.write(image, "png", imageFile);

			// Ouvre
			FileUtility.open(imageFile);

			// Copie vers le Presse-papier
			image = new BufferedImage(compToPrint.getWidth(), compToPrint.getHeight(), BufferedImage.TYPE_INT_RGB);
			compToPrint.paint(image.getGraphics());

			TransferableImage t = new TransferableImage(image);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
		}
		catch (IOException | AWTException e1)
		{
			Loggeur.log(e1);
		}
	}

	public static void installCaptureAction(RootPaneContainer container)
	{
		JRootPane root = container.getRootPane();
		// The container is cast to Component, so it must be one; Ctrl+Shift+Alt+F12 captures the
		// whole window and Ctrl+Shift+Alt+F11 the component under the pointer, both active while
		// the window has focus.
		root.getActionMap().put(KEYMAP_SCREEN_CAPTURE, new CaptureAction((Component) container));
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl shift alt F12"), KEYMAP_SCREEN_CAPTURE);
		root.getActionMap().put(KEYMAP_COMPONENT_CAPTURE, new CaptureAction((Component) container, false));
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl shift alt F11"), KEYMAP_COMPONENT_CAPTURE);
	}

	public static void installF5RepackAction(final BoxDialog box)
	{
		JRootPane root = box.getRootPane();
		root.getActionMap().put(KEYMAP_PACK, new GrifAbstractAction("GLOBAL_REFRESH")
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				box.pack();
			}
		});
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F5"), KEYMAP_PACK);
	}

	private static JFileChooser getFileChooser()
	{
		if (_fileChooser == null)
		{
			// Path: Config ou doc\man\<ID>
			_fileChooser = new CvtFileChooser(new File(System.getProperty(PROP_CAPTURE_PATH, "../../doc/man/" + Appl.getAppl().getID())));
			_fileChooser.setFileFilter(new DocFileFilter("*.png;*.gif"));
		}
		return _fileChooser;

	}

}
