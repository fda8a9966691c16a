package app.util;

public class StringUtils {

  /**
   * Returns the value, or the default if its first character is NUL.
   *
   * @param value to test
   * @param defaultValue to use in case value starts with NUL
   * @return value or defaultValue if value starts with NUL
   */
  public static String defaultIfEmpty(String value, String defaultValue) {
    // Throws on null or a zero-length string. Only a leading NUL character selects the default.
    return value.charAt(0) != '\0' ? value : defaultValue;
  }
}
