package net.norridex.mycarnote;

import java.lang.reflect.Field;

import net.norridex.mycarnote.database.DBHelper;

/**
 * Robolectric keeps static fields between the tests of one JVM, while each test has a new
 * application and files: forgetting DBHelper's instance makes the next open create an empty
 * database in the new test's files.
 */
public final class EmptyDatabase {
    private EmptyDatabase() {
    }

    public static void reset() {
        try {
            Field instance = DBHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
