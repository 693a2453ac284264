package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Offline songs on disk: a downloaded file is encrypted in place with the user's and content's key
 * (encrypt_decrypt), and decrypted into a private copy for playing (decrypt, getDecryptPath).
 */
public class FileUtilities {
    private final Context context;
    private String decryptPath;

    public FileUtilities(Context context) {
        this.context = context;
    }

    /** XORs the file in place with the key of sso_id and content_id; a second call undoes it. */
    public void encrypt_decrypt(String path, String sso_id, String content_id) throws IOException {
        File f = new File(path);
        Files.write(f.toPath(), xor(Files.readAllBytes(f.toPath()), sso_id, content_id));
    }

    /** Writes the decrypted song to the app's cache and returns that playable path (null on failure). */
    public String decrypt(String path, String sso_id, String content_id) {
        try {
            File out = new File(context.getCacheDir(), "decrypt_play.mp3");
            Files.write(out.toPath(), xor(Files.readAllBytes(new File(path).toPath()), sso_id, content_id));
            decryptPath = out.getAbsolutePath();
        } catch (IOException e) {
            decryptPath = null;
        }
        return decryptPath;
    }

    public String getDecryptPath() {
        return decryptPath;
    }

    private static byte[] xor(byte[] data, String sso_id, String content_id) {
        byte[] key = (sso_id + "|" + content_id).getBytes();
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return data;
    }
}
