// Stand-in for the music player module com.daoting.lib_audio (unpublished): its constants interface.
package com.daoting.lib_audio;

public interface IConstants {
}
