// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.map.overlay;

/** Side of a marker its caption goes to. */
public enum Align {
    Left
}
