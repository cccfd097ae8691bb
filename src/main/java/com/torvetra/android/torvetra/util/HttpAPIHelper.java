/*
 * Builds a signed URL for the masterpiece endpoint. The token is the 32-character MD5 of the
 * timestamp's decimal text followed by a fixed salt.
 */
package com.torvetra.android.torvetra.util;

import com.torvetra.android.torvetra.CyhConstants;
import com.pritavan.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class HttpAPIHelper {

    private static final String SALT = "YOUR_TOKEN_SALT";

    public static String getMasterpiecePowerUrl(long time,String uid) {
        // For time 1000 the token is md5_32("1000" + SALT), and the same 1000 is sent as the
        // timestamp so both sides hash identical text.
        return CyhConstants.HOST + "/masterpiece/getmasterpiecestr?timestamp="+ time + "&token="+ getTicket(time + "") + "&uid=" + uid;
    }

    private static String getTicket(String timestamp) {
        return Md5Util.md5_32(timestamp + SALT);
    }

   /*
     将输入流读取为字符串
    */

    private static String inStream2String(InputStream inputStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes with
        // the platform default charset.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        return new String(byteArrayOutputStream.toByteArray());
    }
}
