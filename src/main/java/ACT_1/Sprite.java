/*
 * Base for objects that animate from packed data. For each sprite id, subclasses supply an
 * animation's sequence of frame numbers, each frame's part list, the part rectangles and the
 * images. Each paint call draws one step of the sequence at the object's world position converted
 * to screen coordinates, then advances it. setStatus picks which animation plays and restarts it.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Sprite {
    
    static GameWorld game;
    
    static GameData assets;
    
    int status;
    
    int x;
    
    int offsetY;
    
    int y;
    
    int type;
    
    int index;
    
    int counter;
    
    int variant;
    
    int direction;
    
    int target;
    
    int lastFrame = -1;
    
    boolean hidden;
    
    boolean active;
    
    int frameCounter;
    
    int currentFrame;
    
    int spriteId;
    
    Sprite() {}
    
    void initialize(int index, int x, int offsetY, int y, int type, int variant) {
        // game and assets are static, so each initialize call sets them for every sprite at once.
        game = Start.gameCanvas;
        assets = GameWorld.gameData;
        this.index = index;
        this.x = x;
        this.offsetY = offsetY;
        this.y = y;
        this.type = type;
        this.variant = variant;
        this.hidden = false;
        this.active = true;
        // Each call resets target to -1, direction to 1 and both counters, whatever the object
        // held before.
        this.target = -1;
        this.counter = 0;
        this.frameCounter = 0;
        this.direction = 1;
    }
    
    void translate(int dx, int dOffsetY, int dy) {
        this.x += dx;
        this.offsetY += dOffsetY;
        this.y += dy;
    }
    
    void drawDisc(Graphics graphics, int x, int y, int width, int height) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(3157550);
        graphics.fillArc(x, y, width, height, 0, 360);
    }
    
    void setStatus(int status) {
        System.out.println(new StringBuffer().append("newStatus = ").append(status).toString());
        this.status = status;
        // Resetting frameCounter starts the new animation from its first step instead of carrying
        // over the old count.
        this.frameCounter = 0;
    }
    
    int getFrameCount(int type, int status) {
        // Returns the index of the last step, one less than the sequence length.
        return this.getAnimationBytes(type, status).length - 1;
    }
    
    abstract byte[] getAnimationBytes(int type, int status);
    
    abstract short[] getFrameData(int type, int frame);
    
    abstract short[] getPartData(int type, int partIndex);
    
    abstract Image getImage(int type, int imageIndex);
    
    /**
     * 0 draws normally; a subclass returning 1 mirrors parts horizontally and 2 flips them
     * vertically, as handled in paint.
     */
    int getDrawMode() {
        return 0;
    }
    
    int currentAnimFrame() {
        // Wraps the step counter to 0 once it passes the end: with a three-step sequence, counter
        // 3 becomes 0.
        if(this.frameCounter > this.getAnimationBytes(this.spriteId, this.status).length - 1) this.frameCounter = 0;
        return this.getAnimationBytes(this.spriteId, this.status)[this.frameCounter];
    }
    
    // Each frame entry holds four shorts: image index, part index, x offset, y offset
    void paint(Graphics graphics) {
        try {
            this.currentFrame = this.currentAnimFrame();
            // A negative entry draws nothing for that step, but frameCounter still advances below.
            if(this.currentFrame >= 0) {
                short[] frameData = this.getFrameData(this.spriteId, this.currentFrame);
                for(int i = 0; i < frameData.length / 4; i++) {
                    short[] part = this.getPartData(this.spriteId, frameData[(i * 4) + 1]);
                    byte flip = GameData.transformOf(frameData[i * 4], frameData[(i * 4) + 1]);
                    Image image = this.getImage(this.spriteId, frameData[i * 4]);
                    if(image != null) {
                        switch(this.getDrawMode()) {
                            case 0:
                                GameData.drawPart(graphics, part, GameWorld.toScreenX(this.x) + frameData[(i * 4) + 2], GameWorld.toScreenY(this.y) + frameData[(i * 4) + 3] + this.offsetY, flip, image);
                                break;
                            case 1:
                                // Mirroring subtracts the part's x offset and its width part[2]
                                // from the sprite's screen x, so a part at offset 10 that is 8
                                // wide spans x-18 to x-10.
                                GameData.drawPartMirrored(graphics, part, ((GameWorld.toScreenX(this.x) - frameData[(i * 4) + 2]) - part[2]), GameWorld.toScreenY(this.y) + frameData[(i * 4) + 3] + this.offsetY, flip, image);
                                break;
                            case 2:
                                // The vertical flip does the same with the y offset and the part
                                // height part[3].
                                GameData.drawPartFlipped(graphics, part, GameWorld.toScreenX(this.x) + frameData[(i * 4) + 2], GameWorld.toScreenY(this.y) - frameData[(i * 4) + 3] - part[3] + this.offsetY, flip, image);
                                break;
                        }
                    } else System.out.println(new StringBuffer().append("PIC NOT EXIST ERROR OBJ_TYPE = ").append(this.spriteId).toString());
                }
            }
            this.frameCounter++;
        } catch(Exception e) {
            System.out.println(new StringBuffer().append("SUPER --------------> = ").append(e).append("type = ").append(this.type).toString());
        }
    }
}
