import com.zaldafen.hublink.util.ToolUtil;

import java.util.Arrays;

/** Builds a hub frame, escapes and restores it, checks it and reads a MAC and a version from it. */
public class FrameExample {
    public static void main(String[] args) {
        String head = "017E0203";
        byte[] payload = {0x76, 0x75, 0x0B, 1, 2, 10}; // a 3-byte MAC, then a version
        String sum = ToolUtil.hexStrCheckSumAdd("AA" + head + ToolUtil.bytesToHexString(payload));
        String frame = "AA" + head + ToolUtil.bytesToHexString(ToolUtil.xor(payload))
                + ToolUtil.bytesToHexString(ToolUtil.xor(ToolUtil.hexStringToBytes(sum)));
        String escaped = ToolUtil.translationChart(frame);
        byte[] received = ToolUtil.translateData(ToolUtil.hexStringToBytes(escaped));
        System.out.println("frame:       " + frame);
        System.out.println("escaped:     " + escaped);
        System.out.println("restored:    " + ToolUtil.bytesToHexString(received));
        System.out.println("checksum ok: " + ToolUtil.checkSumState(received));
        byte[] plain = ToolUtil.xor(Arrays.copyOfRange(received, 5, received.length - 2));
        System.out.println("MAC:         " + ToolUtil.getMac(Arrays.copyOfRange(plain, 0, 3)));
        System.out.println("version:     " + ToolUtil.hexVersion(Arrays.copyOfRange(plain, 3, 6)));
    }
}
