/*
 * Static helpers that check a string for forbidden characters and capitalize its first letter.
 */
package mads.tstructure.utils;

public class StringUtils {
  String string;

  public static String iChars = "*|,\":<>[]{}`';()@$#%?!.";

  public static boolean isValid(String string) {
    if (string == null) {
      return false;
    }
    for (int i = 0; i < string.length(); i++) {
      // Any character from iChars rejects the string, so "a.b" fails on the dot, while an empty
      // string passes.
      if (iChars.indexOf(string.charAt(i)) != -1) {
        return false;
      }
    }
    return true;
  }
  
  
  /**
   * Utility to ensure that the first letter of the string object be a
   * capitalized Letter
   */
  public static String capitalizeFirstLetter(String string) {
    if (string == null)
      return null;

    StringBuffer sb = new StringBuffer(string);

    if (string.trim().length() == 0)
      return string;

    char firstChar = string.charAt(0);

    new Character(firstChar);
    // Only a leading letter is changed, so " abc" or "1abc" come back unchanged.
    if (Character.isLetter(firstChar)) {
      firstChar = Character.toUpperCase(firstChar);
      sb.replace(0, 1, String.valueOf(firstChar));
    } else {
      return string;
    }
    return sb.toString();
  }

}
