package Cvt.Ctrl;

import Cvt.Appl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;

/**
 * Control bar of the running action shown as the glass pane of the application frame: while it
 * is visible, the frame takes no mouse input.
 */
public class GlassCtrlAction extends CtrlActionComponent {

	private final Appl _appl;

	public GlassCtrlAction(Appl appl) {
		super(true);
		_appl = appl;
		setOpaque(false);
		// The empty listeners make this pane a mouse target, so clicks and moves stop here and
		// never reach the frame below.
		addMouseListener(new MouseAdapter() {
		});
		addMouseMotionListener(new MouseMotionAdapter() {
		});
	}

	@Override
	public void setVisible(boolean visible) {
		JFrame frame = _appl.getFrame();
		// The pane is installed only when shown and not already installed; nothing is installed
		// while the frame is null.
		if (visible && frame != null && frame.getGlassPane() != this) {
			frame.setGlassPane(this);
		}
		super.setVisible(visible);
	}
}
