// Stand-in for the short-video recorder SDK (not served): the video qualities that the app names.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    HD, SD
}
