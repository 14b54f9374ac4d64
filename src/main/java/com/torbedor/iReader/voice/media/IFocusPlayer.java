package com.torbedor.iReader.voice.media;

/**
 * The player AudioFocusManager pauses and resumes.
 */
public interface IFocusPlayer
{
    boolean isPlaying();

    void pause();

    void start();
}
