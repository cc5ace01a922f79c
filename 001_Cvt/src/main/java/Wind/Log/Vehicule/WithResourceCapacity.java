/*
 * Declares a resource capacity list of WCapacityRequirement entries on a log type, plus two
 * maximum values for spare and tech. define registers the three properties. compilFormat compiles
 * the list and both maxima, and writeContentsXML writes the list out as XML. Each static helper
 * casts its argument to Logical, so every implementer must be a Logical.
 */
package Wind.Log.Vehicule;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtList;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public interface WithResourceCapacity {

    /**
     * The keys are registered in define. The script codes there differ from the keys: cap_max_tech
     * becomes capacity_max_technician and cap_max_spare becomes capacity_max_spare.
     */
    public static final String PROP_CAPACITY                 = "capacity";
    public static final String PROP_CAP_MAX_SPARE            = "cap_max_spare";
    public static final String PROP_CAP_MAX_TECH             = "cap_max_tech";

    /**
     * The capacity list is compiled entry by entry through CvtList, then the two maximum values.
     */
    public static void compilFormat(WithResourceCapacity log, FormatLogsCompiler lfc) {
        Logical l = (Logical)log;
        // Reads the capacity property as a list typed to WCapacityRequirement, which
        // CvtList.compilFormat then walks.
        List<WCapacityRequirement> lstCapacity = l.getLstProperty(PROP_CAPACITY, WCapacityRequirement.class);
        CvtList.compilFormat(lstCapacity, lfc);
        lfc.action(l.getFLProperty(PROP_CAP_MAX_SPARE));
        lfc.action(l.getFLProperty(PROP_CAP_MAX_TECH));
    }
    /**
     * Writes only the capacity list; the two maxima are not part of this XML output. Each entry
     * writes itself to the same IndentWriter through writeExternalXML, inside the callback given
     * to writeLstRessource.
     */
    public static void writeContentsXML(WithResourceCapacity log, IndentWriter out) throws IOException {
        Logical l = (Logical)log;
        l.<WCapacityRequirement>writeLstRessource(out, PROP_CAPACITY, WCapacityRequirement.class, (fl)->{fl.writeExternalXML(out);});
    }

    /**
     * The capacity list is typed as List and is edited through CmdLogModifierVirtualCollections,
     * not the FormatLogical modifier. Its ArrayList::new supplier creates a new empty list on
     * every call rather than sharing one instance. Both maxima default to FormatLogicals("1").
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
        builder.property(LogPropDefine.builder()
                .key(PROP_CAPACITY)
                .type(List.class)
                .defaultValueSupplier(ArrayList::new)
                .descKey("NEEDSPAREPART")
                .tipKey("NEEDSPAREPART_TIP")
                .scriptCode("capacity")
                .cmdLogModifierClass(CmdLogModifierVirtualCollections.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_CAP_MAX_SPARE)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("1"))
                .descKey("CAPACITY_CAP_MAX_SPARE")
                .tipKey("CAPACITY_CAP_MAX_SPARE_TIP")
                .scriptCode("capacity_max_spare")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
             .build())
             .property(LogPropDefine.builder()
                .key(PROP_CAP_MAX_TECH)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("1"))
                .descKey("CAPACITY_CAP_MAX_TECH")
                .tipKey("CAPACITY_CAP_MAX_TECH_TIP")
                .scriptCode("capacity_max_technician")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
             .build());


        // Returns the caller's builder with the three capacity definitions appended.
        return builder;
    }
}
