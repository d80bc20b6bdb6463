/*
 * Manages pooled short-lived sprites (shots, sparks, dust and power items) kept in a
 * caller-supplied array. spawn claims a free slot and resets it, copying kind into status so the
 * animation getters index the item tables by kind. drawAndTick paints the item, then counts its
 * timer down once the animation has run past its frame count. At zero the status becomes -1, and
 * the getImage and getDrawMode choices are also made by kind.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Item extends Sprite {
    
    static final byte TYPE_SHOT = 0;
    
    static final byte TYPE_SPARK = 1;
    
    static final byte TYPE_DUST = 2;
    
    static final byte TYPE_REST = 3;
    
    static final byte TYPE_POWER_UP = 4;
    
    static final byte TYPE_POWER_DOWN = 5;
    
    byte kind;
    
    short timer;
    
    int elapsed = 0;
    
    Item() {}
    
    /**
     * Returns null when findFreeSlot finds no free slot (-1), so callers must check before using
     * the result.
     */
    static Item spawn(byte kind, int x, int offsetY, int y, int time, Item[] items) {
        int index = GameWorld.findFreeSlot(items);
        if(index == -1) return null;
        game = Start.gameCanvas;
        assets = GameWorld.gameData;
        items[index].kind = kind;
        items[index].index = index;
        items[index].x = x;
        items[index].offsetY = offsetY;
        items[index].y = y;
        items[index].timer = (short)time;
        items[index].status = kind;
        items[index].active = true;
        items[index].frameCounter = 0;
        return items[index];
    }
    
    void drawAndTick(Graphics graphics) {
        super.paint(graphics);
        // The timer drops by one on each call once frameCounter has passed the frame count; with
        // time 1, as fireWeapon passes, the first such call takes it to 0 and sets status -1.
        if(this.timer >= 0 && this.frameCounter > this.getFrameCount(0, (byte)this.status)) {
            this.timer--;
            if(this.timer <= 0) this.status = -1;
        }
    }
    
    byte[] getAnimationBytes(int type, int status) {
        return GameData.itemAnimations[status];
    }
    
    short[] getFrameData(int type, int frame) {
        return GameData.itemFrames[this.status][frame];
    }
    
    short[] getPartData(int type, int partIndex) {
        // Part indices are signed and 1-based, so -3 and 3 both select entry 2.
        return GameData.itemParts[this.status][Math.abs(partIndex) - 1];
    }
    
    int getDrawMode() {
        switch(this.kind) {
            case 0:
                // Only a shot (kind 0) facing direction 0 draws with mode 1; every other case uses
                // mode 0.
                if(this.direction == 0) return 1;
                break;
        }
        return 0;
    }
    
    Image getImage(int type, int imageIndex) {
        switch(this.kind) {
            case 0:
                return GameData.shotImage;
            case 1:
                return GameData.effectImages[5];
            case 3:
                return GameData.itemImage;
            case 4:
            case 5:
                return GameData.spriteImages[7];
        }
        // Dust (kind 2) and any unlisted kind get no image.
        return null;
    }
}
