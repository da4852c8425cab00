/*
 * Reads three packed resource files into the static tables of Painter. Each load method fills
 * buffer with the whole file, reads a header of big-endian int offsets, then calls one reader per
 * table. Every reader first moves the shared offset cursor to an absolute position, so table order
 * does not matter, but calls sharing the cursor must not overlap. Checked readers go through
 * checkFlag, which returns null for an entry whose flag is cleared. Matrix and cube lengths are
 * single unsigned bytes, while plain arrays carry four-byte counts.
 */
package ACT_1;

import java.io.DataInputStream;

public class ResourceLoader {

    /**
     * Holds the whole file while a load runs; offset is the read cursor that every helper
     * advances.
     */
    byte[] buffer;
    int offset;

    // Reading all of object data
    void loadObjectData(int param) {
        try {
            offset = 0;
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/SpData"));
            // readFully needs at least 8343 bytes; a shorter or missing resource throws, and the
            // catch logs it.
            buffer = new byte[8343];
            in.readFully(buffer);
            // Six absolute offsets, one per table, in the order the tables are read below.
            int[] offsets = new int[6];
            offsets[0] = readInt();
            offsets[1] = readInt();
            offsets[2] = readInt();
            offsets[3] = readInt();
            offsets[4] = readInt();
            offsets[5] = readInt();
            // param selects the per-level entry for these four tables, and a cleared flag stores
            // null.
            Painter.segmentMaps = readByteArrayChecked(param, offsets[0]);
            Painter.segmentStarts = readByteArrayChecked(param, offsets[1]);
            Painter.mapTiles = readByteMatrix(param, offsets[2]);
            Painter.enemyTable = readShortArrayChecked(param, offsets[3]);
            // -1 skips the flag header, so both cubes are read unconditionally.
            Painter.objectCubeA = readShortCube(-1, offsets[4]);
            Painter.objectCubeB = readShortCube(-1, offsets[5]);
            buffer = null;
            in.close();
            return;
        } catch (Exception ex) {
            // Any failure only logs, so the Painter tables loaded before the failing step stay
            // set and the rest keep their previous values.
            System.out.println((new StringBuffer()).append("loadObjectData error ex = ").append(ex).toString());
        }
    }

    // Reading all of scene information
    void loadSceneInfo() {
        try {
            offset = 0;
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/SceneInfo"));
            buffer = new byte[1293];
            in.readFully(buffer);
            // Thirteen absolute offsets, one for each table read below.
            int[] offsets = new int[13];
            offsets[0] = readInt();
            offsets[1] = readInt();
            offsets[2] = readInt();
            offsets[3] = readInt();
            offsets[4] = readInt();
            offsets[5] = readInt();
            offsets[6] = readInt();
            offsets[7] = readInt();
            offsets[8] = readInt();
            offsets[9] = readInt();
            offsets[10] = readInt();
            offsets[11] = readInt();
            offsets[12] = readInt();
            Painter.map = readShortArray(offsets[0]);
            Painter.stageConfig = readByteArray(offsets[1]);
            Painter.farLayerIds = readByteMatrix(-1, offsets[2]);
            Painter.farLayerX = readShortMatrix(-1, offsets[3]);
            Painter.nearLayerIds = readByteMatrix(-1, offsets[4]);
            Painter.nearLayerX = readShortMatrix(-1, offsets[5]);
            Painter.demoScript = readByteArray(offsets[6]);
            Painter.stageWidths = readShortArray(offsets[7]);
            Painter.sceneData = readByteMatrix(-1, offsets[8]);
            Painter.pathTable = readByteMatrix(-1, offsets[9]);
            Painter.objectSpawns = readShortMatrix(-1, offsets[10]);
            Painter.exitTable = readShortMatrix(-1, offsets[11]);
            Painter.itemSpawns = readShortMatrix(-1, offsets[12]);
            buffer = null;
            in.close();
            return;
        } catch (Exception ex) {
            System.out.println((new StringBuffer()).append("loadSceneInfo error ex = ").append(ex).toString());
        }
    }

    // Reading all of others information
    void loadOtherInfo() {
        try {
            offset = 0;
            DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/OtherInfo"));
            buffer = new byte[638];
            in.readFully(buffer);
            int[] offsets = new int[4];
            offsets[0] = readInt();
            offsets[1] = readInt();
            offsets[2] = readInt();
            offsets[3] = readInt();
            Painter.backdropColors = readIntArray(offsets[0]);
            Painter.storyTriggers = readIntMatrix(-1, offsets[1]);
            Painter.mapInfo = readByteArray(offsets[2]);
            Painter.backdropInfo = readByteArray(offsets[3]);
            in.close();
            return;
        } catch (Exception ex) {
            System.out.println((new StringBuffer()).append("loadOtherInfo error ex = ").append(ex).toString());
        }
    }

    // Reading item matrix with flags
    int[][] readIntMatrix(int flagIndex, int baseOffset) {
        if (!checkFlag(flagIndex, baseOffset)) {
            return null;
        }
        int outerLen = readUnsignedByte();
        int[][] matrix = new int[outerLen][];
        // Each row has its own length byte, so rows can differ in size and may be empty.
        for (int i = 0; i < matrix.length; i++) {
            int innerLen = readUnsignedByte();
            matrix[i] = new int[innerLen];
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = readInt();
            }
        }
        return matrix;
    }

    // Reading an int array at the given offset
    int[] readIntArray(int baseOffset) {
        offset = baseOffset;
        // The count is a four-byte int, unlike the byte lengths of the checked readers.
        int[] arr = new int[readInt()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = readInt();
        }
        return arr;
    }

    // Reading item matrix with flags
    byte[][] readByteMatrix(int flagIndex, int baseOffset) {
        if (!checkFlag(flagIndex, baseOffset)) {
            return null;
        }
        int outerLen = readUnsignedByte();
        byte[][] matrix = new byte[outerLen][];
        for (int i = 0; i < matrix.length; i++) {
            int innerLen = readUnsignedByte();
            matrix[i] = new byte[innerLen];
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = readByte();
            }
        }
        return matrix;
    }

    // Reading item matrix with flags
    short[][] readShortMatrix(int flagIndex, int baseOffset) {
        if (!checkFlag(flagIndex, baseOffset)) {
            return null;
        }
        int outerLen = readUnsignedByte();
        short[][] matrix = new short[outerLen][];
        for (int i = 0; i < matrix.length; i++) {
            int innerLen = readUnsignedByte();
            matrix[i] = new short[innerLen];
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = readShort();
            }
        }
        return matrix;
    }

    // Reading item cube with flags
    short[][][] readShortCube(int flagIndex, int baseOffset) {
        if (!checkFlag(flagIndex, baseOffset)) {
            return null;
        }
        // Each level is prefixed by an unsigned length byte: bytes 01 01 02 00 05 FF FE build one
        // group holding one row {5, -2}.
        int l1 = readUnsignedByte();
        short[][][] cube = new short[l1][][];
        for (int i = 0; i < cube.length; i++) {
            int j1 = readUnsignedByte();
            cube[i] = new short[j1][];
            for (int j = 0; j < cube[i].length; j++) {
                int k1 = readUnsignedByte();
                cube[i][j] = new short[k1];
                for (int k = 0; k < cube[i][j].length; k++) {
                    cube[i][j][k] = readShort();
                }
            }
        }
        return cube;
    }

    // Reading item cube with flags
    byte[][][] readByteCube(int flagIndex, int baseOffset) {
        if (!checkFlag(flagIndex, baseOffset)) {
            return null;
        }
        int l1 = readUnsignedByte();
        byte[][][] cube = new byte[l1][][];
        for (int i = 0; i < cube.length; i++) {
            int j1 = readUnsignedByte();
            cube[i] = new byte[j1][];
            for (int j = 0; j < cube[i].length; j++) {
                int k1 = readUnsignedByte();
                cube[i][j] = new byte[k1];
                for (int k = 0; k < cube[i][j].length; k++) {
                    cube[i][j][k] = readByte();
                }
            }
        }
        return cube;
    }

    // Seeking to the flagged entry; false if its flag is cleared
    boolean checkFlag(int index, int baseOffset) {
        try {
            offset = baseOffset;
            // -1 means there is no header, so reading starts right at baseOffset.
            if (index == -1) {
                return true;
            }
            int len = readUnsignedByte();
            byte[] flag = new byte[len];
            for (int j = 0; j < flag.length; j++) {
                flag[j] = readByte();
            }
            // A zero flag returns before the offsets are read; the caller then returns null
            // without reading further.
            if (flag[index] == 0) {
                return false;
            }
            int[] attr = new int[len];
            for (int j = 0; j < attr.length; j++) {
                attr[j] = readInt();
            }
            offset += attr[index];
        } catch (Exception ex) {
            System.out.println("Error in beforeReadProcess");
            return false;
        }
        return true;
    }

    // Reading a short array at the given offset
    short[] readShortArray(int baseOffset) {
        offset = baseOffset;
        short[] arr = new short[readInt()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = readShort();
        }
        return arr;
    }

    // Reading a byte array at the given offset
    byte[] readByteArray(int baseOffset) {
        offset = baseOffset;
        byte[] arr = new byte[readInt()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = readByte();
        }
        return arr;
    }

    // Reading item array with flags
    short[] readShortArrayChecked(int flagIndex, int baseOffset) {
        if (!checkFlag(flagIndex, baseOffset)) {
            return null;
        }
        int len = readUnsignedByte();
        short[] arr = new short[len];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = readShort();
        }
        return arr;
    }

    // Reading item array with flags
    byte[] readByteArrayChecked(int flagIndex, int baseOffset) {
        if (!checkFlag(flagIndex, baseOffset)) {
            return null;
        }
        int len = readUnsignedByte();
        byte[] arr = new byte[len];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = readByte();
        }
        return arr;
    }

    // Reading int value
    int readInt() {
        // Big-endian, so bytes 00 00 01 02 give 258; each call advances offset by four, and
        // reading past the buffer throws ArrayIndexOutOfBoundsException.
        return (buffer[offset++] & 0xff) << 24 |
            (buffer[offset++] & 0xff) << 16 |
            (buffer[offset++] & 0xff) << 8 |
            buffer[offset++] & 0xff;
    }

    // Reading signed short value
    short readShort() {
        // Big-endian with sign, so bytes FF FE give -2.
        return (short) ((buffer[offset++] & 0xff) << 8 |
            buffer[offset++] & 0xff);
    }

    // Reading signed byte value
    byte readByte() {
        return buffer[offset++];
    }

    // Reading unsigned byte value
    int readUnsignedByte() {
        // Masking gives 0 to 255, so byte -1 becomes 255 and any length up to 255 fits.
        return buffer[offset++] & 0xff;
    }
}
