// Stand-in for the short-video recorder SDK (not served): how a video fills its frame.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    FILL
}
