package Cvt.Check;

/** accept Logicals format */
public class IntegerFLValueChecker  extends IntegerValueChecker  {
  
}
