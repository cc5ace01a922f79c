/*
 * Edits an integer width and height, with a toggle that links the two fields. When the toggle is
 * pressed, the current width/height ratio is captured, and leaving either field rewrites the other
 * from that ratio. copyToCtrl loads the stored size and lock state into the controls. copyFromCtrl
 * parses both fields back and rejects values below 1.
 */
package Util.Swing;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class DimensionPanel extends CvtJPanel {

	private int _width;
	private JTextField _widthCtrl;
	private int _height;
	private JTextField _heightCtrl;
	private boolean _lock;
	/**
	 * Width divided by height, captured when the lock is pressed or computed in copyToCtrl, then
	 * used by both focus handlers.
	 */
	private double _currentRatioWidthPerHeight;
	private JToggleButton _lockCtrl;

	public DimensionPanel() {
		JLabel lblW = new JLabel(ResCvt.getString("DLG_EDIT_PAGE_SIZE_WIDTH"));
		_widthCtrl = new CvtJTextField(4);
		_widthCtrl.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				widthUpdated();
			}
		});
		JLabel lblH = new JLabel(ResCvt.getString("DLG_EDIT_PAGE_SIZE_HEIGHT"));
		_heightCtrl = new CvtJTextField(4);
		_heightCtrl.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				heightUpdated();
			}
		});


		add(lblW, new GBC(0, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 2, 5));
		add(_widthCtrl, new GBC(1, 0).setFill(GBC.NONE).setWeight(1, 0).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 2, 0));
		add(new JLabel(ResCvt.getString("DLG_EDIT_PAGE_SIZE_DIM")), new GBC(2, 0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.NORTHWEST).setInsets(0, 2, 2, 5));

		//add lock button
		_lockCtrl = new JToggleButton(ResIcon.getIcon("unlock.png"));
		_lockCtrl.setSelectedIcon(ResIcon.getIcon("lock.png"));
		_lockCtrl.setPreferredSize(new Dimension(20, 40));
		_lockCtrl.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The ratio is captured only when the lock is turned on; later edits change the
				// fields but not this ratio.
				if (_lockCtrl.isSelected()) {
					double width = Integer.parseInt(_widthCtrl.getText());
					double height = Integer.parseInt(_heightCtrl.getText());
					// A zero side gives a ratio of 1 instead of dividing by zero.
					if (width == 0 || height == 0) {
						_currentRatioWidthPerHeight = 1;
					} else {
						_currentRatioWidthPerHeight = width / height;
					}
				}

			}
		});
		add(_lockCtrl, new GBC(3, 0, 1, 2).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST));

		add(lblH, new GBC(0, 1).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.NORTHWEST).setInsets(2, 0, 0, 5));
		add(_heightCtrl, new GBC(1, 1).setFill(GBC.NONE).setWeight(1, 0).setAnchor(GBC.NORTHWEST).setInsets(2, 0, 0, 0));
		add(new JLabel(ResCvt.getString("DLG_EDIT_PAGE_SIZE_DIM")), new GBC(2, 1).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.NORTHWEST).setInsets(2, 2, 0, 5));
	}

	/**
	 * With a ratio of 2 (200x100), typing a width of 301 sets the height to 150, because the cast
	 * truncates 150.5.
	 */
	private void widthUpdated() {
		if (_lockCtrl.isSelected()) {
			String txt = _widthCtrl.getText();
			int nVal = -1;
			try {
				nVal = Integer.parseInt(txt);
			} catch (NumberFormatException err) {
				// ca sera gere en dessous
			}
			if (nVal <= 0) {
				CvtOptionPane.showMessageDialog(this, ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"));
			}
			int nValH = (int) (nVal / _currentRatioWidthPerHeight);
			_heightCtrl.setText(String.valueOf(nValH));
		}
	}

	private void heightUpdated() {
		if (_lockCtrl.isSelected()) {
			String txt = _heightCtrl.getText();
			int nVal = -1;
			try {
				nVal = Integer.parseInt(txt);
			} catch (NumberFormatException err) {
				// ca sera gere en dessous
			}
			if (nVal <= 0) {
				CvtOptionPane.showMessageDialog(this, ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"));
			}
			// Height times ratio, truncated. With a ratio of 2, a height of 50 gives a width of
			// 100.
			int nValW = (int) (nVal * _currentRatioWidthPerHeight);
			_widthCtrl.setText(String.valueOf(nValW));

		}
	}

	public void copyToCtrl() {
		_widthCtrl.setText(String.valueOf(_width));
		_heightCtrl.setText(String.valueOf(_height));
		// The ratio comes from the stored size, not from the text fields.
		_currentRatioWidthPerHeight = (double) _width / (double) _height;
		_lockCtrl.setSelected(_lock);

	}

	/**
	 * Both values start at -1, so a text that does not parse fails the check below. The width is
	 * checked before the height, so only the first bad field is reported.
	 */
	public void copyFromCtrl() throws DialogException {
		_width = -1;
		_height = -1;
		try {
			_width = Integer.parseInt(_widthCtrl.getText());
			_height = Integer.parseInt(_heightCtrl.getText());
		} catch (Exception e) {

		}
		GRIFMessages msgs = new GRIFMessages();
		if (_width < 1) {
			msgs.addError(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"));
			throw new DialogException(msgs, _widthCtrl);
		}
		if (_height < 1) {
			msgs.addError(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"));
			throw new DialogException(msgs, _heightCtrl);
		}

	}

	//getter setter
	public int getUserWidth() {
		return _width;
	}

	public void setUserWidth(int _width) {
		this._width = _width;
	}

	public int getUserHeight() {
		return _height;
	}

	public void setUserHeight(int _height) {
		this._height = _height;
	}

	public boolean isLocked() {
		return _lock;
	}

	public void setLocked(boolean _lock) {
		this._lock = _lock;
	}

}
