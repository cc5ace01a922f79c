package SIL.Util;

/**
 * Class to handle components and graphs in accordance with IEC 61511:2003 (table 6): the SIL
 * allowed by a subsystem is its HFT plus one, SIL 4 being out of the scope of this standard.
 */
public class StandardIEC61511_2003 extends StandardIEC61511_2016 {

    @Override
    protected int getMaxSILforTypeAB(int HFT, boolean pfh) {
        if (HFT < 0)
            return 0; // no SIL
        // HFT 0 gives SIL 1, and from HFT 2 on the result stays 3.
        return Math.min(HFT + 1, 3);
    }
}
