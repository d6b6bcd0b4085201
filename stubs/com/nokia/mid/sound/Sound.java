// Stand-in for the Nokia UI API's tone player, which no registry serves. The player is the
// phone's device, so this one plays nothing: it takes the tone and always reports state 1
// (stopped), the state in which a new tone may be started.
package com.nokia.mid.sound;

public class Sound {

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
    }

    /**
     * Ignores loop; Nokia's play sounds the tone.
     */
    public void play(int loop) {
    }

    public int getState() {
        return 1;
    }
}
