package com.torbedor.iReader.Plug.Tts;

/**
 * Where the next text for speech is read from, by ordinal: before, after, or from here on.
 */
public enum LoadDirction {
    pre, next, next_here
}
