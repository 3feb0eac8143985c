package app.ui.util;

/**
 * Hex text for bytes (upper case) and back.
 */
public class HexEncoder
{
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String byteToHex(byte b)
    {
        return new String(new char[]{HEX[(b >> 4) & 0x0F], HEX[b & 0x0F]});
    }

    /**
     * @param spaced true puts a space between the bytes
     */
    public static String toHexString(byte[] bytes, boolean spaced)
    {
        if (bytes == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (spaced && i > 0)
                sb.append(' ');
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    public static String toHex(byte[] bytes)
    {
        return toHexString(bytes, false);
    }

    public static String encode(byte[] bytes)
    {
        return toHexString(bytes, false);
    }

    /**
     * Dump for the log: with pretty set, spaced bytes, 16 to a line.
     */
    public static String bytesToHex(byte[] bytes, boolean pretty)
    {
        if (!pretty || bytes == null)
            return toHexString(bytes, false);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i += 16) {
            if (i > 0)
                sb.append('\n');
            sb.append(toHexString(java.util.Arrays.copyOfRange(bytes, i, Math.min(i + 16, bytes.length)), true));
        }
        return sb.toString();
    }

    /**
     * Hex digits (an even count, either case) to bytes.
     */
    public static byte[] toBytes(String hex)
    {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
