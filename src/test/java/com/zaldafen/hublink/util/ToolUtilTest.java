/*
 * Unit tests that fix ToolUtil's expected outputs for literal inputs. They cover escaping with
 * translationChart and its reversal with translateData, checksum checking over a frame built by
 * the local frame helper, hex, text and number conversions, and display forms. Each test calls
 * static methods directly and shares no state with the others. The bytes helper lets values above
 * 0x7F be written as plain ints.
 */
package com.zaldafen.hublink.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolUtilTest {

    /**
     * Each int is cast to byte and keeps only its low 8 bits, so 0xFF is stored as -1.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void escapingRoundTripsAllThreeFrameBytes() {
        // 7D, 7E and 7F become 7D01, 7D02 and 7D03, and the other bytes pass unchanged: 01 7D01
        // 7D02 7D03 02.
        String escaped = ToolUtil.translationChart("017D7E7F02");
        assertEquals("017D017D027D0302", escaped);
        assertArrayEquals(bytes(0x01, 0x7D, 0x7E, 0x7F, 0x02),
                ToolUtil.translateData(ToolUtil.hexStringToBytes(escaped)));
    }

    @Test
    public void unescapingKeepsA7DBeforeAnyOtherByte() {
        // A 7D followed by 05, which is not 01 to 03, is kept together with the byte after it.
        assertArrayEquals(bytes(0x7D, 0x05, 0x01), ToolUtil.translateData(bytes(0x7D, 0x05, 0x01)));
    }

    /** Byte 0, a 4-byte header, the payload masked with 0x08, then the masked 16-bit sum. */
    private static byte[] frame(byte[] head, byte[] payload) {
        // The sum starts at 0xAA, so the first byte is counted along with the header and the
        // unmasked payload.
        int sum = 0xAA;
        // The & 0xFF stops bytes above 0x7F from being sign-extended into negative values.
        for (byte b : head) sum += b & 0xFF;
        for (byte b : payload) sum += b & 0xFF;
        // The extra 7 bytes are one leading byte, four header bytes and two checksum bytes.
        byte[] frame = new byte[payload.length + 7];
        frame[0] = (byte) 0xAA;
        System.arraycopy(head, 0, frame, 1, 4);
        for (int i = 0; i < payload.length; i++) frame[5 + i] = (byte) (payload[i] ^ 0x08);
        // For the test's bytes the sum is 0x350, so the frame ends with 0x03^0x08 = 0x0B and
        // 0x50^0x08 = 0x58.
        frame[frame.length - 2] = (byte) ((sum >> 8) ^ 0x08);
        frame[frame.length - 1] = (byte) (sum ^ 0x08);
        return frame;
    }

    @Test
    public void checksumAcceptsABuiltFrameAndRefusesAChangedPayload() {
        byte[] frame = frame(bytes(0x01, 0x7E, 0x02, 0x03), bytes(0xF0, 0x11, 0x22, 0xFF));
        assertTrue(ToolUtil.checkSumState(frame));
        // Index 6 is the second payload byte. Flipping one bit changes the recomputed sum, so the
        // check fails.
        frame[6] ^= 0x01;
        assertFalse(ToolUtil.checkSumState(frame));
    }

    @Test
    public void frameCheckHelpers() {
        // 0xAA + 0x01 = 0xAB, written as four hex digits.
        assertEquals("00AB", ToolUtil.hexStrCheckSumAdd("AA01"));
        assertEquals(0xAA + 0xFF, ToolUtil.checkSum(bytes(0xAA, 0xFF)));
        assertEquals(0x3A3A, ToolUtil.checkstr(0));
        assertEquals(0xC5C5, ToolUtil.checkstr(1));
        // the first six bytes and the last pass through; the ones between are XORed with 0x08
        assertEquals("0102030405060F00F8", ToolUtil.ackBackXor("0102030405060708F8"));
    }

    @Test
    public void hexAndTextConversions() {
        assertEquals("487562", ToolUtil.encode("Hub"));
        assertEquals("Hub", ToolUtil.decode(ToolUtil.encode("Hub")));
        assertEquals("Hub!", ToolUtil.convertHexToString("48756221"));
        assertEquals("Hub!", ToolUtil.asciiToString("48756221"));
        assertEquals("72,117,98", ToolUtil.stringTransformAscii("Hub"));
        // A space follows each byte, including the last one.
        assertEquals("0A FF ", ToolUtil.BinaryToHexString(bytes(0x0A, 0xFF)));
        assertEquals("0AFF", ToolUtil.bytesToHexString(bytes(0x0A, 0xFF)));
        assertEquals("0A", ToolUtil.bytesToHexString((byte) 0x0A));
        assertEquals("0AFF", ToolUtil.parseByte2HexStr(bytes(0x0A, 0xFF)));
        assertEquals("7E", ToolUtil.byteToString((byte) 0x7E));
        // Upper-case and lower-case hex digits are both accepted.
        assertArrayEquals(bytes(0x0A, 0xFF, 0x7E), ToolUtil.hexStringToBytes("0aFF7e"));
        assertEquals((byte) 0x7E, ToolUtil.hexStringToByte("7e"));
        assertEquals("1010010100001111", ToolUtil.bytes2BinaryStr(bytes(0xA5, 0x0F)));
        // The space is skipped and the output is lower case. The second byte 0x0F comes out as
        // "f", without a leading zero.
        assertEquals("a5f", ToolUtil.BinaryHexString("10100101 00001111"));
    }

    @Test(expected = NumberFormatException.class)
    public void hexStringToBytesRefusesANonHexCharacter() {
        ToolUtil.hexStringToBytes("0G");
    }

    @Test
    public void numbersFromFrameBytes() {
        byte[] frame = bytes(0x00, 0x12, 0x34, 0x56);
        // Three bytes are read from offset 1. getIntPaser reads them big-endian, and getIntPaser1
        // reads them in reverse order.
        assertEquals(0x123456L, ToolUtil.getIntPaser(frame, 1, 3));
        assertEquals(0x563412, ToolUtil.getIntPaser1(frame, 1, 3));
        // Each pair of bytes becomes a signed big-endian short: 0x0102 = 258 and 0xFF00 = -256.
        assertArrayEquals(new short[] {258, -256}, ToolUtil.toShortArray("0102FF00"));
        assertEquals(0x01020304L, ToolUtil.byteArrayToInt(bytes(0x01, 0x02, 0x03, 0x04)));
        assertEquals(0x01FF, ToolUtil.byteArraysToint(bytes(0x01, 0xFF)));
        assertEquals(0x01FF, ToolUtil.byteArraysTointl(bytes(0x01, 0xFF)));
        assertEquals(255, ToolUtil.byteToInt((byte) 0xFF));
        assertEquals(1, ToolUtil.getBit((byte) 0x04, 2));
        // 0xB4 is 10110100. Shifting right by 2 and keeping 3 bits gives 101, which is 5.
        assertEquals(5, ToolUtil.getBits((byte) 0xB4, 2, 3));
    }

    @Test
    public void keyValueLenCountsOnlyBitZeroOfTheFirstByte() {
        // 0x03 has bit 0 set, so 256 is added. 0xFE has other bits set but not bit 0, so nothing
        // is added.
        assertEquals(256 + 0x10, ToolUtil.keyValueLen(bytes(0x03, 0x10)));
        assertEquals(0x10, ToolUtil.keyValueLen(bytes(0xFE, 0x10)));
    }

    @Test
    public void numbersIntoBytes() {
        assertArrayEquals(bytes(0x12, 0x34, 0, 0), ToolUtil.byteTransformation(0x1234));
        assertArrayEquals(new int[] {0x12, 0x1234, 0, 0}, ToolUtil.transformation(0x1234));
        // The second argument comes out first.
        assertArrayEquals(bytes(2, 1), ToolUtil.byteSum((byte) 1, (byte) 2));
        long utc = 1797552000L;
        // 1797552000 is 0x6B247780, laid out big-endian.
        assertArrayEquals(bytes(0x6B, 0x24, 0x77, 0x80), ToolUtil.transformUTC(utc));
        assertEquals(utc, ToolUtil.byteArrayToInt(ToolUtil.transformUTC(utc)));
    }

    @Test
    public void displayForms() {
        assertEquals("AA:0B", ToolUtil.getMac(bytes(0xAA, 0x0B)));
        assertEquals("1.2.10", ToolUtil.hexVersion(bytes(1, 2, 10)));
    }

    @Test
    public void isEmpty() {
        assertTrue(ToolUtil.isEmpty(null));
        assertTrue(ToolUtil.isEmpty(""));
        // A blank space counts as not empty, so no trimming happens.
        assertFalse(ToolUtil.isEmpty(" "));
    }
}
