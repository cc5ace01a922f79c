package SIL.Util;

/**
 * Class to handle components and graphs in accordance with IEC 61508 7.4.4.3.2
 * This uses the same rules as {@link StandardIEC61508_2H} except for Type A components, which are considered reliable
 * enough to support SIL 3 with no redundancy
 *
 */
public class StandardIEC61508_2H__7_4_4_3_2 extends StandardIEC61508_2H{

    // maximum SIL for type A components
    /**
     * {@inheritDoc}
     *
     */
    protected int getMaxSILforTypeA(int HFT, boolean pfh) {
        // A negative HFT means no type F component in the cut.
        if (HFT <0)
            return 0;
        if (HFT == 0)
            return 3; // one type A components are good for SIL 3
        // No pfh split: type F gets SIL 3 alone and SIL 4 with any redundancy.
        return 4;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getMaxSILforNonTypeAB(int HFT, boolean pfh) {
        return getMaxSILforTypeAB(HFT, pfh);
    }
}
