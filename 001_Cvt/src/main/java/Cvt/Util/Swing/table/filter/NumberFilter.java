package Cvt.Util.Swing.table.filter;

import javax.swing.RowFilter;

/**
 * Filtre un nombre selon une comparaison (passer les ComparisonType: BEFORE, EQUAL, NOT_EQUAL...)
 * add : les nombres peuvent être des dates et l'objet fourni "number" peut être une date
 */
public abstract class NumberFilter extends RowFilter<Object, Object> {

    /** @see RowFilter */
    private final ComparisonType type;
    /** index de la colonne testée */
    private final int columns;
    /** number */
    protected final Object number;

    /** 
     * comparison between values and "number"
     * @param type BEFORE, AFTER, EQUAL, NOT_EQUAL
     * @param number number, date to compare
     * @param columns columns to test
     */
    public NumberFilter(ComparisonType type, Object number, int columns) {
        // Both are dereferenced on every include call, so a null is rejected here rather than
        // failing later inside the filter.
        if (type == null || number == null) {
            throw new IllegalArgumentException("type and number must be non-null");
        }
        this.type = type;
        this.number = number;
        this.columns = columns;
    }

    /** @see RowFilter */
    @Override
    public boolean include(Entry<? extends Object, ? extends Object> entry) {
        Object value = getValueFromModel(entry);
        /** valeur validée <=> duree avant / apres duree saisie */
        boolean compared = true;
        // A value that fails checkValue, and a type outside the four cases, both fall through to
        // true, so such rows are always kept.
        if (checkValue(value)) {
            int compareResult = getCompare(value);
            switch (type) {
                case BEFORE:
                    // getCompare returns a positive result when the cell value is below "number",
                    // so BEFORE keeps rows whose value is below the reference.
                    return compareResult > 0;

                case AFTER:
                    return compareResult < 0;

                case EQUAL:
                    return compareResult == 0;

                case NOT_EQUAL:
                    return compareResult != 0;
            }
        }
        return compared;
    }

    /**
     * compare the comparable value the "number" object value
     * @param v the comparable value
     * @return v < number 1, v = number 0. v > number -1
     */
    protected abstract int getCompare(Object v);

    /** @param object value */
    protected abstract boolean checkValue(Object object);

    /** @return value from entry for the column "columns" */
    protected Object getValueFromModel(Entry<? extends Object, ? extends Object> entry) {
        // "columns" is a single model column index, passed unchanged to Entry.getValue.
        return entry.getValue(columns);
    }
}
