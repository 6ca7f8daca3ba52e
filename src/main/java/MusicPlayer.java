/*
 * Loads seven sound players, five MIDI and two WAV, prefetches each once and keeps them for reuse.
 * Each play method is gated on the static soundEnabled flag, sets its playStates entry to 1,
 * rewinds its player to 0 and starts it. The background, game-over, logo, win and begin methods
 * call stopAll first, so only one of them sounds at a time. Confirm and select start on top of
 * whatever is already playing. refreshStates later rewrites playStates from the actual Player
 * states.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
    /**
     * Static and shared across instances. When false, every play method does nothing, except
     * playConfirm while soundPending is set.
     */
    static boolean soundEnabled = true;
    /**
     * This is the number of players and the length of playStates. Indexes follow field order: bgm
     * 0, confirm 1, gameOver 2, logo 3, win 4, begin 5, select 6.
     */
    static final int SOUND_COUNT = 7;
    /**
     * The constructor passes the initial 50 to applyVolume, which sets it on the 0 to 100
     * VolumeControl scale for all seven players.
     */
    int volumeLevel = 50;
    /**
     * A reused reference; after a full applyVolume run it holds the select player's control, or
     * null.
     */
    VolumeControl volumeControl;
    Player bgmPlayer = null;
    Player confirmPlayer = null;
    Player gameOverPlayer = null;
    Player logoPlayer = null;
    Player winPlayer = null;
    Player beginPlayer = null;
    Player selectPlayer = null;
    /**
     * One byte per player, in the index order of SOUND_COUNT. 1 means a play was requested or the
     * player is STARTED; 0 means otherwise.
     */
    byte[] playStates;
    /**
     * Lets playConfirm sound even when soundEnabled is false.
     */
    boolean soundPending = false;

    public MusicPlayer() {
        this.loadPlayers();
        this.applyVolume();
        this.playStates = new byte[SOUND_COUNT];
        this.clearStates();
    }

    /**
     * The players are created in a fixed order inside one try. A failure on one leaves it and
     * every later player null, while the earlier ones stay prefetched.
     */
    private void loadPlayers() {
        try {
            this.bgmPlayer = Manager.createPlayer(GameCanvas.getResourceStream(this.getClass(), "/gameBack.mid"), "audio/midi");
            this.bgmPlayer.realize();
            // Prefetching here acquires the media resources up front, so later start calls begin
            // with less delay.
            this.bgmPlayer.prefetch();
            this.confirmPlayer = Manager.createPlayer(GameCanvas.getResourceStream(this.getClass(), "/confirm.mid"), "audio/midi");
            this.confirmPlayer.realize();
            this.confirmPlayer.prefetch();
            this.gameOverPlayer = Manager.createPlayer(GameCanvas.getResourceStream(this.getClass(), "/over.mid"), "audio/midi");
            this.gameOverPlayer.realize();
            this.gameOverPlayer.prefetch();
            this.logoPlayer = Manager.createPlayer(GameCanvas.getResourceStream(this.getClass(), "/logo.mid"), "audio/midi");
            this.logoPlayer.realize();
            this.logoPlayer.prefetch();
            this.winPlayer = Manager.createPlayer(GameCanvas.getResourceStream(this.getClass(), "/win.mid"), "audio/midi");
            this.winPlayer.realize();
            this.winPlayer.prefetch();
            this.beginPlayer = Manager.createPlayer(GameCanvas.getResourceStream(this.getClass(), "/begin.wav"), "audio/x-wav");
            this.beginPlayer.realize();
            this.beginPlayer.prefetch();
            this.selectPlayer = Manager.createPlayer(GameCanvas.getResourceStream(this.getClass(), "/select.wav"), "audio/x-wav");
            this.selectPlayer.realize();
            this.selectPlayer.prefetch();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * One try covers all seven players, so an exception on any of them skips the volume setting
     * for those after it and prints only a short message.
     */
    public void applyVolume() {
        try {
            this.volumeControl = (VolumeControl)this.bgmPlayer.getControl("VolumeControl");
            // A player without a VolumeControl is skipped and keeps its default level.
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(this.volumeLevel);
            }
            this.volumeControl = (VolumeControl)this.confirmPlayer.getControl("VolumeControl");
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(this.volumeLevel);
            }
            this.volumeControl = (VolumeControl)this.gameOverPlayer.getControl("VolumeControl");
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(this.volumeLevel);
            }
            this.volumeControl = (VolumeControl)this.logoPlayer.getControl("VolumeControl");
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(this.volumeLevel);
            }
            this.volumeControl = (VolumeControl)this.winPlayer.getControl("VolumeControl");
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(this.volumeLevel);
            }
            this.volumeControl = (VolumeControl)this.beginPlayer.getControl("VolumeControl");
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(this.volumeLevel);
            }
            this.volumeControl = (VolumeControl)this.selectPlayer.getControl("VolumeControl");
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(this.volumeLevel);
            }
        }
        catch (Exception exception) {
            System.out.println("volume error");
        }
    }

    /**
     * Zeroes all SOUND_COUNT entries; refreshStates calls this before reading the player states.
     */
    private void clearStates() {
        int n = 0;
        while (n < SOUND_COUNT) {
            this.playStates[n] = 0;
            ++n;
        }
    }

    public void refreshStates() {
        // States other than PREFETCHED and STARTED, such as unrealized or closed, leave the 0
        // written by clearStates.
        this.clearStates();
        // Only STARTED yields 1, so a finished clip flips its flag back. For example, when the win
        // clip reaches its end the player returns to PREFETCHED, and playStates[4] goes from 1 to
        // 0.
        if (this.bgmPlayer.getState() == Player.PREFETCHED) {
            this.playStates[0] = 0;
        } else if (this.bgmPlayer.getState() == Player.STARTED) {
            this.playStates[0] = 1;
        }
        if (this.confirmPlayer.getState() == Player.PREFETCHED) {
            this.playStates[1] = 0;
        } else if (this.confirmPlayer.getState() == Player.STARTED) {
            this.playStates[1] = 1;
        }
        if (this.gameOverPlayer.getState() == Player.PREFETCHED) {
            this.playStates[2] = 0;
        } else if (this.gameOverPlayer.getState() == Player.STARTED) {
            this.playStates[2] = 1;
        }
        if (this.logoPlayer.getState() == Player.PREFETCHED) {
            this.playStates[3] = 0;
        } else if (this.logoPlayer.getState() == Player.STARTED) {
            this.playStates[3] = 1;
        }
        if (this.winPlayer.getState() == Player.PREFETCHED) {
            this.playStates[4] = 0;
        } else if (this.winPlayer.getState() == Player.STARTED) {
            this.playStates[4] = 1;
        }
        if (this.beginPlayer.getState() == Player.PREFETCHED) {
            this.playStates[5] = 0;
        } else if (this.beginPlayer.getState() == Player.STARTED) {
            this.playStates[5] = 1;
        }
        if (this.selectPlayer.getState() == Player.PREFETCHED) {
            this.playStates[6] = 0;
        } else if (this.selectPlayer.getState() == Player.STARTED) {
            this.playStates[6] = 1;
        }
    }

    public void playBgm() {
        if (soundEnabled) {
            try {
                // Stops all seven players so this track does not overlap another clip. stopAll
                // leaves playStates untouched, so a stopped player's flag stays 1 until
                // refreshStates runs.
                this.stopAll();
                // Set before start, so the flag reads 1 even if start then throws.
                this.playStates[0] = 1;
                // Rewinding to 0 makes each call play from the beginning instead of resuming where
                // the last stop left off.
                this.bgmPlayer.setMediaTime(0L);
                this.bgmPlayer.start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Skips stopAll, so the confirm sound plays over any track already running. soundPending lets
     * it play even when sound is off.
     */
    public void playConfirm() {
        if (soundEnabled || this.soundPending) {
            try {
                this.playStates[1] = 1;
                this.confirmPlayer.setMediaTime(0L);
                this.confirmPlayer.start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void playGameOver() {
        if (soundEnabled) {
            try {
                this.stopAll();
                this.playStates[2] = 1;
                this.gameOverPlayer.setMediaTime(0L);
                this.gameOverPlayer.start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void playLogo() {
        if (soundEnabled) {
            try {
                this.stopAll();
                this.playStates[3] = 1;
                this.logoPlayer.setMediaTime(0L);
                this.logoPlayer.start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void playWin() {
        if (soundEnabled) {
            try {
                this.stopAll();
                this.playStates[4] = 1;
                this.winPlayer.setMediaTime(0L);
                this.winPlayer.start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void playBegin() {
        if (soundEnabled) {
            try {
                // The begin sound is a WAV player but goes through the same stop, rewind and start
                // steps as the MIDI ones.
                this.stopAll();
                this.playStates[5] = 1;
                this.beginPlayer.setMediaTime(0L);
                this.beginPlayer.start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Like playConfirm, this skips stopAll so it plays over the current track, but it has no
     * soundPending override.
     */
    public void playSelect() {
        if (soundEnabled) {
            try {
                this.playStates[6] = 1;
                this.selectPlayer.setMediaTime(0L);
                this.selectPlayer.start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Each player is stopped in its own try, so one failure does not keep the rest from stopping.
     * The null checks skip players that loadPlayers never created.
     */
    public void stopAll() {
        if (this.bgmPlayer != null) {
            try {
                this.bgmPlayer.stop();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (this.confirmPlayer != null) {
            try {
                this.confirmPlayer.stop();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (this.gameOverPlayer != null) {
            try {
                this.gameOverPlayer.stop();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (this.logoPlayer != null) {
            try {
                this.logoPlayer.stop();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (this.winPlayer != null) {
            try {
                this.winPlayer.stop();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (this.beginPlayer != null) {
            try {
                this.beginPlayer.stop();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (this.selectPlayer != null) {
            try {
                this.selectPlayer.stop();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
