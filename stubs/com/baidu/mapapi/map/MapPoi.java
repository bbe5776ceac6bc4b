// Stand-in for the Baidu Map SDK 2.x (not rebuilt here): a place of the base map; the stand-in's map has none.
package com.baidu.mapapi.map;

public class MapPoi {
}
