/*
 * Reads keypad input as cheat codes: keys are matched one at a time against CODES, and once a
 * whole four-character code matches, the digit keys after it build a number that '#' applies to
 * the level or the player. handleKey is the entry point and calls matchCodePrefix and
 * applyCodeValue. All of them share the static codeBuffer, codeLength, codeIndex and displayText,
 * and paint shows displayText only after a code is complete.
 */
package ACT_1;

import javax.microedition.lcdui.Graphics;

public class CodeInput {
    
    /**
     * Each code is four characters, so codeLength reaching 4 marks a full match; the position in
     * this array becomes the codeIndex that applyCodeValue switches on.
     */
    public static final String[] CODES = {"*11#", "*13#", "*17#", "*19#", "*31#", "*33#", "*37#", "*39#", "*71#", "*73#", "*77#", "*79#", "*91#", "*93#", "*97#", "*99#"};
    
    public static int codeIndex;
    
    public static int codeLength;
    
    /**
     * Holds the four code characters followed by the value digits; codeLength stops at 14, so
     * further keys keep overwriting the last slot.
     */
    public static char[] codeBuffer = new char[15];
    
    public static String displayText;
    
    static GameWorld game;
    
    static boolean fieldFlag;
    
    static int counter = 0;
    
    public CodeInput(GameWorld game) {
        CodeInput.game = game;
    }
    
    // Once a four-character code is matched, following digits form the value until '#'
    public static void handleKey(int key) {
        if(codeLength >= 4) {
            if(key == 35) {
                int value = 0;
                for(int i = 0; i < codeLength - 4; i++) {
                    // Digits after the code are read most significant first: for "*13#25",
                    // codeLength is 6, so '2' is weighted by pow(10,1) and '5' by pow(10,0),
                    // giving 25.
                    value += (codeBuffer[4 + i] - 48) * pow(10, (codeLength - 4 - i) - 1);
                }
                codeLength = 0;
                displayText = "";
                applyCodeValue(value);
            } else if(key == 42) {
                codeLength = 0;
                displayText = "";
            } else {
                codeBuffer[codeLength] = (char)key;
                if(codeLength < codeBuffer.length - 1) codeLength++;
                displayText = String.valueOf(codeBuffer, 0, codeLength);
            }
        } else {
            if(key == 42) {
                codeLength = 0;
                displayText = "";
            }
            // After '*' clears the buffer it still goes through prefix matching, so '*' also
            // starts a new code.
            matchCodePrefix(key);
        }
    }
    
    public static void matchCodePrefix(int key) {
        codeBuffer[codeLength] = (char)key;
        displayText = String.valueOf(codeBuffer, 0, codeLength + 1);
        for(int index = 0; index < CODES.length; index++) {
            // Compares the keys typed so far with the same-length start of each code; the first
            // code that fits supplies the index.
            if(displayText.equals(CODES[index].substring(0, codeLength + 1))) {
                codeIndex = index;
                codeLength++;
                System.out.println(new StringBuffer().append("temp_str=").append(displayText).toString());
                return;
            }
        }
        // A key that fits no code discards the whole sequence typed so far.
        codeLength = 0;
        displayText = "";
    }
    
    public static void applyCodeValue(int value) {
        // Only indices 0 to 3 change anything; a code matched at a higher index ends here with no
        // effect.
        switch(codeIndex) {
            case 0:
                Actor.boosted = false;
                GameWorld.currentLevel = value;
                GameWorld.loadStage();
                GameWorld.state = GameWorld.startState;
                GameWorld.stateChanged = true;
                GameWorld.repaintAll = true;
                break;
            case 1:
                GameWorld.player.health = value;
                break;
            case 2:
                Actor.boosted = true;
                GameWorld.player.baseSpeed = value;
                break;
            case 3:
                GameWorld.player.value = value;
                break;
        }
    }
    
    public static int pow(int base, int exponent) {
        int result = base;
        // Exponent 0 gives 1; otherwise base is multiplied in exponent minus one more times, so
        // pow(10,2) is 100.
        if(exponent == 0) return 1;
        for(int i = 1; i < exponent; i++) result *= base;
        return result;
    }
    
    public static void paint(Graphics graphics) {
        if(codeLength >= 4) {
            // Draws a 176 by 20 white bar with a black fill one pixel smaller inside it, which
            // leaves a white border, then the typed text at anchor 20, top-left.
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 176, 20);
            graphics.setColor(0);
            graphics.fillRect(1, 1, 174, 18);
            graphics.setColor(16773120);
            graphics.drawString(displayText, 5, 5, 20);
        }
    }
}
