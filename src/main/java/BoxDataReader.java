/*
 * Parses a binary resource into box rectangles, per-strip byte records with optional four-value
 * rectangle sets, and pair lists. readFromResource reads the stream in a fixed order: a mode byte,
 * then a box count with four unsigned bytes per box, then a strip count. Each strip then gives the
 * rectangles its mode selects, followed by a counted run of four-byte records, and the stream ends
 * with a pair-list count and two-byte pairs. load wraps it, and a read failure or a mode outside 0
 * to 3 yields null.
 */
import java.io.DataInputStream;

public final class BoxDataReader {

    /**
     * Four unsigned byte values per box, flattened, so box i occupies indices 4*i to 4*i+3, each 0
     * to 255.
     */
    public short[] boxRects;

    /**
     * One raw array per strip holding 4 bytes per record; the record count is its length divided
     * by 4.
     */
    public byte[][] stripData;

    /**
     * Allocated only in modes 1 and 3 and null otherwise; its values are read as signed bytes, so
     * they range from -128 to 127.
     */
    public short[][] rectsA;

    /**
     * Allocated only in modes 2 and 3 and null otherwise, with the same signed range as rectsA.
     */
    public short[][] rectsB;

    public byte[][] pairData;

    /**
     * Parallel to pairData, so entry i gives the number of two-byte pairs in pairData[i].
     */
    public byte[] pairCounts;

    private static BoxDataReader readFromResource(
            final String resourceName) {
        try {
            BoxDataReader result = new BoxDataReader();
            DataInputStream in =
                new DataInputStream(
                 BoxDataReader.class.getResourceAsStream(resourceName));
            // Mode 1 selects rectsA only, mode 2 rectsB only and mode 3 both, so bit 0 stands for
            // A and bit 1 for B.
            byte mode = in.readByte();
            int numBoxes = in.readUnsignedShort();
            result.boxRects = new short[4 * numBoxes];
            for (int i = 0; i < numBoxes; i++) {
                result.boxRects[4 * i] = (short) in.readUnsignedByte();
                result.boxRects[4 * i + 1] = (short) in.readUnsignedByte();
                result.boxRects[4 * i + 2] = (short) in.readUnsignedByte();
                result.boxRects[4 * i + 3] = (short) in.readUnsignedByte();
            }
            int numStrips = in.readUnsignedShort();
            result.stripData = new byte[numStrips][];
            // The rectangle arrays are allocated before the strip loop, so an unknown mode aborts
            // here before any strip byte is read.
            switch (mode) {
            case 0:
            	break;
            case 1:
            	result.rectsA = new short[numStrips][];
                break;
            case 2:
                result.rectsB = new short[numStrips][];
                break;
            case 3:
                result.rectsA = new short[numStrips][];
                result.rectsB = new short[numStrips][];
                break;
            default:
            	System.out.println("read box mode corrupt!!");
            	in.close();
                return null;
            }
            for (int i = 0; i < numStrips; i++) {
            	// For each strip the stream holds A's four bytes first, then B's four bytes, then
            	// the record count; the fallthrough from case 3 into case 2 keeps that order.
            	switch (mode) {
            	case 1:
            		result.rectsA[i] = new short[4];
                    result.rectsA[i][0] = in.readByte();
                    result.rectsA[i][1] = in.readByte();
                    result.rectsA[i][2] = in.readByte();
                    result.rectsA[i][3] = in.readByte();
                    break;
            	case 3:
                	result.rectsA[i] = new short[4];
                    result.rectsA[i][0] = in.readByte();
                    result.rectsA[i][1] = in.readByte();
                    result.rectsA[i][2] = in.readByte();
                    result.rectsA[i][3] = in.readByte();
                    // mode 3 also reads the second rectangle set
                case 2:
                    result.rectsB[i] = new short[4];
                    result.rectsB[i][0] = in.readByte();
                    result.rectsB[i][1] = in.readByte();
                    result.rectsB[i][2] = in.readByte();
                    result.rectsB[i][3] = in.readByte();
                	break;
                default:
                    break;
            	}
            	// The count is one unsigned byte, so a strip holds at most 255 records, which is
            	// 1020 bytes.
            	int numRecords = in.readUnsignedByte();
                result.stripData[i] = new byte[4 * numRecords];
                // readFully throws EOFException if the stream ends early, and the catch below
                // turns that into null.
                in.readFully(result.stripData[i], 0, 4 * numRecords);
            }
            int numPairLists = in.readUnsignedShort();
            result.pairCounts = new byte[numPairLists];
            result.pairData = new byte[numPairLists][];
            for (int i = 0; i < numPairLists; i++) {
            	int numPairs = in.readUnsignedByte();
                result.pairCounts[i] = (byte) numPairs;
                result.pairData[i] = new byte[2 * numPairs];
                // Each pair list holds numPairs two byte records; pairCounts stores numPairs as a byte, so
                // counts above 127 read back negative.
                in.readFully(result.pairData[i], 0, 2 * numPairs);
            }
            in.close();
            System.gc();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Callers must check for null, which stands for a missing resource, a truncated stream or a
     * bad mode byte.
     */
    public static BoxDataReader load(String resourceName) {
    	try {
    		return readFromResource(resourceName);
    	} catch (Exception e) {
    		return null;
    	}
    }
}
