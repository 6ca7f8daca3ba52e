/**
 * Plain data record for a game piece whose fields are set directly; each constructor fills only
 * the fields it takes and leaves the rest at zero, false or null.
 */
public class Piece {
    int timeLimit;
    int lastAction;
    int action;
    int dropRate;
    int x;
    int y;
    boolean expired;
    boolean killed;
    int offsetY;
    int downTicks;
    int placeX;
    int placeY;
    int side;
    int slideTicks;
    boolean grounded;
    boolean exhausted;
    int pose;
    int noise;
    int handicap;
    String name;
    boolean enabled;
    int facing;
    int role;
    int radius;
    int skill;
    int reward;
    int power;
    int team;
    int stamina;
    int maxStamina;
    int range;
    boolean controlled;
    boolean justSpawned;
    int speed;
    int delay;
    boolean ace;
    boolean isNew;

    /**
     * Name stays null, and range, power, stamina and maxStamina start at 0.
     */
    public Piece(int speed, int delay, int facing, int role, int action) {
        this.speed = speed;
        this.delay = delay;
        this.facing = facing;
        this.role = role;
        this.action = action;
    }

    /**
     * Position, pose and the state flags still start at zero or false.
     */
    public Piece(String name, int speed, int delay, int facing, int role, int range, int power, int skill,
            int reward, int team, int stamina, int action, boolean controlled, boolean enabled) {
        this.name = name;
        this.speed = speed;
        this.delay = delay;
        this.facing = facing;
        this.role = role;
        this.range = range;
        this.power = power;
        this.skill = skill;
        this.reward = reward;
        this.team = team;
        this.stamina = stamina;
        // A new piece starts with its full stamina.
        this.maxStamina = stamina;
        this.action = action;
        this.controlled = controlled;
        this.enabled = enabled;
    }
}
