/*
 * Plain mutable holder grouping a user id with an operating system name and two device token
 * strings, a current one and an old one; each field stays null until its setter runs.
 */
package br.com.cyrerex.vod.gcmManagement.entity;

public class UserSystemDeviceToken {
    
    /**
     * Kept apart from tokenDevice, so one object can carry both token values at the same time.
     */
    private String oldToken;
    private String operatingSystem;
    private String tokenDevice;
    private Long userId;

    public String getOldToken() {
        return oldToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getTokenDevice() {
        return tokenDevice;
    }

    public void setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
