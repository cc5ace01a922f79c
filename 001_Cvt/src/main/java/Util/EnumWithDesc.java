/*
 * Lets enum-like types expose a description and their values, and offers helpers that sort such
 * values by description, ignoring case, and that list an enum's constant names.
 */
package Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public interface EnumWithDesc {

    public String getDesc();

    public EnumWithDesc[] getValues();

    public int ordinal();

    public String name();

    public static <T extends EnumWithDesc> EnumWithDesc[] getSortedEnums(T... array) {
        List<T> l = getSortedEnums(Arrays.asList(array));
        return l.toArray(new EnumWithDesc[0]);
    }

    static <T extends EnumWithDesc> List<T> getSortedEnums(Collection<T> array) {
        // The TreeSet also uses the comparator to detect duplicates, so of two entries whose
        // descriptions differ only in case, only the first added is kept.
        TreeSet set = new TreeSet<>(new Comparator<T>() {

            @Override
            public int compare(T enumA, T enumB) {
                return enumA.getDesc().compareToIgnoreCase(enumB.getDesc());
            }
        });
        set.addAll(array);
        return new ArrayList<>(set);
    }

    public static String[] names(Class<? extends Enum<?>> e) {
        return Arrays.stream(e.getEnumConstants()).map(Enum::name).toArray(String[]::new);
    }
}
