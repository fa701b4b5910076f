/*
 * Stores two kinds of data in one SQLite database: saved passwords, each stamped with the current
 * date text on insert, and miss-call records holding a number, two times, a country code and two
 * integer flags. Each public method opens the database, runs one statement or query and closes it
 * again, so callers need no open or close order. When the schema version rises, both tables are
 * dropped and recreated empty, losing every row.
 */
package in.dorvitix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.setterGetter.InsertPassword;
import com.calbevex.setterGetter.MissCallDbData;

import java.util.ArrayList;
import java.util.List;

public class DbHandler extends SQLiteOpenHelper {
    Context mContext;
    static final String RestorPasswordTable = "RestorPassword";
    static final String dbName = "DorviTix";
    static final String Password = "Password";
    static final String PasswordStoreTime = "PasswordStoreTime";
    /**
     * Replaced by a new list on each getRestorePassword call, and that same list is what the
     * method returns.
     */
    List<InsertPassword> passwordList;
    int mColorIndex = 0;
    ConstantMethods cms = new ConstantMethods();

    static final String MissCallTable = "MissCallTable";
    static final String DIDNumber = "DIDNumber";
    static final String MissCallActivateGmtTime = "MissCallActivateGmtTime";
    static final String SimCountryLocationCode = "SimCountryLocationCode";
    static final String After24HoursGmtTime = "After24HoursGmtTime";
    static final String UserEndMissCall = "UserEndMissCall";
    static final String NetworkPresent = "NetworkPresent";

    public DbHandler(Context context) {
        // Raising this version number makes an existing install run onUpgrade, which wipes both
        // tables.
        super(context, dbName, null, 33);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("CreateTable", "createTable");
        // Column order matters: getRestorePassword reads the password at index 0 and the store
        // time at index 1.
        String createRestorPassword = "CREATE TABLE " + RestorPasswordTable + "("
                + Password + " Text," + PasswordStoreTime + " Text);";
        db.execSQL(createRestorPassword);
        // Column order matters: getMissCallData reads these six columns by index 0 to 5 in exactly
        // this order.
        String createMissCallTable = "CREATE TABLE " + MissCallTable + "("
                + DIDNumber + " Text," + MissCallActivateGmtTime + " Text," +
                SimCountryLocationCode + " Text," + After24HoursGmtTime + " Text," +
                UserEndMissCall + " Integer," + NetworkPresent + " Integer" + ");";
        db.execSQL(createMissCallTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping only if the table exists keeps the upgrade from failing when a table is
        // missing; onCreate then rebuilds the empty schema.
        String dropRestorPassword = "DROP TABLE IF EXISTS " + RestorPasswordTable;
        db.execSQL(dropRestorPassword);
        String dropMissCallTable = "DROP TABLE IF EXISTS " + MissCallTable;
        db.execSQL(dropMissCallTable);
        onCreate(db);
    }

    public void InsertRestorePassword(String Pass) {
        Log.e("InsertTable", "RestorPassword");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Password, Pass);
        // The store time is produced here, not by the caller; since it is saved as text, its
        // format decides the sort order in getRestorePassword.
        cv.put(PasswordStoreTime, ConstantMethods.getDate());
        db.insert(RestorPasswordTable, null, cv);
        db.close();
        Log.e("InsertTable", "RestorPassword");
    }

    public List<InsertPassword> getRestorePassword() {
        passwordList = new ArrayList<InsertPassword>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The sort is on a text column, so newest first holds only if the date text sorts in time
        // order character by character.
        String query = "select * from " + RestorPasswordTable + " order by " + PasswordStoreTime + " desc;";
        Cursor c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            InsertPassword insertPassword = new InsertPassword();
            insertPassword.setPassword(c.getString(0));
            insertPassword.setPasswordStoreTime(c.getString(1));
            passwordList.add(insertPassword);
        }
        c.close();
        db.close();
        return passwordList;

    }

    public void deleteRestoreData(String Pass) {
        System.out.println("deleteRestoreData");
        SQLiteDatabase db = this.getWritableDatabase();
        // The password is bound as an argument so quotes in it cannot alter the statement
        db.delete(RestorPasswordTable, Password + "=?", new String[]{String.valueOf(Pass)});
        System.out.println("deleteRestoreData");
        db.close();
    }

    /**
     * Each call appends a row without clearing earlier ones; both flags start at 0 until
     * updateMissCallData changes them.
     */
    public void InsertMissCallData(String didNumber, String GmtTime, String countryCode, String After24Hour) {
        Log.e("InsertTable", "MissCallTable");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DIDNumber, didNumber);
        cv.put(MissCallActivateGmtTime, GmtTime);
        cv.put(SimCountryLocationCode, countryCode);
        cv.put(After24HoursGmtTime, After24Hour);
        cv.put(UserEndMissCall, 0);
        cv.put(NetworkPresent, 0);
        db.insert(MissCallTable, null, cv);
        db.close();
        Log.e("InsertTable", "MissCallTable");
    }

    public MissCallDbData getMissCallData() {
        MissCallDbData miss = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + MissCallTable + ";";
        Cursor c = db.rawQuery(query, null);
        // Each row overwrites miss, so with several rows the last one the cursor returns wins, and
        // with no rows the method returns null.
        while (c.moveToNext()) {
            miss = new MissCallDbData();
            miss.setDIDNumber(c.getString(0));
            miss.setMissCallActivateGmtTime(c.getString(1));
            miss.setSimCountryLocationCode(c.getString(2));
            miss.setAfter24HoursGmtTime(c.getString(3));
            miss.setUserEndMissCall(c.getInt(4));
            miss.setNetworkPresent(c.getInt(5));
        }
        c.close();
        db.close();
        return miss;
    }

    public void updateMissCallData(int userEnd, int networkPresent) {
        SQLiteDatabase db = this.getWritableDatabase();
        // There is no where clause, so both flags are set on every row in the table.
        String updateMissCallData = "update " + MissCallTable +
                " set " + UserEndMissCall + "=" + userEnd + "," + NetworkPresent + "=" + networkPresent + ";";
        db.execSQL(updateMissCallData);
        db.close();
    }

    public void deleteMissCallData() {
        Log.e("Delete Data", "MissCallTable");
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows but keeps the table, so InsertMissCallData can run again right after.
        String deleteRestoreData = "delete from " + MissCallTable + ";";
        db.execSQL(deleteRestoreData);
        Log.e("Delete Data", "MissCallTable");
        db.close();
    }

}
