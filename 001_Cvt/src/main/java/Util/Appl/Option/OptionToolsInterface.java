package Util.Appl.Option;

import Util.Bean.CvtCloneable;

/**
 * OptionToolsInterface becomes an intermediate layer dedicated to Options of CVT.<br>
 * <br>
 * This is a generalization for Option proposed both BeanPropertiesLogger and OptionsTools and current LogProperty.<br>
 * 
 */
public interface OptionToolsInterface extends CvtCloneable {
    public boolean setProperty(Object value);

    public Object getProperty();

    public boolean concernProperty(String key, String ID);

    public String getKey();

    public String getID();

    /**
     * True if either the new or the old option concerns the key and ID; a null option on either
     * side is skipped, and both null gives false.
     */
    public static boolean concernProperty(OptionToolsInterface oldOpt, OptionToolsInterface newOpt, String key, String ID) {
        if (newOpt != null && newOpt.concernProperty(key, ID)) {
            return true;
        }
        if (oldOpt != null && oldOpt.concernProperty(key, ID)) {
            return true;
        }
        return false;
    }
}
