package Cvt.Graphic;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * Interface couplée avec DescRectAbstract
 */
public interface WithRmk {
    // Index de l'etiquette de description
    public static final int IDX_DESC = 0;

    /**
     * Index IDX_DESC always names the description label.
     */
    public DescRectAbstract getRmk(int idx);

    public default int getRmkCount() {
        return 1;
    }

    public default Dimension getRmkSize(int i) {
        DescRectAbstract rmk = getRmk(i);
        return new Dimension(rmk.getWidth(), rmk.getHeight());
    }

    /**
     * Keys run from 0 to getRmkCount() minus 1; a count of zero gives an empty map.
     */
    public default Map<Integer, Dimension> getRmkSizes() {
        Map<Integer, Dimension> map = new HashMap<>();
        for (int i = 0; i < this.getRmkCount(); i++)
            map.put(i, this.getRmkSize(i));
        return map;
    }

    public default DescRectAbstract getRmk() {
        return getRmk(IDX_DESC);
    }

    /**
     * Only the description index has a property name; any other index gives null.
     */
    public default String getRmkProperty(int idx) {
        if (idx == IDX_DESC)
            return "Desc";
        else
            return null; // number out of bounds
    }


    /**
     * Clé de configuration du texte de l'étiquette
     *
     * @return Clé de configuration, -1 si l'index est hors limites
     */
    public default int getRmkConfigKey(int idx) {
        if (idx == IDX_DESC)
            return 1;
        else
            return -1;
    }

    /**
     * Selects the width option when w is true and the height option otherwise; any index other
     * than the description gives null.
     */
    public default String getRmkOption(int idx, boolean w) {
        if (idx == IDX_DESC)
            if (w)
                return "RmkWidth";
            else
                return "RmkHeight";
        else
            return null;
    }
}
