// Stand-in for the Aliyun player's error codes (values are this stand-in's own).
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_DATASOURCE_EMPTY(0x10000001),
    ERROR_LOADING_TIMEOUT(0x10000002),
    ERROR_SERVER_POP_UNKNOWN(0x10000003);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
