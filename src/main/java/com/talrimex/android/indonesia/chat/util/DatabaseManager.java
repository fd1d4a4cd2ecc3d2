/*
 * Manages the SQLite file behind the greenDAO classes in the app's files directory. checkDBFile
 * copies a bundled asset copy into place when the file is missing. openDb lazily opens that file
 * into the instance's db field, and getDaoSession wraps the connection in a fresh DaoSession that
 * it also stores statically. createDB reopens the connection and creates any DAO tables that are
 * missing. sharedInstance keeps one lazily created instance for the whole process.
 */
package com.talrimex.android.indonesia.chat.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.talrimex.android.indonesia.chat.dao.DaoMaster;
import com.talrimex.android.indonesia.chat.dao.DaoSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseManager extends DaoMaster.DevOpenHelper {

    /**
     * Folder inside assets that holds the bundled database read by checkDBFile.
     */
    public static String DATABASE_PATH_ASSETS = "db/";

    public static String DATABASE_FILENAME = "playboyacademyindo.sqlite";

    private static DatabaseManager M_CONTROLLER;
    private static Context mContext;
    private SQLiteDatabase db = null;

    private String mDatabasePath;
    private static Object lock_Db;
    /**
     * The lock object is created on first use and guards closeDb.
     */
    private static Object getLock(){
        if (lock_Db == null) {
            lock_Db = new Object();
        }
        return lock_Db;
    }

    public DatabaseManager(Context context) {
        super(context, context.getFilesDir().getAbsolutePath() + "/Android/data/com.talrimex.android/" + DATABASE_FILENAME, null);
        mDatabasePath = context.getFilesDir()
                .getAbsolutePath()
                + "/Android/data/com.talrimex.android.indonesia/";
        mContext = context;
    }

    /**
     * The first caller's Context is kept; later calls return that same instance whatever context
     * they pass.
     */
    public static DatabaseManager sharedInstance(Context context) {
        if (M_CONTROLLER == null)
            M_CONTROLLER = new DatabaseManager(context);
        return M_CONTROLLER;
    }

    public void closeDb() {
        synchronized (getLock()) {
            // The connection is closed only if it is open, so repeated calls do no harm.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * The connection is closed and reopened first. createAllTables with true then creates only the
     * tables that do not already exist, so running it on a populated file keeps its data.
     */
    public SQLiteDatabase createDB() {
        closeDb();
        openDb();
        if (db != null)
            DaoMaster.createAllTables(db, true);
        return db;
    }

    public static DaoSession daoSession;

    public DaoSession getDaoSession() {

        openDb();

        DaoMaster daoMaster = new DaoMaster(db);
        // Each call builds a new DaoMaster and DaoSession over the current connection and replaces
        // the static daoSession.
        daoSession = daoMaster.newSession();
        openDb();

        return daoSession;
    }

    public void openDb() {
        // An open connection is reused, so openDb can be called freely before any use of db.
        if (db != null && db.isOpen())
            return;
        if (db != null && db.isOpen())
            db.close();
        // The file is opened directly through Context at mDatabasePath, the same folder
        // checkDBFile fills.
        db = mContext.openOrCreateDatabase(mDatabasePath
                + DATABASE_FILENAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Copies the bundled database from the assets into the files directory
     * when it is not there yet. Returns false if copying failed.
     */
    public static boolean checkDBFile(Context context) {
        // Stays true when the file already exists or the copy completes; any exception during the
        // copy turns it false.
        boolean mFinished = true;
        String pPath = context.getFilesDir().getAbsolutePath()
                + "/Android/data/com.talrimex.android.indonesia/";
        File dir = new File(pPath);
        // The folder has to exist first, because FileOutputStream does not create parent
        // directories.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(pPath + DATABASE_FILENAME);
        boolean isExist = file.exists();
        try {
            if (!isExist) {
                InputStream myInput = context.getAssets().open(
                        DATABASE_PATH_ASSETS + DATABASE_FILENAME);
                FileOutputStream myOutput = new FileOutputStream(file);
                // The copy runs in 8 KB chunks and stops when read returns -1 at the end of the
                // asset.
                byte[] buffer = new byte[8192];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
        } catch (Exception e) {
            mFinished = false;
        }
        return mFinished;
    }

}
