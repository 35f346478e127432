package cn.dormevia.feng.alibase.util;

/**
 * Small: the player sits in the page (portrait); Full: it fills the landscape screen.
 */
public enum AliyunScreenMode {
    Small, Full
}
