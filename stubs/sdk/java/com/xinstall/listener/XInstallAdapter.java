// Stand-in for Xinstall's install-parameter listener.
package com.xinstall.listener;

import com.xinstall.model.XAppData;

public abstract class XInstallAdapter {
    public abstract void onInstall(XAppData appData);
}
