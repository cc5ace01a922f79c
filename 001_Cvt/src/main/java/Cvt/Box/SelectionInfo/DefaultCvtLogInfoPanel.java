/*
 * Panel for type 0 and for any unregistered type: three read-only text rows for page, name and ID,
 * and four table tabs.
 */
package Cvt.Box.SelectionInfo;

public class DefaultCvtLogInfoPanel extends CvtLogInfoPanel {

	@Override
	protected void createAdditionalBottomTabs() {
		// Call order sets tab order: attributes, used objects, users, shortcuts.
		createAttValuesPanel();
		createUsedPanel();
		createUsersPanel();
		createShorcutsPanel();
	}

	@Override
	protected void createAdditionalPropertyLines() {
		// Page
		LogPropertyLineString page = new LogPropertyLineString("@Localisation", "GLOBAL_PAGE");
		_additionalPropLines.add(page);
		// Name
		LogPropertyLineString name = new LogPropertyLineString("Name", "GLOBAL_NAME");
		_additionalPropLines.add(name);
		// Id
		LogPropertyLineString id = new LogPropertyLineString("ID", "GLOBAL_ID");
		_additionalPropLines.add(id);
	}

}
