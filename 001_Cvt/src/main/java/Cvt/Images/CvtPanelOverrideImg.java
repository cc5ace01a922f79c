/*
 * A Swing panel row that lets the user opt into an override image: a checkbox, the image's user
 * key, a button that shows a 30x30 icon and opens the image list editor, and optional zoom
 * percentage controls. Callers set the label key and the zoom option, call init with the document
 * and command array, then call doCreate before setImage, because setImage uses the checkbox. Each
 * image list change made through the button that has an effect is applied and appended to the
 * command array. Unchecking the box clears the image.
 */
package Cvt.Images;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialog;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CvtPanelOverrideImg extends CvtJPanel {

	private Document _doc;
	private CmdArray _cmdListModif;
	private DocImage _image;
	private JLabel _imgNameLabel;
	private JButton _selectImgButton;
	private String _overrideImgLblKey;
	private JCheckBox _overrideImgCheckBox;
	/**
	 * When this is false, the zoom label, unit label and text field are never created, so every
	 * access to them checks this flag first.
	 */
	private boolean _showZoomCtrls = false;

	private JLabel _imgZoomLbl;
	private JLabel _imgZoomUnitLbl;
	public JTextField _zoomCtrl;

	public CvtPanelOverrideImg() {
		super(new GridBagLayout());
	}

	public void setLabelRessourceKey(String keyTxt) {
		_overrideImgLblKey = keyTxt;
	}

	public void setDisplayZoomCtrls(boolean withZoom) {
		_showZoomCtrls = withZoom;
	}

	final public void init(Document doc, CmdArray cmds) {
		_doc = doc;
		_cmdListModif = cmds;
	}

	final public void setImage(DocImage image) {
		_image = image;
		_overrideImgCheckBox.setSelected(_image != null);
		updateFromImage();
	}

	final public DocImage getImage() {
		return _image;
	}

	/**
	 * The field holds a percentage, so the text "150" gives 1.5. Text that is not a number makes
	 * parseDouble throw NumberFormatException. Without zoom controls the zoom is always 1.0.
	 */
	final public double getZoom() {
		if (_showZoomCtrls) {
			return Double.parseDouble(_zoomCtrl.getText()) / 100.0;
		}
		return 1.0;
	}

	final public void setZoom(double zoom) {
		if (_showZoomCtrls) {
			// This is the inverse of getZoom: 0.75 is shown as "75.0".
			_zoomCtrl.setText(String.valueOf(zoom * 100.0));
		}
	}

	public void doCreate() {
		_overrideImgCheckBox = new JCheckBox(ResCvt.getString(_overrideImgLblKey));

		_imgNameLabel = new CvtJLabel(_image == null ? "" : _image.getUserKey());

		_selectImgButton = new JButton(" ... ");
		_selectImgButton.setBorder(BorderFactory.createEtchedBorder());

		_selectImgButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog's parent is the nearest enclosing BoxDialog. firstdo shows the
				// selector modally, with the current image preselected.
				CmdImagesListChange cmd = new CmdImagesListChange(_doc, (JDialog) SwingUtilities.getAncestorOfClass(BoxDialog.class, CvtPanelOverrideImg.this));
				cmd.setSelectedImage(_image);
				cmd.firstdo();

				// A cancelled dialog has nothing to record, so no command is appended.
				if (cmd.noEffect()) {
					return;
				}

				_cmdListModif.add(cmd);

				// If the dialog closes with no selection, the current image and labels are kept.
				if (cmd.getSelectedImage() != null) {
					_image = cmd.getSelectedImage();
					updateFromImage();
				}
			}
		});

		_overrideImgCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (_overrideImgCheckBox.isSelected()) {
					if (_image == null) {
						// Checking the box with no image yet opens the selector at once. If the
						// user cancels, the box stays checked with no image.
						_selectImgButton.doClick(0);
					}
				}
			}
		});

		_overrideImgCheckBox.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {

				boolean select = _overrideImgCheckBox.isSelected();

				if (_showZoomCtrls) {
					_imgZoomLbl.setEnabled(select);
					_imgZoomUnitLbl.setEnabled(select);
					_zoomCtrl.setEnabled(select);
				}
				_imgNameLabel.setEnabled(select);
				_selectImgButton.setEnabled(select);

				// Unchecking discards the chosen image, so getImage returns null afterwards.
				if (!select) {
					_image = null;
					updateFromImage();
				}
			}
		});


		if (_showZoomCtrls) {
			_imgZoomLbl = new CvtJLabel(ResCvt.getString("DLG_EDIT_PANEL_ZOOM_IMG"));
			_imgZoomUnitLbl = new CvtJLabel(ResCvt.getString("DLG_EDIT_PANEL_ZOOM_IMG_UNIT"));
			_zoomCtrl = new CvtJTextField(4);
		}

		int x = 0;
		add(_overrideImgCheckBox, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0));
		add(_imgNameLabel, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0.0, 0.0));
		add(_selectImgButton, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0.0, 0.0));
		if (_showZoomCtrls) {
			add(_imgZoomLbl, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 2, 5, 2).setWeight(0.0, 0.0));
			add(_zoomCtrl, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 2, 5, 2).setWeight(0.0, 0.0));
			// Only the unit label has horizontal weight. It takes up the extra width, so the row
			// stays aligned to the left.
			add(_imgZoomUnitLbl, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 2, 5, 2).setWeight(100.0, 0.0));
		}

		_overrideImgCheckBox.setSelected(_image != null);
		if (_image != null) {
			_selectImgButton.setIcon(_image.getIconSourceScaledInstance(null, 0, 0, 30, 30));
			_selectImgButton.setText("");
		}
	}

	/**
	 * Matches the enabled state of the controls to the checkbox, shows either the placeholder text
	 * or the image's key and icon, then revalidates the layout.
	 */
	private void updateFromImage() {

		boolean select = _overrideImgCheckBox.isSelected();

		if (_showZoomCtrls) {
			_imgZoomLbl.setEnabled(select);
			_imgZoomUnitLbl.setEnabled(select);
			_zoomCtrl.setEnabled(select);
		}
		_selectImgButton.setEnabled(select);
		_imgNameLabel.setEnabled(select);

		if (_image == null) {
			_selectImgButton.setText(" ... ");
			_selectImgButton.setIcon(null);
			_imgNameLabel.setText("");
		} else {
			_imgNameLabel.setText(_image.getUserKey());
			_selectImgButton.setIcon(_image.getIconSourceScaledInstance(null, 0, 0, 30, 30));
			_selectImgButton.setText("");
		}

		validate();
	}

	public JCheckBox getOverrideImgCheckBox() {
		return _overrideImgCheckBox;
	}
}
