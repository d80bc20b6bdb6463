/*
 * Runs the projectiles and hazards picked by the inherited type field. Types 10 and 11 fly
 * sideways and hurt the player. Types 35 and 36 fly and hurt enemies, 34 bursts into an area hit
 * on enemies, and 24 drifts and damages the player on contact. update moves each unit, settles
 * collisions and retires it by setting status to -1. paint2 draws it, and the get* methods choose
 * GameData animation, frame, part and image data by type alone. The two static tick counters are
 * shared by every instance.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Unit
extends Sprite{
	/**
	 * Pixels added to x per update for the flying types; type 34 adds it to offsetY instead.
	 */
	int speed;
	int pace;
	final static int[] palette={1093632,15790304,11550800,14692464,4243520,13652064,
	15749264,7397488,15773904,14704784,15757488};
	// indices into palette, -1 for no colour
	final static byte[] paletteIndices={0,1,2,3,0,1,2,3,-1,-1,-1,-1,-1,-1,-1,-1,4,1,5,6,4,1,5,6,3,0,1
	,2,-1,-1,-1,-1,7,8,9,10,7,8,9,10,6,4,1,5,0,1,2,3,4,1,5,6,4,1,5,6,3,0,1,2,-1
	,-1,-1,-1,0,1,2,3,0,1,2,3,-1,-1,-1,-1,-1,-1,-1,-1};
	int pending=0;
	int lastFrame2=0;
	/**
	 * Counts paint2 calls for type 11; reset to 0 when a fireball leaves the view or hits the
	 * player, which restarts the animation for the next one.
	 */
	static int fireballTicks=0;
	/**
	 * Incremented on each type 10 update and reset when the bullet leaves the view or hits.
	 */
	static int bulletTicks=0;
	Unit(){}
	/**
	 * Clearing status and frameCounter lets a reused instance start over; size2 is not stored.
	 */
	void configure(int speed,int pace,int direction,int size2){
		this.speed=speed;
		this.pace=pace;
		this.direction=direction;
		status=0;
		frameCounter=0;
	}
	/**
	 * Any exception is printed and swallowed, so the caller's loop carries on.
	 */
	void update(){
		try{
			switch(type){
				case 10:{
					if(direction==1){
						x+=speed;
					}
					else{
						x-=speed;
					}
					// 176 is the view width also used for the clip in paint2; leaving on either
					// side retires the bullet.
					if(x<GameWorld.cameraX||x>=GameWorld.cameraX+176){
						bulletTicks=0;
						status=-1;
					}
					int[] box={
							x-8,y-10,15,10};
					for(int j=0;j<GameWorld.enemies.length;j++){
						if(
								GameWorld.player.isActive()&&!Actor.invulnerable&&
								Unit2.intersects(GameWorld.player.getBox(),box)){
							// getStats(3) takes the damageTable branch, since slots 7 to 9 only
							// matter for type 0.
							GameWorld.player.takeDamage(getStats(3),0);
							GameWorld.player.changeState(5);
							status=-1;
							bulletTicks=0;
						}
					}
					bulletTicks++;
					break;
				}
				case 11:{
					if(direction==1){
						x+=speed;
					}
					else{
						x-=speed;
					}
					if(x<GameWorld.cameraX||x>=GameWorld.cameraX+176){
						status=-1;
						fireballTicks=0;
					}
					int[] box={
							x-22,y-15,22,15};
					for(int j=0;j<GameWorld.enemies.length;j++){
						if(
								GameWorld.player.isActive()&&!Actor.invulnerable&&
								Unit2.intersects(GameWorld.player.getBox(),box)){
							GameWorld.player.takeDamage(getStats(3),0);
							GameWorld.player.changeState(5);
							status=-1;
							fireballTicks=0;
						}
					}
					break;
				}
				case 24:
					// Status 13 exempts the player from contact damage.
					if(
							GameWorld.player.isActive()&&
							GameWorld.player.status!=13&&
							!Actor.invulnerable&&
							Unit2.intersects(GameWorld.player.getBox(),
									getHitBox())){
						GameWorld.player.applyHit(40,30);
						GameWorld.player.changeState(5);
					}
					// Direction 2 never calls move here, so the hazard stays put.
					switch(direction){
						case 0:
							if(x<GameWorld.cameraX){
								deactivate();
							}
							move(speed);
							break;
						case 1:
							if(x>GameWorld.cameraX+176){
								deactivate();
							}
							move(speed);
							break;
						case 2:
							break;
					}
					// The old value is compared before the increment, so offsetY cycles 0, 1, 2,
					// 3: at 3 the test passes and it resets to 0.
					if(offsetY++>2){
						offsetY=0;
					}
					break;
				// From offsetY 0 with speed 1 the value reaches 1 and the burst fires in the same
				// update.
				case 34:
					if(offsetY<=1){
						offsetY+=speed;
					}
					if(offsetY>=1){
						offsetY=0;
						status=-1;
						Item.spawn(Item.TYPE_SPARK,x,-10,y,1,GameWorld.items);
						int[] probe={20,11,0,1};
						int[] area={x-25,y-20,40,30};
						for(int j=0;j<GameWorld.enemies.length;j++){
							// Enemy slots 4 and 5 and enemy types 2 and 3 are never hit by the
							// burst.
							if(j!=4&&j!=5){
								if(GameWorld.enemies[j].isActive()&&GameWorld.enemies[j].
										type!=2&&GameWorld.enemies[j].type!=3){
									if(
											Unit2.intersects(
													GameWorld.enemies[j].getBox(),
													area)){
										probe[3]=GameWorld.enemies[j].direction==0?1
												:0;
										GameWorld.enemies[j].takeDamage(GameWorld.player.
												getDamageValues(4),0);
										GameWorld.enemies[j].changeState(5);
									}
								}
							}
						}
						// Overwrites the per-enemy facing set above, so only the player's facing
						// reaches spawnHit.
						probe[3]=GameWorld.player.direction==0?1:0;
						GameWorld.spawnHit(area,probe,true);
						GameWorld.hitTimer=0;
					}
					break;
				// Status is set inside the loop without breaking, so every enemy overlapping the
				// box in one update is damaged.
				case 35:{
					if(direction==1){
						x+=speed;
					}
					else{
						x-=speed;
					}
					if(x<GameWorld.cameraX||x>=GameWorld.cameraX+176){
						status=-1;
					}
					int[] box={
							x-31,y-15,30,30};
					for(int j=0;j<GameWorld.enemies.length;j++){
						if(GameWorld.enemies[j].isActive()&&
								Unit2.intersects(GameWorld.enemies[j].getBox(),box)){
							status=-1;
							GameWorld.enemies[j].takeDamage(GameWorld.player.getDamageValues(4),0);
							GameWorld.enemies[j].changeState(5);
						}
					}
					break;
				}
				case 36:{
					if(direction==1){
						x+=speed;
					}
					else{
						x-=speed;
					}
					if(x<GameWorld.cameraX||x>=GameWorld.cameraX+176){
						status=-1;
					}
					int[] box={
							x-31,y-15,30,30};
					for(int j=0;j<GameWorld.enemies.length;j++){
						if(GameWorld.enemies[j].isActive()&&
								Unit2.intersects(GameWorld.enemies[j].getBox(),box)){
							if(direction==1){
								// The spark appears 20 px ahead of x in the travel direction.
								Item.spawn(Item.TYPE_SPARK,x+20,-35,y,1,GameWorld.items);
							}
							else{
								Item.spawn(Item.TYPE_SPARK,x-20,-35,y,1,GameWorld.items);
							}
							GameWorld.enemies[j].takeDamage(GameWorld.player.getDamageValues(4),0);
							GameWorld.enemies[j].changeState(5);
							status=-1;
						}
					}
					break;
				}
			}
			// These types handle their own removal; others, such as 24, are culled once
			// GameData.isVisible rejects their screen box sized from GameData.sizes.
			if(type==34||type==36||type==35||
					type==10||type==11){}
			else{
				if(
						!GameData.isVisible(GameWorld.toScreenX(x),y,GameData.
								sizes[type][0],GameData.sizes[type][1])){
					deactivate();
				}
			}
		}
		catch(Exception e){
			System.out.println("AAAAAAAAAAAAAAAAAAAAAAA ex1 = "+e);
		}
	}
	/**
	 * Fills damage in [0], damageTable's sixth value in [1], 0 in [2] and direction in [3]. For
	 * type 0, slot 8 reads specialDamage[1]. If a lookup throws, the partly filled array is still
	 * returned.
	 */
	int[] getStats(int slot){
		int[] stats=new int[4];
		try{
			if(type==0&&(slot==7||slot==8||slot==9)){
				stats[0]=GameData.specialDamage[slot-7];
			}
			else{
				stats[0]=GameData.damageTable[type][0][4];
			}
			stats[1]=GameData.damageTable[type][0][5];
			stats[2]=0;
			stats[3]=direction;
		}
		catch(Exception e){
			System.out.println(
					"DamageSupply error "+e);
		}
		return stats;
	}
	void deactivate(){
		status=-1;
	}
	/**
	 * Only type 24 moves here: direction 0 decreases x, 1 increases it, 2 adds to offsetY.
	 */
	void move(int amount){
		switch(type){
			case 24:
				switch(direction){
					case 0:
						x-=amount;
						break;
					case 1:
						x+=amount;
						break;
					case 2:
						offsetY+=amount;
						break;
				}
				break;
		}
	}
	void paint2(Graphics graphics){
		try{
			if(active){
				switch(type){
					case 10:
						super.paint(graphics);
						break;
					case 11:
						// A count of exactly 2 matches no branch, so speed and frame keep the
						// previous values. Past 2 the fireball speeds up to 17 from the next
						// update.
						if(fireballTicks<1){
							speed=15;
							frameCounter=0;
						}
						else if(fireballTicks>=1&&fireballTicks<2){
							speed=15;
							frameCounter=1;
						}
						else if(fireballTicks>2){
							speed=17;
							frameCounter=2;
						}
						super.paint(graphics);
						fireballTicks++;
						break;
					case 24:
						super.paint(graphics);
						break;
					case 34:
						// shadow under the falling object
						graphics.setClip(0,0,176,208);
						graphics.setColor(0x000000);
						// The shadow is a 10 by 4 ellipse centred horizontally on the unit's
						// screen x.
						graphics.fillArc(
								GameWorld.toScreenX(x)-5,y-3,10,4,0,360);
						super.paint(graphics);
						break;
					case 35:
						super.paint(graphics);
						break;
					case 36:
						super.paint(graphics);
						break;
				}
			}
		}
		catch(Exception e){
			System.out.println("buklet paint: "+e+" type = "+type);
		}
	}
	/**
	 * Box tested against the player for type 24 contact damage.
	 */
	int[] getHitBox(){
		return new int[]{
				x-35,y-20,40,15};
	}
	int[] getBounds(){
		return new int[]{
				x-10,y-14,19,18};
	}
	/**
	 * Both parameters are ignored. Types 10, 35 and 36 share bulletAnimations[2].
	 */
	byte[] getAnimationBytes(int type2,int num){
		switch(type){
			case 10:
				return GameData.bulletAnimations[2];
			case 11:
				return GameData.bulletAnimations[3];
			case 35:
				return GameData.bulletAnimations[2];
			case 34:
				return GameData.bulletAnimations[0];
			case 36:
				return GameData.bulletAnimations[2];
			case 24:
				return GameData.bulletAnimations[1];
		}
		return null;
	}
	short[] getFrameData(int type2,int frame){
		switch(type){
			case 10:
			case 11:
			case 35:
			case 34:
			case 36:
			case 24:
				return GameData.bulletFrames[frame];
		}
		return null;
	}
	short[] getPartData(int type2,int part){
		switch(type){
			case 10:
			case 11:
			case 35:
			case 34:
			case 36:
			case 24:
				// Part numbers start at 1 and may be negative. Part -3, for example, gives index
				// 2.
				int id2=Math.abs(part)-1;
				return GameData.bulletParts[id2];
		}
		return null;
	}
	Image getImage(int type2,int status2){
		switch(type){
			case 10:
				return GameData.bulletImage;
			case 11:
				return GameData.spriteImages[14];
			case 35:
				return GameData.bulletImage;
			case 34:
				return GameData.effectImages[5];
			case 36:
				return GameData.bulletImage;
			case 24:
				return GameData.effectImages[5];
		}
		return null;
	}
	/**
	 * Returns 1 only for the flying types when direction is 0, the decreasing-x direction. Types
	 * 24 and 34 always get 0.
	 */
	int getDrawMode(){
		switch(type){
			case 10:
			case 11:
			case 35:
			case 36:
				if(direction==0){
					return 1;
				}
				break;
		}
		return 0;
	}
}
