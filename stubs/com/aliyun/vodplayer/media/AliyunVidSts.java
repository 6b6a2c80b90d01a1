// Stand-in for the video player SDK (not served): a cloud video by its id and credentials.
package com.aliyun.vodplayer.media;

public class AliyunVidSts {
    private String vid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    // The stand-in player takes any credentials.
    public void setAcId(String acId) {
    }

    public void setAkSceret(String akSceret) {
    }

    public void setSecurityToken(String securityToken) {
    }
}
