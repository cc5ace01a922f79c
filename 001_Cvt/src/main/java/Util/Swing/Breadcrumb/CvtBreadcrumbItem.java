package Util.Swing.Breadcrumb;

import java.io.Serializable;
import java.util.Objects;

/**
 * Class representing an item in the breadcrumb path.
 */
public class CvtBreadcrumbItem implements Serializable {

	private static final long serialVersionUID = -7877265901806829339L;

	/**
	 * Breadcrumb item type representing a "null" item. Selecting this item type tells the breadcrumb component
	 * that no particular item has been selected.
	 */
	public static final String TYPE_NULL = "null";

	/**
	 * Breadcrumb item type representing a "root" item.
	 */
	public static final String TYPE_ROOT = "root";

	/**
	 * Breadcrumb item type representing a "node" item. An item of this type may contain children.
	 */
	public static final String TYPE_NODE = "node";

	/**
	 * Breadcrumb item type representing a "leaf" item. An item of this type does not contain any children.
	 */
	public static final String TYPE_LEAF = "leaf";

	/**
	 * Breadcrumb item type representing a "childless" item. An item of this type is similar to a leaf.
	 */
	public static final String TYPE_CHILDLESS = "childless";

	// attributes
	private String _type;
	private String _value;
	private String _caption;

	/**
	 * Creates a new breadcrumb item with the given type and value.
	 * 
	 * @param type Breadcrumb item type
	 * @param value Value assigned to the item
	 */
	public CvtBreadcrumbItem(String type, String value) {
		this(type, value, value);
	}

	/**
	 * Creates a new breadcrumb item with the given type, value, and caption.
	 * 
	 * @param type Breadcrumb item type
	 * @param value Value assigned to the item
	 * @param caption Caption displayed for the item
	 */
	public CvtBreadcrumbItem(String type, String value, String caption) {
		_type = type;
		_value = value;
		_caption = caption;
	}

	/**
	 * Creates an empty breadcrumb item.
	 */
	protected CvtBreadcrumbItem() {}

	/**
	 * Gets the type of the item.
	 * 
	 * @return Item type
	 */
	public String getType() {
		return _type;
	}

	/**
	 * Sets the type of the item.
	 * 
	 * @param type Breadcrumb item type
	 */
	public void setType(String type) {
		_type = type;
	}

	/**
	 * Gets the value assigned to the item.
	 * 
	 * @return Item value
	 */
	public String getValue() {
		return _value;
	}

	/**
	 * Sets the value assigned to the item.
	 * 
	 * @param value Value
	 */
	public void setValue(String value) {
		_value = value;
	}

	/**
	 * Gets the caption displayed for the item.
	 * 
	 * @return Item caption
	 */
	public String getCaption() {
		return _caption;
	}

	/**
	 * Sets the caption displayed by the item.
	 * 
	 * @param caption Caption
	 */
	public void setCaption(String caption) {
		_caption = caption;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>Returns true only if the type, value, and caption of both items are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Subclasses compare equal to the base class when type, value and caption match, so the
		// relation holds in both directions.
		if (o == null || !CvtBreadcrumbItem.class.isAssignableFrom(o.getClass()))
			return false;
		CvtBreadcrumbItem that = (CvtBreadcrumbItem) o;
		return Objects.equals(this.getType(), that.getType()) &&
				Objects.equals(this.getValue(), that.getValue()) &&
				Objects.equals(this.getCaption(), that.getCaption());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>Returns a hash code based on the type, value, and caption of the item.
	 */
	@Override
	public int hashCode() {
		// Uses the same three fields as equals, keeping equal items on equal hash codes.
		return Objects.hash(this.getType(), this.getValue(), this.getCaption());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>Returns the item caption.
	 */
	@Override
	public String toString() {
		// Null when no caption was given, as with the protected no-argument constructor.
		return getCaption();
	}
}
