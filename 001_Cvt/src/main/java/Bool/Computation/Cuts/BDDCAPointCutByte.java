/*
 * A cut stored as an array of event codes that are resolved through a CutsBytesHelperByOrder. The
 * order is the array length, and the content column renders the events as a comma-separated list
 * with "-" before each negated event.
 */
package Bool.Computation.Cuts;

import Computation.Case.CATarget;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Txt.TextWrapper;

import java.util.Collection;

public class BDDCAPointCutByte extends BDDCAPointCut {

    private CutsBytesHelperByOrder _helper;
    private int[] _evts;

    public BDDCAPointCutByte()
    {
    }
    
    /**
     * The event array is kept as given, not copied, and the order and content are read from it.
     */
    public BDDCAPointCutByte(CutsBytesHelperByOrder helper, int[] evts, double proba, double freq)
    {
        _helper = helper;
        _evts = evts;
        setProba(proba);
        setFrequency(freq);
    }

    public int getOrder()
    {
        return _evts.length;
    }
    
    public Collection<CATarget> getEvents()
    {
        return _helper.getTarget(_evts);
    }
    
    @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
        // Each code asks the helper whether it is negated and what its target is. For a plain name
        // A followed by a negated HTML-marked name, the text is "A,-" plus the stripped second
        // name.
        if (idx == IDX_CUT_CONTENT) {
            StringBuffer sb = new StringBuffer();
            boolean html = false;
            for (int i = 0; i < _evts.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(_helper.negative(_evts[i]) ? "-" : "");
                CATarget tgt =  _helper.getTarget(_evts[i]);
                String tgtName = tgt.getTargetName();
                // Only names starting with "<html>" have their tags removed, and any one of them
                // flags the whole cell as HTML.
                if (tgtName.startsWith("<html>")) {
                    tgtName = TextWrapper.removeHtmlHeaderFooter(tgtName);
                    if (!html) {
                        html = true;
                    }
                }
                sb.append(tgtName);
            }
            // The wrapping is added once around the joined text, so plain and HTML names render
            // together as a single HTML label.
            if (html) {
                sb.replace(0, 0, "<html>");
                sb.append("</html>");
            }
            return sb.toString();
        }
        else {
            return super.getValue(idx, options);
        }
    }
    
    public String toString() {
        return _evts.toString();
    }
}
