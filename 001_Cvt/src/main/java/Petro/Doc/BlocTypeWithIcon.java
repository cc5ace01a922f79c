/*
 * Block type that also supplies a base name, an icon, its constant name and its sibling values.
 */
package Petro.Doc;

import Cvt.Res.Icon.ToolIcon;

public interface BlocTypeWithIcon extends BlocType {
    public String getBaseName();
    public ToolIcon createIcon();
    public String name();
    public BlocTypeWithIcon[] getValues();
}
