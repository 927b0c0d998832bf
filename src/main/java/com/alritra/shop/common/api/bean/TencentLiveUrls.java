/*
 * Serializable bean holding five independent URL strings, each with a plain getter and setter;
 * nothing is validated or derived, and a field that is never set stays null.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

public class TencentLiveUrls implements Serializable {

    /**
     * Each field is stored as given, so setting one play address leaves the others unchanged.
     */
    private String playFLV;
    private String playHLS;
    private String playRTMP;
    private String playUDP;
    private String plugUrl;

    public void setPlayFLV(String playFLV) {
        this.playFLV = playFLV;
    }

    public String getPlayFLV() {
        return playFLV;
    }

    public void setPlayHLS(String playHLS) {
        this.playHLS = playHLS;
    }

    public String getPlayHLS() {
        return playHLS;
    }

    public void setPlayRTMP(String playRTMP) {
        this.playRTMP = playRTMP;
    }

    public String getPlayRTMP() {
        return playRTMP;
    }

    public void setPlayUDP(String playUDP) {
        this.playUDP = playUDP;
    }

    public String getPlayUDP() {
        return playUDP;
    }

    public void setPlugUrl(String plugUrl) {
        this.plugUrl = plugUrl;
    }

    public String getPlugUrl() {
        return plugUrl;
    }
}
