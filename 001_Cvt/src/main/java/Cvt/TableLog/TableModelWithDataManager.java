package Cvt.TableLog;

/**
 * Model ayant accès au data manager
 *
 */
public interface TableModelWithDataManager extends TableModelWithLogical, WithDataManager
{
}
