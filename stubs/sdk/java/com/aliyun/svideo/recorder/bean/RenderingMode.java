// Stand-in for the Aliyun short-video recorder's beauty rendering modes.
package com.aliyun.svideo.recorder.bean;

public enum RenderingMode {
    FaceUnity
}
