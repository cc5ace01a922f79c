package Cvt.Logical;

/**
 * An interface to markup client and server elements.
 */
public interface NetManager
{}
