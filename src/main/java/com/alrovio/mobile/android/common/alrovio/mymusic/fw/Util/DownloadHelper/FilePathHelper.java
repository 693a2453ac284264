/*
 * Builds the local path of a downloaded track and makes sure its folder exists. Encrypted
 * downloads go under the app's cache and sync folders and are named by the MD5 hex of the SSO id
 * and content id, so the name depends on the signed-in user. Plain downloads go to an HMusic
 * folder, named by the track name plus .mp3. The same call serves both writing files in
 * DownloadTask and checking for them in QueuePlayService.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper;

import android.content.Context;
import android.os.Environment;

import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FilePathHelper {

    private String sso_id = "";
    private Context context;

    public FilePathHelper(Context context, String sso_id) {
        this.context = context;
        this.sso_id = sso_id;
    }


    public String getFilePathDownload(String ContentID, String FileName,boolean isEncrypt) {
        String path;
        if (isEncrypt) {
            path = Environment.getExternalStorageDirectory()+"/"+context.getString(R.string.cache_name)+"/"+context.getString(R.string.syncoffline_folder)+"/";
        } else {
            path = Environment.getExternalStorageDirectory()+"/HMusic/";
        }

        // The directory is created before the file name is appended, so only the folder is passed.
        UtilFileObject.chkDir(path);

        if (isEncrypt) {
            // Only the content id and SSO id matter for encrypted files, and only FileName matters
            // for plain ones.
            path += md5(sso_id + "|" + ContentID);
        } else {
            path += FileName + ".mp3";
        }
        LOG.d("FilePathHelper", "getFilePathDownload for check : "+ path);
        return path;

    }

    private String md5(String s) {
        String hash = "";
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            // Each digest byte becomes two lowercase hex digits, high half first. For example,
            // byte 0xA3 gives halves 10 and 3, written as "a" and "3". The 16-byte digest gives 32
            // characters.
            for (int i = 0; i < messageDigest.length; i++) {
                int halfbyte = (messageDigest[i] >>> 4) & 0x0F;
                int two_halfs = 0;
                // The body runs twice per byte, once for each half, as two_halfs counts 0 and then
                // 1.
                do {
                    if ((0 <= halfbyte) && (halfbyte <= 9)) {
                        hexString.append((char) ('0' + halfbyte));
                    } else {
                        hexString.append((char) ('a' + (halfbyte - 10)));
                    }
                    halfbyte = messageDigest[i] & 0x0F;
                } while (two_halfs++ < 1);
            }

            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hash;
    }

}
