/*
 * Holds a single MIDI player for the background track, which the constructor loads and prefetches
 * at volume level 20. play always runs stop first, which stops the player and then deallocates it.
 * The player object is rebuilt only when the field is null. refreshState copies the player's state
 * into states[0]: 1 when STARTED, 0 otherwise.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class BgMusic {
    /**
     * Static, so it is shared by every instance. Only play checks it, so stop still runs when it
     * is false.
     */
    static boolean soundEnabled = true;
    boolean playing = false;
    Player player = null;
    byte[] states;

    BgMusic() {
        this.loadPlayer();
        // Four entries are allocated, but refreshState only ever writes index 0.
        this.states = new byte[4];
        this.clearStates();
    }

    private void loadPlayer() {
        try {
            this.player = Manager.createPlayer(GameCanvas.getResourceStream(this.getClass(), "/gameBack.mid"), "audio/midi");
            this.player.realize();
            this.player.prefetch();
            VolumeControl volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
            if (volumeControl != null) {
                // This is level 20 on the VolumeControl scale of 0 to 100. A player without that
                // control keeps its default volume.
                volumeControl.setLevel(20);
            }
        }
        catch (Exception exception) {
            // A failure here can leave player null or only partly prepared. play rebuilds it only
            // in the null case.
            exception.printStackTrace();
        }
    }

    private void clearStates() {
        int n = 0;
        while (n < 4) {
            this.states[n] = 0;
            ++n;
        }
    }

    public void refreshState() {
        this.clearStates();
        if (this.player.getState() == Player.PREFETCHED) {
            this.states[0] = 0;
        } else if (this.player.getState() == Player.STARTED) {
            this.states[0] = 1;
        }
    }

    public void play() {
        this.stop();
        if (soundEnabled) {
            try {
                // This branch runs only if loadPlayer never assigned a player. Only on this path
                // is the media time rewound to 0 before start.
                if (this.player == null) {
                    this.player = Manager.createPlayer(GameCanvas.getResourceStream(this.getClass(), "/gameBack.mid"), "audio/midi");
                    this.player.realize();
                    this.player.prefetch();
                    this.player.setMediaTime(0L);
                    VolumeControl volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
                    if (volumeControl != null) {
                        volumeControl.setLevel(20);
                    }
                }
                this.player.start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void releasePlayer() {
        try {
            this.player.deallocate();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void stop() {
        if (this.player != null) {
            try {
                this.player.stop();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // This runs even when player is null, and the catch in releasePlayer absorbs whatever
        // deallocate then throws.
        this.releasePlayer();
    }
}
