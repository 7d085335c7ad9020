/*
 * Describes one role on the duty map and offers its position to map code through the MapPoint
 * getLatLng. Plain getters and setters carry the server's fields. A few derived methods decide how
 * the role is drawn and identified: the displayed type comes from roleType combined with
 * onlineType and isBind, and the person and device ids come from id, bebindId and roleType.
 * Coordinates are boxed, so a missing lat or lon stays null until getLatLng reads it as 0.
 */
package cn.gov.cyvito.sz.model;

import com.amap.api.maps.model.LatLng;
import com.pelbevik.common.map.interfaces.MapPoint;

import java.io.Serializable;

/**
 * One online role on the duty map: a person, a device, or a person bound to a device (isBind).
 * onlineType tells which side of a bound pair is online: 1 person only, 2 device only, 3 both,
 * 0 neither. roleType 0 obligation, 1 duty, 2 police, 3 device.
 */
public class RoleInfo implements Serializable, MapPoint {

    private int id;
    private String username;
    private String name;
    private String serialNumber;
    private String departName;
    private String groupName;
    private String mobilephone;
    private String roleLabelName;
    private String postName;
    /**
     * Values are 0 to 3 as in the class comment; handleRoleType may override it for the map.
     */
    private int roleType;
    /**
     * Only the value 2 changes anything here: for a bound pair it makes handleRoleType report a
     * device.
     */
    private int onlineType;
    /**
     * Boxed, so an absent device type stays null instead of reading as 0.
     */
    private Integer deviceType;
    /**
     * Under JsonUtil's field mapping the JSON key is "isBind", the field name as declared.
     */
    private boolean isBind;
    /**
     * For a bound pair this is the person's id, while id holds the device; userAndDeviceId reads
     * null as 0.
     */
    private Integer bebindId;
    private String bindDeviceName;
    private Integer bindPostId;
    private String bindPostName;
    private Double lat;
    private Double lon;
    private Integer withInPoliceStationId;
    private Integer withInPoliceBranchId;

    /**
     * The role type the map shows: a bound pair whose device alone is online counts as a device
     * (3), otherwise roleType.
     */
    public int handleRoleType() {
        // Example: isBind true, onlineType 2 and roleType 1 gives 3. The same pair with onlineType
        // 3 gives 1. An unbound role always returns roleType.
        return isBind && onlineType == 2 ? 3 : roleType;
    }

    /** Whether the device is bound to a post. */
    public boolean bindPostId() {
        // Null, 0 and negative ids all count as not bound to a post.
        return bindPostId != null && bindPostId > 0;
    }

    /**
     * {person id, device id} of the role, 0 for a side it lacks: a bound pair is its person
     * (bebindId) and its device (id), a device (roleType 3) only the device, otherwise a person.
     */
    public long[] userAndDeviceId() {
        // Example: bound with bebindId 7 and id 12 gives {7, 12}. Bound with bebindId null gives
        // {0, 12}.
        if (isBind) {
            return new long[]{bebindId != null ? bebindId : 0, id};
        }
        // Unbound with roleType 3 and id 12 gives {0, 12}. Any other roleType gives {12, 0}. The
        // int ids widen to long.
        return roleType == 3 ? new long[]{0, id} : new long[]{id, 0};
    }

    /** Map position; a missing coordinate is 0. */
    public LatLng getLatLng() {
        // A role without coordinates lands at 0,0 instead of failing. Code that must skip such
        // roles has to check getLat and getLon for null.
        return new LatLng(lat != null ? lat : 0.0, lon != null ? lon : 0.0);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDepartName() {
        return departName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getRoleLabelName() {
        return roleLabelName;
    }

    public String getPostName() {
        return postName;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(int onlineType) {
        this.onlineType = onlineType;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isBind() {
        return isBind;
    }

    public Integer getBebindId() {
        return bebindId;
    }

    public String getBindDeviceName() {
        return bindDeviceName;
    }

    public String getBindPostName() {
        return bindPostName;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Integer getWithInPoliceStationId() {
        return withInPoliceStationId;
    }

    public Integer getWithInPoliceBranchId() {
        return withInPoliceBranchId;
    }

}
