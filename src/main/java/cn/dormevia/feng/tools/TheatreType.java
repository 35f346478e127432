/*
 * Lists ten categories, each carrying an integer code from 0 to 9 that matches its declaration
 * order.
 */
package cn.dormevia.feng.tools;

public enum TheatreType {
    User(0),
    ClassicalAria(1),
    CrossBorderVoice(2),
    HomemadePrograms(3),
    LiveBroadcast(4),
    Activities(5),
    COProduction(6),
    Chorus(7),
    WeChatMoments(8),
    AudioWorks(9),;

    public int type;

    TheatreType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
