package mads.tstructure.utils;

/**
 * This class holds several integer constants used to define some property types
 *in Tstructure classes.
 */
public final class StructureConstants {
  /** Scale of a domain */
  public static final int CONTINUOUS = 110;
  /**
   * Each group uses its own range of values, so constants from different groups never compare
   * equal.
   */
  public static final int STEPWISE = 111;
  public static final int DISCRETE = 112;
  public static final int DBDOMAIN = 113;
  public static final int ATTP = 114;
  
  public static final int SIMPLE = 550;
  public static final int SET_TO_SET = 551;
  
  /** Semantics for attribute generalization */
  public static final int IN = 220;
  public static final int OUT = 221;
  
  /** Inheritance types */
  public static final int NONE = 200;
  public static final int PLAIN = 201;
  public static final int REFINE = 202;
  public static final int REDEFINE = 203;
  public static final int OVERLOAD = 204;
  
  /** Grouping constants */
  public static final int SET = 520;
  public static final int BAG = 521;
  /**
   * Values are not contiguous (522 is skipped), so never check them with a range.
   */
  public static final int LIST = 523;

  /**
   * Only the five inheritance types pass. Any other int, including constants from other groups,
   * returns false.
   */
  public static boolean isValidInheritanceConstant(int val) {
    return val == NONE || val == PLAIN || val == REFINE || val == REDEFINE
        || val == OVERLOAD;
  }
}
