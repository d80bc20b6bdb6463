package ACT_1;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game's tables, images and drawing helpers. The one instance is the game's random source.
// Tables filled by ResourceLoader from /res/SceneInfo, /res/OtherInfo and /res/SpData are marked "loaded".
public class GameData extends Random {
    
    /**
     * Read by the about screen, which draws [0] one line for each '|'-separated piece.
     */
    static String[] infoTexts = new String[1];
    
    static Image[] images = new Image[6];
    
    static Image[] effectImages = new Image[6];
    
    static Image[] spriteImages = new Image[15];
    
    static Image shotImage, itemImage, firstItemImage, bulletImage, hudImage, barImage, spriteSheet;
    
    // loaded: walk bands, heights at [band] and tops at [band + 26]
    static short[] bounds;
    
    // loaded: 18 a stage: [14] enemies keep to the band, [15] enemies walk routes, [16] enemy AI off; -1 = off
    static byte[] levelFlags;
    
    // loaded: enemy routes, states in the first half and move codes in the second
    static byte[][] routes;
    
    // loaded: side attackers, triples of frame, side (0 left), y
    static short[][] sideSpawns;
    
    // loaded: the player's scripted walk per band (index band + 1), states then directions
    static byte[][] animationData;
    
    // loaded: lift waves, groups of 7: frame, x, y, direction, deathLine, timer, delay
    static short[][] enemyWaves;
    
    // loaded: the player's animations while carrying a weapon, and while powered
    static byte[][] frameSet, altFrames;
    
    // loaded: per stage {world width, walk band, player x, player y, crusher rise limit, mode}
    static short[][] stageSettings;
    
    // loaded: per stage the enemies, groups of 5 ordered by x: type, unitType, x, y, drop (-1 none)
    static short[][] stageEnemies;
    
    // loaded: per stage the objects, groups of 7: type, x, offsetY, y, status, index, parameter
    // (the lift's walk band; the lift's wave or the side attackers' list; the trap's timer)
    static short[][] stageObjects;
    
    // loaded, not used by this data
    static byte[] sceneData6, otherData2, otherData3, objectData0;
    
    static short[] sceneData7;
    
    // loaded: damage of the special parts 7..9
    static int[] specialDamage;
    
    // loaded: per enemy type {health, weight, team, speed, range, level, value}
    static int[][] enemyStats;
    
    // loaded per stage: the player's scripted route (advanceSequence), stage object animations, their parts
    static byte[] routeData;
    
    static byte[][] animationBytes;
    
    static short[] partData;
    
    // loaded: unit frames (image, part, x, y) and parts (x, y, w, h) by type
    static short[][][] unitParts, unitFrames;
    
    // stage object frames: image, part, x, y
    static final short[][] frameData = {{0, 1, -8, -10}, {0, 2, -8, -5}, {0, 3, -8, -2}, {0, 4, -10, -7}, {0, 5, -20, -1}};
    
    static final short[][] typeParams = new short[40][3];
    
    // animations by type and state; types 0 (the player and its kind), 1 (thug), 4 (boss)
    static final byte[][][] frameTable = new byte[5][][];
    
    // hit frames by type and part
    static final byte[][][] flagTable = new byte[5][][];
    
    // boxes by type and part: x, y, w, h, damage, knock
    static final int[][][] damageTable = new int[12][][];
    
    /**
     * Only types 0, 1, 4 and 24 get a size here; types 0 and 1 share one array, and the other rows
     * stay null.
     */
    static final int[][] sizes = new int[25][];
    
    // unit types by enemy type, and the attacks of each unit type
    static final byte[][] stateTable = new byte[5][];
    
    /**
     * Each row lists states of frameTable: 9 to 11 are the attacks, 2 and 3 the two fire states.
     */
    static final byte[][][] moveTable = new byte[5][][];
    
    /**
     * Indexed by type like frameTable; types 2 and 3 have no row.
     */
    static final int[][] shotOffsets = {{10, -30}, {10, -30}, null, null, {14, -36}};
    
    // knock-down heights (0 player, 1 enemies) and the horizontal steps of knock-down and hurt
    static final int[][] stepTable = {{-8, -6, -2, 2, 6, 8}, {-8, -6, -2, 2, 6, 8}};
    
    static final int[][] stepOffsets = {{4, 4, 3, 3, 2, 2, 1, 0, 0, 0, 0, 0}, {4, 4, 3, 3, 2, 2, 1, 0, 0, 0, 0, 0}, {2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
    
    // effects (Item kinds 0..5) and pick-ups (Explosion 1..9) share the animations
    static final byte[][] itemAnimations = {{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}};
    
    /**
     * Frames read image, part, x, y like frameData; part numbers count from 1, as itemFrames[2]
     * names part 1 of the single part in itemParts[2].
     */
    static final short[][][] itemFrames = {
        {{0, 1, 0, -4}, {0, 2, 0, -6}}, {{0, 1, -4, -4}, {0, 2, -6, -6}}, {{0, 1, -4, -4}, {0, 1, -4, -6}},
        {{0, 1, -12, -3}, {0, 1, -12, -4}}, {{0, 1, -15, -50}, {0, 1, -15, -52}}, {{0, 1, -15, -50}, {0, 1, -15, -48}}};
    
    static final short[][][] itemParts = {
        {{0, 0, 8, 8}, {0, 0, 12, 12}}, {{0, 0, 8, 8}, {0, 0, 12, 12}}, {{0, 0, 8, 8}},
        {{0, 0, 24, 6}}, {{0, 0, 30, 50}}, {{0, 0, 30, 50}}};
    
    static final short[][] pickupFrames = {{0, 1, -6, -12}, {0, 1, -6, -13}};
    
    static final short[][] pickupParts = {{0, 0, 12, 12}};
    
    // pick-ups: box x, y, w, h, three unused, value
    static final int[][] itemData = new int[10][];
    
    static final byte[][] bulletAnimations = {{0}, {1}, {2}, {3, 3, 3}};
    
    static final short[][] bulletFrames = {{0, 1, -8, -16}, {0, 2, -35, -15}, {0, 3, -4, -4}, {0, 4, -8, -6}};
    
    static final short[][] bulletParts = {{0, 0, 16, 16}, {0, 0, 40, 15}, {0, 0, 8, 4}, {0, 0, 16, 10}};
    
    static {
        // two frames of standing: a script's wait step ends when its animation has played once
        byte[] stand = {0, 0}, walk = {3, 0}, attack = {0, 1, 1, 0}, fire = {1, 1, 0}, hurt = {3, 3, 3}, down = {2, 2, 2, 2, 2, 2};
        // Indexed by state: 0 stand, 1 walk, 2 and 3 fire, 4 hurt, 5 knock-down (spawnHit enters
        // 5), 9 to 11 attacks; the walk row is reused as state 24.
        frameTable[0] = new byte[][] {stand, walk, fire, fire, hurt, down, {2}, {0, 0}, stand, attack, attack, attack,
            {0, 1, 1, 1, 0}, {1, 1}, {1, 2, 1, 2, 0}, null, null, {3, 0, 3, 0}, null, null, null, null, null, null, walk, {1, 1, 1, 0}};
        frameTable[1] = new byte[][] {{0, 0}, {3, 0, 3, 0}, fire, fire, hurt, down, {2}, {0, 0}, null, attack, attack, attack,
            null, null, null, null, null, {3, 0, 3, 0}};
        // State 18 holds frame 0 for 24 steps, and state 19 plays fire again.
        frameTable[4] = new byte[][] {{0, 0}, {3, 0, 3, 0}, fire, fire, hurt, down, {2}, {0, 0}, null, attack, null, null,
            null, null, null, null, null, {3, 0, 3, 0}, new byte[24], fire};
        byte[] hit = {0, 1, 0, 0};
        flagTable[0] = new byte[][] {hit, hit, {0, 1, 1, 0, 0}, hit, {0, 1}, {0}, hit, hit, hit, hit, hit};
        flagTable[1] = new byte[][] {hit, hit, hit, hit};
        // The same arrays, not a copy: a change to one type's flags changes the other's.
        flagTable[4] = flagTable[1];
        // hit copies the four values, so this one box can back many entries.
        int[] box = {0, -8, 30, 16};
        // Entry 4 spans x -40 to 40, both sides of the attacker; the others start at x 0. Entries
        // 6 to 11 stay null.
        damageTable[0] = new int[][] {hit(box, 10, 6), hit(box, 12, 7), hit(new int[] {0, -8, 34, 16}, 18, 16), hit(box, 10, 8),
            hit(new int[] {-40, -10, 80, 20}, 15, 16), hit(box, 8, 5), null, null, null, null, null, null,
            hit(box, 20, 16), hit(box, 25, 16), hit(box, 8, 5)};
        damageTable[1] = new int[][] {hit(new int[] {0, -8, 26, 16}, 8, 6), hit(new int[] {0, -8, 26, 16}, 10, 16), hit(box, 12, 16)};
        damageTable[4] = new int[][] {hit(new int[] {0, -10, 40, 20}, 20, 8), hit(new int[] {0, -10, 40, 20}, 20, 8), hit(new int[] {-10, -10, 50, 20}, 15, 20)};
        damageTable[10] = new int[][] {hit(box, 10, 16)};
        damageTable[11] = new int[][] {hit(box, 15, 16)};
        // One array serves both types.
        sizes[0] = sizes[1] = new int[] {20, 40};
        sizes[4] = new int[] {30, 50};
        sizes[24] = new int[] {40, 15};
        stateTable[0] = new byte[] {0, 1};
        stateTable[1] = new byte[] {0, 1, 2};
        stateTable[4] = new byte[] {0, 4, 5, 6};
        moveTable[0] = new byte[][] {{9, 10, 11}, {9, 10}, {9}, {9}};
        moveTable[1] = new byte[][] {{9, 10}, {9, 11}, {2, 3}, {9}};
        moveTable[4] = new byte[][] {{2, 9}};
        // The last field is each kind's amount: kinds 3 and 9 add 500 + 1000 = 1500 score, and
        // kinds 7 and 8 give 5 and 6 ammo.
        int[] values = {100, 60, 80, 500, 100, 100, 100, 5, 6, 1000};
        // Every pick-up gets the same 16 by 8 box, from x -8 to 8 and y -4 to 4.
        for(int i = 0; i < itemData.length; i++) itemData[i] = new int[] {-8, -4, 16, 8, 0, 0, 0, values[i]};
    }
    
    /**
     * Slots not named here stay null, and so does any image that fails to load.
     */
    GameData() {
        images[1] = load("hud");
        images[5] = load("objects");
        effectImages[2] = load("platform");
        effectImages[5] = load("effects");
        spriteImages[1] = load("player");
        spriteImages[2] = load("thug");
        spriteImages[4] = load("boss");
        spriteImages[7] = load("power");
        spriteImages[14] = load("fireball");
        shotImage = load("shot");
        itemImage = load("item");
        firstItemImage = load("firstitem");
        bulletImage = load("bullet");
        hudImage = load("bosshud");
        barImage = load("bossbar");
        spriteSheet = load("icons");
    }
    
    /**
     * Copies box's first four values and appends damage and knock: hit(box, 10, 6) gives {0, -8,
     * 30, 16, 10, 6}.
     */
    static int[] hit(int[] box, int damage, int knock) {
        return new int[] {box[0], box[1], box[2], box[3], damage, knock};
    }
    
    static Image load(String name) {
        // A missing or broken image is printed and gives null instead of throwing out of the
        // constructor.
        try {
            return Image.createImage("/res/" + name + ".png");
        } catch(Exception e) {
            System.out.println("image " + name + ": " + e);
            return null;
        }
    }
    
    static int random() {
        // Needs GameWorld.gameData, which is null until GameWorld's constructor has run.
        return GameWorld.gameData.nextInt();
    }
    
    // the sign of the image index flips vertically, that of the part index mirrors
    static byte transformOf(int imageIndex, int partIndex) {
        // 2 is TRANS_MIRROR and 1 is TRANS_MIRROR_ROT180, a vertical flip; both together make 3,
        // TRANS_ROT180.
        return (byte)((partIndex < 0 ? 2 : 0) | (imageIndex < 0 ? 1 : 0));
    }
    
    static void drawRegion(Graphics g, int srcX, int srcY, int w, int h, int x, int y, int transform, Image image) {
        // The clip is reset to the 176 by 208 screen on every call, so a clip left by other
        // drawing cannot cut this part.
        g.setClip(0, 0, 176, 208);
        // Empty parts never reach drawRegion; anchor 20 is TOP | LEFT, so x, y is the part's
        // top-left corner.
        if(w > 0 && h > 0) g.drawRegion(image, srcX, srcY, w, h, transform, x, y, 20);
    }
    
    static void drawPart(Graphics g, short[] part, int x, int y, int flip, Image image) {
        drawRegion(g, part[0], part[1], part[2], part[3], x, y, flip, image);
    }
    
    static void drawPartMirrored(Graphics g, short[] part, int x, int y, int flip, Image image) {
        // XOR toggles the mirror bit, so mirroring an already mirrored part draws it plain.
        drawPart(g, part, x, y, flip ^ 2, image);
    }
    
    static void drawPartFlipped(Graphics g, short[] part, int x, int y, int flip, Image image) {
        // XOR toggles the vertical flip bit in the same way.
        drawPart(g, part, x, y, flip ^ 1, image);
    }
    
    // text padded with zeros to the given number of digits
    static void draw(Graphics g, String text, int x, int y, int digits) {
        while(text.length() < digits) text = "0" + text;
        // Text already longer than digits is drawn whole; "42" with 5 digits shows 00042.
        g.setClip(0, 0, 176, 208);
        // 16777215 is 0xFFFFFF, white.
        g.setColor(16777215);
        g.drawString(text, x, y, 20);
    }
    
    static boolean isVisible(int x, int y, int w, int h) {
        // A point counts as visible up to w past either side and h past the top or bottom, so
        // sprites partly on screen are still drawn.
        return x + w >= 0 && x - w <= 176 && y + h >= 0 && y - h <= 208;
    }
}
