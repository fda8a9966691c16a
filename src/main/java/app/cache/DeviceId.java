/*
 * Holds a device identifier that the Builder accepts only when it is non-null and non-empty. The
 * identifier is handed out only in hashed form: lowercase hex MD5, or SHA-1 if MD5 is unavailable,
 * or the raw id if neither digest exists.
 */
package app.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceId {

  private String deviceId;

  private static String bytesToHex(byte[] md5) {
    StringBuilder sb = new StringBuilder(md5.length * 2);
    for (byte b : md5)
      sb.append(String.format("%02x", b & 0xff));
    return sb.toString();
  }

  private static String md5(String unhashed) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(unhashed.getBytes());
      byte[] hash = md.digest();
      return bytesToHex(hash);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      try {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(unhashed.getBytes());
        byte[] hash = md.digest();
        return bytesToHex(hash);
      } catch (NoSuchAlgorithmException e2) {
        e2.printStackTrace();
      }
    }
    return unhashed;
  }


  /**
   *
   * @return Hashed deviceId.
   */
  public String hashedId() {
    return md5(deviceId);
  }

  private DeviceId() {}


  public static class Builder {

    /**
     * The builder owns one instance and build returns that same object each time, so a later
     * setDeviceId call changes ids already built.
     */
    private final DeviceId deviceId = new DeviceId();

    public DeviceId build() {
      if (deviceId.deviceId == null || deviceId.deviceId.isEmpty()) {
        throw new IllegalArgumentException("deviceId can't be null or empty");
      }
      return deviceId;
    }

    /**
     *
     * @param deviceId String : DeviceId
     * @return Current Builder.
     */
    public Builder setDeviceId(String deviceId) {
      this.deviceId.deviceId = deviceId;
      return this;
    }
  }
}
