// Stand-in for the Lebo cast SDK's bind result listener.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean ret);
}
