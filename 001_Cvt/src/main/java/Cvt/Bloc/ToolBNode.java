/*
 * Lets nodes opt into top/bottom link attachment; by default neither is used.
 */
package Cvt.Bloc;

public interface ToolBNode {
	default public boolean isTopBotommArrivingLinks() {
		return false;
	}

	default public boolean isTopBotommOutgoingLinks() {
		return false;
	}

}
