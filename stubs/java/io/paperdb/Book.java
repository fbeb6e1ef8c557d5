// Stand-in for io.paperdb.Book of the Paper library (io.paperdb:paperdb), which no registry serves.
// Only the members the app calls: write, read (with or without a default), delete, exist and
// getAllKeys. Each key is one file in the book's folder, holding its value in Java serialization,
// so values must be Serializable.
package io.paperdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Book {

    private static final String FILE_EXTENSION = ".pt";

    /**
     * One lock for every book, so a read never sees a file while another thread writes it.
     */
    private static final Object LOCK = new Object();

    private final File mDir;

    Book(File dir) {
        mDir = dir;
    }

    /**
     * Saves the value under the key, replacing any value kept under it.
     *
     * @return this book
     */
    public <T> Book write(String key, T value) {
        synchronized (LOCK) {
            if (!mDir.isDirectory() && !mDir.mkdirs()) {
                throw new RuntimeException("Couldn't create the book's folder " + mDir);
            }
            // A null value is written here like any other and read back as null, so read(key,
            // default) then gives null rather than the default; Paper itself refuses to write a
            // null value and throws.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key)))) {
                out.writeObject(value);
            } catch (IOException e) {
                throw new RuntimeException("Couldn't write the value of key " + key, e);
            }
        }
        return this;
    }

    /**
     * @return the value kept under the key, or null if there is none
     */
    public <T> T read(String key) {
        return read(key, null);
    }

    /**
     * @return the value kept under the key, or defaultValue if there is none
     */
    @SuppressWarnings("unchecked")
    public <T> T read(String key, T defaultValue) {
        synchronized (LOCK) {
            File file = getFile(key);
            if (!file.isFile()) {
                return defaultValue;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (T) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new RuntimeException("Couldn't read the value of key " + key, e);
            }
        }
    }

    /**
     * @return true if a value is kept under the key
     */
    public boolean exist(String key) {
        synchronized (LOCK) {
            return getFile(key).isFile();
        }
    }

    /**
     * Removes the key and its value. A key that isn't kept is ignored.
     */
    public void delete(String key) {
        synchronized (LOCK) {
            File file = getFile(key);
            if (file.isFile() && !file.delete()) {
                throw new RuntimeException("Couldn't delete key " + key);
            }
        }
    }

    /**
     * @return every key kept in this book, in the order the file system lists them
     */
    public List<String> getAllKeys() {
        synchronized (LOCK) {
            List<String> keys = new ArrayList<>();
            String[] names = mDir.list();
            if (names != null) {
                for (String name : names) {
                    if (name.endsWith(FILE_EXTENSION)) {
                        keys.add(name.substring(0, name.length() - FILE_EXTENSION.length()));
                    }
                }
            }
            return keys;
        }
    }

    private File getFile(String key) {
        return new File(mDir, key + FILE_EXTENSION);
    }
}
