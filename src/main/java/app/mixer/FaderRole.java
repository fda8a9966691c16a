/*
 * Pairs a role code with a position and a display label, which is resolved once from string
 * resources in the constructor so getLabel needs no Context later. Valid codes are 0 through 8.
 * labelFor gives each valid code a label, with 1 and 8 sharing the volume text. A static role
 * order array is shared by all callers; it starts empty and is replaced through setRoleOrder.
 */
package app.mixer;

import android.content.Context;

import app.bluetooth.Preconditions;
import app.seldenor.ui.StringResourceIds;

/**
 * A fader role together with its position and display label.
 *
 */
public class FaderRole {
  
  /**
   * Stored and returned by reference, so every caller of getRoleOrder sees, and can change, the
   * same array.
   */
  private static int[] roleOrder = new int[0];
  
  private final int role;
  private final int position;
  private final String label;

  public FaderRole(int role, int position, Context context) {
    this.role = role;
    this.position = position;
    label = labelFor(context, role);
  }
  
  public static String labelFor(Context context, int role) {
    switch (role) {
      case 2:
        return context.getString(StringResourceIds.settings_seldenor_role_pitch);
      case 3:
        return context.getString(StringResourceIds.settings_seldenor_role_phaser);
      case 4:
        return context.getString(StringResourceIds.settings_seldenor_role_flanger);
      case 5:
        return context.getString(StringResourceIds.settings_seldenor_role_echo);
      case 7:
        return context.getString(StringResourceIds.settings_seldenor_role_filter);
      case 6:
        return context.getString(StringResourceIds.settings_seldenor_role_reverb);
      case 0:
        return context.getString(StringResourceIds.settings_seldenor_role_crossfader);
      case 1:
        return context.getString(StringResourceIds.settings_seldenor_role_volume);
      case 8:
        return context.getString(StringResourceIds.settings_seldenor_role_volume);
      default:
        // Unknown codes yield an empty label instead of an exception.
        return "";
    }
  }

  public static FaderRole createDefault(Context context) {
    // Role 0 gets the crossfader label, with position -1.
    return new FaderRole(0, -1, context);
  }

  public static int[] getRoleOrder() {
    return roleOrder;
  }

  public static void setRoleOrder(int[] roleOrder) {
    // A null array throws NullPointerException; an empty array is accepted.
    Preconditions.checkNotNull(roleOrder);
    FaderRole.roleOrder = roleOrder;
  }

  public int getPosition() {
    return position;
  }

  public int getRole() {
    return role;
  }
  
  public String getLabel() {
    return label;
  }
  
  public boolean isSameAs(FaderRole faderRole) {
    if (faderRole == null) {
      return false;
    }
    // Identity is role plus position; labels are not compared, and null gives false.
    return getRole() == faderRole.getRole() && getPosition() == faderRole.getPosition();
  }

  public static boolean isValidRole(int role) {
    // This is exactly the set of codes that labelFor maps to a resource.
    return role == 0
        || role == 1
        || role == 8
        || role == 2
        || role == 3
        || role == 4
        || role == 5
        || role == 6
        || role == 7;
  }
}
