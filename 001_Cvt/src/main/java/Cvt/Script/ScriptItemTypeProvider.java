/*
 * Two-way mapping between integer type codes and their short names.
 */
package Cvt.Script;

public abstract interface ScriptItemTypeProvider {
	public abstract int getShortNametype(String shortName);

	public abstract String getTypeShortName(int type);
}
