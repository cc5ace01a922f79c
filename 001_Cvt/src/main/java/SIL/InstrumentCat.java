/*
 * Defines the categories that components are grouped by, each with a resource key read through
 * ResCvt.getString. The static getCategories maps components to their categories, while the
 * instance getInstruments methods keep only the components in this category. In both, a null
 * getCategory is treated as MISC, and every result passes through EnumWithDesc.getSortedEnums.
 */
package SIL;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public enum InstrumentCat  implements EnumWithDesc{
    SENSOR ("DLG_SIFCOMP_COMP_CAT_SENSOR"),
    SWITCH ("DLG_SIFCOMP_COMP_CAT_SWITCH"),
    DETECTOR ("DLG_SIFCOMP_COMP_CAT_DETECTOR"),
    MISC ("DLG_SIFCOMP_COMP_CAT_MISC"),
    INPUT ("DLG_SIFCOMP_COMP_CAT_INPUT"),
    RELAY ("DLG_SIFCOMP_COMP_CAT_RELAY"),
    TRANSMITTER ("DLG_SIFCOMP_COMP_CAT_TRANSMITTER"),
    OUTPUT ("DLG_SIFCOMP_COMP_CAT_OUPUT"),
    VALVE ("DLG_SIFCOMP_COMP_CAT_VALVE"),
    ;

    private String _desc;

    InstrumentCat( String descKey) {

        this._desc = descKey;
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(_desc);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }

    public static List<InstrumentCat> getCategories(SComponentType... instrums){
        return getCategories(Arrays.asList(instrums));
    }
    /**
     * cats gets one entry per input, repeats included, before getSortedEnums sees it; for example,
     * two valve actuators give two VALVE entries.
     */
    public static List<InstrumentCat> getCategories(Collection<SComponentType> instrums){
        List<InstrumentCat> cats=new ArrayList<>();
        for (SComponentType t:instrums) {
            cats.add(t.getCategory()==null? MISC:t.getCategory());
        }
        return EnumWithDesc.getSortedEnums(cats);
    }

    public List<SComponentType> getInstruments(SComponentType... instrums){
        return getInstruments(Arrays.asList(instrums));
    }

    public List<SComponentType> getInstruments(Collection<SComponentType> instrums){
        List<SComponentType> set=new ArrayList<>();

        for (SComponentType t:instrums) {

            // The null-as-MISC rule matches getCategories, so a component with no category appears
            // under MISC in both.
            if(t.getCategory()==this ||( t.getCategory()==null && this== MISC)){
                set.add(t);
            }
        }
        return EnumWithDesc.getSortedEnums(set);
    }

    public List<SComponentType> getInstruments(Class<? extends SComponentType> cl){
        // cl must be an enum type, because for any other class getEnumConstants returns null and
        // the loop below throws NullPointerException.
        SComponentType[] values=cl.getEnumConstants();
        List<SComponentType> set=new ArrayList<>();



        for (SComponentType t: values) {

            if(t.getCategory()==this ||( t.getCategory()==null && this== MISC)){
                set.add(t);
            }
        }

        return EnumWithDesc.getSortedEnums(set);
    }



}
