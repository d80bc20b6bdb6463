/*
 * Models a game unit as a sprite driven by a numeric status. configure sets it up, and changeState
 * restarts the animation and runs per-state side effects. Entering state 4 or 5 fires a shot
 * through Item.spawn into GameWorld.items. Damage flows from getDamageValues, which packs a
 * four-value array from GameData tables, into takeDamage, which subtracts health and enters state
 * 4. The animation, frame and part lookups index the GameData unit tables by type.
 */
package ACT_1;

import javax.microedition.lcdui.Image;

public class Unit2 extends Sprite {
    
    static final int STATE_0 = 0;
    
    static final int STATE_1 = 1;
    
    static final int STATE_2 = 2;
    
    static final int STATE_3 = 3;
    
    static final int STATE_4 = 4;
    
    static final int STATE_5 = 5;
    
    static final int STATE_6 = 6;
    
    static final int STATE_7 = 7;
    
    static final int STATE_8 = 8;
    
    static final int STATE_9 = 9;
    
    static final int STATE_10 = 10;
    
    static final int STATE_11 = 11;
    
    static final int STATE_12 = 12;
    
    static final int STATE_13 = 13;
    
    static final int STATE_14 = 14;
    
    static final int STATE_15 = 15;
    
    static final int STATE_16 = 16;
    
    static final int STATE_17 = 17;
    
    static final int STATE_18 = 18;
    
    static final int STATE_19 = 19;
    
    static final int STATE_20 = 20;
    
    static final int STATE_21 = 21;
    
    static final int STATE_22 = 22;
    
    static final int STATE_23 = 23;
    
    static final int STATE_24 = 24;
    
    static final int STATE_25 = 25;
    
    int timer;
    
    int delay;
    
    int health;
    
    int maxHealth;
    
    int unitType;
    
    int team;
    
    int level;
    
    int range;
    
    int experience;
    
    int speed;
    
    int ammo;
    
    int weight;
    
    int value;
    
    byte subState;
    
    static boolean hitLanded;
    
    /**
     * Shared by all units; addKnockStep moves it by per-subState step sizes.
     */
    static int knockStep = 0;
    
    boolean selected;
    
    Unit2() {}
    
    /**
     * Resets subState, timer and delay and marks the unit active; experience and ammo keep their
     * previous values.
     */
    void configure(int status, int direction, int health, int maxHealth, int weight, int unitType, int team, int speed, int range, int level, int value) {
        this.status = status;
        this.direction = direction;
        this.health = health;
        this.maxHealth = maxHealth;
        this.weight = weight;
        this.unitType = unitType;
        this.setUnitType(unitType, 0);
        this.team = team;
        this.range = range;
        this.level = level;
        this.value = value;
        this.subState = 0;
        this.timer = 0;
        this.delay = 0;
        this.active = true;
    }
    
    // Unit types 7 and 8 are kept once set
    void setUnitType(int unitType, int forced) {
        if(this.unitType != 7 && this.unitType != 8) this.unitType = unitType;
    }
    
    void changeState(int status) {
        if(this.status != status) this.status = status;
        // subState and frameCounter reset even when the status is unchanged, so re-entering a
        // state restarts its animation.
        this.subState = 0;
        this.frameCounter = 0;
        switch(status) {
            case 0:
                this.offsetY = 0;
                break;
            case 4:
            case 5:
                this.fireWeapon();
                break;
        }
    }
    
    void addKnockStep(int kind) {
        switch(this.direction) {
            case 0:
                // Kind 2 adds one extra step; e.g. a step of 3 with direction 1 lowers knockStep
                // by 4. Any direction other than 0 or 1 leaves it unchanged.
                if(kind == 2) knockStep += GameData.stepOffsets[kind][this.subState] + 1;
                else knockStep += GameData.stepOffsets[kind][this.subState];
                break;
            case 1:
                if(kind == 2) knockStep -= GameData.stepOffsets[kind][this.subState] + 1;
                else knockStep -= GameData.stepOffsets[kind][this.subState];
                break;
        }
    }
    
    static int getBaseCapacity() {
        // bounds holds a second per-level block 26 entries after the first; getTotalCapacity adds
        // both, e.g. levelIndex 2 reads bounds[28] + bounds[2].
        return GameData.bounds[GameWorld.levelIndex + 26];
    }
    
    static int getTotalCapacity() {
        return GameData.bounds[GameWorld.levelIndex + 26] + GameData.bounds[GameWorld.levelIndex];
    }
    
    boolean isActive() {
        // Statuses -1, 5, 6, 7 and 18 count as inactive; every other status, including 4, counts
        // as active.
        switch(this.status) {
            case -1:
            case 5:
            case 6:
            case 7:
            case 18:
                return false;
            default:
                return true;
        }
    }
    
    int[] getDamageValues(int part) {
        int[] values = new int[4];
        try {
            // Type 0 takes the damage for parts 7 to 9 from specialDamage[0..2] loaded from
            // OtherInfo. Otherwise column 4 of damageTable is used, and column 5 gives the points.
            if(this.type == 0 && (part == 7 || part == 8 || part == 9)) values[0] = GameData.specialDamage[part - 7];
            else values[0] = GameData.damageTable[this.type][part][4];
            values[1] = GameData.damageTable[this.type][part][5];
            values[2] = this.level;
            values[3] = this.direction;
        } catch(Exception e) {
            System.out.println(new StringBuffer().append("DamageSupply error ").append(e).toString());
        }
        return values;
    }
    
    void takeDamage(int[] damage, int extra) {
        // E.g. damage {10, 5, 2, 0} with range 3 lowers health by 9 and adds 5 experience; nothing
        // here clamps health at zero.
        this.health -= (damage[0] + damage[2]) - this.range;
        this.experience += damage[1];
        // changeState(4) calls fireWeapon, so each hit taken also spawns a shot.
        this.changeState(4);
        this.target = 0;
        // The unit's direction is set opposite to damage[3], the direction that getDamageValues
        // copied from the dealer.
        if(damage[3] == 0) this.direction = 1;
        else this.direction = 0;
    }
    
    void applyHit(int damage, int points) {
        this.health -= damage;
        this.experience += points;
        this.changeState(4);
        this.target = 0;
    }
    
    int[] scaledValue(int[] box) {
        // The box is {dx, dy, w, h} relative to the unit and is mirrored when facing 0. E.g. with
        // x 100 and box {5, 0, 20, 10}, direction 1 gives left 105 and direction 0 gives left 75.
        if(this.direction == 1) return new int[] {this.x + box[0], this.y + box[1], box[2], box[3]};
        else return new int[] {(this.x - box[2]) - box[0], this.y + box[1], box[2], box[3]};
    }
    
    int[] getBox() {
        int[] box = new int[4];
        if(this.direction == 1) box[0] = this.x - 10;
        else box[0] = this.x - 10;
        box[1] = this.y;
        // Width 20 centred on x with zero height, so this box overlaps another only when y lies
        // strictly inside that box's vertical span.
        box[2] = 20;
        box[3] = 0;
        return box;
    }
    
    static boolean intersects(int[] a, int[] b) {
        if(a == null || b == null) return false;
        // The comparisons are strict, so boxes that only share an edge do not intersect.
        return a[0] < b[0] + b[2] && a[0] + a[2] > b[0] && a[1] < b[1] + b[3] && a[1] + a[3] > b[1];
    }
    
    byte[] getAnimationBytes(int type, int status) {
        return GameData.frameTable[this.type][status];
    }
    
    short[] getFrameData(int type, int frame) {
        return GameData.unitFrames[this.type][frame];
    }
    
    short[] getPartData(int type, int partIndex) {
        // Part indices are signed and 1-based, as in Item.
        int index = Math.abs(partIndex) - 1;
        return GameData.unitParts[this.type][index];
    }
    
    Image getImage(int type, int imageIndex) {
        int abs = Math.abs(imageIndex);
        return GameData.spriteImages[abs];
    }
    
    int getDrawMode() {
        // Direction 0 draws with mode 1, as item shots facing 0 do.
        if(this.direction == 1) return 0;
        return 1;
    }
    
    void fireWeapon() {
        // shotOffsets gives a per-type spawn offset: dx is applied ahead of the unit in its facing
        // direction, and the shot uses y + 1 and timer 1.
        int dx = GameData.shotOffsets[this.type][0];
        int dy = GameData.shotOffsets[this.type][1];
        if(this.direction == 0) {
            Sprite shot = Item.spawn(Item.TYPE_SHOT, this.x - dx, this.offsetY + dy, this.y + 1, 1, GameWorld.items);
            // spawn returns null when the item pool is full, so the direction is only set on a
            // spawned shot.
            if(shot != null) shot.direction = 0;
        } else {
            Sprite shot = Item.spawn(Item.TYPE_SHOT, this.x + dx, this.offsetY + dy, this.y + 1, 1, GameWorld.items);
            if(shot != null) shot.direction = 1;
        }
    }
}
