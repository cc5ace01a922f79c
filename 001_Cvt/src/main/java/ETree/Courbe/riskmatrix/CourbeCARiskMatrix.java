/*
 * Case-analysis curve used by the risk matrix chart. It is built with sojourn time turned off and
 * clones by making a new instance and running the inherited copy. It edits itself through a modal
 * matrix edit box. Its summary is the displayed name of its case analysis, or an empty string when
 * it has none.
 */
package ETree.Courbe.riskmatrix;

import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeData;

import ETree.Courbe.BoxEditCourbeMatrix;

import javax.swing.JDialog;

public class CourbeCARiskMatrix extends CourbeCA{


    public final static String TYPE_KEY= "case-analysis-riskmatrix";

    public CourbeCARiskMatrix() {
        super();
        _sojournTime = false;
    }


    @Override
    public CourbeData clone() {
        CourbeCARiskMatrix res;

        res = new CourbeCARiskMatrix();
        res.copy(this);

        return res;
    }


    protected void copy(CourbeCARiskMatrix mtx) {
        super.copy(mtx);
    }



    @Override
	public String getTypeKey() {
        return TYPE_KEY;
    }
    /**
     * Modification de la courbe.
     */
    @Override
	public boolean edit(JDialog dlg) {
        BoxEditCourbeMatrix box = new BoxEditCourbeMatrix(dlg, getDoc());

        initEditionBox(box);

        // The curve takes values from the box only when the modal dialog is confirmed; a cancel
        // leaves it unchanged and returns false.
        if (box.DoModal()== true) {
            readEditionBox(box);
            return true;
        }

        return false;
    }

    @Override
	public String getResume() {
        if (_ca != null) {
            return _ca.getDisplayedName();
        }
        return "";
    }

}
