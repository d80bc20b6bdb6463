/*
 * Generates the game's resource set: sixteen single-colour PNG images at the listed sizes, then
 * three binary data files built as lists of sections. Each data method returns one byte array per
 * section, built by the encoding helpers, and write puts a table of int offsets in front of them.
 * Two length styles are used: ints, shorts and bytes prefix an int count, while body and the opt
 * overloads prefix one byte. Those byte counts must stay within 0 to 255, because writeByte keeps
 * only the low eight bits. All values are big-endian, as DataOutputStream writes them.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

// Build step: writes the game's /res/ files into the folder given, in ResourceLoader's format
// (big-endian, offset headers, unsigned-byte counts in the optional sections), and the placeholder art:
// one plain colour a picture, sized to the parts that the data cuts from it.
public class MakeResources {

    /**
     * Sizes every per-stage structure: the 18-byte flag blocks in sceneInfo and the route,
     * animation and part tables in spData.
     */
    static final int STAGES = 3;

    public static void main(String[] args) throws IOException {
        // The output folder must be passed as the first argument; without it args[0] throws
        // ArrayIndexOutOfBoundsException.
        File dir = new File(args[0]);
        dir.mkdirs();
        // Each row is name, width, height and a 0xRRGGBB colour; the file is saved as name plus
        // ".png".
        Object[][] pictures = {
            {"hud", 142, 23, 0x3060c0}, {"objects", 146, 41, 0x8a6a40}, {"platform", 40, 8, 0x707070},
            {"effects", 40, 16, 0xffe040}, {"player", 40, 40, 0x2080ff}, {"thug", 40, 40, 0xd04040},
            {"boss", 50, 50, 0xa040c0}, {"power", 30, 50, 0xffffa0}, {"fireball", 16, 10, 0xff8000},
            {"shot", 12, 12, 0xffffff}, {"item", 24, 12, 0x40e040}, {"firstitem", 12, 12, 0x40e0e0},
            {"bullet", 8, 4, 0xffd000}, {"bosshud", 140, 12, 0x404040}, {"bossbar", 120, 3, 0xe02020},
            {"icons", 33, 11, 0xc0c0c0}};
        for (Object[] p : pictures) {
            BufferedImage image = new BufferedImage((Integer) p[1], (Integer) p[2], BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color((Integer) p[3]));
            // The whole image is filled, so every pixel has the row's colour.
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ImageIO.write(image, "png", new File(dir, p[0] + ".png"));
        }
        write(new File(dir, "SceneInfo"), sceneInfo());
        write(new File(dir, "OtherInfo"), otherInfo());
        write(new File(dir, "SpData"), spData());
    }

    // Stages: 0 the street (AI, pick-ups, brick, trap, trigger, crusher, platform), 1 the walk (scripted
    // player, enemies on routes), 2 the roof (lift with waves, side attackers, the boss).
    static byte[][] sceneInfo() throws IOException {
        // The 52 shorts form two halves of 26: band i's height goes to slot i and its top to slot
        // i + 26, so {80, 110} sets slot 1 to 80 and slot 27 to 110; slots 4 to 25 and 30 to 51
        // stay zero.
        short[] bounds = new short[52];
        short[][] bands = {{70, 120}, {80, 110}, {70, 120}, {90, 100}}; // height, top
        for (int i = 0; i < bands.length; i++) {
            bounds[i] = bands[i][0];
            bounds[i + 26] = bands[i][1];
        }
        // Each stage owns 18 bytes, and only offsets 14 to 16 are set; -1 is stored as the byte
        // 0xFF.
        byte[] flags = new byte[STAGES * 18];
        for (int s = 0; s < STAGES; s++) {
            flags[s * 18 + 14] = 0;
            flags[s * 18 + 15] = (byte) (s == 1 ? 1 : -1);
            flags[s * 18 + 16] = -1;
        }
        // route0 holds twenty 1s followed by twenty zeros; route1 holds twelve 1s, then zeros,
        // except indexes 18 and 19, which are 4.
        byte[] route0 = new byte[40], route1 = new byte[24];
        for (int i = 0; i < 20; i++) route0[i] = 1;
        for (int i = 0; i < 12; i++) route1[i] = 1;
        route1[12 + 6] = route1[12 + 7] = 4;
        // Thirteen sections in fixed order; the empty bytes and shorts sections still take a slot
        // as a 4-byte zero count, so every later section keeps its position in the offset table.
        return new byte[][] {
            shorts(bounds),
            bytes(flags),
            opt(new byte[][] {route0, route1}),
            opt(new short[][] {{10, 0, 150, 20, 1, 170}}),
            opt(new byte[][] {{}, {}, {1, 1, 1, 1, 1, 1, 0, 9, 1, 1, 1, 1, 1, 1, 1, 1}, {}, {}}),
            opt(new short[][] {{5, 200, 100, 0, 140, 0, 3, 25, 240, 100, 0, 150, 0, 3}}),
            bytes(new byte[0]),
            shorts(new short[0]),
            opt(new byte[][] {{0}, {0}, {}, {3, 0}, {3, 0}, {}, {0, 1, 1, 0}}),
            opt(new byte[][] {{1}, {1, 3}, {1, 1, 1, 0}, {3, 3, 3}, {1}}),
            opt(new short[][] {{600, 0, 30, 150, -60, 0}, {400, 1, 20, 150, -60, 3}, {400, 2, 30, 150, -60, 0}}),
            opt(new short[][] {
                {1, 0, 120, 150, 1, 0, 1, 260, 160, 2, 1, 2, 300, 150, 8, 1, 0, 400, 170, 4, 0, 0, 480, 150, 3},
                {1, 0, 150, 150, 5, 1, 0, 160, 170, 6},
                {1, 2, 100, 150, 7, 4, 0, 250, 150, 9}}),
            opt(new short[][] {
                {32, 260, 0, 160, 3, 0, 0, 34, 340, 0, 175, 1, 0, 30, 35, 420, 0, 150, 1, 0, 0,
                    38, 520, 0, 110, 0, 0, 0, 39, 180, 0, 185, 4, 0, 0},
                {},
                {36, 150, 0, 110, 0, 3, 0, 37, 0, 0, 0, 0, 0, 0}})};
    }

    static byte[][] otherInfo() throws IOException {
        // enemy types: health, weight, team, speed, range, level, value
        int[] none = {40, -1, 3, 0, 0, 0, 0};
        // The none row is written for types 2 and 3, matching the null units that spData gives
        // those same type indexes.
        return new byte[][] {
            ints(new int[] {30, 40, 50}),
            opt(new int[][] {{40, 1, 0, 0, 2, 4, 2}, {40, 3, 1, 0, 2, 2, 3}, none, none, {200, 9, 2, 0, 6, 6, 4}}),
            bytes(new byte[0]),
            bytes(new byte[0])};
    }

    static byte[][] spData() throws IOException {
        // Only stage 1 gets a route; the null entries for stages 0 and 2 become absent flags in
        // perStage.
        byte[][] route = new byte[STAGES][], animations = new byte[STAGES][], parts = new byte[STAGES][];
        route[1] = body(new byte[] {1, 1, 1, 1, 5, 5, 1, 1, 0, 0, 0, 0});
        for (int s = 0; s < STAGES; s++) {
            // The content is the same for every stage, but each stage gets freshly built arrays.
            animations[s] = opt(new byte[][] {{0}, {0, 1, 2, 2, 2, 2}, {2}, {3}, {4}});
            parts[s] = opt(new short[] {0, 0, 16, 10, 0, 0, 16, 5, 0, 0, 16, 2, 20, 0, 20, 12, 0, 0, 40, 8});
        }
        // units by type: image, body width, body height
        int[][] units = {{1, 20, 40}, {2, 20, 40}, null, null, {4, 30, 50}};
        short[][][] unitParts = new short[units.length][][], unitFrames = new short[units.length][][];
        for (int t = 0; t < units.length; t++) {
            if (units[t] == null) {
                // Empty tables keep the unit count at five so later type indexes stay aligned;
                // each one encodes as a single zero byte.
                unitParts[t] = unitFrames[t] = new short[0][];
                continue;
            }
            short img = (short) units[t][0], w = (short) units[t][1], h = (short) units[t][2];
            unitParts[t] = new short[][] {{0, 0, w, h}, {0, 0, 8, 6}, {0, 0, h, 12}};
            // For the player (w 20, h 40) the frames come out as {1,1,-10,-40},
            // {1,1,-10,-40,1,2,10,-26}, {1,3,-20,-12} and {1,1,-8,-38}; -h * 2 / 3 is (-80) / 3,
            // which truncates toward zero to -26.
            unitFrames[t] = new short[][] {{img, 1, (short) (-w / 2), (short) -h},
                {img, 1, (short) (-w / 2), (short) -h, img, 2, (short) (w / 2), (short) (-h * 2 / 3)},
                {img, 3, (short) (-h / 2), -12}, {img, 1, (short) (-w / 2 + 2), (short) (-h + 2)}};
        }
        // The first section marks all three stages absent: count 3, three zero flags and three
        // zero offsets, 16 bytes in all.
        return new byte[][] {perStage(new byte[STAGES][]), perStage(route), perStage(animations), perStage(parts),
            opt(unitParts), opt(unitFrames)};
    }

    // a file: one int offset a section, then the sections
    static void write(File file, byte[][] sections) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        // The header is four bytes per section, so offsets count from the start of the file:
        // sections of 10, 5 and 7 bytes get offsets 12, 22 and 27.
        int offset = sections.length * 4;
        for (byte[] section : sections) {
            data.writeInt(offset);
            offset += section.length;
        }
        for (byte[] section : sections) data.write(section);
        // The file is assembled in memory first and then written in one call.
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(out.toByteArray());
        }
    }

    // a per-stage section: count, presence flags, offsets past this header, then each present entry
    static byte[] perStage(byte[][] entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeByte(entries.length);
        for (byte[] e : entries) data.writeByte(e == null ? 0 : 1);
        // Offsets are relative to the end of this header; entries {null, 14 bytes, 6 bytes} get
        // offsets 0, 0 and 14, and an absent entry repeats the next entry's offset.
        int offset = 0;
        for (byte[] e : entries) {
            data.writeInt(offset);
            offset += e == null ? 0 : e.length;
        }
        for (byte[] e : entries) if (e != null) data.write(e);
        return out.toByteArray();
    }

    static byte[] ints(int[] values) throws IOException {
        Buffer b = new Buffer();
        b.data.writeInt(values.length);
        for (int v : values) b.data.writeInt(v);
        return b.bytes();
    }

    static byte[] shorts(short[] values) throws IOException {
        Buffer b = new Buffer();
        b.data.writeInt(values.length);
        for (short v : values) b.data.writeShort(v);
        return b.bytes();
    }

    static byte[] bytes(byte[] values) throws IOException {
        Buffer b = new Buffer();
        b.data.writeInt(values.length);
        b.data.write(values);
        return b.bytes();
    }

    // the optional sections count with unsigned bytes
    static byte[] body(byte[] values) throws IOException {
        Buffer b = new Buffer();
        // The result is one byte longer than values, so a 12-byte route becomes 13 bytes.
        b.data.writeByte(values.length);
        b.data.write(values);
        return b.bytes();
    }

    static byte[] opt(short[] values) throws IOException {
        Buffer b = new Buffer();
        b.data.writeByte(values.length);
        for (short v : values) b.data.writeShort(v);
        return b.bytes();
    }

    static byte[] opt(byte[][] rows) throws IOException {
        Buffer b = new Buffer();
        b.data.writeByte(rows.length);
        // Each row carries its own byte count, so rows may differ in length, including empty rows
        // that encode as a lone zero.
        for (byte[] row : rows) b.data.write(body(row));
        return b.bytes();
    }

    static byte[] opt(short[][] rows) throws IOException {
        Buffer b = new Buffer();
        b.data.writeByte(rows.length);
        for (short[] row : rows) b.data.write(opt(row));
        return b.bytes();
    }

    /**
     * The row count and each row's length are single bytes, but the values are full four-byte
     * ints.
     */
    static byte[] opt(int[][] rows) throws IOException {
        Buffer b = new Buffer();
        b.data.writeByte(rows.length);
        for (int[] row : rows) {
            b.data.writeByte(row.length);
            for (int v : row) b.data.writeInt(v);
        }
        return b.bytes();
    }

    static byte[] opt(short[][][] tables) throws IOException {
        Buffer b = new Buffer();
        b.data.writeByte(tables.length);
        for (short[][] rows : tables) b.data.write(opt(rows));
        return b.bytes();
    }

    /**
     * Pairs a DataOutputStream with the array stream it writes into, so bytes() returns everything
     * written so far.
     */
    static class Buffer {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(out);

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
