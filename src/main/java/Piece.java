public class Piece {
    int timeLimit;
    int initialDelay;
    int count;
    int dropRate;
    int penalty;
    int offsetX;
    boolean expired;
    boolean killed;
    int offsetY;
    int lifetime;
    int symbol;
    int caseIndex;
    int hits;
    int frames;
    boolean grounded;
    boolean bounces;
    int width;
    int noise;
    int angle;
    String name;
    boolean enabled;
    int minValue;
    int maxValue;
    int radius;
    int health;
    int reward;
    int damage;
    int cost;
    int pauseTime;
    int pauseLeft;
    int range;
    boolean repeatable;
    boolean justSpawned;
    int speed;
    int delay;
    boolean exploded;
    boolean isNew;

    /**
     * In this short form, name stays null and every field not listed keeps its default of 0 or
     * false.
     */
    public Piece(int speed, int delay, int minValue, int maxValue, int count) {
        this.speed = speed;
        this.delay = delay;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.count = count;
    }

    public Piece(String name, int speed, int delay, int minValue, int maxValue, int range, int damage, int health,
            int reward, int cost, int pauseTime, int count, boolean repeatable, boolean enabled) {
        this.name = name;
        this.speed = speed;
        this.delay = delay;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.range = range;
        this.damage = damage;
        this.health = health;
        this.reward = reward;
        this.cost = cost;
        this.pauseTime = pauseTime;
        // A new piece starts with its full pause remaining.
        this.pauseLeft = pauseTime;
        this.count = count;
        this.repeatable = repeatable;
        this.enabled = enabled;
    }
}
