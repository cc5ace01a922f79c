/*
 * Defines the status that a comparison panel reports and the colored icon for each status. Each
 * CompareStatus maps through getIcon to one of four shared StatusIcon constants and takes its
 * display text from a resource key. Two statuses combine through union.
 */
package Cvt.Util.Compare;

import Cvt.Res.Icon.StatusIcon;
import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

import java.awt.Color;

import javax.swing.Icon;

public interface ComparablePanel {

	/**
	 * The icons are built once, so the legend labels and the tab icons share these same instances.
	 */
	static final StatusIcon  ICO_MODIFIED = new StatusIcon(Color.orange);
  static final StatusIcon  ICO_EQUAL    = new StatusIcon(Color.green);
  static final StatusIcon  ICO_ADDED    = new StatusIcon(Color.blue);
  static final StatusIcon  ICO_REMOVED  = new StatusIcon(Color.red);

  public enum CompareStatus implements EnumWithDesc {
  	EQUAL    ("STATUS_EQUAL"),
  	MODIFIED ("STATUS_MODIFIED"),
  	REMOVED  ("STATUS_REMOVED"),
  	ADDED    ("STATUS_ADDED");

  	private final String _ressource;
  	
  	private CompareStatus(String ressource) {
			_ressource=ressource;
		}
  	
    /**
     * Maps each constant to its icon. The assert after the switch is reached only if a constant
     * has no case, and with assertions off that returns null.
     */
    public Icon getIcon() {
    	switch (this) {
    	  case EQUAL    : return ComparablePanel.ICO_EQUAL;
    	  case MODIFIED : return ComparablePanel.ICO_MODIFIED;
    	  case ADDED    : return ComparablePanel.ICO_ADDED;
    	  case REMOVED  : return ComparablePanel.ICO_REMOVED;
    	}
    	assert false;
    	return null;
    }

		@Override
    public String getDesc() {
			return ResCvt.getString(_ressource); 
    }

		@Override
    public EnumWithDesc[] getValues() {
			return values();
    }
		
		/**
		 * The result is EQUAL only when both sides are EQUAL. Any other pair gives MODIFIED, for
		 * example EQUAL with ADDED, or ADDED with REMOVED.
		 */
		public CompareStatus union(CompareStatus s) {
			return this==EQUAL && s==EQUAL 
					 ? EQUAL
					 : MODIFIED;
		} 
  	
  }
  
	CompareStatus getStatus();

  
}
