/*
 * Plain mutable holder pairing an Integer source code with a device token string; both are boxed
 * or reference types, so unset values stay null.
 */
package br.com.cyrerex.vod.gcmManagement.entity;

public class MessageReadInfo {
    private Integer sourceCode;
    private String tokenDevice;

    public Integer getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(Integer sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getTokenDevice() {
        return tokenDevice;
    }

    public void setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
    }
}
