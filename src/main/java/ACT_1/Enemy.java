/*
 * Runs one enemy unit each tick. onTick may advance a scripted route, then calls updateState,
 * which plays the current status's frames and acts on flagged frames. When a frame sequence ends,
 * think picks a behaviour from unitType, sets the per-tick speeds (timer on x, delay on y) and
 * changes state; pickNextMove may then swap a walk for an attack drawn from GameData.moveTable.
 * State is shared through the inherited unit fields and the static GameWorld arrays (shots, items,
 * sprites, routeProgress). paintEnemy and drawSprite draw the unit and its health bars.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Enemy extends Unit2
{
	/**
	 * Named values of status. updateState also handles the unnamed statuses 9, 10 and 11 (hit
	 * boxes on flagged frames), 17 (charge), 18 (leap), 19 (projectile drop), and 22 and 23
	 * (health drain).
	 */
	static final byte STATE_STAND = 0;
	static final byte STATE_WALK = 1;
	static final byte STATE_ATTACK = 2;
	static final byte STATE_RAPID_FIRE = 3;
	static final byte STATE_HURT = 4;
	static final byte STATE_FALL = 5;
	static final byte STATE_DEAD = 6;
	static final byte STATE_SPAWN = 7;
	/**
	 * Read only in team 2 of the spawn state, where it picks a fixed drop x near the right edge
	 * instead of a random one.
	 */
	boolean turnedAround;
    /**
     * Set by advanceRoute and read by applyMove. Codes 0 and 1 move horizontally; codes 2 to 5
     * move vertically.
     */
    byte moveCode;
    byte routeIndex; // index into GameData.routes that this enemy follows
    /**
     * A y value: a unitType 7 enemy walks until y reaches it, then stands and starts deathTimer.
     */
    short deathLine;
    /**
     * Tick count shared by unitType 7 (holds 15 counts, then becomes unitType 0) and unitType 8
     * (its first count starts the charge).
     */
    short deathTimer;
	int tickCounter = 0;	//DoT counter
	/**
	 * While true, heldSlot indexes GameWorld.items. The item is removed when the enemy is knocked
	 * down or when its pause ends.
	 */
	boolean holdingItem;
	int heldSlot;
    /**
     * Counts ground ticks after a team 2 spawn drop. More than 8 ends the spawn.
     */
    int cycleCount = 0;
    /**
     * Incremented on each think call. Above 10 it rerolls unitType, so setting it to 10 forces a
     * reroll on the next think.
     */
    int spawnTimer;
    /**
     * Distance still to travel in the charge state 17. Each tick subtracts |timer|, and the charge
     * ends when it goes below zero.
     */
    int bumpDistance;
    /**
     * While set, updateState skips think, and unitTypes 4 to 6 do nothing. finishPause clears it
     * once waitCounter runs out.
     */
    boolean paused;
    static final byte MAX_IDLE = 5;
    /**
     * Shared counter: pause length for finishPause, wind-up ticks before charge (MAX_IDLE) and
     * before projectile drop (25).
     */
    byte waitCounter;
    /**
     * Leap velocities for state 18: x per tick, vertical speed on offsetY (gravity +2 per tick),
     * and y drift toward bumpTargetY.
     */
    int knockSpeedX; 
	int verticalSpeed;
    int horizontalDrift;
    
    static final int MIN_ACTIVE = 2;

	/**
	 * Player position captured when a leap starts. Only the y target steers the leap's drift in
	 * the code here.
	 */
	int bumpTargetX;
	int bumpTargetY;

    // triples: x offset, unused, y of the projectiles dropped in state 19
    static final int[] spawnOffsets = {60, 0, 160, 85, 0, 130, 85, 0, 190, 145, 0, 160};

    int pendingHits = 0;
    int lastHitTick = 0;
    int spriteSlot = -1; // slot in GameWorld.sprites of the boss's type-39 shadow, -1 for none
    int deathTicks; // blink count once dead
    

    Enemy()
    {
    }

    /**
     * Per-tick entry. Route advance is checked before updateState, so a standing enemy on its last
     * stand frame takes its next route step before the frame counter wraps.
     */
    void onTick()
    {
        try
        {
            // In route levels (flag 15 of the 18 per-level entries in levelFlags), a stand
            // animation on its last frame moves to the next route step.
            if ((subState == GameData.frameTable[type][status].length - 1) && (status == 0))
            {
            	if(GameData.levelFlags[(GameWorld.currentLevel * 18) + 15] == 1)
            		advanceRoute();
            }
            
            updateState();
			
			// Route walking moves by moveCode after updateState, on top of anything the walk state
			// itself did.
			if ((GameData.levelFlags[(GameWorld.currentLevel * 18) + 15] == 1) && (status == STATE_WALK))
			    applyMove();
            
            // Carrying an item drains one health per tick.
            if(holdingItem)
            	health--;
            // knocked down: the held item is lost
            if ((status == STATE_HURT || status == STATE_FALL) && holdingItem)
            {
                // Marking the item status -1 removes it from the world before the link is dropped.
                GameWorld.items[heldSlot].status = -1;
                holdingItem = false;
            }
        }
        catch (Exception e)
        {
            // Any exception is logged and the tick ends, so the unit keeps its state and is
            // updated again next tick.
            System.out.println((new StringBuffer()).append("Enemy up ---------------> = ").append(e).toString());
        }
    }

	/**
	 * Advances subState one frame per call and runs the action for the current status. Several
	 * statuses change state or reset subState to -1 so the next increment restarts at frame 0.
	 */
	void updateState()
    {
        // Progress marker printed with any exception, to show how far the update got.
        int debugStep = 0;
        // One free shot slot is looked up per tick; -1 means none is free, and the firing states
        // check this before spawning.
        int index = GameWorld.findFreeSlot(GameWorld.shots);
        try
        {
            // knockStep is rebuilt each tick by addKnockStep in the hurt and fall states.
            knockStep = 0;
            debugStep = 1;
            try
            {
                // At the end of the frame sequence: when level flags 15 and 16 are both -1, the AI
                // runs think, except while spawning, dead or paused. Otherwise the unit just
                // returns to standing.
                if (subState >= GameData.frameTable[type][status].length - 1)
                {
                    if(GameData.levelFlags[(GameWorld.currentLevel * 18) + 16] == -1 && (GameData.levelFlags[(GameWorld.currentLevel * 18) + 15] == -1))
                    {
                        if(status != 7 && status != 6 && !paused)
                        	think();

                        // Set to -1 so the increment below starts the next sequence at frame 0.
                        subState = -1;
                    }
                    else
                    {
                        subState = -1;
                        changeState(STATE_STAND);
                    }
                }
            }
            catch (Exception e)
            {
                System.out.println((new StringBuffer()).append("ex66 = ").append(e).toString());
            }

            debugStep = 2;
            subState++;
            switch (status)
            {
                case 0: // '\0'
                    debugStep = 3;
                    
                    // experience builds while hurt and knocks the unit down at 15. Standing clears
                    // it.
                    experience = 0;
                    finishPause();

                    debugStep = 4;
                    break;

                case 1: // '\001'
                    debugStep = 5;
                    
                    // Level flag 14 other than -1 makes walking check GameWorld.isWalkable before
                    // each step. Otherwise moves are unchecked.
                    if (GameData.levelFlags[(GameWorld.currentLevel * 18) + 14] != -1)
                    { 
                        if (GameWorld.isWalkable(x + timer, y + delay))
                            translate(timer, 0, delay);
                    }
                    else
                    	translate(timer, 0, delay);
                    
                    // While the player is in status 5, walkers stop and wait 10 ticks before
                    // finishPause releases them.
                    if (GameWorld.player.status == 5)
                    {
                        waitCounter = 10;
                        pause();
                        changeState(STATE_STAND);
                    }
                    debugStep = 6;
                    break;

                case 2: // '\002'
                    // Shots fire only on frames flagged in flagTable[type][3]. They start 10
                    // (types 4 and 5) or 15 units ahead on the facing side: direction 0 is left,
                    // since x - 10 is used.
                    if (GameData.flagTable[type][3][frameCounter] == 1)
                    {
                        int effectX = 0;
                        if (direction == 0)
                        {
                            switch (type)
                            {
								case 4:
								case 5:
                                    effectX = x - 10;
                                    break;

                                default:
                                    effectX = x - 15;
                                    break;
                            }
                        }
                        else
                        {
                            switch (type)
                            {
								case 4:
								case 5:
                                    effectX = x + 10;
                                    break;

                                default:
                                    effectX = x + 15;
                                    break;
                            }
                        }
                        switch (type)
                        {
							case 4:
							case 5:
								// Types 4 and 5 fire kind 11 and only while Unit.fireballTicks is
								// 0. Others fire kind 10 gated by Unit.bulletTicks. Both need a
								// free slot.
								if(Unit.fireballTicks == 0 && index != -1)
								{
	                                GameWorld.shots[index].initialize(index, effectX, offsetY - 30, y + 8, 11, 0);
	                                GameWorld.shots[index].configure(value, 40, direction, type);
								}	                                
								break;
								
								default:
									if(Unit.bulletTicks == 0 && index != -1)
									{
		                                GameWorld.shots[index].initialize(index, effectX, offsetY - 30, y + 8, 10, 0);
		                                GameWorld.shots[index].configure(value, 30, direction, type);
									}
		                            break;
                            
                        }
                    }
                   
                    break;

                case STATE_RAPID_FIRE:
                    // Rapid fire uses the frame flags in row 0 and fixed configure values, with no
                    // shared tick gate.
                    if (GameData.flagTable[type][0][frameCounter] == 1 && index != -1)
                    {
                        int effectX = 0;
                        if (direction == 0)
                            effectX = x - 15;
                        else
                            effectX = x + 15;
                        GameWorld.shots[index].initialize(index, effectX, offsetY - 30, y + 8, 10, 0);
                        GameWorld.shots[index].configure(20, 30, direction, type);
                    }
                    break;
					
                case STATE_HURT:
                    debugStep = 13;
                    
                    // Knockback grows by 2 each hurt tick and moves x by the running total.
                    addKnockStep(2);

                    debugStep = 14;
                    translate(knockStep, 0, 0);
                    debugStep = 15;
                    
                    // Enough accumulated hits (experience 15 or more) or no health knocks the unit
                    // down. Health is clamped at 0 for the bar and the dead check.
                    if (experience >= 15 || health <= 0)
                    {	
                        experience = 0;
                        if (health < 0)
                            health = 0;
                        changeState(STATE_FALL);
                        target = 0;
                    }
                    
					debugStep = 16;
					
                    // These resets run every hurt tick, even after the switch to fall above, so a
                    // hurt unit loses any pause or wind-up.
                    waitCounter = 0;
                    offsetY = 0;
                    
                    paused = false;
					
                    // Hurt units return to the first behaviour listed for their type in
                    // stateTable.
                    setUnitType(GameData.stateTable[type][0], 1);
					
                    debugStep = 50;
                    break;

                case STATE_FALL:
                    try
                    {
                        // Height follows stepTable[1] frame by frame. subState is at least 1 here
                        // after the increment, so index subState - 1 starts at 0.
                        offsetY += GameData.stepTable[1][subState - 1];
                        
                        addKnockStep(1);
                        if (GameData.levelFlags[(GameWorld.currentLevel * 18) + 14] != -1)
                        { 
                            if (GameWorld.isWalkable(x + knockStep, y))
                                translate(knockStep, 0, 0);
                        }
                        else
                            translate(knockStep, 0, 0);

                        // Keeps the whole sprite inside the world: x is held in the range 0 to
                        // worldWidth minus the type's width.
                        if (x < 0)
                            x = 0;
                        else if (x + GameData.sizes[type][0] > GameWorld.worldWidth)
                            x = GameWorld.worldWidth - GameData.sizes[type][0];
                        // For types 4 and 5 with a shadow slot, the type-39 sprite is
                        // re-initialized each fall tick at the enemy's position and facing.
                        if ((type == 4 && status == STATE_FALL || GameWorld.bossMode && type == 4) && spriteSlot != -1)
                        {
                            GameWorld.sprites[spriteSlot].initialize(spriteSlot, x, offsetY, y, 39, 0);
                            GameWorld.sprites[spriteSlot].direction = direction;
                            GameWorld.sprites[spriteSlot].setStatus(4);
                        }
                        
                        if (type == 5 && status == STATE_FALL && spriteSlot != -1)
                        {
                            GameWorld.sprites[spriteSlot].initialize(spriteSlot, x, offsetY, y, 39, 0);
                            GameWorld.sprites[spriteSlot].direction = direction;
                            GameWorld.sprites[spriteSlot].setStatus(4);
                        }
                        
                        // On the last fall frame, a living unit gets up and one with no health
                        // goes to the dead state.
                        if (subState == GameData.frameTable[type][status].length - 1)
                        {
                            if (health > 0)
                                changeState(STATE_STAND);
                            else
                                changeState(STATE_DEAD);
                            subState = -1;
                        }
                    }
                    catch (Exception exception)
                    {
                        System.out.println((new StringBuffer()).append("lost control error ex = ").append(exception).toString());
                    }
                    break;

                case STATE_DEAD:
                    try
                    {
                        // Blinks while dead: the unit is hidden when deathTicks is divisible by 3
                        // (0, 3, ..., 15). On the call after deathTicks passes 15, status -1
                        // removes it, and an explosion spawns if weight is not -1 and a slot is
                        // free.
                        if (deathTicks > 15)
                        {
                            status = -1;
                            deathTicks = -1;
                            if (weight != -1 && GameWorld.slotFor(GameWorld.nextSlot) != -1)
                                Explosion.spawn(x, offsetY, y, weight);
                        }
                        else if (deathTicks % 3 == 0)
                            active = false;
                        else
                            active = true;

                        // Holds the animation on frame 0 during the blink.
                        subState = -1;
                        deathTicks++;
                    }
                    catch (Exception exception1)
                    {
                        System.out.println((new StringBuffer()).append("dead error ex = ").append(exception1).toString());
                    }
                    break;
				case STATE_SPAWN:
				    // team selects the entry. 0 and 1 place the unit 30 units beyond the camera's
				    // left edge or the right edge at cameraX + 176. 2 drops it from offsetY -220,
				    // rising by 20 per tick, so it lands after 11 ticks. It then waits until
				    // cycleCount passes 8, which takes 9 ground ticks. 3 stands at once.
				    switch (team)
				    {
				        case 0: // '\0'
				            changeState(STATE_STAND);
				            x = GameWorld.cameraX - 2 * 15;
				            break;
	
				        case 1: // '\001'
				            changeState(STATE_STAND);
				            x = GameWorld.cameraX + 176 + 30;
				            break;
	
				        case 2: // '\002'
				            if (offsetY == -220)
				                if (!turnedAround)
				                    x = GameWorld.cameraX + Math.abs(GameData.random()) % 176;
				                else
				                    x = (GameWorld.cameraX + 176) - 2 * 15;
				            if (offsetY != 0)
				            {
				                frameCounter = 0;
				                offsetY += 20;
				            }
				            if (offsetY >= 0)
				            {
				                frameCounter = 1;
				                cycleCount++;
				                offsetY = 0;
				            }
				            if (cycleCount > 8)
				            {
				                cycleCount = 0;
				                changeState(STATE_STAND);
				            }
				            break;
	
				        case 3: // '\003'
				            changeState(STATE_STAND);
				            break;
				    }
					
				    // After any entry tick the unit turns toward the player: direction 0 (left)
				    // when it is right of the player.
				    if (x > GameWorld.player.x)
				        direction = 0;
				    else
				        direction = 1;
					
				    subState = -1;
				    break;

                // States 9 to 11 spawn a damage box from damageTable on flagged frames. State 10
                // uses box 1; states 9 and 11 use box 0.
                case 9: // '\t'
                    debugStep = 7;
                    if (GameData.flagTable[type][0][frameCounter] == 1)
                        GameWorld.spawnHit(scaledValue(GameData.damageTable[type][0]), getDamageValues(0), false);
                    debugStep = 8;
                    break;

                case 10: // '\n'
                    debugStep = 9;
                    if (GameData.flagTable[type][1][frameCounter] == 1)
                        GameWorld.spawnHit(scaledValue(GameData.damageTable[type][1]), getDamageValues(1), false);
                    debugStep = 10;
                    break;

                case 11: // '\013'
                    debugStep = 11;
                    if (GameData.flagTable[type][2][frameCounter] == 1)
                        GameWorld.spawnHit(scaledValue(GameData.damageTable[type][0]), getDamageValues(0), false);
                    debugStep = 12;
                    break;

                case 17: // '\021'
                    try
                    {
                        // Charge wind-up: nothing moves until waitCounter reaches MAX_IDLE. It is
                        // then held there so each later tick charges.
                        if (waitCounter++ >= MAX_IDLE)
                        {
                            if ((type == 1 || type == 2 || type == 6 || type == 7))
                                frameCounter = frameCounter < 7 ? frameCounter++ : 1;
                            waitCounter = MAX_IDLE;
                            // Each charge tick places a damage box from damageTable[type][2] and
                            // moves by the speeds set in think.
                            GameWorld.spawnHit(scaledValue(GameData.damageTable[type][2]), getDamageValues(2), true);
                            translate(timer, 0, delay);
                            // Example: bumpDistance 50 at speed 8 goes 42, 34, ..., 2, -6, so the
                            // charge stops after 7 steps. spawnTimer 10 makes the next think
                            // reroll unitType.
                            bumpDistance -= Math.abs(timer);
                            if (bumpDistance < 0)
                            {
                                bumpDistance = 0;
                                spawnTimer = 10;
                                changeState(STATE_STAND);
                            }

							if (bumpDistance < 2)
							{
							}
                        }
                        else if ((type == 1 || type == 2 || type == 6 || type == 7))
                            frameCounter = 0;
                    }
                    catch (Exception exception2)
                    {
                        System.out.println((new StringBuffer()).append("update bump err------").append(exception2).toString());
                    }
                    break;
					
                case 18: // '\022'
                    // Leap physics while paused. Each tick x moves by knockSpeedX, y drifts until
                    // within 5 of the target row, and gravity adds 2 to the vertical speed.
                    if (paused)
                    {
                        x += knockSpeedX;
                        if (Math.abs(y - bumpTargetY) >= 5)
                            y += horizontalDrift;
                        verticalSpeed += 2;
                        offsetY += verticalSpeed;
                        // A landing while falling bounces at half the vertical speed, reversed,
                        // and halves both ground speeds. Example: landing at 25 becomes -12.
                        if (offsetY >= 0 && verticalSpeed > 0)
                        {
                            verticalSpeed = -(verticalSpeed >> 1);
                            knockSpeedX >>= 1;
                            horizontalDrift >>= 1;
                            offsetY = 0;
                        }
                        // The leap ends once it rests with zero vertical speed on the ground.
                        // MAX_IDLE and spawnTimer 10 then skip the wind-up and force a behaviour
                        // reroll.
                        if (verticalSpeed == 0 && offsetY == 0)
                        {
                            waitCounter = MAX_IDLE;
                            spawnTimer = 10;
                            changeState(STATE_STAND);
                        }
                        // The damage box is live only while falling within the last 30 units above
                        // the ground.
                        if (verticalSpeed > 0 && offsetY > -30)
                            GameWorld.spawnHit(scaledValue(new int[]
                            {
						        -23, -15, 46, 30
                            }), getDamageValues(2), true);
                        // Frame 23 is the landing frame: it drops dust and, if a slot is free, a
                        // kind-24 shot at the enemy's feet.
                        if (frameCounter == 23)
                        {
                            Item.spawn(Item.TYPE_DUST, x, 0, y - 1, 1, GameWorld.items);
                            int wave = GameWorld.findFreeSlot(GameWorld.shots); // the landing's shock wave
                            if (wave != -1) { GameWorld.shots[wave].initialize(wave, x, 0, y + 12, 24, 0); GameWorld.shots[wave].configure(8, 0, direction, 0); }
                            GameWorld.cameraX = 0;
                        }
                    }
                    else
                        translate(timer, 0, delay);
                    break;

                case 19: // '\023'
                    // Holds the animation on its last frame during the wind-up.
                    if (frameCounter >= GameData.frameTable[type][status].length)
                        frameCounter = GameData.frameTable[type][status].length - 1;
                    // After 25 wind-up ticks, one projectile per triple in spawnOffsets (four
                    // here) drops from height -150 on the facing side, each as far as a slot is
                    // free. The unit then stands and rerolls.
                    if (waitCounter++ >= 25)
                    {
                        waitCounter = 25;
                        for (int i = 0; i < spawnOffsets.length / 3; i++)
                        {
                            int slot = GameWorld.findFreeSlot(GameWorld.shots);
                            if (slot != -1)
                            {
                                if (direction == 0)
                                {
                                    GameWorld.shots[slot].initialize(slot, x - spawnOffsets[i * 3], -150, spawnOffsets[i * 3 + 2], 34, 0);
                                    GameWorld.shots[slot].configure(20, 30, 2, -1);
                                }
                                else
                                {
                                    GameWorld.shots[slot].initialize(slot, x + spawnOffsets[i * 3], -150, spawnOffsets[i * 3 + 2], 34, 0);
                                    GameWorld.shots[slot].configure(20, 30, 2, -1);
                                }
                            }
                        }

                        spawnTimer = 10;
                        changeState(STATE_STAND);
                    }
                    break;
					
                case 22: // '\026'
                    // Health drain: one point every second tick. At 0 the unit falls. finishPause
                    // also ends this state with a fall once the pause runs out.
                    tickCounter++;
                    if (tickCounter >= 2)
                    {
                        health--;
                        tickCounter = 0;
                    }
                    if (health <= 0)
                    {
                        experience = 0;
                        if (health < 0)
                            health = 0;
                        changeState(STATE_FALL);
                        target = 0;
                    }
                    finishPause();
                    break;
					
				case 23: // '\027'
				    tickCounter++;
				    if (tickCounter >= 2)
				    {
				        health--;
				        tickCounter = 0;
				    }
					
				    if (health <= 0)
				    {
				        experience = 0;
				        if (health < 0)
				            health = 0;
						
				        changeState(STATE_FALL);
				        target = 0;
				    }
					
				    finishPause();
				    break;
            }
            debugStep = 3;
        }
        catch (Exception exception3)
        {
            System.out.println((new StringBuffer()).append("Action_Update error = ").append(exception3).append(" status = ").append(status).append(" debug = ").append(debugStep).toString());
        }
    }

    /**
     * Stops think from running in updateState until finishPause releases the unit.
     */
    void pause()
    {
        paused = true;
    }

	/**
	 * Counts down the pause, one per call. The post-decrement means waitCounter 10 releases on the
	 * 11th call. On release, any held item is removed and the unit falls, then a random unitType
	 * is taken from stateTable.
	 */
	void finishPause()
    {
        if(paused)
        {
            if ((waitCounter--) <= 0)
            {
                waitCounter  = 0;
                if(holdingItem)
                {
                    holdingItem = false;
                    setStatus(STATE_FALL);
                    GameWorld.items[heldSlot].status = -1;
                    heldSlot = 0;
                }
                paused = false;
                setUnitType(GameData.stateTable[type][Sprite.assets.nextInt(GameData.stateTable[type].length)], 2);
                switch (status)
                {
                    default:
                        break;

					case 22:
					case 23:
                        changeState(STATE_FALL);
                        break;
                }
            }
        }
    }

    /**
     * Chooses the next behaviour at the end of a frame sequence. It sets timer and delay, and for
     * the chasing types 0 to 3 may then trade a walk for an attack or an idle pause.
     */
    final void think()
    {
        // Progress marker printed with any exception.
        int int_address = 1;
        try
        {
            int minSpeed = 2;
            int keepDistance = 40;
            int gap = 5;
            // maxMove is the walk animation length, so speed = distance / maxMove closes the gap
            // in about one walk cycle. Example: 120 units over 10 frames gives 12, which clamp
            // cuts to maxSpeed.
            int maxMove = GameData.frameTable[type][1].length;
            // unitTypes 7 and 8 keep their speeds between calls. All others start from zero, so a
            // branch that sets nothing leaves the unit still.
            if (unitType != 7 && unitType != 8)
            {
                delay = 0;
                timer = 0;
            }
            int_address = 2;
            // The speed range is 2 to 3 + value.
            int maxSpeed = 3 + value;
            spawnTimer++;
            // Every 11th call rerolls unitType from the entries in stateTable for this type.
            if (spawnTimer > 10)
            {
                setUnitType(GameData.stateTable[type][Sprite.assets.nextInt(GameData.stateTable[type].length)], 3);
                spawnTimer = 0;
            }
            int_address = 4;
            switch (unitType)
            {
                case 0: // '\0'
                    int_address = 9;
                    // Chaser. When the player is in reach it only turns to face them; otherwise it
                    // sets speed sizes and then signs them toward the player.
                    if (canSeePlayer())
                        facePlayer();
                    else
                    {
                        int distance = Math.abs(x - GameWorld.player.x);
                        if (Math.abs(x - GameWorld.player.x) >= keepDistance)
                        {
                            timer = distance / maxMove;
                            timer = clamp(timer, minSpeed, maxSpeed);
                        }
                        if (Math.abs(y - GameWorld.player.y) > 5)
                        {
                            if (Math.abs(y - GameWorld.player.y) > maxMove)
                                delay = Math.abs(y - GameWorld.player.y) / maxMove;
                            else
                                delay = Math.abs(y - GameWorld.player.y) / 5;
                            delay = clamp(delay, minSpeed, maxSpeed);
                        }
                        // Within 50 units, nextInt(10) / 2 is 0 for 0 or 1, so 2 in 10 calls turn
                        // away and step 4 the other way instead of closing in.
                        if (distance < 50)
                            if (Sprite.assets.nextInt(10) / 2 == 0)
                            {
                                if(direction == 0)
                                {
                                    direction = 1;
                                    timer = 4;
                                }
                                else
                                {
                                    direction = 0;
                                    timer = -4;
                                }
                                delay = 0;
                            }
                            else
                            {
                                facePlayer();
                                reverseTowardPlayer();
                            }
                        else
                        {
                            facePlayer();
                            reverseTowardPlayer();
                        }
                    }
                    changeState(STATE_WALK);
                    int_address = 10;
                    break;
                case 1: // '\001'
                    int_address = 11;
                    // Flanker. When both face the same way and the player faces away from it, it
                    // closes in from behind. Otherwise it adjusts its row or places itself 40
                    // units ahead on the side it faces.
                    if (canSeePlayer())
                        facePlayer();
                    else if (direction == GameWorld.player.direction)
                    {
                        if (direction == 0 && x > GameWorld.player.x || direction == 1 && x <= GameWorld.player.x)
                        {
                            if (Math.abs(x - GameWorld.player.x) >= keepDistance)
                                timer = Math.abs(x - GameWorld.player.x) / maxMove;
                            if (Math.abs(y - GameWorld.player.y) > 5)
                                if (Math.abs(y - GameWorld.player.y) > maxMove)
                                    delay = Math.abs(y - GameWorld.player.y) / maxMove;
                                else
                                    delay = Math.abs(y - GameWorld.player.y) / 5;
                            timer = clamp(timer, minSpeed, maxSpeed);
                            delay = clamp(delay, minSpeed, maxSpeed);
                            reverseTowardPlayer();
                        }
                        else
                            facePlayer();
                    }
                    else if (Math.abs(y - GameWorld.player.y) <= gap)
                    {
                        // Vertical direction depends on which side of the player's row it is on,
                        // with limits taken from getBaseCapacity and getTotalCapacity.
                        if (y < GameWorld.player.y)
                        {
                            delay = -(GameWorld.player.y - gap) / maxMove;
                            delay = -clamp(-delay, minSpeed, maxSpeed);
                            if (GameWorld.player.y <= 15 + getBaseCapacity())
                            {
                                delay = (GameWorld.player.y + gap) / maxMove;
                                delay = clamp(delay, minSpeed, maxSpeed);
                            }
                        }
                        else
                        {
                            delay = (GameWorld.player.y + gap) / maxMove;
                            delay = clamp(delay, minSpeed, maxSpeed);
                            if (getTotalCapacity() - GameWorld.player.y <= 25)
                            {
                                delay = -(GameWorld.player.y - gap) / maxMove;
                                delay = -clamp(-delay, minSpeed, maxSpeed);
                            }
                        }
                    }
                    else if (x > GameWorld.player.x - 40 && direction == 0)
                    {
                        timer = -(x - (GameWorld.player.x - 40)) / maxMove;
                        timer = -clamp(-timer, minSpeed, maxSpeed);
                    }
                    else if (x < GameWorld.player.x + 40 && direction == 1)
                    {
                        timer = (GameWorld.player.x + 40 - x) / maxMove;
                        timer = clamp(timer, minSpeed, maxSpeed);
                    }
                    else
                        facePlayer();
                    changeState(STATE_WALK);
                    int_address = 12;
                    break;

                case 2: // '\002'
                    int_address = 13;
                    // Keeps to the camera: off the left edge it walks right, past the 176-unit
                    // span it walks left.
                    if (GameWorld.toScreenX(x) < 0)
                    {
                        facePlayer();
                        timer = (GameWorld.cameraX - x) / maxMove;
                        timer = clamp(timer, minSpeed, maxSpeed);
                    }
                    else if (GameWorld.toScreenX(x) > 176)
                    {
                        facePlayer();
                        timer = -(x - GameWorld.player.x) / maxMove;
                        timer = -clamp(-timer, minSpeed, maxSpeed);
                    }
                    // Within 40 units it moves to keepDistance on the side the player is facing.
                    // At 80 or more it closes in. In between it only matches the player's row and
                    // turns to face them.
                    if (Math.abs(x - GameWorld.player.x) <= 40)
                    {
                        if (GameWorld.player.direction == 0)
                        {
                            direction = 0;
                            timer = -(x - (GameWorld.player.x - keepDistance)) / maxMove;
                            timer = -clamp(-timer, minSpeed, maxSpeed);
                        }
                        else
                        {
                            direction = 1;
                            timer = (GameWorld.player.x + keepDistance - x) / maxMove;
                            timer = clamp(timer, minSpeed, maxSpeed);
                        }
                    }
                    else if (Math.abs(x - GameWorld.player.x) >= 80)
                    {
                        facePlayer();
                        if (x > GameWorld.player.x)
                        {
                            timer = -(x - GameWorld.player.x) / maxMove;
                            timer = -clamp(-timer, minSpeed, maxSpeed);
                        }
                        else
                        {
                            timer  = (GameWorld.player.x - x) / maxMove;
                            timer = clamp(timer, minSpeed, maxSpeed);
                        }
                    }
                    else
                    {
                        if (Math.abs(y - GameWorld.player.y) >= 5)
                            if (y > GameWorld.player.y)
                            {
                                if (y - GameWorld.player.y > maxMove)
                                    delay = -(y - GameWorld.player.y) / maxMove;
                                else
                                    delay = -(y - GameWorld.player.y) / 5;
                                delay = -clamp(-delay, minSpeed, maxSpeed);
                            }
                            else
                            {
                                if (GameWorld.player.y - y > maxMove)
                                    delay = (GameWorld.player.y - y) / maxMove;
                                else
                                    delay = (GameWorld.player.y - y) / 5;
                                delay = clamp(delay, minSpeed, maxSpeed);
                            }
                        facePlayer();
                    }
                    changeState(STATE_WALK);
                    int_address = 14;
                    break;

                case 3: // '\003'
                    int_address = 15;
                    // Fixed dash of 6 per tick in the facing direction. Frames restart at 0.
                    switch (direction)
                    {
                        case 0: // '\0'
                            timer = -6;
                            break;

                        case 1: // '\001'
                            timer = 6;
                            break;
                    }
                    subState = 0;
                    int_address = 16;
                    break;

                case 4: // '\004'
                    try
                    {
                        // Charger. timer stays 0 here, and delay is nonzero whenever the rows
                        // differ by more than 5. So the charge toward the player starts once it is
                        // within 5 rows, with bumpDistance set to the horizontal gap.
                        if (!paused)
                        {
							if(Math.abs(y - GameWorld.player.y) > 5)
							{
				                facePlayer();
	                            if ((y) > GameWorld.player.y)
	                            {
	                                if ((y) - GameWorld.player.y > maxMove)
	                                    delay = -(y - GameWorld.player.y) / maxMove;
	                                else
	                                	delay = -(y - GameWorld.player.y) / 5;
	                                	
	                                delay = -clamp(-delay, minSpeed, maxSpeed);
	                            }
	                            else
	                            {
	                                if (GameWorld.player.y - y > maxMove)
	                                    delay = (GameWorld.player.y - y) / maxMove;
	                                else
	                                	delay = (GameWorld.player.y - y) / 5;
	                                	
	                                delay = clamp(delay, minSpeed, maxSpeed);
	                            }
							}
							else
								facePlayer();
	
                            if (timer == 0 && delay == 0)
                            {
								facePlayer();
								
								bumpDistance = (Math.abs(GameWorld.player.x - x));
								
	                            timer = 8;
	                            delay = 0;
	                            reverseTowardPlayer();
	                            pause();
	                            changeState(17);
                            }
                            else
                            	changeState(STATE_WALK);
                        }
                    }
                    catch (Exception exception)
                    {
                        System.out.println((new StringBuffer()).append("think bump err---").append(exception).toString());
                    }
                    break;

                case 5: // '\005'
                    int_address = 17;
                    if (!paused)
                    {
                        // Leaper. It keeps in view, and within 20 units of the player it steps out
                        // to 40 on the side the player faces.
                        if (GameWorld.toScreenX(x) < 0)
                        {
                            facePlayer();
                            timer = (GameWorld.cameraX - x) / maxMove;
                            timer = clamp(timer, minSpeed, maxSpeed);
                        }
                        else if (GameWorld.toScreenX(x) > 176)
                        {
                            facePlayer();
                            timer = -(x - GameWorld.player.x) / maxMove;
                            timer = -clamp(-timer, minSpeed, maxSpeed);
                        }
                        if (x > GameWorld.player.x - keepDistance / 2 && x < GameWorld.player.x + keepDistance / 2)
                        {
                            if (GameWorld.player.direction == 0)
                            {
                                direction = 0;
                                timer = -(x - (GameWorld.player.x - keepDistance)) / maxMove;
                                timer = -clamp(-timer, minSpeed, maxSpeed);
                            }
                            else
                            {
                                direction = 1;
                                timer = (GameWorld.player.x + keepDistance - x) / maxMove;
                                timer = clamp(timer, minSpeed, maxSpeed);
                            }
                        }
                        else
                            facePlayer();
                        // With no speed set, it leaps: vertical speed -25, and x speed =
                        // horizontal gap / 25, so a player 100 units right gives 4 per tick. y
                        // drifts 4 per tick toward the player's row.
                        if (timer == 0 && delay == 0)
                        {
                            verticalSpeed = -25;
                            knockSpeedX = (GameWorld.player.x - x) / Math.abs(verticalSpeed);
                            if (GameWorld.player.y > y)
                                horizontalDrift = 4;
                            else if (GameWorld.player.y < y)
                                horizontalDrift = -4;
                            else
                                horizontalDrift = 0;
                            bumpTargetX = GameWorld.player.x;
                            bumpTargetY = GameWorld.player.y;
                            pause();
                            changeState(18);
                        }
                        else
                            changeState(STATE_WALK);
                    }
                    int_address = 18;
                    break;
					
				case 6: // '\006'
                    int_address = 19;
                    if (!paused)
                    {
                        // Projectile dropper. It walks back into view when off screen; once on
                        // screen with no speed, it pauses and winds up state 19.
                        if (GameWorld.toScreenX(x) < 0)
                        {
                            facePlayer();
                            timer = (GameWorld.cameraX - x) / maxMove;
                            timer = clamp(timer, minSpeed, maxSpeed);
                        }
                        else if (GameWorld.toScreenX(x) > 176)
                        {
                            facePlayer();
                            timer = -(x - GameWorld.player.x) / maxMove;
                            timer = -clamp(-timer, minSpeed, maxSpeed);
                        }
                        else
                            facePlayer();
                        if (timer == 0 && delay == 0)
                        {
                            pause();
                            changeState(19);
                        }
                        else
                            changeState(STATE_WALK);
                    }
                    int_address = 20;
					
                    break;
                case 7: // '\007'
                    int_address = 7;
                    // Scripted walk: forced to walk each call, keeping its speeds, until y reaches
                    // deathLine. deathTimer then counts from 1 to 15, after which the unit becomes
                    // a chaser (unitType 0).
                    if (status != 1)
                        status = 1;
                    if (y >= deathLine)
                    {
                        delay = 0;
                        timer = 0;
                        setStatus(STATE_STAND);
                        if (deathTimer == 0)
                            deathTimer = 1;
                    }
                    if (deathTimer != 0)
                    {
                        deathTimer++;
                        if (deathTimer >= 15)
                        {
                            deathTimer = 0;
                            unitType = 0;
                        }
                    }
                    int_address = 8;
                    break;

                case 8: // '\b'
                    int_address = 5;
                    // Scripted exit: the first count starts a 500-unit charge at 8 per tick in the
                    // facing direction. waitCounter 16 skips the wind-up.
                    deathTimer++;
                    switch (deathTimer)
                    {
                        default:
                            break;
                        case 1: // '\001'
                            timer = direction != 0 ? 8 : -8;
                            setStatus(17);
                            bumpDistance = 500;
                            waitCounter = 16;
                            break;
                    }
                    // Removed once more than 30 units beyond either edge of the camera span.
                    if (x < GameWorld.cameraX - 30 || x > GameWorld.cameraX + 176 + 30)
                    {
                        status = -1;
                        subState = 0;
                        frameCounter = 0;
                        deathTimer = 0;
                    }
                    int_address = 6;
                    break;
            }
            int_address = 21;
            // Only the chasing types 0 to 3 go on here. With no speed, pickNextMove may start an
            // attack.
            if (unitType != 4 && unitType != 5 && unitType != 6 && unitType != 7 && unitType != 8)
            {
                if (timer == 0 && delay == 0)
                {
                    if (status != STATE_HURT)
                        pickNextMove();
                }
                else if (timer < minSpeed && delay < minSpeed && Sprite.assets.nextInt(10) / 5 == 0)
                {
                    pause();
                    waitCounter = 10;
                    changeState(STATE_STAND);
                }
            }
            int_address = 22;
        }
        catch (Exception exception1)
        {
            System.out.println((new StringBuffer()).append("thinking error ex1 = ").append(exception1).append(" debug = ").append(int_address).toString());
        }
    }

	/**
	 * Assigns status straight from moveTable, without changeState, so subState is not reset here.
	 */
	final void pickNextMove()
    {
        // No attack while the player is in status 5 or 6, while out of reach, or while hurt.
        if ((GameWorld.player.status != 5 && GameWorld.player.status != 6) && canSeePlayer() && status != STATE_HURT)
        {
        	int count = GameData.moveTable[type][unitType].length;
            // GameData.random can be negative, so its absolute value is used before the modulo
            // pick.
            status = GameData.moveTable[type][unitType][Math.abs(GameData.random()) % count];
        }
    }

    final int distanceToPlayer()
    {
        return Math.abs(x - GameWorld.player.x);
    }

    /**
     * Reach test that depends on unitType. 0 and 1 test one of the first two damage boxes, chosen
     * at random, against the player's box. 2, 5 and 6 need a horizontal gap within a sprite width
     * plus 80 and rows within 5. Any other unitType is never in reach.
     */
    final boolean canSeePlayer()
    {
        int range = 80;
        byte gap = 5;
        int distance = distanceToPlayer();
        int boxIndex = 0;
        switch (unitType)
        {
			case 0:
			case 1:
				boxIndex = Sprite.assets.nextInt(2);
				
				if(Unit2.intersects(scaledValue(GameData.damageTable[type][boxIndex]), GameWorld.player.getBox()))
				    return true;
                break;

			case 5:
			case 6:
				    if (this.x < GameWorld.player.x)
				    {
				        // The width used is the enemy's own type when it is left of the player,
				        // and type 0's width otherwise.
				        if (distance <= (GameData.sizes[type][0] + range) && Math.abs(this.y - GameWorld.player.y) <= gap)
				            return true;
				    }
				    else if (distance <= (GameData.sizes[0][0] + range) && Math.abs(this.y - GameWorld.player.y) <= gap)
				        return true;
				break;
			
			case 2:
				if (this.x < GameWorld.player.x)
                {
                    if (distance <= (GameData.sizes[type][0] + range) && Math.abs(this.y - GameWorld.player.y) <= gap)
                        return true;
                }
                else if (distance <= (GameData.sizes[0][0] + range) && Math.abs(this.y - GameWorld.player.y) <= gap)
                    return true;
				
				break;
			
			
			default:
				return false;
        }
        return false;
    }
	
	// while walking, takes the next step of the route: the first half of the route holds states, the second half move codes
    void advanceRoute()
    {
        // Example: a route of 6 entries has 3 steps. Step i uses routes[r][i] as the status and
        // routes[r][3 + i] as the move code.
        int routeLength = GameData.routes[routeIndex].length >> 1;
		
        switch (status)
        {
			default:
				break;
				
			case STATE_STAND:
			    // Progress is kept in GameWorld.routeProgress by route index, so all enemies on
			    // the same route share it. Once it is used up, they stay standing.
			    if (GameWorld.routeProgress[routeIndex] < routeLength)
			    {
			        status = peekRouteMove();
			        moveCode = GameData.routes[routeIndex][routeLength + GameWorld.routeProgress[routeIndex]];
			        direction = directionOf(moveCode);
			        
			        GameWorld.routeProgress[routeIndex]++;
			    }
			    else
			        changeState(STATE_STAND);
			    
			    // Restarts the frames of the state just chosen.
			    subState = 0;
				break;
        }
    }


    byte directionOf(byte moveCode)
    {
        switch (moveCode)
        {	
			default:	// error code = -1  
				return -1;
			case 0:		// even codes face left
			case 2:
			case 4:
			    return 0;
			case 1: 	// odd codes face right
			case 3:
			case 5:
			    return 1;
        }
    }

    /**
     * Route movement. Both speeds are zeroed first so AI speeds don't carry over. A walk step is 2
     * units horizontally or 1 vertically, taken only onto walkable ground.
     */
    final void applyMove()
    {
        delay = 0;
        timer = 0;
        switch (status)
        {
			default:
				break;
				
			case STATE_WALK:
			    switch (moveCode)
			    {
			        case 0: // left
			            timer = -2;
			            break;
			
			        case 1: // right
			            timer = 2;
			            break;
			
			        case 2: // up
			        case 3:
			            delay = -1;
			            break;
			
			        case 4: // down
			        case 5:
			            delay = 1;
			            break;
			    }
				
			    if(GameWorld.isWalkable(x + timer, y + delay))
			        translate(timer, 0, delay);
			    break;
        }
    }

    /**
     * Returns the status for the current route step, or -1 once the route's first half is used up.
     */
    final int peekRouteMove()
    {
        if (GameWorld.routeProgress[routeIndex] < GameData.routes[routeIndex].length >> 1)
            return GameData.routes[routeIndex][GameWorld.routeProgress[routeIndex]];
        else
            return -1;
    }
	
	/**
	 * Direction 0 (left) when the unit is right of the player. At equal x it faces right.
	 */
	final void facePlayer()
    {
        if (x > GameWorld.player.x)
            direction = 0;
        else
            direction = 1;
    }

	// points the speeds toward the player
    final void reverseTowardPlayer()
    {
        // Expects non-negative speeds. Example: timer 3 with the unit right of the player becomes
        // -3.
        if (x > GameWorld.player.x)
            timer = -timer;
        if (y > GameWorld.player.y)
            delay = -delay;
    }

    /**
     * The max test comes first. A computed speed of 0 becomes min, so a chasing unit still moves
     * at least 2 units per tick. Example: clamp(12, 2, 4) is 4 and clamp(0, 2, 4) is 2.
     */
    final int clamp(int value, int min, int max)
    {
        if (value > max)
            return max;
        if (value < min)
            return min;
        else
            return value;
    }




    void drawSprite(Graphics g, int layer)
    {
        // Layer -1 draws a 30 by 2 bar 55 units above the feet, filled as size * health /
        // maxHealth. Example: 15 of 30 health fills 15 pixels.
        if (layer == -1)
        {
			int color1 = 101;
			int color2 = 0;
			
            int size = 30;
            
            g.setClip(0, 0, 176, 208);
			
			g.setColor(color2);
			g.fillRect(GameWorld.toScreenX(this.x - 15), GameWorld.toScreenY(this.y) - 55, size, 2);
			
            g.setColor(16308256);
			g.fillRect(GameWorld.toScreenX(this.x - 15), GameWorld.toScreenY(this.y) - 55, size * this.health / this.maxHealth, 2);
        }
        else
        {
            // Any other layer draws the HUD bar at (20, 190). The clip width 120 * health /
            // maxHealth shows only the filled part of barImage. Anchor 20 is TOP | LEFT.
            int size = 120;
            int x = 20;
            int y = 190;
            
            g.setClip(0, 0, 176, 208);
            g.drawImage(GameData.hudImage, x, y, 20);

			g.setClip(x + 3, y + 5, size * this.health / this.maxHealth, 3);
			g.drawImage(GameData.barImage, x, y + 5, 20);
			
            // An 11 by 11 icon is taken from the sheet column for types 4, 5 and 9.
            switch (type)
            {
                case 4:
                   GameData.drawRegion(g, 0, 0, 11, 11, x + 120, y + 1, 0, GameData.spriteSheet);
                   break;

                case 5:
                   GameData.drawRegion(g, 11, 0, 11, 11, x + 120, y + 1, 0, GameData.spriteSheet);
                   break;
				   
				case 9:
					GameData.drawRegion(g, 11 * 2, 0, 11, 11, x + 120, y + 1, 0, GameData.spriteSheet);
					break;
            }
        }
    }


	/**
	 * Stores a screen anchor in the inherited speed and ammo fields: 25 left of the unit when
	 * facing left, 5 right when facing right, and the given offset plus 7 below y + offsetY.
	 */
	final void setScreenPosition(int offset)
    {
        if(direction == 0)
            speed = GameWorld.toScreenX(x) - 25;
        else
            speed = GameWorld.toScreenX(x) + 5;
            
        ammo = y + offsetY + offset + 7;
    }

    void paintEnemy(Graphics g)
    {
        // Draws only when on screen (width plus 20) and active, so the death blink hides the unit
        // on the frames where active is false.
        if(GameData.isVisible(GameWorld.toScreenX(x), y, GameData.sizes[type][0] + 20, GameData.sizes[type][1]) && active)
        {
            try
            {
                super.paint(g);
                // The overhead health bar shows while standing with an item, and in the hurt,
                // fall, dead, and drain states.
                switch (status)
                {
                    default:
                        break;

                    case 0: // '\0'
                        if(holdingItem)
                            drawSprite(g, -1);
                        break;

                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                    case 22: // '\026'
					case 23: // '\027'
                        drawSprite(g, -1);
                        break;
                }
            }
            catch (Exception exception)
            {
                System.out.println((new StringBuffer()).append("enemy paint: ").append(exception).append(" type: ").append(type).append(" status: ").append(status).toString());
            }
        }
    }
}
