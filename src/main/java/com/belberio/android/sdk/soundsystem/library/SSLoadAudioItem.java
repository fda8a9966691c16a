package com.belberio.android.sdk.soundsystem.library;

/**
 * Item utilisé par la SSMManager pour définir les différentes ressources à charger
 *
 */
public class SSLoadAudioItem {
/**
 * Holds the resource string as given; an empty string stays the default only if the constructor is
 * never used.
 */
public String fileURLString = "";

	  /**
	   * Constructeur
	   * @param fileString Chaine decrivant le file à charger
	   */
	  public SSLoadAudioItem(String fileString) {
	      this.fileURLString = fileString;
	  }
}
