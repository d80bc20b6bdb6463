/*
 * Runs the whole game on one canvas. A thread loops in run, which calls tick about every 70 ms and
 * then repaints, while keyPressed and keyReleased only record keys into pressed, held and released
 * for the next tick to read. In PLAY, play moves the player and then every live slot of the fixed
 * pools (enemies, stage objects, shots, pick-ups). It then follows the camera, brings in enemies
 * from the stage list, and chooses between staying, the next stage and the menu. loadStage resets
 * the pools and the shared flags from GameData's tables for the stage in currentLevel.
 */
package ACT_1;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The game: menu, stages, the frame loop and the rules that join the sprites.
public class GameWorld extends Canvas implements Runnable {
    
    /**
     * Values of state: tick handles input by them, and paint picks the screen by them.
     */
    static final int MENU = 0, ABOUT = 1, PLAY = 2;
    
    /**
     * newGame moves state here, so a new game goes straight into play.
     */
    static final int startState = PLAY;
    
    static final String[] MENU_TEXTS = {"New game", "About", "Exit"};
    
    static GameData gameData;
    
    static ResourceLoader loader = new ResourceLoader();
    
    static Actor player;
    
    static Enemy boss;
    
    /**
     * The pools are fixed arrays that are never reallocated. A slot whose status is -1 is free,
     * and every loop over a pool skips those slots.
     */
    static Enemy[] enemies = new Enemy[10];
    
    static Stage[] sprites = new Stage[10];
    
    static Unit[] shots = new Unit[16];
    
    static Item[] items = new Item[16];
    
    /**
     * Holds the pick-ups. play collects one when its status is above 0, and that status picks its
     * kind in pickUp.
     */
    static Explosion[] explosions = new Explosion[8];
    
    /**
     * pressed is consumed by a single tick, so each menu move happens once per press. held stays
     * set until the tick after a release and drives the player. -1 means no key.
     */
    static int state, menuIndex, held = -1, pressed = -1;
    
    static boolean stateChanged, repaintAll, released, running = true;
    
    /**
     * cursor and routePos are the scripted walk's positions. spawnIndex is the next group of five
     * in stageEnemies. nextSlot is where slotFor last stopped.
     */
    static int cameraX, worldWidth, levelIndex, currentLevel, riseLimit, cursor, routePos, mode, nextSlot, toggleTimer, hitTimer, spawnIndex;
    
    static int[] routeProgress = new int[10];
    
    /**
     * Pick-up kinds 4, 5 and 6 turn on rageMode, freezeMode and slowMode. loadStage clears all
     * four flags, and play drops bossMode once the boss's slot is freed.
     */
    static boolean bossMode, rageMode, freezeMode, slowMode;
    
    GameWorld() {
        setFullScreenMode(true);
        // The GameData instance loads the images and is the random source behind GameData.random.
        // Sprite.assets gets the same instance.
        gameData = new GameData();
        Sprite.assets = gameData;
        loader.loadSceneInfo();
        loader.loadOtherInfo();
        new CodeInput(this);
        // One loop of 16 fills every pool, each bounded by its own length: 10 for enemies and
        // sprites, 8 for explosions, 16 for shots and items.
        for(int i = 0; i < 16; i++) {
            if(i < enemies.length) enemies[i] = new Enemy();
            if(i < sprites.length) sprites[i] = new Stage();
            if(i < explosions.length) explosions[i] = new Explosion();
            shots[i] = new Unit();
            items[i] = new Item();
        }
        // Marks every new slot as free, since the pool loops treat only status -1 as empty.
        clearPools();
        repaintAll = true;
    }
    
    /**
     * Frees every slot of all five pools. loadStage calls it, so nothing from one stage lives on
     * into the next.
     */
    static void clearPools() {
        Sprite[][] pools = {enemies, sprites, shots, items, explosions};
        for(int p = 0; p < pools.length; p++) for(int i = 0; i < pools[p].length; i++) pools[p][i].status = -1;
    }
    
    public void run() {
        while(running) {
            long start = System.currentTimeMillis();
            try {
                // An exception ends only this tick. It is logged and the loop goes on to the next
                // frame.
                tick();
            } catch(Exception e) {
                System.out.println("tick error: " + e);
            }
            // The menu and about screens are redrawn only when repaintAll was set, while play
            // redraws every frame. serviceRepaints waits for paint to finish, so tick and paint
            // never run at the same time.
            if(state == PLAY || repaintAll) {
                repaintAll = false;
                repaint();
                serviceRepaints();
            }
            try {
                // Frames are spaced 70 ms from start to start. A tick that takes 65 ms still
                // sleeps the 10 ms floor, so that frame lasts at least 75 ms.
                Thread.sleep(Math.max(10, 70 - (System.currentTimeMillis() - start)));
            } catch(InterruptedException e) {}
        }
    }
    
    void tick() {
        // Reading and clearing pressed here makes each press act in one tick only.
        int key = pressed;
        pressed = -1;
        if(stateChanged) {
            stateChanged = false;
            menuIndex = 0;
        }
        switch(state) {
            case MENU:
                if(key == '2' || key == '8') {
                    // Adding length - 1 steps back with wrap-around. From entry 0, '2' gives (0 +
                    // 2) % 3 = 2, the last entry.
                    menuIndex = (menuIndex + (key == '2' ? MENU_TEXTS.length - 1 : 1)) % MENU_TEXTS.length;
                    repaintAll = true;
                } else if(key == '5') {
                    if(menuIndex == 0) newGame();
                    else if(menuIndex == 1) state = ABOUT;
                    else {
                        // Setting running to false ends the run loop after this tick.
                        running = false;
                        Start.instance.destroyApp(true);
                    }
                    repaintAll = true;
                }
                break;
            case ABOUT:
                if(key != -1) {
                    state = MENU;
                    repaintAll = true;
                }
                break;
            case PLAY:
                // Keypad codes go to CodeInput, and play still runs in the same tick.
                if(key == '*' || key == '#' || key >= '0' && key <= '9') CodeInput.handleKey(key);
                play();
                break;
        }
    }
    
    static void newGame() {
        // Dropping player makes loadStage build a fresh one at full energy. The Actor statics are
        // reset here because they outlive any instance.
        player = null;
        Actor.powered = Actor.transforming = Actor.invulnerable = Actor.boosted = false;
        currentLevel = 0;
        loadStage();
        state = startState;
        stateChanged = true;
    }
    
    // reads the stage currentLevel: its walk band, the player's start, its objects; its enemies come as the camera reaches them
    static void loadStage() {
        short[] head = GameData.stageSettings[currentLevel];
        // The stage's object data is loaded before the pools are cleared and refilled from
        // stageObjects.
        loader.loadObjectData(currentLevel);
        clearPools();
        worldWidth = head[0];
        levelIndex = head[1];
        riseLimit = head[4];
        // mode 3 makes play run the stage's script instead of reading keys.
        mode = head[5];
        // Rewinds the script positions, the enemy list and all ten routeProgress entries.
        cursor = routePos = spawnIndex = 0;
        for(int i = 0; i < routeProgress.length; i++) routeProgress[i] = 0;
        bossMode = rageMode = freezeMode = slowMode = false;
        boss = null;
        // The player is only created on a new game. Between stages the same Actor moves on with
        // its other fields kept, and only position, height and state are reset below.
        if(player == null) {
            player = new Actor();
            player.initialize(0, 0, 0, 0, 0, 0);
            player.configure(0, 1, player.getMaxEnergy(), player.getMaxEnergy(), -1, 0, 0, 0, 4, 8, 0);
            player.spriteId = 0;
        }
        player.x = head[2];
        player.y = head[3];
        player.offsetY = 0;
        player.changeState(0);
        player.active = true;
        cameraX = 0;
        short[] objects = GameData.stageObjects[currentLevel];
        // Each group of 7 fills the stage-object slot of the same index, so a stage may hold at
        // most ten groups. The seventh value is copied into trackIndex, Oindex and timer alike.
        for(int i = 0; i < objects.length / 7; i++) {
            Stage s = sprites[i];
            s.initialize(i, objects[i * 7 + 1], objects[i * 7 + 2], objects[i * 7 + 3], objects[i * 7], 0);
            s.setState(objects[i * 7 + 4]);
            s.index = objects[i * 7 + 5];
            s.trackIndex = s.Oindex = s.timer = objects[i * 7 + 6];
            s.frame = s.phase = s.stepCount = 0;
            s.triggered = s.rising = false;
        }
        Stage.active2 = false;
    }
    
    /**
     * Takes the first free enemy slot and returns null when all ten are busy. Enemies whose team
     * stat is 2 start at offsetY -220, all others at 0. Types 4 and 5 become the boss and reserve
     * a stage-object slot in spriteSlot, which is -1 when none is free.
     */
    static Enemy spawnEnemy(int type, int unitType, int x, int y, int status) {
        int slot = findFreeSlot(enemies);
        if(slot == -1) return null;
        int[] stats = GameData.enemyStats[type];
        Enemy e = enemies[slot];
        e.initialize(slot, x, stats[2] == 2 ? -220 : 0, y, type, 0);
        e.configure(status, 0, stats[0], stats[0], stats[1], unitType, stats[2], stats[3], stats[4], stats[5], stats[6]);
        e.spriteId = type;
        e.routeIndex = (byte)slot;
        e.deathTicks = 0;
        e.paused = e.holdingItem = e.turnedAround = false;
        e.spawnTimer = e.cycleCount = e.deathTimer = e.waitCounter = 0;
        e.spriteSlot = -1;
        if(type == 4 || type == 5) {
            bossMode = true;
            boss = e;
            e.spriteSlot = findFreeSlot(sprites);
        }
        return e;
    }
    
    void play() {
        // Only digit keys reach the player, as their number: held holds the key code, so '4'
        // becomes 4.
        int key = held >= '0' && held <= '9' ? held - '0' : -1;
        // held is read before it is cleared, so a press and release inside one frame still acts in
        // this tick.
        if(released) {
            held = -1;
            released = false;
        }
        if(mode == 3) script();
        else player.performAction(key);
        // On the idle tick where the counter stands at 19, the rest effect is spawned once, and
        // then the count goes on.
        if(key == -1 && mode != 3) {
            if(player.idleCounter == 19) player.restEffect = Item.spawn(Item.TYPE_REST, player.x, 0, player.y + 1, -1, items);
            player.incrementIdle();
        }
        // Update order is player, enemies, stage objects, shots, then pick-ups. A pick-up is
        // collected in the same tick the player's box overlaps it.
        player.update();
        for(int i = 0; i < enemies.length; i++) if(enemies[i].status != -1) enemies[i].onTick();
        for(int i = 0; i < sprites.length; i++) if(sprites[i].status != -1) sprites[i].update();
        for(int i = 0; i < shots.length; i++) if(shots[i].status != -1) shots[i].update();
        for(int i = 0; i < explosions.length; i++) {
            Explosion e = explosions[i];
            if(e.status == -1) continue;
            e.tick();
            if(e.status > 0 && Unit2.intersects(player.getBox(), e.getHitBox())) pickUp(e);
        }
        // Keeps the player 88 px from the left edge, half of the 176 px screen, clamped to the
        // world. With worldWidth 400, player x 300 gives min(212, 224) = 212, and player x 50
        // gives 0.
        cameraX = Math.max(0, Math.min(player.x - 88, worldWidth - 176));
        short[] list = GameData.stageEnemies[currentLevel];
        // Enemies come in list order once their x is under cameraX + 206, 30 px past the screen's
        // right edge. The while loop brings in every such group in one tick, and each group's
        // fifth value goes into weight.
        while(spawnIndex < list.length / 5 && list[spawnIndex * 5 + 2] < cameraX + 206) {
            int i = spawnIndex++ * 5;
            spawnEnemy(list[i], list[i + 1], list[i + 2], list[i + 3], Enemy.STATE_SPAWN).weight = list[i + 4];
        }
        if(bossMode && boss.status == -1) bossMode = false;
        if(player.status == -1) {
            state = MENU;
            stateChanged = repaintAll = true;
        } else if(spawnIndex == list.length / 5 && stageDone()) {
            if(++currentLevel < GameData.stageSettings.length) loadStage();
            else {
                state = MENU;
                stateChanged = repaintAll = true;
            }
        }
    }
    
    // the stage's script: first the walk of the band, then the stage's route, then play
    void script() {
        // animationData holds states and then directions, so half its length is the walk's step
        // count. routeData is read in triples.
        if(cursor < GameData.animationData[levelIndex + 1].length >> 1) player.advanceFrame(0);
        else if(GameData.routeData != null && routePos < GameData.routeData.length / 3) player.advanceSequence();
        else {
            // Once both parts are done, the script hands control back to the keys.
            mode = 0;
            player.changeState(0);
        }
    }
    
    static boolean stageDone() {
        for(int i = 0; i < enemies.length; i++) if(enemies[i].status != -1) return false;
        for(int i = 0; i < sprites.length; i++) if(sprites[i].status != -1 && (sprites[i].type == 36 || sprites[i].type == 37)) return false;
        return true;
    }
    
    static void pickUp(Explosion e) {
        // status is the pick-up's kind and e.damage its amount. Kind 1 heals up to the maximum
        // energy. Kinds 2, 3 and 9 go to credit. Kinds 4 to 6 switch on a timed mode and restart
        // toggleTimer. Kinds 7 and 8 give weapon 0 or 1, with the amount as ammo.
        switch(e.status) {
            case 1:
                player.health = Math.min(player.health + e.damage, player.getMaxEnergy());
                break;
            case 2:
                player.credit(0, e.damage, 0);
                break;
            case 3:
            case 9:
                player.credit(0, 0, e.damage);
                break;
            case 4:
                rageMode = true;
                toggleTimer = 0;
                break;
            case 5:
                freezeMode = true;
                toggleTimer = 0;
                break;
            case 6:
                slowMode = true;
                toggleTimer = 0;
                break;
            case 7:
            case 8:
                player.carryingItem = true;
                player.weaponType = (byte)(e.status - 7);
                player.ammo2 = (byte)e.damage;
                break;
        }
        // Any kind, known or not, frees the slot.
        e.status = -1;
    }
    
    static int findFreeSlot(Sprite[] pool) {
        // Searches from index 0, so low slots are reused first.
        for(int i = 0; i < pool.length; i++) if(pool[i].status == -1) return i;
        return -1;
    }
    
    // a free pick-up slot, looking from start on
    static int slotFor(int start) {
        // Tries all 8 slots once, wrapping from start. With start 6 and slots 6 and 7 taken, it
        // returns 0 and sets nextSlot to 1. nextSlot may reach 8, and the modulo brings it back to
        // 0 on the next call.
        for(int i = 0; i < explosions.length; i++) {
            int slot = (start + i) % explosions.length;
            if(explosions[slot].status == -1) {
                nextSlot = slot + 1;
                return slot;
            }
        }
        return -1;
    }
    
    static int toScreenX(int x) {
        return x - cameraX;
    }
    
    static int toScreenY(int y) {
        // There is no vertical scrolling: world y is screen y.
        return y;
    }
    
    static boolean isWalkable(int x, int y) {
        // x must lie in [0, worldWidth]. y must lie between the band's top, at bounds[levelIndex +
        // 26], and that top plus the band's height at bounds[levelIndex].
        return x >= 0 && x <= worldWidth && y >= GameData.bounds[levelIndex + 26] && y <= GameData.bounds[levelIndex + 26] + GameData.bounds[levelIndex];
    }
    
    // the player's attack: hurts the enemies in the box and credits the player
    static boolean tryHit(int[] box, int[] damage, boolean knockDown) {
        boolean hit = false;
        // Every active enemy inside the box is hit, not only the first, and each one earns credit.
        // A damage[0] of 8 credits 80.
        for(int i = 0; i < enemies.length; i++) {
            Enemy e = enemies[i];
            if(e.isActive() && Unit2.intersects(e.getBox(), box)) {
                e.takeDamage(damage, 0);
                if(knockDown) e.changeState(Enemy.STATE_FALL);
                Item.spawn(Item.TYPE_SPARK, e.x, -30, e.y + 1, 1, items);
                player.credit(1, 2, damage[0] * 10);
                hit = true;
            }
        }
        return hit;
    }
    
    static boolean enemyWithin(int[] box) {
        if(box == null) return false;
        for(int i = 0; i < enemies.length; i++) if(enemies[i].isActive() && Unit2.intersects(enemies[i].getBox(), box)) return true;
        return false;
    }
    
    // an attack against the player
    static void spawnHit(int[] box, int[] damage, boolean knockDown) {
        // Nothing happens when the player is inactive, in state 13, invulnerable, or outside the
        // box.
        if(!player.isActive() || player.status == 13 || Actor.invulnerable || !Unit2.intersects(player.getBox(), box)) return;
        player.takeDamage(damage, 0);
        if(knockDown) player.changeState(5);
        Item.spawn(Item.TYPE_SPARK, player.x, -30, player.y + 1, 1, items);
    }
    
    protected void keyPressed(int keyCode) {
        int key = keyCode;
        // Keypad digits, * and # pass through unchanged. Other keys map by game action onto 2, 8,
        // 4, 6 and 5, and any key without one of those actions is ignored.
        if(keyCode != '*' && keyCode != '#' && (keyCode < '0' || keyCode > '9')) {
            switch(getGameAction(keyCode)) {
                case UP: key = '2'; break;
                case DOWN: key = '8'; break;
                case LEFT: key = '4'; break;
                case RIGHT: key = '6'; break;
                case FIRE: key = '5'; break;
                default: return;
            }
        }
        // released is cleared so that a new press is not cut short by an earlier release.
        held = pressed = key;
        released = false;
    }
    
    protected void keyReleased(int keyCode) {
        // held is cleared by play on its next tick, not here.
        released = true;
    }
    
    protected void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if(state == PLAY && player != null) paintPlay(g);
        else if(state == ABOUT) {
            String text = GameData.infoTexts[0];
            int y = 10;
            // Lines are split at '|', drawn 15 px apart from y 10 and centred at x 88. Because the
            // loop runs while start <= length, text ending in '|', or empty text, yields a final
            // empty line.
            for(int start = 0; start <= text.length(); y += 15) {
                int end = text.indexOf('|', start);
                if(end == -1) end = text.length();
                g.setColor(16777215);
                g.drawString(text.substring(start, end), 88, y, Graphics.TOP | Graphics.HCENTER);
                start = end + 1;
            }
        } else {
            for(int i = 0; i < MENU_TEXTS.length; i++) {
                // The selected entry is drawn in yellow and the others in white.
                g.setColor(i == menuIndex ? 16773120 : 16777215);
                g.drawString(MENU_TEXTS[i], 88, 80 + i * 20, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
    
    void paintPlay(Graphics g) {
        g.setColor(3947580);
        // The floor fill starts 20 px above the walk band's top.
        g.fillRect(0, GameData.bounds[levelIndex + 26] - 20, 176, 208);
        // Drawn back to front: stage objects, shots, enemies, player, effects, pick-ups, then the
        // bars, the boss bar and the code overlay on top.
        for(int i = 0; i < sprites.length; i++) if(sprites[i].status != -1) sprites[i].drawScene(g);
        for(int i = 0; i < shots.length; i++) if(shots[i].status != -1) shots[i].paint2(g);
        for(int i = 0; i < enemies.length; i++) if(enemies[i].status != -1) enemies[i].paintEnemy(g);
        if(player.status != -1) player.paintActor(g);
        for(int i = 0; i < items.length; i++) if(items[i].status != -1) items[i].drawAndTick(g);
        for(int i = 0; i < explosions.length; i++) if(explosions[i].status != -1) explosions[i].paintFlicker(g);
        // the bars' blink would hold the death count of the shared blinkPhase back
        if(player.status != 6) player.paint3(g);
        if(bossMode) boss.drawSprite(g, 0);
        CodeInput.paint(g);
    }
}
