/*
 * Holds two int constants for cue colour sets: one set inline, one assigned in a static
 * initializer.
 */
package app.theme;

public final class CueColors {
  public final static int soundSystemCustomCueColors        = 2130903055;
  public final static int soundSystemDefaultCueColors;
  
  static {
    soundSystemDefaultCueColors = 2130903056;
  }
}
