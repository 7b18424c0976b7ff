/*
 * Reads text assets bundled with the app into strings, either whole with a .txt suffix added or
 * line by line for any asset name.
 */
package com.calvato.mylibrary.tools;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadAssetsFileUtil {

    /**
     * 读取txt数据
     *
     * @param context
     * @param name
     * @return
     */
    public static String readAssetsTxt(Context context, String name) {
        try {
            // The name is given without extension and ".txt" is appended; an IOException is
            // printed and an empty string returned.
            InputStream is = context.getAssets().open(name + ".txt");
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");
            return text;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }


    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader even on error; the platform default charset decodes
        // the bytes.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators, so a JSON asset spread over lines becomes
                // one line; after a read error the text read so far is returned.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


}
