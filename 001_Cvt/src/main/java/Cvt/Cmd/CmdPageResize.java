/*
 * Undoable command that changes a page's size and zoom. The target size comes from a percentage of
 * the current size, from an explicit dimension, or, when that dimension is null, from the larger
 * of the standard page size and the content bounds. firstdo refuses a reduction that would cut off
 * graphics, optionally keeps each axis from shrinking, and then applies the change through redo;
 * undo restores the captured size and zoom.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

public class CmdPageResize extends Command {
    private Dimension _newDim, _oldDim;
    private double _newCoeff, _oldCoeff;
    private boolean _increaseOnly = false;
    
    public CmdPageResize(Document doc, Page page, double percent) {
        super(doc);
        setCurrentPage(page);
        _oldDim = new Dimension(_page.getSize());
        // Example: an 800x600 page at 1.5 gives 1200x900; the int casts truncate fractional
        // results. The zoom is left unchanged.
        _newDim = new Dimension((int)(page.getSize().width*percent),(int)(page.getSize().height*percent));
        _oldCoeff = page.getZoom();
        _newCoeff = _oldCoeff ;
    }
    public CmdPageResize(Document doc, Page page, Dimension newDim) {
        this(doc, page, newDim, page.getZoom());
    }
    
    public CmdPageResize(Document doc, Page page, Dimension newDim, double newPageCoeff) {
        super(doc);
        setCurrentPage(page);
        // Fit to content: with a standard size of 1000x700 and content reaching x 1200 and y 500,
        // the new size is 1200x700.
        if (newDim == null) {
            Rectangle2D pageRect = _page.getBoundsOfPage(false);
            int maxX = (int)Math.max(_doc.getStandardSizePage().width, pageRect.getMaxX());
            int maxY = (int)Math.max(_doc.getStandardSizePage().height, pageRect.getMaxY());
            newDim = new Dimension(maxX, maxY);
        }
        // Both sizes are copied, so later changes to the caller's or the page's Dimension do not
        // alter what undo and redo apply.
        _newDim = new Dimension(newDim);
        _oldDim = new Dimension(_page.getSize());
        _oldCoeff = page.getZoom();
        _newCoeff = newPageCoeff ;
    }
    /**
     * Autorise ou non la diminution de la taille de la page.
     * @param increaseOnly boolean à true si autoriser seulement l'augmentation de page
     */
    public void setIncreaseOnly(boolean increaseOnly) {
        _increaseOnly = increaseOnly;
    }
    @Override
    public void firstdo() {
        Rectangle2D bounds = _page.getBoundsOfPage(false);
        // Refused only when some axis shrinks and the content extends more than one unit past the
        // new size on either axis. Example: new width 500 with content at maxX 501.5 gives 501 <
        // 501.5, which is refused.
        if ((_newDim.getWidth() < _oldDim.getWidth() || _newDim.getHeight() < _oldDim.getHeight()) &&
           (_newDim.width + 1 < bounds.getMaxX() || _newDim.height + 1 < bounds.getMaxY())) {//on ne peut effacer des graphiques lors d'un reduction de la page
            CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), 
                    _page.getName() + "->" + ResCvt.getString("DLG_PAGE_RESIZE_NOT_POSSIBLE"));
            withoutEffect = true;
            return;
        }
        // Applied after the check, per axis: an old size of 800x600 with a new one of 700x900
        // becomes 800x900.
        if (_increaseOnly) {
            int maxW = (int)Math.max(_newDim.getWidth(), _oldDim.getWidth());
            int maxH = (int)Math.max(_newDim.getHeight(), _oldDim.getHeight());
            _newDim = new Dimension(maxW, maxH);           
        }
        redo();
    }
    @Override
    public boolean isUndoable() {
        return true;
    }
    @Override
    public void redo() {
        // Nothing is written or redrawn when neither the size nor the zoom changes; undo uses the
        // same test.
        if (_newDim.equals(_oldDim) && _newCoeff ==_oldCoeff) {
            return;
        }
        _page.setSize(_newDim);
        _page.setZoom(_newCoeff);
       
        // Views are redrawn only when the resized page is the one currently displayed.
        if (_page == _doc.getCurrentPage()) {
            updateAllView();
        }
    }
    @Override
    public void undo() {
        if (_newDim.equals(_oldDim) && _newCoeff ==_oldCoeff) {
            return;
        }
        
        _page.setSize(_oldDim);
        _page.setZoom(_oldCoeff);
      
        if (_page == _doc.getCurrentPage()) {
            updateAllView();
        }
    }
}
