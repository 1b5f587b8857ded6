package net.norridex.mycarnote;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import net.norridex.mycarnote.database.DBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test access to the app's database (the one DBHelper opens): set up rows and read back what the
 * screens stored.
 */
public final class Db {
    private Db() {
    }

    private static SQLiteDatabase db() {
        return DBHelper.getInstanse(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    public static long insert(String sql, Object... args) {
        db().execSQL(sql, args);
        return Long.parseLong(one("select last_insert_rowid()"));
    }

    public static String one(String sql, String... args) {
        return DatabaseUtils.stringForQuery(db(), sql, args);
    }

    /** Runs what the main looper holds (layout passes that select spinner items, dialogs). */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
