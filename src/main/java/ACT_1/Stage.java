/*
 * Stage is a Sprite whose behaviour is chosen by its type code: update() runs that type's
 * per-frame logic against GameWorld's player, enemies, shots and items, and drawScene() paints it.
 * The table hooks hand the base class GameData animation data only for types 32, 34 and 39, and
 * return null for the others. setState() must run before a type's countdown or script starts,
 * since it clears timeUp, frameCounter and phase. The static active2 flag is shared by all
 * instances and is raised while a type 36 wave script runs.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stage extends Sprite {
   static final byte STATE_INIT = 0;
   static final byte STATE_RUN  = 1;
   static final byte STATE_PAUSE = 2;
   static final byte STATE_FALL = 3;
   /**
    * Direction flag for type 38: true moves it up toward GameWorld.riseLimit, false drops it back
    * to offsetY 0.
    */
   boolean rising;
   /**
    * Countdown for type 34; the trap does harm only once this reaches zero and timeUp is set.
    */
   int timer;
   int stepCount;
   boolean timeUp = false;
   int extra = 0;
   boolean triggered = false;
   /**
    * Frame counter of the type 36 wave script; 0 means the script has not started.
    */
   int phase = 0;
   int trackIndex = 0;//关卡生成的轨道索引数
   /**
    * Copied into GameWorld.levelIndex on every type 36 update.
    */
   int index = 0;
   /**
    * Static, so it is shared by all stages; it is true from the first scripted frame until the
    * last wave group has passed.
    */
   static boolean active2 = false;
   /**
    * Frame counter for type 37; it runs from 0 to 29 and then resets.
    */
   int frame = 0;
   /**
    * Row of GameData.sideSpawns that type 37 reads.
    */
   int Oindex = 0;
   static final byte STATE_BREAK = 4;
   static final byte STATE_END = 5;

    Stage(){}
	//配置状态

void setState(int id) {
        switch(this.type){
            case 32:
                    status = STATE_FALL;
            
                    break;
            default:
                    status = id;
        }
       this.timeUp = false;
       this.frameCounter = 0;
       this.phase = 0;
   }

   /**
    * Packs six ints: x, offsetY, y, then the first three GameData.typeParams entries for this
    * type, which must be a valid row.
    */
   int[] getStateData()
    {
        int[] st = new int[6];
        st[0] = x;
        st[1] = offsetY;
        st[2] = y;
        st[3] = GameData.typeParams[type][0]; 
        st[4] = GameData.typeParams[type][1]; 
        st[5] = GameData.typeParams[type][2]; 
        return st;
    }
    
	//每帧状态检测
void update() {
        switch (this.type) {
            case 32://1号星砖
                // A type 32 brick that scrolls left of the camera is sent to lastFrame.
                if (x < GameWorld.cameraX) {
                    setStatus(lastFrame);
                }
                // The loop keeps going after a hit, so several enemies can be struck in one frame,
                // each spawning a spark at height -10.
                for(int j=0;j<GameWorld.enemies.length;j++)
                if(GameWorld.enemies[j].isActive()&&Unit2.intersects(GameWorld.enemies[j].getBox(), getHurtRect()) ){
                    GameWorld.enemies[j].takeDamage(GameWorld.player.getDamageValues(4), 0);
                    setStatus(lastFrame);
                    Item.spawn(Item.TYPE_SPARK, x, -10, y, 1, GameWorld.items);
                }
                break;
            case 34:
                // Trap box is 16 by 15, spanning x-8..x+8 and y-10..y+5.
                int[] trapRect =new int[]{x - 8, y - 10, 16, 15};
                try {
                    // Harm is dealt only after the countdown has expired and never while animation
                    // frame 2 shows. The player is skipped in status 13 or while
                    // Actor.invulnerable holds.
                    if (currentAnimFrame() != 2&&timeUp) {
                        for(int j=0;j<GameWorld.enemies.length;j++)
                            if(GameWorld.enemies[j].isActive()&&Unit2.intersects(GameWorld.enemies[j].getBox(), trapRect) ){
                            GameWorld.enemies[j].takeDamage(GameWorld.player.getDamageValues(4), 0);
                            GameWorld.enemies[j].setStatus(Enemy.STATE_FALL);
                            }
                        
                        if(GameWorld.player.isActive() && GameWorld.player.status!=13 &&!Actor.invulnerable) {
                        if (Unit2.intersects(GameWorld.player.getBox(), trapRect)) {
                            GameWorld.spawnHit(trapRect, new int[]{20,11,0,GameWorld.player.direction==1?0:1}, true);
                        }}
                    }
                } catch (Exception e) {
                    // A failure in the hit checks is logged here, so the countdown below still
                    // runs this frame.
                    System.out.println("status=" + status + ",counter=" + frameCounter);
                }
                // Clamping before the decrement leaves timer at -1 after expiry. Example: timer 2
                // becomes 1, then 0, and on the third frame 0 sets timeUp and drops to -1.
                if (timer <= 0) {
                    timer = 0;
                    timeUp = true;
                }
                timer--;
            break;
            case 35:
                switch (status) {
                    case 1:
                        if(Unit2.intersects(this.getAttackRect(), GameWorld.player.getBox())){
                            stepCount ++;
                        // stepCount was just raised from zero, so the first frame the player
                        // overlaps getAttackRect moves the stage to status 2.
                        if (stepCount > 0) {
                            stepCount = 0;
                            setStatus(2);
                            frameCounter = 0;
                        }
                        }
                        break;
                    case 2:
                        stepCount++;
                        // The shot goes out only on the first status 2 frame, at height -300, and
                        // only if a free slot exists (index not -1). The next frame ends at
                        // lastFrame.
                        if(stepCount==1){
                        int index = GameWorld.findFreeSlot(GameWorld.shots);
                            if(index != -1) {
                                    GameWorld.shots[index].initialize(index, x, -300, y, 34, 0);
                        GameWorld.shots[index].configure(20,30, 2,-1);}
                        }
                        if (stepCount >= 2) {
                            setStatus(lastFrame);
                        }
                        break;
                }
                break;
            case 36:
                GameWorld.levelIndex = index;
                // Triggers once, when the player first enters getRangeRect. The stage then rises 3
                // per frame to -95, which takes 32 frames from 0.
                if(Unit2.intersects(GameWorld.player.getBox(), getRangeRect())&&!this.triggered){
                    triggered = true;
                    phase = 1;
                }
                if(this.triggered){
                    offsetY -= 3;
                    if(offsetY <= -95) {
                    offsetY = -95;
                    }
                }
                if(phase != 0){
                    active2 = true;
                    phase ++;
                    // 每组7个数：出现帧、x、y、方向、deathLine、timer、delay
                    for(int j=0;j<(assets.enemyWaves[trackIndex].length/7) ;j++){
                        // When phase equals a group's appear frame, the enemy is spawned and its
                        // fields are overwritten from that group.
                        if(phase == assets.enemyWaves[trackIndex][j*7]){
                        Enemy ene = GameWorld.spawnEnemy(0, 7, 381, 94, 0);
                        ene.x= assets.enemyWaves[trackIndex][j*7+1];
                        ene.y= assets.enemyWaves[trackIndex][j*7+2];
                        ene.direction= assets.enemyWaves[trackIndex][j*7+3];
                        ene.deathLine= assets.enemyWaves[trackIndex][j*7+4];
                        ene.timer= assets.enemyWaves[trackIndex][j*7+5];
                        ene.delay= assets.enemyWaves[trackIndex][j*7+6];
                    }}
                    // The script ends once phase passes the appear frame of the last 7-value
                    // group, so that group's first value sets the script length.
                    if(phase > assets.enemyWaves[trackIndex][assets.enemyWaves[trackIndex].length-7]){
                        this.status = -1;
                        active2 = false;
                    }
                        
                    }
                break;
            case 37:
                for(int i=0;i<(GameData.sideSpawns[Oindex].length/3) ;i++){
                    if(GameData.sideSpawns[Oindex][i*3] == this.frame){
                        // The groups are (frame, side, y). Side 0 spawns at cameraX+10 facing 1.
                        // Any other side spawns at cameraX+186 facing 0; 176 matches the clip
                        // width used in drawScene.
                        Enemy ene = GameWorld.spawnEnemy(0, 8, GameWorld.cameraX +(GameData.sideSpawns[Oindex][i*3+1]==0?10:176+10), GameData.sideSpawns[Oindex][i*3+2],0);
                        ene.direction = GameData.sideSpawns[Oindex][i*3+1]==0?1:0;
                    }
                }
                this.frame ++;
                if(this.frame >= 30){
                    this.frame = 0;
                    this.status = -1;
                }
                break;
            case 38:
                // Crush box spans x+8..x+24 and y+15..y+34.
                int[] crushRect =new int[]{x + 8, y + 15, 16, 19};
                if (rising) {
                    this.offsetY -= 3;
                    if (this.offsetY <= GameWorld.riseLimit) {
                        this.offsetY = GameWorld.riseLimit;
                    }
                } else {
                    this.offsetY += 6;
                    if (this.offsetY >= 0) {
                        this.offsetY = 0;
                    }
                    // Harm is dealt only while falling and within 44 pixels of the ground.
                    if(Math.abs(this.offsetY)< 44){
                        for(int j=0;j<GameWorld.enemies.length;j++)
                            if(GameWorld.enemies[j].isActive()&&Unit2.intersects(GameWorld.enemies[j].getBox(), crushRect) ){
                            GameWorld.enemies[j].takeDamage(GameWorld.player.getDamageValues(4), 0);
                            GameWorld.enemies[j].setStatus(Enemy.STATE_FALL);
                            }
                        
                        if(GameWorld.player.isActive() && GameWorld.player.status!=13 &&!Actor.invulnerable) {
                        if (Unit2.intersects(GameWorld.player.getBox(), crushRect)) {
                            GameWorld.spawnHit(crushRect, new int[]{20,11,0,GameWorld.player.direction==1?0:1}, true);
                        }}
                    }
                }
                // Direction flips at each end. If riseLimit were -90, the stage would rise for 30
                // frames and fall for 15.
                if(this.offsetY >= 0 ) {
                    rising = true;
                }else if (offsetY <= GameWorld.riseLimit){
                    rising = false;
                }
                break;
            case 39:
                    // 40 by 8 standing box from x-20 to x+20, just above y.
                    int[] box41 = new int[]{x - 20, y - 1, 40, 8};
                if(GameWorld.player.isActive()){
                    if(Unit2.intersects(GameWorld.player.getBox(), box41)) {
                        // Rewritten every frame the player is active, so leaving the box clears
                        // onPlatform.
                        GameWorld.player.onPlatform = true;
                    }else{
                        GameWorld.player.onPlatform = false;
                    }
                }
                        break;
        }
        
    }

    int[] getAttackRect() {
        int[] rect = new int[4];
        rect[0] = this.x - 30;
        rect[1] = this.y - (2*50);
        rect[2] = 70;
        rect[3] = 2*100;
        return rect;
    }
    
    int[] getRangeRect() {
        int[] rect = new int[4];
        rect[0] = this.x - 22;
        rect[1] = this.y;
        rect[2] = 110;
        rect[3] = 100;
        return rect;
    }
    
    int[] getHurtRect() {
        int[] rect = new int[4];
        rect[0] = this.x - 10;
        rect[1] = this.y - 7;
        rect[2] = 20;
        rect[3] = 12;
        return rect;
    }
    //绘画
void drawScene(Graphics g) {
    switch(this.type){
        case 32://1号星砖
        super.paint(g);
        break;
        case 34:
        if(!this.timeUp) {
            // Until the trap is armed, frameCounter is pinned at 4 before each paint.
            frameCounter = 4;
        }
        super.paint(g);
            
            break;
        case 38:
            g.setColor(0);
            // The clip is reset to the full 176 by 208 area before the custom drawing.
            g.setClip(0, 0, 176, 208);
            g.fillArc(GameWorld.toScreenX(x) + 4, this.y + 15, 25, 25, 0, 360);
            GameData.drawRegion(g,  82,0,32,40,GameWorld.toScreenX(x),this.y + offsetY,0,GameData.images[5]);
            // Fifty 16-pixel tiles are stacked upward from the block, about 800 pixels of column.
            for(int i=0;i<50;i++){
            GameData.drawRegion(g,  136,1,9,16,GameWorld.toScreenX(x)+11,this.y + offsetY-16-i*16,0,GameData.images[5]);
            }
            break;
    }
    
   }

   /**
    * sourceType is ignored; only types 32, 34 and 39 have animation tables.
    */
   byte[] getAnimationBytes(int sourceType,int index) {
       switch(this.type){
        case 32:
        case 34:
        case 39:
        return GameData.animationBytes[index];
        default:
        return null;
       }
   }

  short[] getFrameData(int sourceType,int index) {
        switch(this.type){
        case 32:
        case 34:
        case 39:
         return GameData.frameData[index];
       default:
        return null;
       }
        
    }
   short[] getPartData(int sourceType, int frm) {
        switch(this.type){
        case 32:
        case 34:
        case 39:
            int offset;
            // frm is a 1-based index whose sign is dropped. Example: frm -3 becomes 2, so entries
            // 8 to 11 are read.
            frm = Math.abs(frm) - 1;
            short[] array = new short[4];
            offset = frm * 4;
            array[0] = GameData.partData[offset];
            array[1] = GameData.partData[++offset];
            array[2] = GameData.partData[++offset];
            array[3] = GameData.partData[++offset];
            return array;
        default:
        return null;
       }
    }
   Image getImage(int sourceType, int index) {
        switch(this.type){
        case 32: case 34:return GameData.images[5];
        case 39:return GameData.effectImages[2];
        default:
        return null;
       }
    }

/**
 * Only type 39 varies, returning 1 when direction is 0 and 0 otherwise.
 */
int getDrawMode() {
        switch(type){
            case 39:
        return direction == 0 ? 1 : 0;
        default:
        return 0;
       }
    }
}
