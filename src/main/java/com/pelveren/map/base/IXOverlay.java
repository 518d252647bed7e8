package com.pelveren.map.base;

/**
 * Something drawn on the map, such as a track.
 */
public interface IXOverlay {

    /** Takes it off the map. */
    void remove();
}
