// Stand-in for the Aliyun player's common part of the vid sources (VidSts, VidAuth, VidMps).
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

import java.util.List;

public abstract class VidSourceBase {
    private String region;
    private VidPlayerConfigGen playConfig;
    private List<Definition> definitions;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public VidPlayerConfigGen getPlayConfig() {
        return playConfig;
    }

    public void setPlayConfig(VidPlayerConfigGen playConfig) {
        this.playConfig = playConfig;
    }

    public List<Definition> getDefinitions() {
        return definitions;
    }

    public void setDefinition(List<Definition> definitions) {
        this.definitions = definitions;
    }
}
