package Util.Swing.Breadcrumb;

import java.io.Serializable;

/**
 * Listener called whenever a change occurs in the breadcrumb component.
 * 
 * @see CvtBreadcrumb
 */
public interface CvtBreadcrumbListener extends Serializable {

	/**
	 * Called whenever a change occurs in the breadcrumb component.
	 * 
	 * @param e Event fired by the breadcrumb component describing the change in the path.
	 */
	public void pathChanged(CvtBreadcrumbEvent e);

	/**
	 * Event fired by the breadcrumb component describing the change in the path.
	 */
	class CvtBreadcrumbEvent {
		/**
		 * Current combo-box depth
		 */
		private int _breadcrumbDepth;

		/**
		 * Complete path to the current sub-path
		 */
		private String _breadcrumbPath;

		/**
		 * True if the current breadcrumb path points to a "final" item: either a "leaf" or
		 * a "childless"
		 */
		private boolean _finalPath;

		/**
		 * Creates a new breadcrumb event.
		 * 
		 * @param breadcrumbDepth Current combo-box depth
		 * @param breadcrumbPath Complete path to the current sub-path
		 * @param finalPath True if the current breadcrumb path points to a "final" item
		 */
		public CvtBreadcrumbEvent(int breadcrumbDepth, String breadcrumbPath, boolean finalPath) {
			// The depth is zero-based and may be -1 when a set path matched nothing; the path then
			// is "/".
			_breadcrumbDepth = breadcrumbDepth;
			_breadcrumbPath = breadcrumbPath;
			_finalPath = finalPath;
		}

		/**
		 * Gets the current combo-box depth
		 * 
		 * @return Breadcrumb depth
		 */
		public int getBreadcrumbDepth() {
			return _breadcrumbDepth;
		}

		/**
		 * Sets the current combo-box depth
		 * 
		 * @param breadcrumbDepth Breadcrumb depth
		 */
		public void setBreadcrumbDepth(int breadcrumbDepth) {
			// The event is mutable, and one instance goes to every listener, so a change here is
			// seen by the listeners notified after it.
			_breadcrumbDepth = breadcrumbDepth;
		}

		/**
		 * Gets the complete path to the current sub-path
		 * 
		 * @return Breadcrumb path
		 */
		public String getBreadcrumbPath() {
			return _breadcrumbPath;
		}

		/**
		 * Sets the complete path to the current sub-path
		 * 
		 * @param breadcrumbPath Breadcrumb path
		 */
		public void setBreadcrumbPath(String breadcrumbPath) {
			_breadcrumbPath = breadcrumbPath;
		}

		/**
		 * Whether the current breadcrumb path points to a "final" item: either a "leaf" or
		 * a "childless"
		 * 
		 * @return True if the current path is final
		 * @see CvtBreadcrumbItem#TYPE_LEAF
		 * @see CvtBreadcrumbItem#TYPE_CHILDLESS
		 */
		public boolean isFinalPath() {
			return _finalPath;
		}

		/**
		 * Whether the current breadcrumb path points to a "final" item: either a "leaf" or
		 * a "childless"
		 * 
		 * @param finalPath True if the current path is final
		 * 
		 * @see CvtBreadcrumbItem#TYPE_LEAF
		 * @see CvtBreadcrumbItem#TYPE_CHILDLESS
		 */
		public void setFinalPath(boolean finalPath) {
			_finalPath = finalPath;
		}
	}
}
