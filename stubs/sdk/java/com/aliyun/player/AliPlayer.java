// Stand-in for the Aliyun VOD player API: IPlayer plus the vid sources and their credential renewal.
package com.aliyun.player;

import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;

public interface AliPlayer extends IPlayer {

    void setDataSource(VidSts source);

    void setDataSource(VidAuth source);

    void setDataSource(VidMps source);

    /** Asked before a VidSts or VidAuth source is prepared; Pending waits for updateStsInfo/updateAuthInfo. */
    void setOnVerifyTimeExpireCallback(OnVerifyTimeExpireCallback callback);

    void updateStsInfo(StsInfo stsInfo);

    void updateAuthInfo(VidAuth vidAuth);

    enum Status {
        Valid,
        Pending
    }

    interface OnVerifyTimeExpireCallback {
        Status onVerifySts(StsInfo sts);

        Status onVerifyAuth(VidAuth auth);
    }
}
