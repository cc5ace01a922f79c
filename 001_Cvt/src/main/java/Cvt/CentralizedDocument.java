/*
 * Holds the current Document; switching to a different one calls doBeforeSaveOrChg on the old one,
 * then notifies listeners with both.
 */
package Cvt;

public class CentralizedDocument extends CentralisedData {

	Document value = null;

	@Override
	public Object  objectValue() {
		return value;
	}

	@Override
	public void   setValue(Object value) {
		if( this.value==value ) return;
		if( this.value!=null )
			this.value.doBeforeSaveOrChg();
		Document oldDoc = this.value;
		this.value = (Document)value;
		fireChangeState(oldDoc, this.value);
	}
}
