/*
 * Receives the float value of each type 3 message the crossfader handler forwards.
 */
package app.crossfader;

public interface FaderListener
{


    void onFaderChanged(float index);


}
