// Stand-in for the short-video recorder SDK (not served): the camera's flash setting.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    ON
}
