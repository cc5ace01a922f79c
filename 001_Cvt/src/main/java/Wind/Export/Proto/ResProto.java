/*
 * Lets the icon, model and variable enums be handled alike through name().
 */
package Wind.Export.Proto;

public interface ResProto {
	String name();
}
