// Stand-in for the Baidu map SDK's coordinate type enum (com.baidu.mapapi.CoordType): BD09LL is Baidu's
// own lat/lng system.
package com.baidu.mapapi;

public enum CoordType {
    /**
     * Baidu's CoordType also has GCJ02; here the enum holds only BD09LL.
     */
    BD09LL
}
