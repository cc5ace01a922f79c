package Cvt.Logical;

/**
 * A logical delegating to another logical through a property.
 */
public
interface WithLogDelegate
{

  /**
   * The logical delegated to, reached through the property named by getLogDelegatePropKey.
   */
  Logical getLogDelegate();
  
  String getLogDelegatePropKey();
}
