/*
 * Declares a flow component with profile tables. getTabProfils reads the OTabProfile stored under
 * a property key, by default PROP_PROFILES, through the Logical property store.
 */
package Petro.Doc;

import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OTabProfile;

public interface OComponentWithProfile extends OComponentWithFlow {
    final static String PROP_PROFILES = "Profiles";

    String getVarNameQt();
    default public OTabProfile getTabProfils() {
        return getTabProfils(OComponentWithProfile.PROP_PROFILES);
    }

    default public OTabProfile getTabProfils(String propKey) {
    	return (OTabProfile) ((Logical)this).getProperty(propKey);
    }

}
