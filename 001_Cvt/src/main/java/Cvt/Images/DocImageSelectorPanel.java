/*
 * Lets a dialog pick one DocImage from a DocImagesList, which is shown in an ImagesPanel. The
 * chosen image is kept in _img. setSelectedImage primes it, copyToCtrl pushes it into the panel,
 * copyFromCtrl reads the panel's choice back, and getSelectedImage returns it.
 */
package Cvt.Images;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

public class DocImageSelectorPanel extends BoxDialogEXPanel {
    private ImagesPanel _imgPanel;
    private Document _doc;
    private DocImagesList _docImgList;
    private DocImage _img;

    public DocImageSelectorPanel() {
    }

    public DocImageSelectorPanel(DocImagesList docImgList, Document doc) {
        _doc = doc;
        _docImgList = docImgList;
    }

    public void setDocImageList(DocImagesList docImgList) {
        _docImgList = docImgList;
    }

    /**
     * Builds nothing until a list is set, so setDocImageList or the two-argument constructor must
     * run before the panel is filled.
     */
    @Override
    public void doCreate() {
        if (_docImgList == null) return;
        _imgPanel = new ImagesPanel(_docImgList);
        _imgPanel.setPreferredSize(new Dimension(400, 500));
        add(_imgPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
    }

    @Override
    public void copyToCtrl() {
        // Creates the panel lazily if doCreate has not run yet.
        if (_imgPanel == null) doCreate();
        _imgPanel.setSelectedImage(_img);
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        _img = _imgPanel.getSelectedImage();
    }

    @Override
    public String getTitle() {
        return ResCvt.getString("DLG_BOXIMAGESELECTOR_TITLE");
    }

    public DocImage getSelectedImage() {
		return _img;
	}

	public void setSelectedImage(DocImage img) {
		this._img = img;
	}
}
