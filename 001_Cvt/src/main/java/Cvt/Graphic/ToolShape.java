package Cvt.Graphic;

/**
 * Tracé spécifique
 */
public interface ToolShape {
}
