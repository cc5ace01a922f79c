package Cvt.Law;

public enum LawMode {
    ADVANCED,
    SIMPLIFIED;

    /**
     * These law ids are shown in simplified mode; all others are advanced.
     */
    public static LawMode getLawMode(Law law) {
        int id = law.getID();
        switch (id) {
            case 1:
            case 6:
            case 23:
            case 41:
            case 42:
                return SIMPLIFIED;
            default:
                return ADVANCED;
        }
    }
}
