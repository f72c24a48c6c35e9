/*
 * Builds, checks and routes hex-string frames. Each frame is the header, a one-byte payload
 * length, the payload (starting with a type byte) and a trailing XOR checksum byte. isComplete and
 * isChecksumValid test a received string, and dispatch then routes it by type to a FrameListener.
 */
package com.ralvitec.bluetooth;

/**
 * 协议帧编解码
 *
 */
public class FrameCodec {
    public static final String HEADER = "6495";
    public static final String TYPE_ACK = "02";
    public static final String TYPE_DATA = "08";

    public interface FrameListener {
        void onData(String hex);

        void onAck();
    }

    public static boolean isComplete(String hex) {
        // The total length must equal header plus length byte plus payload plus checksum: a length
        // byte of 0c (12) requires 4 + 2 + 24 + 2 = 32 characters.
        if ((hex.indexOf(HEADER) == 0) && (hex.length() >= HEADER.length() + 2)) {
            String len = hex.substring(HEADER.length(), HEADER.length() + 2);
            int d = 0;
            try {
                d = Integer.parseInt(len, 16);
            } catch (NumberFormatException e) {
                return false;
            }
            if (hex.length() == d * 2 + HEADER.length() + 2 + 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验和
     */
    public static boolean isChecksumValid(String hex) {
        if (hex.indexOf(HEADER) == 0) {
            // checksum returns lowercase digits and equals compares exactly, so the trailing byte
            // must be lowercase to match.
            String validValue = hex.substring(hex.length() - 2, hex.length());
            String realValue = HexCodec.checksum(hex.substring(0, hex.length() - 2));
            if (validValue.equals(realValue)) {
                return true;
            }
        }
        return false;
    }

    public static void dispatch(String hex, FrameListener l) {
        // The type byte follows the header and length byte; types other than ACK and DATA are
        // silently ignored.
        String type = hex.substring(hex.indexOf(HEADER) + HEADER.length() + 2,
                hex.indexOf(HEADER) + HEADER.length() + 2 + 2);
        if (type.equals(TYPE_ACK)) {
            l.onAck();
        } else if (type.equals(TYPE_DATA)) {
            l.onData(hex);
        }
    }

    /**
     * 构建数据帧
     */
    public static String buildFrame(int workingNo, int packageNo, int cmd, int packageTotal) {
        StringBuilder sb = new StringBuilder();
        sb.append(HEADER);
        // Fixed 12-byte payload: type byte 02, 8 working-number bytes, then package number, flag
        // and total.
        sb.append("0c");
        sb.append("02");
        int c = 0;
        // cmd 1 yields flag 00; any other value yields 01.
        if (1 != cmd) {
            c = 1;
        }
        StringBuilder real = new StringBuilder();
        String tmp = Long.toHexString(workingNo);
        if (tmp.length() < 16) {
            for (int i = 0; i < 16 - tmp.length(); i++) {
                real.append("0");
            }
        }
        real.append(tmp);
        // Emits the 16 padded digits byte by byte from last to first, so 0x1234 becomes
        // 3412000000000000.
        for (int i = 3 + 4; i >= 0; i--) {
            sb.append(real.toString().substring(i * 2, i * 2 + 2));
        }
        // Each of these three values is zero-padded to two digits and is expected to fit in one
        // byte (0 to 255).
        sb.append(Integer.toHexString(packageNo).length() == 1 ? "0"
                + Integer.toHexString(packageNo) : Integer.toHexString(packageNo));
        sb.append(Integer.toHexString(c).length() == 1 ? "0"
                + Integer.toHexString(c) : Integer.toHexString(c));
        sb.append(Integer.toHexString(packageTotal).length() == 1 ? "0"
                + Integer.toHexString(packageTotal) : Integer.toHexString(packageTotal));
        sb.append(HexCodec.checksum(sb.toString()));
        return sb.toString();
    }
}
