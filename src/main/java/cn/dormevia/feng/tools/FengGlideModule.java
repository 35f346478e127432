/*
 * Empty AppGlideModule; its @GlideModule annotation lets Glide's annotation processor find the
 * app's module.
 */
package cn.dormevia.feng.tools;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class FengGlideModule extends AppGlideModule {
}
