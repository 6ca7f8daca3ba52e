package com.nokia.mid.sound;

/**
 * Stand-in for the phone maker's sound API, which no registry serves. It keeps only the members
 * SoundManager calls and plays nothing: play marks the clip as playing (state 0) and stop as
 * stopped (state 1), so SoundManager's state checks behave as on a phone.
 */
public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    byte[] data;
    int type;
    int gain;
    int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loop) {
        this.state = SOUND_PLAYING;
    }

    public void stop() {
        this.state = SOUND_STOPPED;
    }

    public int getState() {
        return this.state;
    }
}
