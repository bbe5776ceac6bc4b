// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): a result this app never asks for.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
