/*
 * Keeps short-lived effects in the shared GameWorld.explosions pool, each one keyed by its status,
 * which is used as a row into the GameData item tables. spawn claims a free slot, places the
 * effect and gives it a fixed lifetime. tick counts that lifetime down, and paintFlicker blinks
 * the sprite near the end. The getter methods answer the Sprite drawing code with item animations,
 * frames, parts and images, whatever table id is passed in.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Explosion
extends Sprite{
	int speedX;
	int speedY;
	int flags;
	int tickCount;
	int variant2;
	final static byte KIND_IDLE=0;
	final static byte KIND_ACTIVE=1;
	int xOffset;
	int layer;
	int damage;
	int lifetime;
	final static byte KIND_0=0;
	final static byte KIND_1=1;
	final static byte KIND_2=2;
	final static byte KIND_3=3;
	final static byte KIND_4=4;
	final static byte KIND_5=5;
	final static byte KIND_6=6;
	final static byte KIND_7=7;
	final static byte KIND_8=8;
	final static byte KIND_9=9;
	Explosion(){}
	void activate(int index,int x,int offsetY,int y,int layer,int variant){
		game=Start.gameCanvas;
		assets=GameWorld.gameData;
		this.index=index;
		this.x=x;
		this.offsetY=offsetY;
		this.y=y;
		this.layer=layer;
		this.variant=variant;
		hidden=false;
		active=true;
		target=-1;
		frameCounter=0;
	}
	void configure(int flags,int speedX,int speedY,int dir,int status,
			int variant2){
		this.flags=flags;
		this.speedX=speedX;
		this.speedY=speedY;
		this.status=status;
		this.variant2=variant2;
		tickCount=0;
	}
	/**
	 * Returns null when findFreeSlot reports -1, so callers must check for it. x is clamped to a
	 * 176-wide window starting at cameraX: with cameraX=100, x=300 becomes 276. The slot's
	 * previous damage is kept unless column 7 of the item row exceeds 2.
	 */
	static Explosion spawn(int x,int offsetY,int y,int status){
		int slot=GameWorld.findFreeSlot(GameWorld.explosions);
		if(slot!=-1){
			// keep the spawn point inside the visible area
			GameWorld.explosions[slot].x=x;
			if(x>GameWorld.cameraX+176){
				GameWorld.explosions[slot].x=GameWorld.cameraX+176;
			}
			else if(x<GameWorld.cameraX){
				GameWorld.explosions[slot].x=GameWorld.cameraX;
			}
			GameWorld.explosions[slot].offsetY=offsetY;
			GameWorld.explosions[slot].y=y;
			GameWorld.explosions[slot].status=status;
			GameWorld.explosions[slot].index=slot;
			if(GameData.itemData[status][7]>2){
				GameWorld.explosions[slot].
				damage=
					GameData.itemData[status][7];
			}
			GameWorld.explosions[slot].lifetime=100;
			return GameWorld.explosions[slot];
		}
		return
				null;
	}
	/**
	 * Only statuses 1 to 9 age, so with lifetime 100 that takes 100 calls; at zero, status becomes
	 * -1.
	 */
	void tick(){
		switch(status){
			case 9:
			case 8:
			case 4:
			case 7:
			case 1:
			case 6:
			case 2:
			case 5:
			case 3:
				lifetime--;
				if(lifetime<=0){
					lifetime=0;
					status=-1;
				}
				break;
		}
	}
	void paintFlicker(Graphics graphics){
		switch(status){
			case 9:
			case 8:
			case 4:
			case 7:
			case 1:
			case 6:
			case 2:
			case 5:
			case 3:
				// blink during the last frames of its lifetime
				if(lifetime<20){
					if(lifetime%3==0){
						super.paint(graphics);
					}
					break;
				}
				super.paint(graphics);
				break;
			default:
				super.paint(graphics);
				break;
		}
	}
	/**
	 * Gives x, y, width and height, with columns 0 and 1 as offsets from the sprite position.
	 */
	int[] getHitBox(){
		return new int[]{
				x+GameData.itemData[status][0],y+GameData.itemData[status][1],
				GameData.itemData[status][2],GameData.itemData[status][3]};
	}
	byte[] getAnimationBytes(int tableId,int num){
		return GameData.itemAnimations[num];
	}
	short[] getFrameData(int tableId,int frame){
		return GameData.pickupFrames[frame];
	}
	short[] getPartData(int tableId,int part){
		// Part ids are signed and one-based, so -3 and 3 both read row 2.
		int id2=Math.abs(part)-1;
		return GameData.pickupParts[id2];
	}
	Image getImage(int tableId,int status2){
		// Status 0 draws from a separate image.
		if(status!=0){
			return GameData.itemImage;
		}
		return GameData.firstItemImage;
	}
}
