/*
 * Converts between a table of Sil values and a text definition where a row's five columns are
 * joined by ',' and rows by ';'; convertToTable and convertToDefine are inverses for tables with
 * five entries per row.
 */
package Plugins.CalibratedRG;

import Plugins.CalibratedRG.Enums.Sil;

public class CalibratedRGUtils {

    private static final String SEP_COL = ",";
    private static final String SEP_ROW = ";";

    static public Sil[][] convertToTable(String define) {
        if (define.isEmpty()) {
            return null;
        }
        String[] rows = define.split(SEP_ROW);
        int r = rows.length;
        int c = 5;
        Sil[][] table = new Sil[r][c];
        for (int i = 0; i < r; i++) {
            String[] cols = rows[i].split(SEP_COL);
            assert (cols.length == c);
            // A row with any other column count makes the whole parse return null rather than a
            // partial table; an unknown name makes Sil.valueOf throw.
            if (cols.length != c) {
                return null;
            }
            for (int j = 0; j < c; j++) {
                table[i][j] = Sil.valueOf(cols[j]);
            }
        }
        return table;
    }

    //convertit la table en chaîne de définition (colonnes séparées par ',', lignes par ';')
    static public String convertToDefine(Sil[][] table) {
        StringBuilder sb = new StringBuilder();
        // A zero-row table yields the empty string, which convertToTable turns back into null.
        int r = table.length;
        int c = 5;
        for (int i = 0; i < r; i++) {
            for (int j = 0; j < c; j++) {
                sb.append(table[i][j].name());
                if (j + 1 < c) {
                    sb.append(SEP_COL);
                }
            }
            if (i + 1 < r) {
                sb.append(SEP_ROW);
            }
        }
        return sb.toString();
    }

}
