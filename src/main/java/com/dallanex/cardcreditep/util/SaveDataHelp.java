/*
 * Stores strings, and serialized objects as Base64 text, in one private SharedPreferences file.
 * readObject and saveObject sit on top of readData and saveData, so both kinds share one key
 * space. Writing an object under a key overwrites any string kept there.
 */
package com.dallanex.cardcreditep.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地数据保存：字符串和序列化对象都存放在 SharedPreferences 中
 */
public class SaveDataHelp {
    /**
     * Every read and write goes to this one file, so a key here must be unique across all callers.
     */
    private static final String PREFS_NAME = "ump_data";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String readData(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static void saveData(Context context, String key, String value) {
        // commit writes to disk before returning, so a read right after sees the value.
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * The object is stored as the Base64 of its serialized form; a missing or unreadable one gives null.
     */
    public static Object readObject(Context context, String key) {
        String data = readData(context, key);
        // A missing key and an empty string both give null without trying to deserialize.
        if (StringUtil.isEmpty(data)) {
            return null;
        }
        try {
            // The stored text is Base64, which is all ASCII, so getBytes with the default charset
            // gives back the encoded bytes.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data.getBytes())));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            // Any decode or class failure, such as a stored class that has since changed, ends
            // here and yields null.
            e.printStackTrace();
            return null;
        }
    }

    public static void saveObject(Context context, String key, Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffer; without it toByteArray could miss the
            // tail of the data.
            out.close();
            saveData(context, key, Base64.encode(bytes.toByteArray()));
        } catch (Exception e) {
            // On failure nothing is written, so any earlier value under the key stays.
            e.printStackTrace();
        }
    }
}
