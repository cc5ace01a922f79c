/*
 * Classifies a law by its ID alone, whatever manager owns it: five ArlLawManager law IDs give
 * SIMPLIFIED, and any other ID gives ADVANCED.
 */
package Cvt.Law;

import Bool.Law.ArlLawManager;

public enum LawMode {
    ADVANCED,
    SIMPLIFIED;

    public static LawMode getLawMode(Law law) {
        int id = law.getID();
        switch (id) {
            case ArlLawManager.IDLAW_EXP:
            case ArlLawManager.IDLAW_TPS:
            case ArlLawManager.IDLAW_CST2:
            case ArlLawManager.IDLAW_OCCURENCE:
            case ArlLawManager.IDLAW_SIL_PFD:
                return SIMPLIFIED;
            default:
                return ADVANCED;
        }
    }
}
