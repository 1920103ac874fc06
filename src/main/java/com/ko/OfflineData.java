package com.ko;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

/**
 * 缓存工具类
 */
public class OfflineData {
    /** 数据库名称 */
    private static final String DATABASE_NAME = "Bomb";
    /** 数据表名称 */
    private static final String TABLE_NAME = "Cache";
    /** 数据库版本 */
    private static final int DATABASE_VERSION = 1;
    /** 缓存Key */
    private static final String CACHE_KEY = "Key";
    /** 缓存Value */
    private static final String CACHE_VALUE = "Value";
    /** 是否加密 */
    private static final String NEED_ENCRYPT = "NeedEncrypt";
    /** 创建时间，Unix时间戳 */
    private static final String DATE_TIME = "DateTime";

    /**
     * db and helper are static and are only set by the constructor, so an OfflineData must be
     * built before any static method runs. A later construction replaces both for every caller.
     */
    public static SQLiteDatabase db;
    public static OfflineDataHelper helper;
    private static String _userKey = "default";

    public OfflineData(Context context) {
        helper = new OfflineDataHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        db = helper.getWritableDatabase();
    }

    public static void setString(String key, String value) {
        setBinary(key, value.getBytes(), false);
    }

    public static void setString(String key, String value, boolean needEncrypt) {
        setBinary(key, value.getBytes(), needEncrypt);
    }

    /**
     * 保存缓存
     * 
     * @param key
     * @param value
     * @param needEncrypt
     */
    public static void setBinary(String key, byte[] value, boolean needEncrypt) {
        ContentValues cv = new ContentValues();
        cv.put(CACHE_KEY, key);
        byte[] data;
        // The flag stored with the row tells getBinary whether to decrypt. Encrypted rows only
        // read back while the user name set through setUserName is the same as at write time.
        if (needEncrypt) {
            data = encrypt(value);
            cv.put(NEED_ENCRYPT, 1);
        } else {
            data = value;
            cv.put(NEED_ENCRYPT, 0);
        }
        cv.put(CACHE_VALUE, data);
        // DateTime is stored in seconds, not milliseconds.
        long dateTime = System.currentTimeMillis() / 1000;
        cv.put(DATE_TIME, dateTime);

        // Try an update first and insert only when no row matched, so each key keeps one row. Key
        // is the primary key.
        int row = db.update(TABLE_NAME, cv, CACHE_KEY + "=?", new String[] {
            key
        });
        if (row <= 0) {
            db.insert(TABLE_NAME, CACHE_KEY, cv);
        }
    }

    /**
     * 取缓存数据
     * 
     * @param key
     */
    public static String getString(String key) {
        byte[] data = getBinary(key);
        if (data != null) { return EncodingUtils.getString(data, "UTF-8"); }
        // A missing key and a stored empty value both come back as "".
        return "";
    }

    /**
     * 取缓存数据
     * 
     * @param key
     */
    public static byte[] getBinary(String key) {
        // Returns null when the key has no row, or when decrypt returns null after a cipher
        // exception.
        byte[] result = null;
        Cursor cur = db.rawQuery("SELECT * " + " from " + TABLE_NAME + " WHERE " + CACHE_KEY + "=?", new String[] {
            key
        });
        if ((cur != null) && (cur.moveToFirst())) {
            if (cur.getInt(cur.getColumnIndex(NEED_ENCRYPT)) == 1) {
                byte[] data = cur.getBlob(cur.getColumnIndex(CACHE_VALUE));
                result = decrypt(data);
            } else {
                result = cur.getBlob(cur.getColumnIndex(CACHE_VALUE));
            }
            cur.close();
        }
        return result;
    }

    /**
     * Keys are collected first and deleted after the cursor is closed, so rows are not removed
     * while the cursor is still walking them.
     */
    public static void deleteExpiredData(long deleteTime) {
        ArrayList<String> keys = new ArrayList<String>();
        // 获得已过期的缓存
        Cursor cur = db.rawQuery("SELECT * " + " from " + TABLE_NAME, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                if (System.currentTimeMillis() / 1000 - cur.getLong(cur.getColumnIndex(DATE_TIME)) > deleteTime) {
                    keys.add(cur.getString(cur.getColumnIndex(CACHE_KEY)));
                }
            } while (cur.moveToNext());
            cur.close();
        }

        // 清理缓存
        for (String key : keys) {
            db.delete(TABLE_NAME, CACHE_KEY + "=?", new String[] {
                key
            });
        }
    }

    /**
     * 清理所有缓存
     * 
     */
    public static void clear() {
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * 转码 生成AES密码的byte[]
     */
    private static byte[] getBinaryKey(boolean needEncrypt) {
        // With needEncrypt false, the user name bytes are copied into a zero-filled 32-byte AES
        // key. For example, "default" gives 7 bytes followed by 25 zeros. A name longer than 32
        // bytes makes arraycopy throw.
        String key = getUserName();
        byte[] keyStart = key.getBytes();
        byte[] b = new byte[32];
        if (needEncrypt) {
            b = getEncryptKey(b);
        } else {
            System.arraycopy(keyStart, 0, b, 0, keyStart.length);
        }
        return b;
    }

    /**
     * Seeds SHA1PRNG with the given bytes to generate a 256-bit AES key. Returns null if either
     * algorithm is unavailable.
     */
    private static byte[] getEncryptKey(byte[] key) {
        byte[] encoded = null;
        try {
            // 创建密钥
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(key);
            kgen.init(256, sr);

            SecretKey skey = kgen.generateKey();
            encoded = skey.getEncoded();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Any cipher failure returns null. setBinary then stores a null value with the flag still set
     * to 1.
     */
    private static byte[] encrypt(byte[] clear, boolean needEncryptKey) {
        SecretKeySpec skeySpec = new SecretKeySpec(getBinaryKey(needEncryptKey), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(clear);
            return encrypted;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The one-argument forms always pass false, so the key is always the padded user name.
     */
    private static byte[] encrypt(byte[] clear) {
        return encrypt(clear, false);
    }

    private static byte[] decrypt(byte[] encrypted, boolean needEncryptKey) {
        SecretKeySpec skeySpec = new SecretKeySpec(getBinaryKey(needEncryptKey), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encrypted);
            return (decrypted);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] decrypt(byte[] encrypted) {
        return decrypt(encrypted, false);
    }

    private static String getUserName() {
        return _userKey;
    }

    /**
     * Changes the key for all later encrypt and decrypt calls. Rows written under another name no
     * longer decrypt to their stored value.
     */
    public static void setUserName(String userKey) {
        _userKey = userKey;
    }

    /**
     * 数据库工具类
     */
    private class OfflineDataHelper extends SQLiteOpenHelper {

        public OfflineDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        public OfflineDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                // 缓存Key
                + CACHE_KEY + " TEXT PRIMARY KEY , "
                // 缓存Value
                + CACHE_VALUE + " BLOB ,"
                // 是否需要加密
                + NEED_ENCRYPT + " INTEGER ,"
                // 创建时间
                + DATE_TIME + " INTEGER )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops every cached row rather than migrating it.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }

        @Override
        public synchronized void close() {
            if (helper != null && helper != this) {
                helper.close();
            }
            super.close();
        }

    }

}
