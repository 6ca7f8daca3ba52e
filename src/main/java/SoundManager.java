/*
 * Plays one of three short clips built from fixed byte data through the imported Sound class. Each
 * play method does nothing while soundEnabled is false; otherwise it stops any playing clip first,
 * so a new sound cuts off the one before it. The clips and settings are static and shared by every
 * instance, and the constructor applies the gain.
 */
import com.nokia.mid.sound.Sound;

public class SoundManager {
    static int volume = 3;
    static boolean soundEnabled = true;
    
    static byte[] shootData = new byte[] {2, 74, 58, 64, 4, 0, 15, 28, -59, 24, -95, -54, 36, -116, 0, 0};
    static byte[] moveData = new byte[] {2, 74, 58, 97, -43, -71, -47, -91, -47, -79, -107, -112, 4, 0, 11, 28, -59, -106, -127, -102, 0, 0, 0};
    static byte[] explodeData = new byte[] {2, 74, 58, 97, -43, -71, -47, -91, -47, -79, -107, -112, 4, 0, 29, 24, -59, -102, -95, -86, 25, -95, -118, 23, -95, 106, 21, -95, 74, 19, -95, 42, 17, -88, 0, 0};
    /**
     * Each clip is created once, when the class loads.
     */
    static Sound shootClip = new Sound(shootData, 1);
    static Sound explodeClip = new Sound(explodeData, 1);
    static Sound moveClip = new Sound(moveData, 1);
    
    /**
     * Gain is volume times 20, which is 60 at the default volume of 3; a later change to volume
     * takes effect only when another instance is constructed.
     */
    public SoundManager() {
        shootClip.setGain(volume * 20);
        explodeClip.setGain(volume * 20);
        moveClip.setGain(volume * 20);
    }
    
    /**
     * Failures in play are printed and swallowed, so callers see no exception.
     */
    public void playClip(Sound clip, int loopCount) {
        try {
            clip.play(loopCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only clips that are playing are stopped.
     */
    public void stopAll() {
        if (shootClip.getState() == Sound.SOUND_PLAYING) {
            shootClip.stop();
        }
        if (explodeClip.getState() == Sound.SOUND_PLAYING) {
            explodeClip.stop();
        }
        if (moveClip.getState() == Sound.SOUND_PLAYING) {
            moveClip.stop();
        }
    }
    
    public void playShoot() {
        if (soundEnabled) {
            // Stopping first keeps only one clip audible at a time.
            stopAll();
            try {
                playClip(shootClip, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void playExplode() {
        if (soundEnabled) {
            stopAll();
            try {
                playClip(explodeClip, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void playMove() {
        if (soundEnabled) {
            stopAll();
            try {
                playClip(moveClip, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
