package com.pritavan.util;

import com.pritavan.base.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small disk cache of strings and serializable objects, one file per key under the app's cache
 * folder. A value put with a save time (seconds) is gone once that time has passed.
 */
public class CacheUtil {

    private static CacheUtil instance;
    private final File dir;

    private CacheUtil(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** The cache of the context kept by ApplicationContext. */
    public static synchronized CacheUtil get() {
        if (instance == null) {
            instance = new CacheUtil(new File(ApplicationContext.get().getCacheDir(), "CacheUtil"));
        }
        return instance;
    }

    public void put(String key, String value) {
        write(key, value, -1);
    }

    public void put(String key, String value, int saveTime) {
        write(key, value, saveTime);
    }

    public void put(String key, Serializable value) {
        write(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTime) {
        write(key, value, saveTime);
    }

    /** The string under key, or null when missing, expired or not a string. */
    public String getAsString(String key) {
        Object o = read(key);
        return o instanceof String ? (String) o : null;
    }

    /** The object under key, or null when missing or expired. */
    public Object getAsObject(String key) {
        return read(key);
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            f.delete();
        }
    }

    private File file(String key) {
        return new File(dir, Md5Util.md5_32(key));
    }

    private synchronized void write(String key, Serializable value, int saveTimeSeconds) {
        dir.mkdirs();
        long expires = saveTimeSeconds < 0 ? -1 : System.currentTimeMillis() + saveTimeSeconds * 1000L;
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeLong(expires);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            file(key).delete();
        } finally {
            close(out);
        }
    }

    private synchronized Object read(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            long expires = in.readLong();
            if (expires >= 0 && System.currentTimeMillis() > expires) {
                close(in);
                in = null;
                f.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
