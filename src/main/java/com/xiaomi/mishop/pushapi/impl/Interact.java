/*
 * Wire helpers shared by clients and receivers. Commands are Bundles whose cmd entry names the
 * command, and they are flattened with Parcel marshalling. Encrypted payloads use AES-GCM with a
 * 32-character session key, laid out as the 12-byte IV followed by the ciphertext and a 128-bit
 * tag. sendCommand delivers a serialized command to PushService by explicit intent, and
 * decryptCommand reverses encryptCommand's layout for responses.
 */
package com.xiaomi.mishop.pushapi.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *  接口模块, 采用AES-GCM, 密钥长度为32字节; 每条密文前是它的随机IV, 末尾带认证标签
 */
public class Interact {
    public static final String PUSH_SERVICE_CLASS_NAME = "com.xiaomi.mishop.push.PushService"; // 用于startService
    public static final String CRYPT_ALGORITHM = "AES";
    public static final String CRYPT_TRANSFORMATION = "AES/GCM/NoPadding";
    public static final int CRYPT_IV_LENGTH = 12;
    public static final int CRYPT_TAG_BITS = 128;
    public static final int CRYPT_KEY_LENGTH = 32;
    public static final int CHAR_RANGE_BEGIN = 33;
    /**
     * CHAR_RANGE_END is exclusive, so keys use the 90 characters 33 through 122.
     */
    public static final int CHAR_RANGE_END = 123; // 非终点

    public static Bundle parseCommand(byte[] content) {
        Parcel parcel = Parcel.obtain();
        Bundle command = null;
        try {
            // Any unmarshalling failure leaves command null; the parcel is recycled on both paths.
            parcel.unmarshall(content, 0, content.length);
            parcel.setDataPosition(0);
            command = Bundle.CREATOR.createFromParcel(parcel);
        } catch (Exception ignored) {
        }
        parcel.recycle();

        return command;
    }

    public static byte[] serializeCommand(Bundle command) {
        Parcel parcel = Parcel.obtain();
        command.writeToParcel(parcel, 0);
        byte[] content = parcel.marshall();
        parcel.recycle();

        return content;
    }

    public static byte[] encryptCommand(Cipher encipher, Bundle command) {
        byte[] cipherContent = null;
        try {
            byte[] iv = encipher.getIV();
            byte[] content = encipher.doFinal(serializeCommand(command));
            // Output starts with the cipher's IV, then the ciphertext with its tag appended, which
            // is the layout decryptCommand expects.
            cipherContent = Arrays.copyOf(iv, iv.length + content.length);
            System.arraycopy(content, 0, cipherContent, iv.length, content.length);
        } catch (Exception ignored) {
        }

        return cipherContent;
    }

    public static byte[] encryptCommand(String sessionKey, Bundle command) {
        byte[] cipherContent = null;
        try {
            Cipher encipher = Cipher.getInstance(CRYPT_TRANSFORMATION);
            // A key from generateCryptKey has 32 ASCII characters, so getBytes yields 32 bytes, an
            // AES-256 key.
            SecretKeySpec key = new SecretKeySpec(sessionKey.getBytes(), CRYPT_ALGORITHM);
            byte[] iv = new byte[CRYPT_IV_LENGTH];
            // A fresh random IV per command, since GCM must not reuse an IV with the same key.
            new SecureRandom().nextBytes(iv);
            encipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(CRYPT_TAG_BITS, iv));
            cipherContent = encryptCommand(encipher, command);
        } catch (Exception ignored) {
        }

        return cipherContent;
    }

    public static Bundle decryptCommand(Cipher decipher, String sessionKey, byte[] cipherContent) {
        if(decipher == null || cipherContent == null || cipherContent.length == 0)
            return null;

        Bundle command = null;
        try {
            SecretKeySpec key = new SecretKeySpec(sessionKey.getBytes(), CRYPT_ALGORITHM);
            // The first 12 bytes are the IV; a payload shorter than that, or one whose tag fails
            // to verify, throws and yields null.
            decipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(CRYPT_TAG_BITS, cipherContent, 0, CRYPT_IV_LENGTH));
            byte[] content = decipher.doFinal(cipherContent, CRYPT_IV_LENGTH, cipherContent.length - CRYPT_IV_LENGTH);
            command = parseCommand(content);
        } catch (Exception ignored) {
        }

        return command;
    }

    public static void sendCommand(Context ctx, String appUniqueIdentifier, String sessionId,
                                   String sessionKey, int channelId, Bundle command) {
        Intent intent = new Intent();
        intent.setClassName(ctx.getPackageName(), PUSH_SERVICE_CLASS_NAME);
        intent.setAction("com.xiaomi.mishop.pushapi.action.REQUEST");
        intent.putExtra("appUniqueIdentifier", appUniqueIdentifier);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionKey", sessionKey);
        intent.putExtra("sessionChannelId", channelId);
        // sessionPayload holds the Parcel-marshalled command from serializeCommand.
        intent.putExtra("sessionPayload", serializeCommand(command));
        ctx.startService(intent);
    }

    public static Bundle createCommand(String cmd) {
        Bundle command = new Bundle();
        // Receiver reads and then strips this cmd entry on the response side.
        command.putString("cmd", cmd);
        return command;
    }

    public static Bundle createCommand(String cmd, String key, String value) {
        Bundle command = createCommand(cmd);
        command.putString(key, value);
        return command;
    }

    // 生成长度为CRYPT_KEY_LENGTH的key, 内容为ASCII[CHAR_RANGE_BEGIN, CHAR_RANGE_END)的随机字符
    public static String generateCryptKey() {
        byte[] array = new byte[CRYPT_KEY_LENGTH];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(array);

        StringBuilder builder = new StringBuilder(CRYPT_KEY_LENGTH);
        for (int i = 0; i < array.length; i++) {
            byte b = array[i];
            // 保证最后生成的随机字符范围为CHAR_RANGE
            char c = (char)((b&255) % (CHAR_RANGE_END-CHAR_RANGE_BEGIN) + CHAR_RANGE_BEGIN);
            builder.append(c);
        }

        return builder.toString();
    }
}
