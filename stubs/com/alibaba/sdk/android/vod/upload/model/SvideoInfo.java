// Stand-in for the video cloud's upload SDK (not served): the uploaded video's description, which
// the stand-in cloud does not keep.
package com.alibaba.sdk.android.vod.upload.model;

public class SvideoInfo {

    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }

    public void setCateId(int cateId) {
    }
}
