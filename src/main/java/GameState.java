/**
 * Holds game progress fields; the constructor sets only seed, leaving the others zero or false.
 */
public class GameState {
    int level;
    int seed;
    int lives;
    int speed;
    int timer;
    int rows;
    boolean paused;
    boolean soundOn;
    boolean over;
    boolean won;
    int stage;
    int combo;

    public GameState(int n) {
        this.seed = n;
    }
}
