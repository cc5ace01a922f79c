package Cvt.Help;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import SIL.SensorsType;

import Util.EnumWithDesc;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Manage List of Enum as Docbook list 
 *
 */
public abstract class EnumWithDescValueList {
    
    /**
     * The compact flag only adds the spacing="compact" attribute, and emphasis is passed on to
     * addItem. Every item is followed by a newline, and the list ends with a blank line.
     */
    public static void toDocBook(Appendable code, EnumWithDesc[] _values, boolean compact, boolean emphasis) throws IOException {
        SortedSet<EnumWithDesc> sortedEnum = getOrderedSet(_values);
        if (compact) {
            code.append("<itemizedlist spacing=\"compact\">");
        } else {
            code.append("<itemizedlist>");
        }
        code.append("\n");
        for (EnumWithDesc enumWithDesc : sortedEnum) {
            EnumWithDescValueList.addItem(code, enumWithDesc, emphasis);
            code.append("\n");
        }
        code.append("</itemizedlist>\n\n");
    }

    /**
     * For a value FOO whose description is "Bar", with emphasis on, this writes "
     * <listitem><para>\n    <guilabel>FOO</guilabel> : Bar\n  </para></listitem>". The description
     * is appended as is, without XML escaping.
     */
    public static void addItem(Appendable out, EnumWithDesc value, boolean emphaseWithGuiLabel) throws IOException {
        out.append("  <listitem><para>\n    ");
        if (emphaseWithGuiLabel) {
            out.append("<guilabel>");
        }
        out.append(value.name());
        if (emphaseWithGuiLabel) {
            out.append("</guilabel>");
        }
        out.append(" : ");
        out.append(value.getDesc());
        out.append("\n  </para></listitem>");
    }

    /**
     * Values are ordered by comparing their name() strings. Because TreeSet treats a comparison
     * result of 0 as a duplicate, values whose names are equal are kept only once.
     */
    public static SortedSet<EnumWithDesc> getOrderedSet(EnumWithDesc[] _values) {
        TreeSet<EnumWithDesc> sortedEnum = new TreeSet<>(new Comparator<EnumWithDesc>() {
            @Override
            public int compare(EnumWithDesc o1, EnumWithDesc o2) {
                return o1.name().compareTo(o2.name());
            }
        });
        sortedEnum.addAll(Arrays.asList(_values));
        return sortedEnum;
    }
    
    /**
     * Writes only the descriptions, one per line, in name order; the constant names themselves are
     * not written.
     */
    public static void toText(Appendable code, EnumWithDesc[] _values) throws IOException {
        SortedSet<EnumWithDesc> enums = EnumWithDescValueList.getOrderedSet(_values);
        for (EnumWithDesc enumWithDesc : enums) {
            code.append(enumWithDesc.getDesc());
            code.append("\n");
        }
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        java.lang.StringBuffer sb = new StringBuffer();
        try {
            
            // The bundle and the locale are set before toText runs, so that the descriptions are
            // read after this setup.
            Appl.getResourceBundles().add("SIL.SILStringResources");
            ResCvt.updateLocale(new Locale("en"));
            toText(sb, SensorsType.values());
            sb.append("\n");
            System.out.println(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
