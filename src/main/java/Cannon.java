/**
 * Models one shot moving from a start point toward a target in integer units. launch and the two
 * fire methods set a speed level (stage) and a heading index, and updateVelocity turns them into
 * velocityX and velocityY by multiplying stage by cosine and sine table entries. Each updateFlight
 * call advances one step: it scores a spin phase and then a bounce phase from the distance, and
 * counts cooldown down in steps of 12. decayCounter then lowers stage by 2 every third call until
 * the shot stops, and reset clears the motion state. Set the start and target before calling
 * launch or fireAimed.
 */
public class Cannon {
    /**
     * Fixed origin of the cannon; the default target is offset from it by -2 and +9, giving (394,
     * 171).
     */
    int baseX = 396;
    int baseY = 162;
    int startX;
    int startY;
    int targetX = baseX - 2;
    int targetY = baseY + 9;
    /**
     * Speed multiplier for the velocity: launch sets 14, the fire methods 16, the cooldown steps
     * 12 and then 8, and the end of a spin phase 4. decayCounter lowers it by 2 until 0, which
     * stops the shot.
     */
    int stage = 0;
    int velocityX;
    int velocityY;
    int zone = 0;
    int angleIndex;
    /**
     * 1 while bouncing or decaying, 2 while spinning, 0 once stopped or reset.
     */
    int mode = 0;
    int bonus = 0;
    int distance;
    int cooldown;
    int heading;
    /**
     * Per-step value changed by the flight phases; decayCounter only acts while it is 0, so a
     * nonzero score holds the speed.
     */
    int score = 0;
    int active = 1;
    int delay = 0;
    /**
     * Decay counter: at 0 decayCounter does not count, and a positive value counts up to 4 and
     * restarts at 1.
     */
    int counter;
    int bounceCount;
    int spinCount;
    boolean paused = false;
    boolean fired = false;
    boolean reversed;
    
    public static final int STATE_IDLE = 0;
    public static final int STATE_SHOOT = 1;
    public static final int STATE_FLY = 2;
    public static final int STATE_HIT = 3;
    public static final int STATE_RELOAD = 4;
    public static final int STATE_DONE = 5;
    
    TrigTables angleTable = new TrigTables();
    
    /**
     * Rounded straight-line distance from start to target; start (0, 0) and target (3, 4) give 25
     * under the root and 5.
     */
    public void updateDistance() {
        distance = integerSqrt((targetX - startX) * (targetX - startX) + 
                              (targetY - startY) * (targetY - startY));
    }
    
    /**
     * Both components scale with stage, so stage 0 gives zero velocity whatever the heading;
     * heading must be a valid table index.
     */
    public void updateVelocity() {
        velocityX = stage * TrigTables.cosTable[heading];
        velocityY = stage * TrigTables.sinTable[heading];
    }
    
    /**
     * Stage and heading are both set before updateVelocity, which reads both; score 0 lets
     * decayCounter lower the speed once counter is positive.
     */
    public void launch() {
        updateDistance();
        stage = 14;
        updateHeading();
        updateVelocity();
        score = 0;
    }
    
    /**
     * Keeps the last heading without re-aiming; score 5 keeps decayCounter idle.
     */
    public void fireFast() {
        stage = 16;
        updateVelocity();
        score = 5;
    }
    
    /**
     * Recomputes the heading from the current start and target before the velocity, but does not
     * refresh distance.
     */
    public void fireAimed() {
        stage = 16;
        updateHeading();
        updateVelocity();
        score = 5;
    }
    
    /**
     * Does nothing while stage is 0, and phase scoring needs a distance above 60; the bands stop
     * at 460, so a farther shot keeps its score during the phases.
     */
    public void updateFlight() {
        int maxFlightTime;
        
        if (stage > 0) {
            if (distance > 60) {
                // The first bounce step sets a base score from the band: distance 100 at stage 4
                // gives 100/5/4 = 5, so score = 40 - 5 - 32 = 3.
                if (bounceCount == 1) {
                    maxFlightTime = distance / 5 / stage;
                    if (distance <= 120) {
                        score = 40 - maxFlightTime - 32;
                    } else if (distance <= 230) {
                        score = 40 - maxFlightTime - 30;
                    } else if (distance <= 350) {
                        score = 40 - maxFlightTime - 28;
                    } else if (distance <= 460) {
                        score = 40 - maxFlightTime - 26;
                    }
                }
                
                if (bounceCount > 0) {
                    mode = 1;
                    // Steps below this limit add 3 to 6 by band and later steps subtract the same
                    // amount; distance 100 at stage 4 gives 100/10/4 + 1 = 3, so steps 1 and 2 add
                    // 3.
                    maxFlightTime = distance / 10 / stage + 1;
                    
                    if (bounceCount < maxFlightTime) {
                        if (distance <= 120) {
                            score += 3;
                        } else if (distance <= 230) {
                            score += 4;
                        } else if (distance <= 350) {
                            score += 5;
                        } else if (distance <= 460) {
                            score += 6;
                        }
                    } else {
                        if (distance <= 120) {
                            score -= 3;
                        } else if (distance <= 230) {
                            score -= 4;
                        } else if (distance <= 350) {
                            score -= 5;
                        } else if (distance <= 460) {
                            score -= 6;
                        }
                    }
                    
                    bounceCount++;
                }
                
                if (spinCount == 1) {
                    // The spin base skips the divide by 5: distance 250 at stage 14 gives 17, so
                    // score = 40 - 17 - 16 = 7.
                    maxFlightTime = distance / stage;
                    if (distance <= 120) {
                        score = 40 - maxFlightTime - 24;
                    } else if (distance <= 230) {
                        score = 40 - maxFlightTime - 20;
                    } else if (distance <= 350) {
                        score = 40 - maxFlightTime - 16;
                    } else if (distance <= 460) {
                        score = 40 - maxFlightTime - 12;
                    }
                }
                
                if (spinCount > 0) {
                    mode = 2;
                    // Distance 250 at stage 14 gives 250/14/2 + 1 = 9, so spin steps 1 to 8 add 5
                    // and later steps subtract 5.
                    maxFlightTime = distance / stage / 2 + 1;
                    if (spinCount < maxFlightTime) {
                        if (distance <= 120) {
                            score += 3;
                        } else if (distance <= 230) {
                            score += 4;
                        } else if (distance <= 350) {
                            score += 5;
                        } else if (distance <= 460) {
                            score += 6;
                        }
                    } else {
                        if (distance <= 120) {
                            score -= 3;
                        } else if (distance <= 230) {
                            score -= 4;
                        } else if (distance <= 350) {
                            score -= 5;
                        } else if (distance <= 460) {
                            score -= 6;
                        }
                    }
                    
                    spinCount++;
                }
                
                // The spin phase ends once its count passes distance/stage and hands over to the
                // bounce phase at stage 4, so the bounce limit below is then computed with stage
                // 4.
                maxFlightTime = distance / stage;
                if (spinCount > maxFlightTime) {
                    spinCount = 0;
                    bounceCount = 1;
                    velocityX = velocityY = 0;
                    score = 0;
                    stage = 4;
                    updateVelocity();
                }
                
                // The bounce phase ends once its count passes distance/5/stage, and counter 1
                // starts decayCounter; at distance 100 and stage 4 the limit is 5, so it ends when
                // bounceCount reaches 6.
                maxFlightTime = distance / 5 / stage;
                if (bounceCount > maxFlightTime) {
                    bounceCount = 0;
                    score = 0;
                    counter = 1;
                }
            }
            
            // Cooldown 30 goes to 18, then to 6, which relaunches at stage 12 with score 3. The
            // next call takes it below 0, which sets stage 8 and starts decay.
            if (cooldown > 0) {
                cooldown -= 12;
                delay -= 12;
                
                if (delay < 0) {
                    delay = 0;
                }
                
                if (cooldown <= 12 && cooldown > 0) {
                    delay = 0;
                    angleIndex = 0;
                    stage = 12;
                    
                    if (reversed) {
                        // Mirrors the heading as 538 minus it, wrapped by 359: 100 becomes 438 and
                        // then 79, while 300 becomes 238.
                        heading = 179 + (359 - heading);
                        if (heading > 359) {
                            heading -= 359;
                        }
                        if (heading < 0) {
                            heading += 359;
                        }
                    }
                    
                    updateVelocity();
                    // Clearing the flag makes the mirror apply to this relaunch only.
                    reversed = false;
                    score = 3;
                } else if (cooldown <= 0) {
                    cooldown = 0;
                    stage = 8;
                    counter = 1;
                    score = 0;
                }
            }
        }
    }
    
    /**
     * Turns the slope into a heading: the table search gives an angle within the quadrant, and the
     * quadrant adds an offset (angle, 179 - angle, 179 + angle or 359 - angle). Straight lines get
     * fixed headings, and a start equal to the target leaves heading unchanged.
     */
    public void updateHeading() {
        int angle = 0;
        int ratio;
        
        // first table angle whose tangent (scaled by 10000) reaches the slope
        if (targetX != startX) {
            for (angle = 0; ; angle++) {
                // dx 20 and dy 10 give 10 * 10000 / 20 = 5000.
                ratio = Math.abs(targetY - startY) * 10000 / Math.abs(targetX - startX);
                if (TrigTables.tanTable[angle] >= ratio) {
                    break;
                }
            }
        }
        
        if (targetX < startX && targetY < startY) {
            heading = angle;
        } else if (targetX > startX && targetY < startY) {
            heading = 179 - angle;
        } else if (targetX > startX && targetY > startY) {
            heading = 179 + angle;
        } else if (targetX < startX && targetY > startY) {
            heading = 359 - angle;
        } else if (targetX == startX) {
            if (targetY < startY) {
                heading = 89;
            } else if (targetY > startY) {
                heading = 269;
            }
        } else if (targetY == startY) {
            if (targetX > startX) {
                heading = 179;
            } else if (targetX < startX) {
                heading = 359;
            }
        }
    }
    
    /**
     * Runs only while score is 0 and stage is positive. It recomputes the velocity on each call
     * and, with counter positive, lowers stage by 2 on every third call, so stage 8 reaches 0
     * after 12 calls.
     */
    public void decayCounter() {
        if (score == 0 && stage > 0) {
            mode = 1;
            updateVelocity();
            
            if (counter > 0) {
                counter++;
            }
            
            if (counter >= 4) {
                counter = 1;
                stage -= 2;
                
                // Clearing these makes later calls skip this method's work, because the stage
                // check fails.
                if (stage == 0) {
                    counter = 0;
                    velocityX = velocityY = 0;
                    mode = 0;
                }
            }
        }
    }
    
    /**
     * Sets active to 0; heading, start, target, zone, bonus, paused and fired keep their values.
     */
    public void reset() {
        active = 0;
        stage = 0;
        velocityX = velocityY = 0;
        mode = 0;
        angleIndex = 0;
        distance = 0;
        cooldown = 0;
        score = 0;
        delay = 0;
        counter = 0;
        bounceCount = 0;
        spinCount = 0;
        reversed = false;
    }
    
    /**
     * An x outside 30..683 gives 4 for y in 130..289 and 2 elsewhere; an x inside gives 1 for y
     * below 30 or from 390 up, and 0 otherwise. For example, (10, 200) gives 4, (10, 50) gives 2
     * and (300, 10) gives 1.
     */
    public void updateZone() {
        if (targetY < 30) {
            if (targetX < 30 || targetX > 683) {
                zone = 2;
            } else if (targetX >= 30 && targetX <= 683) {
                zone = 1;
            }
        } else if (targetY >= 30 && targetY < 130) {
            if (targetX < 30 || targetX > 683) {
                zone = 2;
            } else if (targetX >= 30 && targetX <= 683) {
                zone = 0;
            }
        } else if (targetY >= 130 && targetY < 290) {
            if (targetX < 30 || targetX > 683) {
                zone = 4;
            } else if (targetX >= 30 && targetX <= 683) {
                zone = 0;
            }
        } else if (targetY >= 290 && targetY < 390) {
            if (targetX < 30 || targetX > 683) {
                zone = 2;
            } else if (targetX >= 30 && targetX <= 683) {
                zone = 0;
            }
        } else if (targetY >= 390) {
            if (targetX < 30 || targetX > 683) {
                zone = 2;
            } else if (targetX >= 30 && targetX <= 683) {
                zone = 1;
            }
        }
    }
    
    // integer square root, rounded to the nearer whole number
    public int integerSqrt(int x) {
        // Counts up and stops at the square above x, unless it overshoots by more than the square
        // below falls short. With x = 10, 9 is 1 short and 16 is 6 over, so the result is 3; with
        // x = 13 it is 4. Zero or a negative x returns 0.
        int result = 0;
        
        while (result * result < x) {
            int currentDiff = result * result - x;
            result++;
            int nextDiff = result * result - x;
            
            if (nextDiff == 0) {
                break;
            }
            
            if (nextDiff > 0 && nextDiff > Math.abs(currentDiff)) {
                result--;
                break;
            }
        }
        
        return result;
    }
}
