package SIL.Util;

import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

/**
 * Class to handle components and graphs in accordance with IEC 61511:2016 (table 6): the minimum
 * HFT depends on the SIL and the demand mode only, whatever the type of the components. HFT 0 gives
 * SIL 2 in low demand mode and SIL 1 otherwise, HFT 1 gives SIL 3 and HFT 2 gives SIL 4.
 */
public class StandardIEC61511_2016 extends StandardIEC61508_2H {

    /**
     * No diagnostic coverage is required by this standard.
     */
    @Override
    public boolean isCorrect(Logical log, GRIFMessages msgs) {
        // This always returns true, whatever the logical.
        return true;
    }
}
