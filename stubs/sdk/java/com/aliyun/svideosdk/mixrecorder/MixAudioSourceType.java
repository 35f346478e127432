// Stand-in for the Aliyun short-video SDK's mix-record audio source choice.
package com.aliyun.svideosdk.mixrecorder;

public enum MixAudioSourceType {
    Recorded
}
