// Stand-in for the short-video recorder SDK (not served): which camera records.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    FRONT
}
