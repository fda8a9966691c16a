/*
 * Callback that receives a new ratio value as a float.
 */
package com.renvoza.edjingscratch.fxpanel.ratio;

public interface RatioListener
{
    void setRatio(float ratio);
}
