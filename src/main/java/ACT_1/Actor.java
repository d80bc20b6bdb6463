/*
 * Drives a player-controlled fighter on top of Unit2, either from input or from scripted byte
 * tables. Each tick, performAction turns an input code into movement or a new status: 4 and 6 move
 * along x, 2 and 8 along y, 3, 5 and 7 start actions, and -1 means no input. update then runs the
 * status behaviour in updateState, the transform and invulnerability timers, the combo window and
 * the power drain. advanceFrame and advanceSequence replace input with table playback through
 * GameWorld.cursor and GameWorld.routePos. The static flags invulnerable, powered, transforming
 * and boosted, plus blinkPhase, are shared by every Actor instance. paint3 draws the HUD bars and
 * score, and getAnimationBytes picks frame data for the current status.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class Actor extends Unit2 {
  byte level2;
  byte weaponType;
  byte shotCount;
  byte ammo2;
  byte actionTimer;
  byte effectType;
  /**
   * Skill meter, capped at getMaxSpecial() (200). A skill costs 40, hit frames of statuses 10 and
   * 11 add 1, resting adds 2, and it drains by 1 per tick while powered.
   */
  int special;
  int hits;
  /**
   * Counts down only while it is nonzero, so invulnerability set with a timer of 0 (as on
   * power-up) does not expire here.
   */
  int invulnerableTimer;
  byte facing;
  int maxEnergyBase = 300;
  int maxSpecialBase = 200;
  int baseSpeed = 8;
  int cachedMaxEnergy;
  int cachedMaxSpecial;
  long score;
  boolean carryingItem;
  /**
   * Static, so every Actor instance sees the same value.
   */
  static boolean invulnerable;
  static boolean powered;
  int comboCount;
  byte currentDirection;
  /**
   * Double-tap window for a dash. A first horizontal press sets it to 1, update ages it each tick
   * and wraps it to 0 at 6, and a same-direction press while it is nonzero enters status 24.
   */
  byte blinkState = 0;
  static boolean transforming;
  /**
   * updateTransform keeps forcing state 0 while transformTimer goes from 1 to 12, and ends the
   * transform on the 13th tick.
   */
  static final int FRAME_LIMIT = 13;
  static int transformTimer;
  int previousAction;
  byte repeatCount = 0;
  Item restEffect;
  CodeInput animator;
  /**
   * Ticks without input. Once incrementIdle raises it to 20 and restEffect is set, resting starts.
   */
  int idleCounter;
  byte[] extraData = null;
  static final byte[] offsetTable = new byte[]{ 20, -34, 26, -33, 31, -36 };
  int moveFrames = 0;
  int moveSpeed = 0;
  int currentAction;
  boolean onPlatform;
  boolean resting = false;
  static int totalKills;
  /**
   * Shared countdown for the rage, freeze and slow modes. Each active mode decrements it once per
   * tick.
   */
  int actionTicks = 0;
  static boolean boosted;
  boolean hidden2;
  int hideTicks = 0;
  /**
   * Static. The death status uses it as a 16-tick countdown, and paintSpecialBar also cycles it
   * from 0 to 3.
   */
  static int blinkPhase = 0;

  Actor() {
  }

  /**
   * Plays the script in GameData.animationData for the level. The first half of the row holds
   * status codes and the second half holds direction codes at the same index. For example, a row
   * of 10 bytes with cursor 2 reads status row[2] and direction row[7].
   */
  final void advanceFrame(int i) {
    int dX = 0;
    int dY = 0;
    int j1 = GameData.animationData[GameWorld.levelIndex + 1].length >> 1;
    switch (status) {
      case 1:
        switch (currentDirection) {
          case 0:
            dX -= 6;
            break;

          case 1:
            dX += 6;
            break;

          case 2:
          case 3:
            dY -= 2;
            break;

          case 4:
          case 5:
            dY += 2;
            break;
        }
        // Walking moves 6 px horizontally or 2 px vertically, and only onto walkable ground. There
        // is no break, so control falls into case 0 to check whether the frame has finished.
        if (GameWorld.isWalkable(x + dX, y + dY)) {
          translate(dX, 0, dY);
        }

      case 0:
        // The next entry is consumed only after the current animation has run to its frame count.
        // frameValue gives -1 once the cursor reaches the second half of the row.
        if (subState == getFrameCount(spriteId, status)) {
          status = frameValue(GameData.animationData[GameWorld.levelIndex + 1], GameWorld.cursor);
          currentDirection = GameData.animationData[GameWorld.levelIndex + 1][j1 + GameWorld.cursor];
          direction = directionOf(currentDirection);
          GameWorld.cursor++;
          subState = 0;
          switch (status) {
            case 9:
              // A scripted status 9 becomes the shooting status 2 when the actor carries a weapon
              // of type 0.
              if (carryingItem) {
                switch (weaponType) {
                  case 0:
                    changeState(2);
                    break;
                }
              }
              break;
          }
        }
        break;
    }
  }

  /**
   * Even direction codes (0 left, 2 and 4 vertical) map to facing 0, and odd codes map to facing
   * 1, so vertical codes keep a facing. Unknown codes give -1.
   */
  final byte directionOf(byte byte0) {
    switch (byte0) {
      case 0:
      case 2:
      case 4:
        return 0;

      case 1:
      case 3:
      case 5:
        return 1;
    }
    return -1;
  }

  /**
   * Reads only the status half of a table. An index at or past the midpoint yields -1.
   */
  final int frameValue(byte[] abyte0, int i) {
    if (i < abyte0.length >> 1) {
      return abyte0[i];
    } else {
      return -1;
    }
  }

  /**
   * Same playback as advanceFrame, but over GameData.routeData, with directions offset by a third
   * of the table length. Walking moves 4 px and has no walkability check.
   */
  final void advanceSequence() {
    int dX = 0;
    int dY = 0;
    int i = GameData.routeData.length / 3;
    switch (status) {
      case 1:
        switch (currentDirection) {
          case 0:
            dX -= 4;
            break;

          case 1:
            dX += 4;
            break;

          case 2:
          case 3:
            dY -= 2;
            break;

          case 4:
          case 5:
            dY += 2;
            break;
        }
        translate(dX, 0, dY);

      case 0:
        if (subState == GameData.frameTable[type][status].length) {
          // A status-0 entry is a pause. While comboCount counts 0 to 9, the actor is held in
          // state 0. When it reaches 10, the entry is consumed and comboCount is set to -1, so the
          // following increment returns it to 0.
          if (frameValue(GameData.routeData, GameWorld.routePos) == 0) {
            if (comboCount == 10) {
              status = frameValue(GameData.routeData, GameWorld.routePos);
              currentDirection = GameData.routeData[i + GameWorld.routePos];
              direction = directionOf(currentDirection);
              GameWorld.routePos++;
              subState = 0;
              comboCount = -1;
            } else {
              changeState(0);
            }
            comboCount++;
            return;
          }
          status = frameValue(GameData.routeData, GameWorld.routePos);
          currentDirection = GameData.routeData[i + GameWorld.routePos];
          direction = directionOf(currentDirection);
          GameWorld.routePos++;
          subState = 0;
        }
        break;
    }
  }

  /**
   * In status 0, the first switch picks a new status and the second switch still applies movement.
   * This lets a move press start walking and step in the same tick.
   */
  final void performAction(int i) {
    currentAction = i;
    boolean flag = isSameAction(i);
    int j1 = 0;
    int k1 = 0;
    switch (status) {
      case 1:
        // A walk started by startAction sets selected. That walk ignores input and adds moveSpeed
        // to x for 20 calls without a walkability check.
        if (!selected) {
          switch (i) {
            case 2:
              // Vertical steps are clamped to a band from bounds[levelIndex+26] down by
              // bounds[levelIndex]. For example, with top 100 and y 102, an up step of -3 is cut
              // to -2 so y lands on 100.
              k1 -= 3 + value;
              if (y + k1 < GameData.bounds[GameWorld.levelIndex + 26]) {
                k1 = GameData.bounds[GameWorld.levelIndex + 26] - y;
              }
              break;

            case 4:
              direction = 0;
              j1 -= 5 + value;
              break;

            case 6:
              direction = 1;
              j1 += 5 + value;
              break;

            case 8:
              k1 += 3 + value;
              if (y + k1 > GameData.bounds[GameWorld.levelIndex + 26] + GameData.bounds[GameWorld.levelIndex]) {
                k1 = (GameData.bounds[GameWorld.levelIndex + 26] + GameData.bounds[GameWorld.levelIndex]) - y;
              }
              break;
          }
          if (GameWorld.isWalkable(x + j1, y + k1)) {
            translate(j1, 0, k1);
          }
          if (i == -1) {
            changeState(0);
          }
          break;
        }
        if (status != 1) {
          changeState(1);
        }
        x += moveSpeed;
        moveFrames++;
        if (moveFrames >= 20) {
          selected = false;
          moveFrames = 0;
        }
        break;

      // Status 16 moves at double speed (10 horizontal, 6 vertical) and clamps y between 0 and
      // bounds[levelIndex].
      case 16:
        switch (i) {
          case 2:
            k1 -= 6 + value;
            if (y + k1 < 0) {
              k1 = -y;
            }
            break;

          case 4:
            direction = 0;
            j1 -= 10 + value;
            break;

          case 6:
            direction = 1;
            j1 += 10 + value;
            break;

          case 8:
            k1 += 6 + value;
            if (y + k1 > GameData.bounds[GameWorld.levelIndex]) {
              k1 = GameData.bounds[GameWorld.levelIndex] - y;
            }
            break;
        }
        if (GameWorld.isWalkable(x + j1, y + k1)) {
          translate(j1, 0, k1);
        }
        break;

      case 0:
        switch (i) {
          case 2: // '\002'
            changeState(1);
            break;

          case 8: // '\b'
            changeState(1);
            break;

          case 3: // '\003'
            // Blocked while hidden2 or powered, or when health is 30 or less. With special 25 and
            // health 50, the skill costs 15 health and leaves 35.
            if (hidden2 || health <= 30 || powered) {
              break;
            }
            if (special >= 40) {
              special -= 40;
            } else {
              health -= 15;
            }
            changeState(14);
            break;

          case 5: // '\005'
            // The outer test already fixes weaponType at 0, so a held item of type 0 fires through
            // status 2, except on a repeated press.
            if (carryingItem && !powered && weaponType == 0) {
              switch (weaponType) {
                case 0: // '\0'
                  if (!flag) {
                    changeState(2);
                  }
                  break;
              }
            } else {
              // Combo chain: statuses 9, 10 and 11 set effectType 1, 2 and 3 on their last frame
              // with a short actionTimer. Pressing attack while the timer runs advances to the
              // next hit, and update resets effectType to 0 once the timer is 0.
              switch (effectType) {
                case 0: // '\0'
                  if (actionTimer == 0) {
                    changeState(9);
                  }
                  break;

                case 1: // '\001'
                  if (actionTimer != 0) {
                    changeState(10);
                  }
                  break;

                case 2: // '\002'
                  if (actionTimer != 0) {
                    changeState(11);
                  }
                  break;

                case 3: // '\003'
                  if (actionTimer != 0) {
                    changeState(12);
                  }
                  break;
              }
            }
            break;

          case 7: // '\007'
            // Power-up needs a full meter. The power-up item spawns only on a fresh press, but the
            // static flags are set on every qualifying call.
            if (special != getMaxSpecial()) {
              break;
            }
            if (!flag) {
              Item.spawn(Item.TYPE_POWER_UP, x, 0, y + 2, 1, GameWorld.items);
            }
            powered = true;
            transforming = true;
            invulnerable = true;
            break;

          case 6: // '\006'
            // Turning around resets the double-tap window, so a left-right pair never counts as a
            // dash.
            if (direction == 0) {
              direction = 1;
              blinkState = 0;
            }
            changeState(1);
            if (blinkState <= 7 && blinkState != 0 && !powered) {
              changeState(24);
              blinkState = 0;
            }
            if (blinkState == 0) {
              blinkState = 1;
            }
            break;

          case 4: // '\004'
            if (direction == 1) {
              direction = 0;
              blinkState = 0;
            }
            changeState(1);
            if (blinkState <= 7 && blinkState != 0 && !powered) {
              changeState(24);
              blinkState = 0;
            }
            if (blinkState == 0) {
              blinkState = 1;
            }
            break;
        }
        switch (i) {
          case 2:
            k1 -= 3 + value;
            if (y + k1 < GameData.bounds[GameWorld.levelIndex + 26]) {
              k1 = GameData.bounds[GameWorld.levelIndex + 26] - y;
            }
            break;

          case 4:
            direction = 0;
            j1 -= 5 + value;
            break;

          case 6:
            direction = 1;
            j1 += 5 + value;
            break;

          case 8:
            k1 += 3 + value;
            if (y + k1 > GameData.bounds[GameWorld.levelIndex + 26] + GameData.bounds[GameWorld.levelIndex]) {
              k1 = (GameData.bounds[GameWorld.levelIndex + 26] + GameData.bounds[GameWorld.levelIndex]) - y;
            }
            break;
        }
        if (GameWorld.isWalkable(x + j1, y + k1)) {
          translate(j1, 0, k1);
        }
        break;

      // Dash moves 9 px per call in the facing direction. Any move key other than the facing one
      // returns to status 0, and attack (5) turns it into status 25, which moves 10 px per call.
      case 24:
        int l1 = 0;
        switch (direction) {
          case 0: // '\0'
            l1 = -9;
            switch (i) {
              case 8: // '\b'
              case 2: // '\002'
              case 6: // '\006'
                setStatus(0);
                break;
            }
            break;

          case 1: // '\001'
            l1 = 9;
            switch (i) {
              case 8: // '\b'
              case 2: // '\002'
              case 4: // '\004'
                setStatus(0);
                break;
            }
            break;
        }
        if (i == 5) {
          setStatus(25);
        }
        if (GameWorld.isWalkable(x + l1, y)) {
          translate(l1, 0, 0);
        }
        break;

      case 25:
        int i2 = 0;
        switch (direction) {
          case 0: // '\0'
            i2 = -10;
            break;

          case 1: // '\001'
            i2 = 10;
            break;
        }
        if (GameWorld.isWalkable(x + i2, y)) {
          translate(i2, 0, 0);
        }
        break;
    }
    // repeatCount counts consecutive identical inputs, including -1. isSameAction reads
    // previousAction before it is updated here.
    if (previousAction == i) {
      repeatCount++;
    } else {
      repeatCount = 0;
    }
    previousAction = i;
    if (i != -1) {
      resetIdle();
    }
    if (status == 0 && i == -1 && !transforming && special < getMaxSpecial()) {
    }
  }

  /**
   * resting is only set by incrementIdle when restEffect is non-null, so dereferencing it here is
   * guarded by that order.
   */
  void resetIdle() {
    idleCounter = 0;
    if (resting) {
      resting = false;
      restEffect.status = -1;
    }
  }

  void incrementIdle() {
    idleCounter++;
    if (idleCounter >= 20 && !resting && restEffect != null) {
      resting = true;
    }
  }

  /**
   * No-input (-1) never counts as a repeat.
   */
  boolean isSameAction(int i) {
    return previousAction == i && i != -1;
  }

  /**
   * Primes the forced walk that performAction's status-1 branch carries out for 20 calls at
   * moveSpeed px each.
   */
  void startAction(int value, int direction) {
    moveSpeed = value;
    selected = true;
    moveFrames = 0;
    setStatus(1);
  }

  /**
   * Hits and score always accrue. Special is only added when not powered, then clamped to the
   * maximum.
   */
  void credit(int hit, int gain, int points) {
    hits += hit;
    score += points;
    if (!powered) {
      special += gain;
    }
    if (special > getMaxSpecial()) {
      special = getMaxSpecial();
    }
  }

  /**
   * Tiers trade meter against health. For example, special 20 with health 25 passes the third
   * test, while special 10 with health 30 fails every test.
   */
  final boolean canUseSkill() {
    if (special >= 40) {
      return true;
    }
    if (special > 30 && health > 15) {
      return true;
    }
    if (special > 15 && health > 20) {
      return true;
    }
    return health > 35;
  }

  final void updateInvulnerability() {
    if (invulnerable && invulnerableTimer != 0) {
      invulnerableTimer--;
      if (invulnerableTimer == 0) {
        invulnerable = false;
      }
    }
  }

  final void updateTransform() {
    transformTimer++;
    if (transformTimer < FRAME_LIMIT) {
      changeState(0);
    } else {
      transformTimer = 0;
      transforming = false;
    }
  }

  /**
   * The order matters: status behaviour runs first, then the timers. That way an action finishing
   * this tick can set actionTimer before the countdown or reset is applied. Exceptions are logged
   * so the rest of the tick still runs.
   */
  final void update() {
    try {
      updateState();
      if (transforming) {
        updateTransform();
      }
      if (invulnerable && !powered) {
        updateInvulnerability();
      }
      if (actionTimer != 0) {
        actionTimer--;
      } else {
        effectType = 0;
      }
      // A held item is dropped and the state reset as soon as its ammo reaches 0.
      if (carryingItem && ammo2 == 0) {
        carryingItem = false;
        changeState(0);
      }
    } catch (Exception exception) {
      System.out.println("actor updtate: " + exception + " status: " + status + " nextFrame: " + subState);
    }
    if (blinkState != 0) {
      blinkState++;
      if (blinkState >= 6) {
        blinkState = 0;
      }
    }
    // While powered, the meter drains 1 per tick. At 0, a power-down item spawns and transforming
    // restarts the 13-tick lock from updateTransform.
    if (powered) {
      if (special <= 0) {
        Item.spawn(Item.TYPE_POWER_DOWN, x, 0, y + 2, 1, GameWorld.items);
        transforming = true;
        powered = false;
        invulnerable = false;
      } else {
        special--;
      }
    }
  }

  /**
   * Runs the per-tick behaviour of the current status, then advances subState. Cases that set
   * subState to -1 leave it at 0 after the final increment.
   */
  void updateState() {
    if (GameWorld.rageMode) {
      // actionTicks falls by 1 per tick with one mode active, so the test passes every 7 ticks (0,
      // -7, -14 and so on). The mode ends when toggleTimer was already 46 before its increment.
      // Starting from 0, that is the 47th check.
      if (actionTicks % 7 == 0 && GameWorld.toggleTimer++ >= 46) {
        GameWorld.rageMode = false;
        actionTicks = 0;
      }
      value = 2;
      actionTicks--;
    } else {
      value = 0;
    }
    if (GameWorld.freezeMode) {
      if (actionTicks % 7 == 0 && GameWorld.toggleTimer++ >= 46) {
        GameWorld.freezeMode = false;
        actionTicks = 0;
      }
      level = 50;
      actionTicks--;
    } else if (boosted) {
      level = baseSpeed;
    } else {
      level = 8;
    }
    if (GameWorld.slowMode) {
      if (actionTicks % 7 == 0 && GameWorld.toggleTimer++ >= 46) {
        GameWorld.slowMode = false;
        actionTicks = 0;
      }
      range = 20;
      actionTicks--;
    } else {
      range = 4;
    }
    // While resting, every third idle count adds 2 special. Once the meter is full, the rest
    // effect is dismissed.
    if (resting && idleCounter % 3 == 0) {
      if (special < getMaxSpecial()) {
        special += 2;
      } else {
        restEffect.status = -1;
      }
    }
    int i = 0;
    knockStep = 0;
    // Status behaviour runs until frameCounter passes the last frame, except statuses 6 and 7,
    // which run every tick. When an animation ends, walking (1) and dashing (24) loop, and any
    // other status returns to 0.
    if (frameCounter != getFrameCount(spriteId, status) + 1 || status == 7 || status == 6) {
      try {
        switch (status) {
          case 0:
            experience = 0;
            break;

          case 2:
            System.out.println("weaponUsedCount ------------- = " + ammo2);
            try {
              if (subState == 0) {
                // On the first sub-frame, the range check decides whether to shoot. Projectiles
                // are only spawned on frames flagged in flagTable[type][8] when no enemy is within
                // range.
                hitLanded = GameWorld.enemyWithin(scaledValue(GameData.damageTable[type][0]));
              }
              if (GameData.flagTable[type][8][frameCounter] == 1 && !hitLanded) {
                int j = GameWorld.findFreeSlot(GameWorld.shots);
                if (j != -1) {
                  // Projectiles start 15 px ahead of the actor on its facing side and take a slot
                  // from GameWorld.shots only when findFreeSlot finds one.
                  int i2 = direction != 0 ? x + 15 : x - 15;
                  int l2 = -1;
                  switch (weaponType) {
                    case 0:
                      l2 = 6;
                      break;

                    case 1:
                      l2 = 7;
                      break;

                    case 2:
                      l2 = 12;
                      break;
                  }
                  switch (l2) {
                    case 6:
                      GameWorld.shots[j].initialize(j, i2, offsetY - 30, y + 8, 36, 0);
                      GameWorld.shots[j].configure(15, 30, direction, type);
                      break;

                    case 7:
                      GameWorld.shots[j].initialize(j, i2, offsetY - 30, y + 8, 35, 0);
                      GameWorld.shots[j].configure(15, 30, direction, type);
                      break;
                  }
                }
                ammo2--;
              }
            } catch (Exception exception2) {
              System.out.println("33333333333333333333333333333333333333");
            }
            break;

          case 3: // '\003'
            if (subState == 0) {
              hitLanded = GameWorld.enemyWithin(null);
            }
            hitLanded = false;
            break;

          case 12: // '\f'
            if (GameData.flagTable[type][2][frameCounter] == 1 && GameWorld.mode != 3) {
              GameWorld.tryHit(scaledValue(GameData.damageTable[type][2]), getDamageValues(2), false);
            }
            if (subState == getFrameCount(spriteId, status)) {
              effectType = 0;
              actionTimer = 0;
            }
            break;

          case 10: // '\n'
            // Every flagged hit frame of this combo step gives 1 special, up to the maximum.
            if (GameData.flagTable[type][0][frameCounter] == 1) {
              GameWorld.tryHit(scaledValue(GameData.damageTable[type][0]), getDamageValues(0), false);
              if (special < getMaxSpecial()) {
                special++;
              }
            }
            if (subState == getFrameCount(spriteId, status)) {
              effectType = 2;
              actionTimer = 5;
            }
            break;

          case 11: // '\013'
            if (GameData.flagTable[type][1][frameCounter] == 1) {
              GameWorld.tryHit(scaledValue(GameData.damageTable[type][1]), getDamageValues(1), false);
              if (special < getMaxSpecial()) {
                special++;
              }
            }
            if (subState == getFrameCount(spriteId, status)) {
              effectType = 3;
              actionTimer = 6;
            }
            break;

          case 9: // '\t'
            // The proximity check runs once on frame 0. Which flag row gives hit frames depends on
            // state: row 10 when unarmed, row 9 with weapon type 1 (each landed hit costs ammo),
            // and row 6 while powered.
            if (frameCounter == 0 && GameWorld.mode != 3 && !powered) {
              hitLanded = GameWorld.enemyWithin(scaledValue(GameData.damageTable[type][5]));
            }
            if (!powered) {
              if (!carryingItem) {
                if (GameData.flagTable[type][10][frameCounter] == 1) {
                  hitLanded = GameWorld.tryHit(scaledValue(GameData.damageTable[type][5]), getDamageValues(14), false);
                }
              } else if (weaponType == 1 && GameData.flagTable[type][9][frameCounter] == 1) {
                hitLanded = GameWorld.tryHit(scaledValue(GameData.damageTable[type][0]), getDamageValues(13), true);
                if (hitLanded) {
                  ammo2--;
                }
                if (ammo2 == 0) {
                  carryingItem = false;
                }
              }
            } else if (GameData.flagTable[type][6][frameCounter] == 1) {
              hitLanded = GameWorld.enemyWithin(scaledValue(GameData.damageTable[type][0]));
              hitLanded = GameWorld.tryHit(scaledValue(GameData.damageTable[type][0]), getDamageValues(12), false);
            }
            // The combo window opens only if the unarmed, unpowered strike landed.
            if (subState == getFrameCount(spriteId, status) && !carryingItem && !powered) {
              if (hitLanded) {
                effectType = 1;
                actionTimer = 7;
              }
            }
            break;

          case 13: // '\r'
            // moves while attacking, horizontally only inside the visible area
            switch (currentAction) {
              case 2:
                // Vertically, an actor already outside the band is snapped back to its edge
                // instead of moving that tick.
                if (y < GameData.bounds[GameWorld.levelIndex + 26]) {
                  y = GameData.bounds[GameWorld.levelIndex + 26];
                  break;
                }
                y -= 3 + value;
                break;

              case 4:
                direction = 0;
                // The band is 20 px inside the 176-px view. For example, with cameraX 100, x must
                // lie strictly between 120 and 256.
                if (x > GameWorld.cameraX + 20 && x < GameWorld.cameraX + 176 - 20) {
                  x -= 5 + value;
                }
                break;

              case 6:
                direction = 1;
                if (x > GameWorld.cameraX + 20 && x < GameWorld.cameraX + 176 - 20) {
                  x += 5 + value;
                }
                break;

              case 8:
                if (y > GameData.bounds[GameWorld.levelIndex + 26] + GameData.bounds[GameWorld.levelIndex]) {
                  y = GameData.bounds[GameWorld.levelIndex + 26] + GameData.bounds[GameWorld.levelIndex];
                  break;
                }
                y += 3 + value;
                break;
            }
            if (GameData.flagTable[type][4][frameCounter] == 1) {
              GameWorld.tryHit(scaledValue(GameData.damageTable[type][3]), getDamageValues(2), false);
            }
            break;

          case 5: // '\005'
            try {
              // Knock-down: offsetY follows the vertical steps in stepTable[0], knockStep pushes
              // sideways, and x is kept between 0 and worldWidth minus the actor's width.
              offsetY += GameData.stepTable[0][frameCounter];
              addKnockStep(0);
              if (GameWorld.isWalkable(x + knockStep, y)) {
                translate(knockStep, 0, 0);
              }
              if (x < 0) {
                x = 0;
              } else if (x + GameData.sizes[type][0] > GameWorld.worldWidth) {
                x = GameWorld.worldWidth - GameData.sizes[type][0];
              }
              if (frameCounter == getFrameCount(spriteId, status)) {
                // When the fall animation ends, a living actor recovers with 5 ticks of
                // invulnerability. At zero health, power is dropped and the dying status 6 begins.
                if (health > 0) {
                  invulnerable = true;
                  invulnerableTimer = 5;
                  frameCounter = 0;
                  changeState(0);
                } else {
                  powered = false;
                  changeState(6);
                }
                subState = -1;
              }
            } catch (Exception exception3) {
              System.out.println("Actor_LOST_CONTROL--------------> = " + exception3);
            }
            break;

          case 7: // '\007'
            // Landing: offsetY rises 20 per tick until it is at or above 0. For example, -50 goes
            // to -30, -10, then 10, which is clamped to 0 and the state returns to 0.
            if (offsetY != 0) {
              offsetY += 20;
            }
            if (offsetY >= 0) {
              offsetY = 0;
              changeState(0);
            }
            subState = -1;
            break;

          case 8: // '\b'
            // Rises 5 px per frame until the last frame of frameTable[0][8], then leaves the
            // platform and sets powered.
            if (frameCounter < GameData.frameTable[0][8].length - 1) {
              offsetY -= 5;
              break;
            }
            onPlatform = false;
            powered = true;
            break;

          case 14: // '\016'
            // The skill status attempts a hit on every tick it runs.
            GameWorld.tryHit(scaledValue(GameData.damageTable[type][4]), getDamageValues(2), true);
            break;

          case 6: // '\006'
            // Starting from 0, blinkPhase increments for 15 ticks. On the 16th it is reset and
            // status becomes -1. paintSpecialBar also changes blinkPhase during this count.
            if (blinkPhase >= 15) {
              blinkPhase = -1;
              status = -1;
            }
            subState = -1;
            blinkPhase++;
            break;

          case 4: // '\004'
            addKnockStep(2);
            if (GameWorld.isWalkable(x + knockStep, y)) {
              translate(knockStep, 0, 0);
            }
            // A stagger turns into the knock-down status 5 only when not powered and either
            // experience has reached 15 or health is gone. Health is clamped to 0 first.
            if (experience < 15 && health > 0 || powered) {
              break;
            }
            experience = 0;
            if (health < 0) {
              health = 0;
            }
            changeState(5);
            target = 0;
            break;

          case 25:
            // Dash-attack hit frames come from flag row 3 when unpowered and row 7 when powered.
            if (!powered && GameData.flagTable[type][3][frameCounter] == 1) {
              GameWorld.tryHit(scaledValue(GameData.damageTable[type][2]), getDamageValues(2), true);
              hitLanded = GameWorld.enemyWithin(scaledValue(GameData.damageTable[type][0]));
            }
            if ((carryingItem && powered || powered) && GameData.flagTable[type][7][frameCounter] == 1) {
              GameWorld.tryHit(scaledValue(GameData.damageTable[type][2]), getDamageValues(2), true);
              hitLanded = GameWorld.enemyWithin(scaledValue(GameData.damageTable[type][0]));
            }
            break;
        }
      } catch (Exception exception5) {
        System.out.println("ex3 = " + exception5 + " status = " + status);
      }
    } else {
      try {
        if (status == 1 || status == 24) {
        } else {
          changeState(0);
          hitLanded = false;
        }
        subState = 0;
      } catch (Exception exception4) {
        System.out.println("ex222222222222222222222222 = " + exception4);
      }
    }
    subState++;
  }

  /**
   * For example, level2 2 gives 45 + 80 = 125.
   */
  final int getBoxTop() {
    return 45 + level2 * 40;
  }

  /**
   * Always returns maxSpecialBase and stores it in the cached field.
   */
  final int getMaxSpecial() {
    cachedMaxSpecial = maxSpecialBase;
    return cachedMaxSpecial;
  }

  final int getMaxEnergy() {
    cachedMaxEnergy = maxEnergyBase;
    return cachedMaxEnergy;
  }

  final void paint3(Graphics g) {
    GameData.drawRegion(g, 0, 0, 142, 16, 0, 0, 0, GameData.images[1]);
    paintEnergyBar(g);
    paintSpecialBar(g, 0);
    GameData.draw(g, String.valueOf(score), 105, 10, 3);
  }

  final void paintEnergyBar(Graphics g) {
    if (!hidden2) {
      // The bar width is scaled to 119 px. With the 300 maximum, health 150 draws 59 px. While
      // hidden2, it draws only on every other call, so the bar flashes.
      GameData.drawRegion(g, 21, 16, (health * 119) / getMaxEnergy(), 5, 20, 2, 0, GameData.images[1]);
      return;
    }
    hideTicks++;
    if (hideTicks % 2 == 0) {
      GameData.drawRegion(g, 21, 16, (health * 119) / getMaxEnergy(), 5, 20, 2, 0, GameData.images[1]);
    }
  }

  final void paintSpecialBar(Graphics g, int i) {
    // The meter is scaled to 80 px, so special 100 of 200 draws 40 px.
    int j2 = (special * 80) / getMaxSpecial();
    if (i < 3) {
      if (blinkPhase < 3) {
        blinkPhase++;
      } else {
        blinkPhase = 0;
      }
    }
    GameData.drawRegion(g, 22, 21, j2, 2, 22, 9, 0, GameData.images[1]);
  }

  void paintActor(Graphics g) {
    try {
      if (active) {
        super.paint(g);
        // Once status 8 has run past its last frame, the entry at this actor's index in
        // GameWorld.enemies is set to status -1.
        if (status == 8 && frameCounter > GameData.frameTable[0][8].length - 1) {
          GameWorld.enemies[index].status = -1;
        }
      }
    } catch (Exception exception) {
      System.out.println("actor paint: " + exception + " status: " + status);
    }
  }

  /**
   * The frame argument is a status. With an unpowered item of type 0 or 1, statuses 0, 1 and 9 use
   * item-specific frames from frameSet. While powered, statuses 0, 1, 4, 9 and 15 use altFrames.
   * Every other case falls back to frameTable[action][frame].
   */
  byte[] getAnimationBytes(int action, int frame) {
    if (carryingItem && !powered && weaponType == 1) {
      switch (frame) {
        case 0:
          return GameData.frameSet[weaponType];

        case 1:
          return GameData.frameSet[weaponType + 3];

        case 9:
          return GameData.frameSet[6];

        case 24:
          return GameData.frameTable[0][24];

        case 25:
          return GameData.frameTable[0][25];
      }
    }
    if (carryingItem && !powered && weaponType == 0) {
      switch (frame) {
        case 0:
          return GameData.frameSet[weaponType];

        case 1:
          return GameData.frameSet[weaponType + 3];

        case 9:
          return GameData.frameSet[6];

        case 24:
          return GameData.frameTable[0][24];

        case 25:
          return GameData.frameTable[0][25];
      }
    }
    if (powered) {
      switch (frame) {
        case 0:
          return GameData.altFrames[0];

        case 1:
          return GameData.altFrames[1];

        case 4:
          return GameData.altFrames[3];

        case 9:
          return GameData.altFrames[2];

        case 15:
          return GameData.altFrames[4];
      }
    }
    return GameData.frameTable[action][frame];
  }
}
