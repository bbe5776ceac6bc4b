// Stand-in for the Baidu Map SDK 2.x (a renderer, not rebuilt here): something the MapView holds over its map.
package com.baidu.mapapi.map;

public class Overlay {
}
