/*
 * Marker interface for items whose doc description is already documentation markup.
 */
package Cvt.Option;

public interface OptionItemWithDoc
{
}
