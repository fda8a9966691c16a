package app.util;

public class StringUtils {

  /**
   * Returns the value, or the default if it is empty.
   *
   * @param value to test
   * @param defaultValue to use in case value is empty
   * @return value or defaultValue if value is empty
   */
  public static String defaultIfEmpty(String value, String defaultValue) {
    return !value.isEmpty() ? value : defaultValue;
  }
}
