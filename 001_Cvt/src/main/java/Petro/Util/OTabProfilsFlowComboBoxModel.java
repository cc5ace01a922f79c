package Petro.Util;

import Cvt.Logical.DataManager;

import Petri12.Doc.ProfilsType;

import java.util.Arrays;

/**
 * Lists the tables of profiles of flows, with an empty choice if asked.
 */
public class OTabProfilsFlowComboBoxModel extends OTabProfilsComboBoxModel {

  public OTabProfilsFlowComboBoxModel(DataManager mng, boolean withNoValue) {
    // Keeps the profile types flagged as flow profiles, in enum order.
    super(mng, withNoValue, Arrays.stream(ProfilsType.values()).filter(ProfilsType::isFlowProfile).toArray(ProfilsType[]::new));
  }
}
