/*
 * Callback that receives the packed opaque ARGB colour each time the colour handler decodes one.
 */
package app.color;

public interface ColorListener
{


    void onColorChanged(int color);


}
