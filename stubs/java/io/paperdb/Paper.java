// Stand-in for io.paperdb.Paper of the Paper library (io.paperdb:paperdb), which no registry serves.
// Only the members the app calls: init(Context), book() and book(name). Each book keeps its values on
// disk in a folder of its own under the app's files dir (see Book).
package io.paperdb;

import android.content.Context;

import java.io.File;

public class Paper {

    /**
     * Name of the book that book() without a name opens.
     */
    static final String DEFAULT_DB_NAME = "io.paperdb";

    private static Context mContext;

    /**
     * Keeps the application context, whose files dir holds every book. Must run before any
     * book() call.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The default book.
     */
    public static Book book() {
        return book(DEFAULT_DB_NAME);
    }

    /**
     * The book with the given name, kept in the folder of that name under the files dir.
     */
    public static Book book(String name) {
        if (mContext == null) {
            throw new IllegalStateException("Paper.init is not called");
        }
        // A new Book on every call, where Paper keeps one Book per name and returns it again.
        return new Book(new File(mContext.getFilesDir(), name));
    }
}
