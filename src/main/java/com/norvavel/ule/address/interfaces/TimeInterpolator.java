/*
 * Maps a float input to an interpolated float output.
 */
package com.norvavel.ule.address.interfaces;

public interface TimeInterpolator
{
    float getInterpolation(float input);
}
