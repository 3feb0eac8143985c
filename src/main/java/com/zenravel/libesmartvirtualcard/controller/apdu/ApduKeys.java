package com.zenravel.libesmartvirtualcard.controller.apdu;

import com.zenravel.libesmartvirtualcard.model.AppSession;

import java.util.Arrays;

public class ApduKeys
{
    public static byte[] padKey(byte[] inputKey)
    {
        // Always 16 bytes, prefilled with 0xFF, so a shorter key is padded on the right.
        byte[] newkey = new byte[16];
        Arrays.fill(newkey, (byte) 0xFF);

        byte[] finalKey = inputKey;
        String cardType = AppSession.getInstance().getCredential().getVersion();

        if (finalKey == null && "1.0".equals(cardType))
        {
            finalKey = AppSession.getInstance().getCredential().getKeyV1();
        }
        else if (finalKey == null && "2.0".equals(cardType))
        {
            finalKey = AppSession.getInstance().getCredential().getKeyV2();
        }

        // With no input key, any other version, or no session key, returns sixteen 0xFF bytes. A key longer than 16 bytes
        // makes the copy throw.
        if (finalKey!=null)
        {
            System.arraycopy(finalKey, 0, newkey, 0 , finalKey.length);
        }

        return newkey;
    }
}
