/*
 * Joins the resizable and colored icon contracts in one type.
 */
package Cvt.Res.Icon;

public interface ResizableColoredIcon extends ResizableIcon, ColoredIcon
{
}
