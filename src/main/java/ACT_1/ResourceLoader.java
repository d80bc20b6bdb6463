/*
 * Decodes packed big-endian resource files into the static arrays of GameData. Each loader reads
 * the whole resource into data, then reads a header of int section offsets from position 0. For
 * each section, a reader moves position to that offset and reads a length-prefixed array. Because
 * data and position are one shared cursor, loads must run one at a time. Plain readers use a
 * 4-byte length, and the optional readers use unsigned-byte lengths after checkPresent positions
 * the cursor. Exceptions are caught and printed, so fields not yet assigned when a load fails keep
 * their earlier values.
 */
package ACT_1;

import java.io.DataInputStream;

public class ResourceLoader {
    
    /**
     * Holds the whole resource while a load runs; every read method indexes into it.
     */
    byte[] data;
    
    /**
     * Read cursor; every primitive read advances it, and every section reader first sets it to the
     * section offset, so sections can be read in any order.
     */
    int position;
    
    byte[] readBytes(int offset) {
        this.position = offset;
        // The length comes first as a 4-byte int; e.g. bytes 00 00 00 02 05 07 at offset give {5,
        // 7} and leave position at offset + 6.
        byte[] bytes = new byte[readInt()];
        for(int i = 0; i < bytes.length; i++) bytes[i] = readByte();
        return bytes;
    }
    
    short[] readShorts(int offset) {
        this.position = offset;
        short [] shorts = new short[readInt()];
        for(int i = 0; i < shorts.length; i++) shorts[i] = readShort();
        return shorts;
    }
    
    int[] readInts(int offset) {
        this.position = offset;
        int[] ints = new int[readInt()];
        for(int i = 0; i < ints.length; i++) ints[i] = readInt();
        return ints;
    }
    
    byte[] readOptionalBytes(int index, int offset) {
        if(!checkPresent(index, offset)) return null;
        // Here the length is a single unsigned byte, so this array holds 0 to 255 entries.
        byte[] bytes = new byte[readUnsignedByte()];
        for(int i = 0; i < bytes.length; i++) bytes[i] = readByte();
        return bytes;
    }
    
    int[][] readOptionalInt2D(int index, int offset) {
        if(!checkPresent(index, offset)) return null;
        // Rows are jagged: each row carries its own unsigned-byte length before its ints.
        int[][] result = new int[readUnsignedByte()][];
        for(int i = 0; i < result.length; i++) {
            result[i] = new int[readUnsignedByte()];
            for(int j = 0; j < result[i].length; j++) result[i][j] = readInt();
        }
        return result;
    }
    
    short[] readOptionalShorts(int index, int offset) {
        if(!checkPresent(index, offset)) return null;
        short[] shorts = new short[readUnsignedByte()];
        for(int i = 0; i < shorts.length; i++) shorts[i] = readShort();
        return shorts;
    }
    
    short[][] readOptionalShort2D(int index, int offset) {
        if(!checkPresent(index, offset)) return null;
        short[][] result = new short[readUnsignedByte()][];
        for(int i = 0; i < result.length; i++) {
            result[i] = new short[readUnsignedByte()];
            for(int j = 0; j < result[i].length; j++) result[i][j] = readShort();
        }
        return result;
    }
    
    byte[][] readOptionalByte2D(int index, int offset) {
        if(!checkPresent(index, offset)) return null;
        byte[][] result = new byte[readUnsignedByte()][];
        for(int i = 0; i < result.length; i++) {
            result[i] = new byte[readUnsignedByte()];
            for(int j = 0; j < result[i].length; j++) result[i][j] = readByte();
        }
        return result;
    }
    
    short[][][] readOptionalShort3D(int index, int offset) {
        if(!checkPresent(index, offset)) return null;
        // Each of the three levels has its own unsigned-byte count, read depth-first: the outer
        // count, then for each block its row count, then for each row its length and shorts.
        short[][][] result = new short[readUnsignedByte()][][];
        for(int i = 0; i < result.length; i++) {
            result[i] = new short[readUnsignedByte()][];
            for(int j = 0; j < result[i].length; j++) {
                result[i][j] = new short[readUnsignedByte()];
                for(int k = 0; k < result[i][j].length; k++) result[i][j][k] = readShort();
            }
        }
        return result;
    }
    
    byte[][][] readOptionalByte3D(int index, int offset) {
        if(!checkPresent(index, offset)) return null;
        byte[][][] result = new byte[readUnsignedByte()][][];
        for(int i = 0; i < result.length; i++) {
            result[i] = new byte[readUnsignedByte()][];
            for(int j = 0; j < result[i].length; j++) {
                result[i][j] = new byte[readUnsignedByte()];
                for(int k = 0; k < result[i][j].length; k++) result[i][j][k] = readByte();
            }
        }
        return result;
    }
    
    // Index -1 reads straight from the offset; otherwise a flag table and per-entry offsets come first
    boolean checkPresent(int index, int offset) {
        try {
            this.position = offset;
            if(index == -1) return true;
            // Layout after the offset: a count byte, that many flag bytes, that many int offsets,
            // then the entry data.
            byte[] flags = new byte[readUnsignedByte()];
            for(int i = 0; i < flags.length; i++) flags[i] = readByte();
            // An index beyond the flag table throws, which the catch below turns into false, so it
            // reads as "not present".
            if(flags[index] == 0) return false;
            int[] lengths = new int[flags.length];
            for(int i = 0; i < lengths.length; i++) lengths[i] = readInt();
            // The stored value is added to the position after the offset table, so it is relative
            // to the data region. E.g. with 3 flags the data starts at offset + 16, and a stored
            // 40 lands at offset + 56.
            this.position += lengths[index];
            return true;
        } catch(Exception e) {
            System.out.println("Error in beforeReadProcess");
            return false;
        }
    }
    
    void loadObjectData(int index) {
        try {
            this.position = 0;
            // The buffer size comes from available(), and readFully throws if the stream ends
            // before the buffer is full.
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/SpData"));
            this.data = new byte[in.available()];
            in.readFully(this.data);
            
            // Six big-endian ints at the start give the absolute offset of each section.
            int[] offsets = new int[6];
            for(int i = 0; i < offsets.length; i++) offsets[i] = readInt();
            
            // These four sections are picked per index through flag tables, while the last two
            // pass -1 and are read directly at their offsets.
            GameData.objectData0 = readOptionalBytes(index, offsets[0]);
            GameData.routeData = readOptionalBytes(index, offsets[1]);
            GameData.animationBytes = readOptionalByte2D(index, offsets[2]);
            GameData.partData = readOptionalShorts(index, offsets[3]);
            GameData.unitParts = readOptionalShort3D(-1, offsets[4]);
            GameData.unitFrames = readOptionalShort3D(-1, offsets[5]);
            
            this.data = null;
            in.close();
        } catch(Exception e) {
            System.out.println(new StringBuffer().append("loadObjectData error ex = ").append(e).toString());
        }
    }
    
    void loadSceneInfo() {
        try {
            this.position = 0;
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/SceneInfo"));
            this.data = new byte[in.available()];
            in.readFully(this.data);
            
            // Thirteen section offsets; every optional section here is read with -1, so none uses
            // a flag table.
            int[] off = new int[13];
            for(int i = 0; i < off.length; i++) off[i] = readInt();
            
            // Unit2 reads this table at levelIndex and at levelIndex + 26.
            GameData.bounds = readShorts(off[0]);
            GameData.levelFlags = readBytes(off[1]);
            GameData.routes = readOptionalByte2D(-1, off[2]);
            GameData.sideSpawns = readOptionalShort2D(-1, off[3]);
            GameData.animationData = readOptionalByte2D(-1, off[4]);
            GameData.enemyWaves = readOptionalShort2D(-1, off[5]);
            GameData.sceneData6 = readBytes(off[6]);
            GameData.sceneData7 = readShorts(off[7]);
            GameData.frameSet = readOptionalByte2D(-1, off[8]);
            GameData.altFrames = readOptionalByte2D(-1, off[9]);
            GameData.stageSettings = readOptionalShort2D(-1, off[10]);
            GameData.stageEnemies = readOptionalShort2D(-1, off[11]);
            GameData.stageObjects = readOptionalShort2D(-1, off[12]);
            
            this.data = null;
            in.close();
        } catch(Exception e) {
            System.out.println(new StringBuffer().append("loadSceneInfo error ex = ").append(e).toString());
        }
    }
    
    void loadOtherInfo() {
        try {
            this.position = 0;
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/OtherInfo"));
            this.data = new byte[in.available()];
            in.readFully(this.data);
            
            // Four section offsets: one plain int array, one jagged int table and two plain byte
            // arrays.
            int[] off = new int[4];
            for(int i = 0; i < off.length; i++) off[i] = readInt();
            
            GameData.specialDamage = readInts(off[0]);
            GameData.enemyStats = readOptionalInt2D(-1, off[1]);
            GameData.otherData2 = readBytes(off[2]);
            GameData.otherData3 = readBytes(off[3]);
            
            in.close();
        } catch(Exception e) {
            System.out.println(new StringBuffer().append("loadOtherInfo error ex = ").append(e).toString());
        }
    }
    
    // Big-endian
    int readInt() {
        // Each byte is masked before shifting so sign extension cannot spill into higher bits;
        // e.g. 00 00 01 2C gives 300.
        return ((this.data[this.position++] & 0xFF) << 24) | ((this.data[this.position++] & 0xFF) << 16) | ((this.data[this.position++] & 0xFF) << 8) | ((this.data[this.position++] & 0xFF));
    }
    
    short readShort() {
        // Masking keeps the low byte unsigned, and the cast restores the sign; e.g. FF FE gives
        // -2.
        return (short)(((this.data[this.position++] & 0xFF) << 8) | (this.data[this.position++] & 0xFF));
    }
    
    byte readByte() {
        return this.data[this.position++];
    }
    
    /**
     * Maps 0x80..0xFF to 128..255, which is what the length prefixes rely on.
     */
    int readUnsignedByte() {
        return this.data[this.position++] & 0xFF;
    }
}
