/*
 * Converts between hex strings, bit strings, bytes, text and numbers for the Bluetooth frame code.
 * The checksum turns each byte into an 8-character bit string, XORs them character by character
 * and turns the bits back into hex. The other helpers are standalone conversions, byte-order
 * reversal and rounding.
 */
package com.ralvitec.bluetooth;

import java.math.BigDecimal;

/**
 * Hex conversion helpers.
 *
 */
public class HexCodec {
    /**
     * 校验和
     *
     * @param data 被校验的数据，数据长度必须大于2
     */
    public static String checksum(String data) {
        String data_ = data.replaceAll(" ", "");
        // An odd trailing character is ignored; for 6495 the two bytes XOR to f1 (0110 0100 ^ 1001
        // 0101 = 1111 0001).
        int i = data_.length() / 2;
        String hex = hexToBits(data_.substring(0, 2));
        for (int j = 1; j < i; j++) {
            hex = xor(hex, hexToBits(data_.substring(j * 2, j * 2 + 2)));
        }
        return bitsToHex(hex);
    }

    private static String xor(String a, String b) {
        // Both arguments are equal-length strings of 0 and 1; the result is their bitwise XOR as
        // the same kind of string.
        int len = a.length();
        String result = "";
        for (int i = 0; i < len; i++) {
            result = result + (Integer.parseInt(a.substring(i, i + 1)) ^ Integer.parseInt(b.substring(i, i + 1)));
        }
        return result;
    }

    /**
     * Hex to Bits
     */
    public static String hexToBits(String hex) {
        if (hex == null || (hex.length() % 2 != 0)) {
            return null;
        }
        String bits = "";
        for (int i = 0; i < hex.length(); i++) {
            // Each hex digit is left-padded to exactly four bits, so 5 gives 0101.
            String bi = "0000"
                    + Integer.toBinaryString(Integer.parseInt(hex.substring(i, i + 1), 16));
            bits += bi.substring(bi.length() - 4);
        }
        return bits;
    }

    /**
     * Bits to Hex
     */
    public static String bitsToHex(String bits) {
        // Empty input, or input that is not whole bytes, yields null.
        if (bits == null || bits.equals("") || (bits.length() % 8 != 0)) {
            return null;
        }
        StringBuffer hex = new StringBuffer();
        // Each 4-bit group becomes one lowercase hex digit, so 11110001 gives f1.
        for (int i = 0; i < bits.length(); i += 4) {
            int b = 0;
            for (int j = 0; j < 4; j++) {
                b += Integer.parseInt(bits.substring(i + j, i + j + 1)) << (4 - j - 1);
            }
            hex.append(Integer.toHexString(b));
        }
        return hex.toString();
    }

    public static float hexToFloat(String hex) {
        try {
            // The digits are read as IEEE 754 bits: 3f800000 gives 1.0f. Values above 7fffffff
            // overflow parseInt, so the long fallback keeps the low 32 bits, and c0000000 gives
            // -2.0f.
            return Float.intBitsToFloat(Integer.parseInt(hex.trim(), 16));
        } catch (NumberFormatException e) {
            return Float.intBitsToFloat((int) Long.parseLong(hex.trim(), 16));
        }
    }

    /**
     * Unicode码转Hex.
     */
    public static String toHexLiteral(String s) {
        String r = "";
        for (int i = 0; i < s.length(); i++) {
            // Digits are not padded, so AB gives 0x4142 but a newline adds only a.
            String tmp = Integer.toHexString(s.charAt(i));
            r += tmp;
        }
        r = "0x" + r;
        return r;
    }

    /**
     * 将十六进制字符串转换成UTF-8字符串.
     */
    public static String hexToUtf8(String hex) {
        // An odd trailing character is dropped; a pair that fails to parse leaves that byte 0 and
        // only prints the trace.
        byte[] buf = new byte[hex.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            try {
                buf[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) & 0xFF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // If decoding throws, the input hex string itself is returned.
            hex = new String(buf, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * 将十六进制字符串转换成UTF-8字符串.
     */
    public static String hexToUtf8Copy(String hex) {
        byte[] buf = new byte[hex.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            try {
                buf[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) & 0xFF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            hex = new String(buf, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * HEX字符串转换为ASCII码字符串
     *
     * @param hexstr HEX字符串
     * @return ASCII码字符串
     */
    public static String hexToAsciiBytes(String hexstr) {
        // Digits are looked up in an uppercase table, so input is expected in uppercase; the bytes
        // are decoded with the platform default charset.
        String HEX = "0123456789ABCDEF";
        char[] hexs = hexstr.toCharArray();
        byte[] bytes = new byte[hexstr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            n = HEX.indexOf(hexs[2 * i]) * 16 + HEX.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xFF);
        }
        return new String(bytes);
    }

    /**
     * Bytes转换为Hex.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input returns null.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives the unsigned value, so byte -1 becomes ff and 5 is padded to 05.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * Hex转换为Bytes.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets either digit case map through hexCharValue; an odd trailing character
        // is ignored.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharValue(hexChars[pos]) << 4 | hexCharValue(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte hexCharValue(char ch) {
        byte b = (byte) "0123456789ABCDEF".indexOf(ch);
        return b;
    }

    /**
     * 将16进制字符串倒序
     */
    public static String reverseHexBytes(String hexString) {
        StringBuffer re = new StringBuffer();
        if (hexString != null) {
            int hl = hexString.length() / 2;
            // Reverses byte order, not digit order: a1b2c3 becomes c3b2a1. Null gives an empty
            // string, and an odd trailing character is dropped.
            for (int i = hl; i > 0; i--) {
                re.append(hexString.substring(i * 2 - 2, i * 2));
            }
        }
        return re.toString();
    }

    /**
     * 四舍五入取整.
     */
    public static int parseRoundedInt(String value) {
        // HALF_UP rounds ties away from zero: 2.5 gives 3 and -2.5 gives -3.
        return new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 四舍五入保留一位小数.
     */
    public static float parseRoundedFloat(String value) {
        // Scaling by ten rounds at the first decimal: 3.14 becomes 31.4, rounds to 31 and returns
        // 3.1.
        double d = new Double(value) * 10;
        return new BigDecimal(d).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()/ (float)10;
    }

    public static int ceilToInt(float value) {
        int in = (int) value;
        // The cast truncates toward zero, so only a positive remainder moves up: 2.3 gives 3, 2.0
        // stays 2, and -2.3 gives -2.
        if (value - in > 0) {
            in = in + 1;
        }
        return in;
    }

}
