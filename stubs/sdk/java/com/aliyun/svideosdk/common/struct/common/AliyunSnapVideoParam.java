// Stand-in for the Aliyun short-video SDK's recording parameters (the callers use the defaults only).
package com.aliyun.svideosdk.common.struct.common;

import java.io.Serializable;

public class AliyunSnapVideoParam implements Serializable {
}
