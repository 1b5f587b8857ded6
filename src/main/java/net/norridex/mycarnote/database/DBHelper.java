/*
 * Creates, seeds and upgrades the SQLite database that holds cars, their expense records, a
 * management catalogue of fuels, parts, services and payouts, a plan table and a vip table. One
 * shared helper is handed out by getInstanse, which replaces the stored Context on every call
 * because the upgrade steps use it for file paths and for TimeBuilder. A fresh install runs
 * onCreate, which builds the version 5 schema directly and seeds the catalogue. An existing
 * database goes through onUpgrade, which calls migrate once per version step and records the
 * version after each step; step 2 rewrites the record data into id-based form and depends on the
 * catalogue rows it seeds itself.
 */
package net.norridex.mycarnote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.provider.BaseColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import net.norridex.mycarnote.TimeBuilder;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstanse call and reused for the rest of the process.
	 */
	private static DBHelper instance;

	/**
	 * Columns of the cars table; the T1 prefix marks that table, with the number giving the
	 * column's position in the create statement.
	 */
	public static final String KEY_T1_01_ROWID = "_id";
	public static final String KEY_T1_02_NAME = "name";
	public static final String KEY_T1_03_MAKER = "maker";
	public static final String KEY_T1_04_MODEL = "model";
	public static final String KEY_T1_05_YEAR = "year_create";
	public static final String KEY_T1_06_ENGINE = "engine";
	public static final String KEY_T1_07_COLOR = "color";
	public static final String KEY_T1_08_PRICE = "price";
	public static final String KEY_T1_09_VIN = "vin";
	public static final String KEY_T1_10_BODY = "body";
	public static final String KEY_T1_11_YEARBUY = "buy_year";
	public static final String KEY_T1_12_START_ODOMETER = "start_odometer";
	public static final String KEY_T1_13_FUEL_CAPACITY = "fuel_capacity";
	/**
	 * Millisecond forms of the year text columns; the version 4 step adds them and fills them in
	 * updateCarsTime.
	 */
	public static final String KEY_T1_14_YEAR_MILLIS = "year_m";
	public static final String KEY_T1_15_YEARBUY_MILLIS = "year_buy_m";
	public static final String KEY_T1_16_COMMENT = "comment";

	/**
	 * Columns of the records table. The datetime column is not part of DATABASE_CREATE_TABLE2, and
	 * only repairMillis reads it, during the version 2 step.
	 */
	public static final String KEY_T2_01_ROWID = "_id";
	public static final String KEY_T2_02_CAR = "car";
	public static final String KEY_T2_03_TYPE = "type";
	public static final String KEY_T2_04_DATETIME = "datetime";
	public static final String KEY_T2_05_SERVICE_NAME = "service_name";
	public static final String KEY_T2_06_LITERS = "liters";
	public static final String KEY_T2_07_COST = "cost";
	public static final String KEY_T2_08_PRICE = "price";
	public static final String KEY_T2_09_PRICE_WORK = "price_work";
	public static final String KEY_T2_10_ODOMETER = "odometer";
	public static final String KEY_T2_11_DETAIL = "detail";
	public static final String KEY_T2_12_MILLIS = "millis";
	public static final String KEY_T2_13_NOTE = "note";
	public static final String KEY_T2_14_MARK = "mark";
	public static final String KEY_T2_15_ISFULL = "isfull";

	/**
	 * Read by migrate for getDatabasePath and by repairMillis to build TimeBuilder, so it must
	 * hold the latest Context before an upgrade runs.
	 */
	private Context ctx;

	/**
	 * vip_table is created with only _id and vip_column.
	 */
	public static final String VIP_TABLE_NAME = "vip_table";
	public static final String VIP_COLUMN_NAME = "vip_column";
	public static final String VIP_COLUMN_VALUE = "vip_value";

	/**
	 * Passed to SQLiteOpenHelper; raising it needs a matching case in migrate, because onUpgrade
	 * calls migrate for every version between the old one and this one.
	 */
	private static int DB_VERSION = 5;
	/**
	 * migrate's backup code names this same file through a literal "mycar1", so the two must
	 * agree.
	 */
	private static final String DATABASE_NAME = "mycar1";
	public static final String DATABASE_TABLE1 = "cars";
	public static final String DATABASE_TABLE2 = "records";

	public static final String DB_TABLE_MANAGEMENT = "management";
	public static final String DB_TABLE_PLAN = "plan";

	/**
	 * T3 keys belong to the management table and T4 keys to the plan table; management also reuses
	 * the comment, odometer, millis and is_active names from the other tables.
	 */
	public static final String KEY_T3_02_NAME = "name";
	public static final String KEY_T3_03_TYPE = "type";
	public static final String KEY_T4_02_CAR = "car";
	public static final String KEY_T4_03_DETAIL = "detail";
	public static final String KEY_T4_04_IS_ACTIVE = "is_active";
	public static final String KEY_T4_05_TYPE = "type";
	public static final String KEY_T4_06_COMMENT = "comment";

	/**
	 * Holds the complete version 5 cars schema, including fuel_capacity, year_m, year_buy_m and
	 * comment, which upgrades add one step at a time, so a fresh install needs no migration.
	 */
	public static final String DATABASE_CREATE_TABLE1 = " create table "
			+ DATABASE_TABLE1 + " ( " + KEY_T1_01_ROWID
			+ " integer primary key autoincrement, " + KEY_T1_02_NAME
			+ " text, " + KEY_T1_03_MAKER + " text, " + KEY_T1_04_MODEL
			+ " text, " + KEY_T1_05_YEAR + " text, " + KEY_T1_06_ENGINE
			+ " text, " + KEY_T1_07_COLOR + " text, " + KEY_T1_08_PRICE
			+ " real, " + KEY_T1_09_VIN + " text, " + KEY_T1_10_BODY
			+ " text, " + KEY_T1_11_YEARBUY + " text, "
			+ KEY_T1_12_START_ODOMETER + " integer, " + KEY_T1_13_FUEL_CAPACITY
			+ " integer, " + KEY_T1_14_YEAR_MILLIS + " integer, "
			+ KEY_T1_15_YEARBUY_MILLIS + " integer, " + KEY_T1_16_COMMENT + " text);";

	/**
	 * Holds the version 5 records schema, which already has note and mark from step 2 and isfull
	 * from step 3.
	 */
	public static final String DATABASE_CREATE_TABLE2 = " create table "
			+ DATABASE_TABLE2 + " ( " + KEY_T2_01_ROWID
			+ " integer primary key autoincrement, " + KEY_T2_02_CAR
			+ " text, " + KEY_T2_03_TYPE + " text, " + KEY_T2_05_SERVICE_NAME
			+ " text, " + KEY_T2_06_LITERS + " real, " + KEY_T2_07_COST
			+ " real, " + KEY_T2_08_PRICE + " real, " + KEY_T2_09_PRICE_WORK
			+ " real, " + KEY_T2_10_ODOMETER + " integer, " + KEY_T2_11_DETAIL
			+ " text, " + KEY_T2_12_MILLIS + " integer, " + KEY_T2_13_NOTE
			+ " text, " + KEY_T2_14_MARK + " integer, "
			+ KEY_T2_15_ISFULL + " integer);";

	/**
	 * Returns the shared helper; later calls keep the open helper but swap in the caller's
	 * Context.
	 */
	public static DBHelper getInstanse(Context context) {
		if (instance == null){
			instance = new DBHelper(context);
		}else {
			instance.ctx = context;
		}

		return instance;
	}

	private DBHelper(Context context) {

		super(context, DATABASE_NAME, null, DB_VERSION);
		ctx = context;
	}

	/**
	 * Used only when no database file exists: it creates all five tables and then seeds the
	 * catalogue, so a new install ends up in the same state as an upgraded one.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_TABLE1);
		db.execSQL(DATABASE_CREATE_TABLE2);

		// Same management schema that the version 2 step creates; odometer is declared text here.
		db.execSQL(" create table "
				+ DB_TABLE_MANAGEMENT
				+ " ( "
				+ KEY_T1_01_ROWID
				+ " integer primary key autoincrement, "
				+ KEY_T3_02_NAME
				+ " text, "
				+ KEY_T4_06_COMMENT
				+ " text, "
				+ KEY_T2_10_ODOMETER
				+ " text, "
				+ KEY_T2_12_MILLIS
				+ " integer, "
				+ KEY_T4_04_IS_ACTIVE
				+ " integer, "
				+ KEY_T3_03_TYPE
				+ " integer); ");

		db.execSQL(" create table " + DB_TABLE_PLAN + " ( " + KEY_T1_01_ROWID
				+ " integer primary key autoincrement, " + KEY_T4_02_CAR
				+ " integer, " + KEY_T4_03_DETAIL + " integer, "
				+ KEY_T4_04_IS_ACTIVE + " integer, " + KEY_T4_05_TYPE
				+ " integer, " + KEY_T4_06_COMMENT + " text); ");

		db.execSQL("CREATE TABLE if NOT EXISTS " + VIP_TABLE_NAME + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ VIP_COLUMN_NAME + " TEXT " +
				");");

		// Fuels, parts and services are seeded first and the payout entry last, so on a fresh
		// database their ids follow that order.
		addMangements(db);
		addProfit (db);
	}

	/**
	 * Each step runs in order and its version is stored as soon as it finishes; for example,
	 * oldVersion 2 and newVersion 5 run migrate with 3, then 4, then 5.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			migrate(db, i);
			db.setVersion(i);
		}
	}

	/**
	 * Each case brings the schema from version - 1 up to the given version; case 1 is never
	 * reached, because the loop starts at oldVersion + 1.
	 */
	private void migrate(SQLiteDatabase db, int version) {
		switch (version) {
			case 2:
				// Before the rebuild, copies the raw database file to the root of external storage
				// as "mycar", but only if that storage is writable. Any exception is printed and
				// ignored, so the upgrade goes on without a copy.
				try {

					File sd = Environment.getExternalStorageDirectory();
					if (sd.canWrite()) {
						File currentDB = ctx.getDatabasePath("mycar1");
						File backupDB = new File(sd, "mycar");
						if (currentDB.exists()) {
							FileChannel src = new FileInputStream(currentDB)
									.getChannel();
							FileChannel dst = new FileOutputStream(backupDB)
									.getChannel();
							// Both channels are closed in finally, even when the transfer throws.
							try {
								dst.transferFrom(src, 0, src.size());
							} finally {
								src.close();
								dst.close();
							}
						}
					}

				} catch (Exception e) {

					e.printStackTrace();

				}

				// Must run before the table rebuild below, because the rebuilt records table has
				// no datetime column and the source of the millis values would be lost.
				repairMillis(db);

				// Temporary copy holding the eleven columns that survive the rebuild.
				String DATABASE_CREATE_TABLEt1_backup = " create table "
						+ " t1_backup " + " ( " + KEY_T2_01_ROWID
						+ " integer primary key autoincrement, " + KEY_T2_02_CAR
						+ " text, " + KEY_T2_03_TYPE + " text, "
						+ KEY_T2_05_SERVICE_NAME + " text, " + KEY_T2_06_LITERS
						+ " real, " + KEY_T2_07_COST + " real, " + KEY_T2_08_PRICE
						+ " real, " + KEY_T2_09_PRICE_WORK + " real, "
						+ KEY_T2_10_ODOMETER + " integer, " + KEY_T2_11_DETAIL
						+ " text, " + KEY_T2_12_MILLIS + " integer);";

				String DATABASE_CREATE_TABLE2ttt = " create table "
						+ " records " + " ( " + KEY_T2_01_ROWID
						+ " integer primary key autoincrement, " + KEY_T2_02_CAR
						+ " text, " + KEY_T2_03_TYPE + " text, "
						+ KEY_T2_05_SERVICE_NAME + " text, " + KEY_T2_06_LITERS
						+ " real, " + KEY_T2_07_COST + " real, " + KEY_T2_08_PRICE
						+ " real, " + KEY_T2_09_PRICE_WORK + " real, "
						+ KEY_T2_10_ODOMETER + " integer, " + KEY_T2_11_DETAIL
						+ " text, " + KEY_T2_12_MILLIS + " integer);";

				// Copy out, drop, recreate, copy back, then drop the copy; _id is copied
				// explicitly, so record ids stay the same.
				db.execSQL(" drop table if exists t1_backup");
				db.execSQL(DATABASE_CREATE_TABLEt1_backup);
				db.execSQL(" INSERT INTO t1_backup SELECT _id, car, type, service_name, liters, cost, price, price_work, odometer, detail, millis FROM records;");
				db.execSQL(" DROP TABLE records;");
				db.execSQL(DATABASE_CREATE_TABLE2ttt);
				db.execSQL(" INSERT INTO records SELECT _id, car, type, service_name, liters, cost, price, price_work, odometer, detail, millis FROM t1_backup;");
				db.execSQL(" DROP TABLE t1_backup;");
				// note and mark are appended after millis; isfull follows in step 3.
				db.execSQL("ALTER TABLE records ADD COLUMN note text;");
				db.execSQL("ALTER TABLE records ADD COLUMN mark integer;");

				// Leaves one cars row per name, so the name lookups in update2 point each record
				// to that surviving row.
				deleteDoubleCars(db);

				// Version 1 had no management or plan tables; they are created and seeded here
				// because update2 looks up the seeded "Моторное масло" and "АИ-92" rows.
				db.execSQL(" create table "
						+ DB_TABLE_MANAGEMENT
						+ " ( "
						+ KEY_T1_01_ROWID
						+ " integer primary key autoincrement, "
						+ KEY_T3_02_NAME
						+ " text, "
						+ KEY_T4_06_COMMENT
						+ " text, "
						+ KEY_T2_10_ODOMETER
						+ " text, "
						+ KEY_T2_12_MILLIS
						+ " integer, "
						+ KEY_T4_04_IS_ACTIVE
						+ " integer, "
						+ KEY_T3_03_TYPE + " integer); ");

				db.execSQL(" create table " + DB_TABLE_PLAN + " ( "
						+ KEY_T1_01_ROWID + " integer primary key autoincrement, "
						+ KEY_T4_02_CAR + " integer, " + KEY_T4_03_DETAIL
						+ " integer, " + KEY_T4_04_IS_ACTIVE + " integer, "
						+ KEY_T4_05_TYPE + " integer, " + KEY_T4_06_COMMENT
						+ " text); ");

				addMangements(db);

				update2(db);

				break;

			// Adds the vip table, the isfull and fuel_capacity columns and the payout catalogue
			// entry; the vip table uses if NOT EXISTS, like onCreate.
			case 3:
				db.execSQL("CREATE TABLE if NOT EXISTS " + VIP_TABLE_NAME + "("
						  + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						  + VIP_COLUMN_NAME + " TEXT " +
						  ");");
				db.execSQL("ALTER TABLE records ADD COLUMN isfull INTEGER;");
				db.execSQL("ALTER TABLE cars ADD COLUMN fuel_capacity INTEGER;");

				// Добавление затрат по умолчанию "Выплаты"
				addProfit (db);

				break;

			case 4:
				updateCarsTime(db);
				break;

			case 5:
				addCommentToCar (db);
				break;

			default:
		}
	}

	/**
	 * Step 5 adds only the nullable comment column; existing cars rows get NULL.
	 */
	private void addCommentToCar(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE cars ADD COLUMN comment text;");
	}

	/**
	 * Inserts one active management row of type 4; onCreate and the step 3 upgrade are the two
	 * places that add it.
	 */
	private void addProfit(SQLiteDatabase db){
		ContentValues cv = new ContentValues();
		cv.put(KEY_T3_02_NAME, "Выплаты");
		cv.put(KEY_T4_04_IS_ACTIVE, 1);
		cv.put(KEY_T3_03_TYPE, 4);
		db.insert(DB_TABLE_MANAGEMENT, null, cv);
	}

	/**
	 * Seeds sixteen active catalogue rows: five fuels of type 1, six parts of type 2 and five
	 * services of type 3. Each row uses its own ContentValues, so no key from an earlier row
	 * carries over.
	 */
	private void addMangements(SQLiteDatabase db) {

		ContentValues cv = new ContentValues();
		// Топливо
		cv.put(KEY_T3_02_NAME, "АИ-92");
		cv.put(KEY_T4_04_IS_ACTIVE, 1);
		cv.put(KEY_T3_03_TYPE, 1);
		db.insert(DB_TABLE_MANAGEMENT, null, cv);

		ContentValues cv1 = new ContentValues();
		cv1.put(KEY_T3_02_NAME, "АИ-95");
		cv1.put(KEY_T4_04_IS_ACTIVE, 1);
		cv1.put(KEY_T3_03_TYPE, 1);
		db.insert(DB_TABLE_MANAGEMENT, null, cv1);

		ContentValues cv2 = new ContentValues();
		cv2.put(KEY_T3_02_NAME, "АИ-98");
		cv2.put(KEY_T4_04_IS_ACTIVE, 1);
		cv2.put(KEY_T3_03_TYPE, 1);
		db.insert(DB_TABLE_MANAGEMENT, null, cv2);

		ContentValues cv3 = new ContentValues();
		cv3.put(KEY_T3_02_NAME, "ДТ");
		cv3.put(KEY_T4_04_IS_ACTIVE, 1);
		cv3.put(KEY_T3_03_TYPE, 1);
		db.insert(DB_TABLE_MANAGEMENT, null, cv3);

		ContentValues cv4 = new ContentValues();
		cv4.put(KEY_T3_02_NAME, "Газ");
		cv4.put(KEY_T4_04_IS_ACTIVE, 1);
		cv4.put(KEY_T3_03_TYPE, 1);
		db.insert(DB_TABLE_MANAGEMENT, null, cv4);

		// Типовые запчасти
		ContentValues cv5 = new ContentValues();
		cv5.put(KEY_T3_02_NAME, "Моторное масло");
		// Parts carry an odometer value, while fuel and service rows leave that column null.
		cv5.put(KEY_T2_10_ODOMETER, 10000);
		cv5.put(KEY_T4_04_IS_ACTIVE, 1);
		cv5.put(KEY_T3_03_TYPE, 2);
		db.insert(DB_TABLE_MANAGEMENT, null, cv5);

		ContentValues cv6 = new ContentValues();
		cv6.put(KEY_T3_02_NAME, "Воздушный фильтр");
		cv6.put(KEY_T2_10_ODOMETER, 30000);
		cv6.put(KEY_T4_04_IS_ACTIVE, 1);
		cv6.put(KEY_T3_03_TYPE, 2);
		db.insert(DB_TABLE_MANAGEMENT, null, cv6);

		ContentValues cv7 = new ContentValues();
		cv7.put(KEY_T3_02_NAME, "Ремни (привода, ГРМ...)");
		cv7.put(KEY_T2_10_ODOMETER, 40000);
		cv7.put(KEY_T4_04_IS_ACTIVE, 1);
		// Only the belt and brake fluid rows set millis (to 24); every other seeded row leaves it
		// null.
		cv7.put(KEY_T2_12_MILLIS, 24);
		cv7.put(KEY_T3_03_TYPE, 2);
		db.insert(DB_TABLE_MANAGEMENT, null, cv7);

		ContentValues cv8 = new ContentValues();
		cv8.put(KEY_T3_02_NAME, "Тормозная жидкость");
		cv8.put(KEY_T2_10_ODOMETER, 40000);
		cv8.put(KEY_T4_04_IS_ACTIVE, 1);
		cv8.put(KEY_T2_12_MILLIS, 24);
		cv8.put(KEY_T3_03_TYPE, 2);
		db.insert(DB_TABLE_MANAGEMENT, null, cv8);

		ContentValues cv9 = new ContentValues();
		cv9.put(KEY_T3_02_NAME, "Топливный фильтр");
		cv9.put(KEY_T2_10_ODOMETER, 10000);
		cv9.put(KEY_T4_04_IS_ACTIVE, 1);
		cv9.put(KEY_T3_03_TYPE, 2);
		db.insert(DB_TABLE_MANAGEMENT, null, cv9);

		ContentValues cv10 = new ContentValues();
		cv10.put(KEY_T3_02_NAME, "Тормозные колодки");
		cv10.put(KEY_T2_10_ODOMETER, 30000);
		cv10.put(KEY_T4_04_IS_ACTIVE, 1);
		cv10.put(KEY_T3_03_TYPE, 2);
		db.insert(DB_TABLE_MANAGEMENT, null, cv10);

		// Услуги
		ContentValues cv11 = new ContentValues();
		cv11.put(KEY_T3_02_NAME, "Мойка");
		cv11.put(KEY_T4_04_IS_ACTIVE, 1);
		cv11.put(KEY_T3_03_TYPE, 3);
		db.insert(DB_TABLE_MANAGEMENT, null, cv11);

		ContentValues cv12 = new ContentValues();
		cv12.put(KEY_T3_02_NAME, "Парковка");
		cv12.put(KEY_T4_04_IS_ACTIVE, 1);
		cv12.put(KEY_T3_03_TYPE, 3);
		db.insert(DB_TABLE_MANAGEMENT, null, cv12);

		ContentValues cv13 = new ContentValues();
		cv13.put(KEY_T3_02_NAME, "Штрафы");
		cv13.put(KEY_T4_04_IS_ACTIVE, 1);
		cv13.put(KEY_T3_03_TYPE, 3);
		db.insert(DB_TABLE_MANAGEMENT, null, cv13);

		ContentValues cv14 = new ContentValues();
		cv14.put(KEY_T3_02_NAME, "ТО");
		cv14.put(KEY_T4_04_IS_ACTIVE, 1);
		cv14.put(KEY_T3_03_TYPE, 3);
		db.insert(DB_TABLE_MANAGEMENT, null, cv14);

		ContentValues cv15 = new ContentValues();
		cv15.put(KEY_T3_02_NAME, "Страховка");
		cv15.put(KEY_T4_04_IS_ACTIVE, 1);
		cv15.put(KEY_T3_03_TYPE, 3);
		db.insert(DB_TABLE_MANAGEMENT, null, cv15);

	}

	/**
	 * Keeps the lowest _id for each name; for example, cars 3 and 7 both named "A" give p = 3, so
	 * car 7 is deleted. SQLite groups NULL names together, so among unnamed cars only the lowest
	 * id survives.
	 */
	private void deleteDoubleCars(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tmp_cars AS SELECT MIN(_id) as p, _id FROM cars GROUP BY name");
		db.execSQL("DELETE FROM cars WHERE _id NOT IN (SELECT p FROM tmp_cars)");
		db.execSQL("DROP TABLE tmp_cars");
	}

	/**
	 * Converts version 1 records into id-based form in four passes: car names become cars ids,
	 * type 2 rows point to the oil part, type 3 rows become type 2 part rows, and type 1 rows
	 * point to the АИ-92 fuel.
	 */
	private void update2(SQLiteDatabase db) {

		Cursor c = db.rawQuery("select * from records", null);

		// 1. Сначала заполним всю таблицу CARS
		// Если автомобиль уже в таблице CARS - просто перехватим ID и внесем
		// ID в records
		// Если автомобиля нет - добавим запись и внесем его ID в records

		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);

			String tmp_car_name = c.getString(c.getColumnIndex("car"));
			long _id_record = c.getLong(c.getColumnIndex("_id"));
			Cursor tmp = db
					.rawQuery(
							"select _id, name from cars where name = ?",
							new String[] { String.valueOf(tmp_car_name) });
			long tmp_id;
			// If several cars share the name, the first row returned is used; otherwise a new car
			// is inserted with placeholder text in both year columns, which the step 4 upgrade
			// later parses.
			if (tmp.getCount() > 0) {
				tmp.moveToFirst();
				tmp_id = tmp.getLong(tmp.getColumnIndex("_id"));
			} else { // если такой машины еще нет - добавим ее в таблицу CARS
				ContentValues cv = new ContentValues();
				cv.put(DBHelper.KEY_T1_02_NAME, tmp_car_name);
				cv.put(DBHelper.KEY_T1_05_YEAR, "введите дату");
				cv.put(DBHelper.KEY_T1_11_YEARBUY, "введите дату");
				tmp_id = db.insert(DBHelper.DATABASE_TABLE1, null, cv);
			}
			// The car column stays text but from now on holds the numeric cars id.
			db.execSQL("UPDATE records SET car = " + tmp_id + " WHERE _id = "
					+ _id_record);
			tmp.close();
		}
		c.close();

		// 2. Записи с type = 2 привяжем к детали "Моторное масло"

		long idOil = -1;
		// idOil stays -1 when the seeded oil part is missing, and the update below would then
		// write -1 into detail.
		Cursor tmpOil = db.rawQuery(" select _id from management where type = 2 AND name = \"Моторное масло\"", null);
		if (tmpOil.getCount() > 0) {
			tmpOil.moveToFirst();
			idOil = tmpOil.getLong(tmpOil.getColumnIndex("_id"));
		}
		tmpOil.close();

		Cursor c1 = db.rawQuery(" select * from records where type = 2 ", null);
		for (int i = 0; i < c1.getCount(); i++) {
			c1.moveToPosition(i);
			int ID = c1.getInt(c1.getColumnIndex("_id"));
			double cost = c1.getDouble(c1.getColumnIndex("cost"));
			// For each type 2 record, clears liters and service_name, moves the old service_name
			// into note, points detail at the oil part and copies cost into price; for example,
			// cost 1500 gives price 1500.
			db.execSQL("UPDATE records SET liters = \"\", service_name = \"\", detail = "
					+ idOil + ", note = ?, price = " + cost + " WHERE _id = " + ID,
					new Object[] { String.valueOf(c1.getString(c1.getColumnIndex("service_name"))) });
		}
		c1.close();

		// 3. Теперь исправим "услуги"
		Cursor c2 = db.rawQuery(" select * from records where type = 3 ", null);
		for (int i = 0; i < c2.getCount(); i++) {
			c2.moveToPosition(i);
			long IDdetail, ID;
			String detName = c2.getString(c2.getColumnIndex("detail"));
			Cursor c12 = db
					.rawQuery(
							" select _id from management where type = 2 and name = ?",
							new String[] { String.valueOf(detName) });
			if (c12.getCount() > 0) {
				c12.moveToFirst();
				IDdetail = c12.getLong(c12.getColumnIndex("_id"));
			} else {
				ContentValues cv = new ContentValues();
				cv.put(KEY_T3_02_NAME, detName);
				cv.put(KEY_T4_04_IS_ACTIVE, 1);
				cv.put(KEY_T3_03_TYPE, 2);
				IDdetail = db.insert(DB_TABLE_MANAGEMENT, null, cv);
			}
			c12.close();
			ID = c2.getLong(c2.getColumnIndex("_id"));
			db.execSQL("UPDATE records SET type = 2, detail = " + IDdetail
					+ " WHERE _id = " + ID);
		}
		c2.close();

		// 4. Теперь исправим топливо
		Cursor c12 = db
				.rawQuery(
						" select _id from management where type = 1 and name = \"АИ-92\" ",
						null);
		// All fuel records point to АИ-92, or get -1 if that row is absent.
		long IDdetail = -1;
		if (c12.getCount() > 0) {
			c12.moveToFirst();
			IDdetail = c12.getLong(c12.getColumnIndex("_id"));
		}

		db.execSQL("UPDATE records SET detail = " + IDdetail
				+ " WHERE type =  1 ");
		c12.close();

	}

	/**
	 * При очередном обновлении БД заполняем поле "миллис" из старой колонки даты
	 * @param db - БД
	 */
	private void repairMillis(SQLiteDatabase db) {
		// A NULL millis also reads as 0 through getLong, so every record without a value is
		// filled. The datetime text is parsed with TimeBuilder, and the row is rewritten by _id,
		// with all other columns written back as read.
		Cursor c = db.rawQuery("select * from records", null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);

			if (c.getLong (c.getColumnIndex("millis")) == 0) {

				// TimeBuilder needs ctx, which is why the helper keeps a Context.
				TimeBuilder tb = new TimeBuilder(ctx);

				String dateTime = c.getString(c.getColumnIndex("datetime"));
				long millis = tb.getMillis(dateTime);
				ContentValues cv = new ContentValues();

				cv.put(DBHelper.KEY_T2_01_ROWID, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_01_ROWID)));
				cv.put(DBHelper.KEY_T2_02_CAR, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_02_CAR)));
				cv.put(DBHelper.KEY_T2_03_TYPE, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_03_TYPE)));
				cv.put(DBHelper.KEY_T2_04_DATETIME, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_04_DATETIME)));
				cv.put(DBHelper.KEY_T2_05_SERVICE_NAME, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_05_SERVICE_NAME)));
				cv.put(DBHelper.KEY_T2_06_LITERS, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_06_LITERS)));
				cv.put(DBHelper.KEY_T2_07_COST, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_07_COST)));
				cv.put(DBHelper.KEY_T2_08_PRICE, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_08_PRICE)));
				cv.put(DBHelper.KEY_T2_09_PRICE_WORK, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_09_PRICE_WORK)));
				cv.put(DBHelper.KEY_T2_10_ODOMETER, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_10_ODOMETER)));
				cv.put(DBHelper.KEY_T2_11_DETAIL, c.getString(c
						.getColumnIndex(DBHelper.KEY_T2_11_DETAIL)));
				cv.put(KEY_T2_12_MILLIS, millis);
				db.update(DBHelper.DATABASE_TABLE2, cv,
						DBHelper.KEY_T2_01_ROWID + " = "
								+ c.getString(c.getColumnIndex(
										DBHelper.KEY_T2_01_ROWID)), null);
			}
		}
		c.close();

	}

	/**
	 * При очередном обновлении БД миллис таблицы с данными об автомобилях надо вычислить по старой дате
	 * @param db - БД
	 */
	public void updateCarsTime (SQLiteDatabase db){
		// The version 4 step: adds the two millis columns, then converts each car's year_create
		// and buy_year text with TimeBuilder.getMillisFromStupidString.
		db.execSQL("ALTER TABLE cars ADD COLUMN year_m integer;");
		db.execSQL("ALTER TABLE cars ADD COLUMN year_buy_m integer;");

		Cursor c = db.rawQuery(" select * from cars ", null);

		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);

			long DS_MILLIS = TimeBuilder.getMillisFromStupidString (c.getString (c.getColumnIndex (KEY_T1_05_YEAR)));
			long DB_MILLIS = TimeBuilder.getMillisFromStupidString (c.getString (c.getColumnIndex (KEY_T1_11_YEARBUY)));

            ContentValues cv = new ContentValues();
            cv.put(KEY_T1_14_YEAR_MILLIS, DS_MILLIS);
            cv.put(KEY_T1_15_YEARBUY_MILLIS, DB_MILLIS);
            // Each car is matched by its own _id, so every row gets only its own converted values.
            db.update(DATABASE_TABLE1, cv, " _id = "
                    + c.getLong(c.getColumnIndex(KEY_T1_01_ROWID)), null);
		}
		c.close();
	}

}
