/*
 * Keeps string data in plain files under the app cache directory: it appends text, reads a whole
 * file back, and deletes substrings by rewriting the file. The activity lives in a static field
 * set by init, and init must run before any file call because every path is resolved against that
 * activity's cache directory. Callers store newline-prefixed JSON records, and removal depends on
 * that "\n" prefix.
 */
package org.cocos2dx.javascript;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class CacheData {
    public static CacheData cacheData;
    private static AppActivity mainActive;
    private static final String TAG = "UM.GooglePayManager";

    /**
     * Truncates an existing file to zero bytes by opening it without append and writing an empty
     * array. A missing file stays absent.
     */
    private void clearFileData(String filename) {
        try {
            File file = new File(mainActive.getCacheDir(), filename);
            if (file.exists()) {
                FileOutputStream out = new FileOutputStream(file, false);
                byte[] buff = "".getBytes("UTF-8");
                out.write(buff);
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static CacheData getInstance() {
        if (cacheData == null) {
            cacheData = new CacheData();
        }
        return cacheData;
    }

    /**
     * Creates the file if it is missing, then writes the UTF-8 bytes, either appending or
     * overwriting depending on isAppend. IO errors are printed and swallowed, so callers cannot
     * tell that a write failed.
     */
    private void writeData2File(String data, String fileName, boolean isAppend) {
        try {
            File file = new File(mainActive.getCacheDir(), fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file, isAppend);
            byte[] buff = data.getBytes("UTF-8");
            out.write(buff);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addData2File(String data, String fileName) {
        // Empty data is skipped, so no empty append reaches the file.
        if (!data.equals("")) {
            writeData2File(data, fileName, true);
        }
    }

    public void init(AppActivity mainActive) {
        // This assigns the static field, so init on any instance sets the activity for all of
        // them.
        this.mainActive = mainActive;
    }

    /**
     * Returns null when the file is absent, "" on an IO error, and the content otherwise. The
     * buffer is sized from available() and filled with a single read. The bytes are decoded with
     * the platform default charset.
     */
    public String readDataFromFile(String filename) {
        try {
            File file = new File(mainActive.getCacheDir(), filename);
            if (!file.exists()) {
                return null;
            }
            FileInputStream in = new FileInputStream(file);
            int length = in.available();
            byte[] buff = new byte[length];
            in.read(buff);
            in.close();
            return new String(buff);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void removeDataFromFile(List<JSONObject> data, String filename) {
        String oldData = readDataFromFile(filename);
        // Nothing stored yet, or the read failed ("") and rewriting would erase the file
        if (oldData == null || oldData.equals("")) {
            return;
        }
        String newData = oldData;

        for (JSONObject jsonObject : data) {
            // Each record is removed together with its leading newline, matching how
            // GooglePayManager.RecordToken writes "\n"+json. For example, "\n{a}\n{b}" minus {a}
            // becomes "\n{b}". Matching depends on the JSONObject producing the same text now as
            // when it was written.
            newData = newData.replace("\n" + jsonObject, "");
        }

        // Overwrites the file (isAppend false) with whatever text remains.
        getInstance().writeData2File(newData, filename, false);
    }
}
