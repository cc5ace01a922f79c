/*
 * Lets the user pick a map point by clicking. pickLocation lays a transparent panel with a flag
 * cursor over the "viewScroll" panel; a click is turned into longitude/latitude by the document's
 * GPS computer, Escape gives null, and in both cases the panel removes itself before the caller's
 * callback runs. saveOnLogical writes a point's x and y into two properties of a logical object.
 */
package Wind.GPS;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.View;

import Util.Bean.CvtFloat;

import Wind.Doc.WDoc;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import lombok.Setter;

public class GPSViewInteractUtil {

	private static class PickerGlassPane extends JPanel {
		@Setter
		private Consumer<Point2D> actionAfterPick;

		public PickerGlassPane(Appl appl, WDoc doc, Page page) {
			setOpaque(false); // Rendre le panneau transparent

			Image image =  ResIcon.getImageRes("FLAG_RED", ApplFrame.getIconSize());
			// The hotspot is the image's bottom-right pixel, so the picked point is the flag's
			// lower-right corner.
			Cursor curseurPersonnalise = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(image.getWidth(null) - 1, image.getHeight(null) - 1), "CursorPickLocation");
			setCursor(curseurPersonnalise);

			addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Escape only arrives while the panel has keyboard focus, which pickLocation
					// requests after adding it.
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE && actionAfterPick != null) {
						actionAfterPick.accept(null);
					}
				}
			});

			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					View view = appl.getView();
					// The click is re-expressed in the view's coordinate space, which is the space
					// convertToLonLat maps from.
					Point relativePosition = SwingUtilities.convertPoint(PickerGlassPane.this, e.getPoint(), view);
					Point2D pickedLocation = doc.getGPSComputer().convertToLonLat(relativePosition.x, relativePosition.y, page);
					if (actionAfterPick != null) {
						actionAfterPick.accept(pickedLocation);
					}
				}
			});
		}
	}
	
	public static void pickLocation(Appl appl, WDoc doc, Page page, Consumer<Point2D> actionAfterPick) {
		ApplFrame applFrame = appl.getFrame();
		// Composant à recouvrir
		JComponent toGlassComp = applFrame.getPanel("viewScroll");

		PickerGlassPane pickerGlassPane = new PickerGlassPane(appl, doc, page);
		// This wrapper handles both a click and Escape, and it detaches the panel first, so each
		// call to pickLocation yields at most one pick.
		pickerGlassPane.setActionAfterPick(pt -> {
			pickerGlassPane.setVisible(false);
			applFrame.getRootPane().getLayeredPane().remove(pickerGlassPane);
			applFrame.revalidate();
			if (actionAfterPick != null) {
				actionAfterPick.accept(pt);
			}
		});
		pickerGlassPane.setSize(toGlassComp.getSize());
		// Définir la position du panneau par rapport au JLayeredPane
		Point relativePosition = SwingUtilities.convertPoint(
				toGlassComp,
				new Point(0, 0),
				applFrame.getRootPane().getLayeredPane());
		pickerGlassPane.setLocation(relativePosition);

		// Placing the panel one layer above FRAME_CONTENT_LAYER puts it over the frame content, so
		// it receives the clicks instead of the view.
		applFrame.getRootPane().getLayeredPane().add(pickerGlassPane, Integer.valueOf(JLayeredPane.FRAME_CONTENT_LAYER + 1));
		applFrame.revalidate();
		pickerGlassPane.requestFocusInWindow();
	}

	public static CmdArray saveOnLogical(Document doc, Logical log, Point2D pt, String propX, String propY) {
		CmdArray cmds = new CmdArray(doc);
		
		// pt.getX() goes to propX and pt.getY() goes to propY; firstdo is called on each command
		// before it is added to the returned array.
		CmdLogChgDataProperty cmdLatitude = new CmdLogChgDataProperty(doc, log, propX, new CvtFloat(pt.getX())); 
		cmdLatitude.firstdo();
		cmds.add(cmdLatitude);
		CmdLogChgDataProperty cmdLongitude = new CmdLogChgDataProperty(doc, log, propY, new CvtFloat(pt.getY())); 
		cmdLongitude.firstdo();
		cmds.add(cmdLongitude);
		
		return cmds;
	}
}
