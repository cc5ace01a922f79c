/*
 * Exposes this module's string bundle name and forwards string lookups to ResCvt.
 */
package SelbeNex;

import Cvt.Res.ResCvt;

public class ResSelbeNex {
  public static final String RESOURCES = "SelbeNex.K2StringResources";   
  
  public static String getString(String name) { return ResCvt.getString(name); }
}
