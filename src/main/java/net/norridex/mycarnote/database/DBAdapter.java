/*
 * Stores and reads car, record, plan and management rows in one SQLite database, and derives money
 * and mileage figures from them. open() must run first: it gets the writable database through
 * DBHelper, reads the decimal-digit preference and removes records with an empty detail. After
 * that, each method builds SQL text, runs it on the shared handle and either returns the cursor or
 * copies its first or last row into a Car, Plan or Record. Record type codes 1 to 4 run through
 * the queries: the fuel, service, other-cost and profit getters filter 1, 2, 3 and 4. checkDetails
 * turns overdue service into plan rows, and saveCSV writes every record to a file.
 */
package net.norridex.mycarnote.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Vector;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.TimeBuilder;
import net.norridex.mycarnote.items.Car;
import net.norridex.mycarnote.items.Plan;
import net.norridex.mycarnote.items.Record;

/**
 * The database handle mDB is static, so every DBAdapter instance shares it: a later open()
 * replaces it for all of them, and close() on any one closes it for all. numberAfterPoint is also
 * static and is read again from preferences on each open().
 */
public class DBAdapter 
{
	/**
	 * Context
	 */
	private final Context mCtx;
	/**
	 * Helper for database
	 */
	private DBHelper mDBH;
	/**
	 * Database
	 */
	private static SQLiteDatabase mDB;

	/**
	 * Количество знаков после точки для вывода стоимости и расхода бензина
	 */
	static public String numberAfterPoint = "2";
	
	/**
	 * Constructor. Stores the context.
	 */
	public DBAdapter(Context ctx) 
	{
		mCtx = ctx;
	}

	/**
	 * Initialization of database
	 * 
	 * @return
	 * @throws SQLException
	 */
	public DBAdapter open() throws SQLException 
	{
		// Every query goes through mDB, which is only set here, so this must run before any other
		// method.
		mDBH = DBHelper.getInstanse(mCtx);
		mDB = mDBH.getWritableDatabase();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mCtx);
		// This text is pasted into a "%.<n>f" format pattern in getCost1KmBetweenDate and
		// getRashodBetweenDate, so it has to be a digit string such as "2"; any other text makes
		// those format calls fail.
		numberAfterPoint = pref.getString("currency_after_dot", "2");
		// This cleanup runs on every open, before any caller reads records, and deletes records
		// whose detail matches an empty value.
		mDB.delete("records", " detail = \"\"", null);
		return this;
	}

	/**
	 * Close database
	 */
	public void close() 
	{
		// Closes the helper and then the shared handle; because mDB is static, any other DBAdapter
		// instance also loses its connection until open() runs again.
		mDBH.close();
		mDB.close();
	}

	/**
	 * Just wrap for rawQuery() and execSQL() methods of db
	 * 
	 * @param sql
	 * @return
	 */
	public Cursor rawQuery(String sql) 
	{
		// No selection arguments are passed, so values must already be written into sql; the
		// caller gets the cursor and has to close it.
		return mDB.rawQuery(sql, null);
	}

	/**
	 * Runs a statement that returns no rows; an SQLite error surfaces as an SQLException to the
	 * caller.
	 */
	public void execSQL(String sql) 
	{
		mDB.execSQL(sql);
	}

	/**
	 * Wrap for delete() method of db
	 * 
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int delete(String table, String whereClause, String[] whereArgs) 
	{
		// Returns the number of rows removed, as reported by SQLiteDatabase.delete.
		return mDB.delete(table, whereClause, whereArgs);
	}

	/**
	 * Return cursor with ALL cars
	 * 
	 * @return
	 */
	public Cursor getCars() 
	{
		// Sorted by name, the same order getCarsNames and getCarsIDs use, so row i here matches
		// index i + 1 in those arrays.
		return mDB.rawQuery(" select _id, name from cars order by name ", null);
	}

	/**
	 * Return cursor with all records. You can choose type of records.
	 * 
	 * @return
	 */
	public Cursor getRecords(boolean add_fuel, boolean add_service,
			boolean add_expence, boolean add_profit, long mPrefCar) 
	{
		// Builds the comma-separated list of type codes for the SQL in ( ) clause; a separator is
		// added only when an earlier flag has already added a code. Example: only add_service and
		// add_profit true gives "2 , 4". With all four flags false the clause becomes in ( ).
		String in = "";
		if (add_fuel)
			in += '1';
		if (add_service) 
		{
			if (add_fuel)
				in += " , ";
			in += '2';
		}
		if (add_expence) 
		{
			if (add_fuel || add_service)
				in += " , ";
			in += '3';
		}
		if (add_profit) 
		{
			if (add_fuel || add_service || add_expence)
				in += " , ";
			in += '4';
		}
		String carFilter = "";
		// -1 means no car filter, the same value getCarsIDs places at index 0.
		if (mPrefCar != -1)
		{
			carFilter = " AND records.car = " + mPrefCar;
		}

		// The inner joins leave out records whose car or detail has no matching row in cars or
		// management; results come newest first by millis.
		return mDB
				.rawQuery(
						" select records.millis as millis,  records.type as type,  records._id as _id, "
								+ " records.cost as cost, records.odometer as odometer, records.liters as liters,  "
								+ "cars.name as car_name, management.name as det_name from records inner join cars on "
								+ "records.car=cars._id inner join management on records.detail=management._id  where records.type in ( "
								+ in + ")" + carFilter + " order by millis DESC",
						null);
	}

	/**
	 * Update car in table
	 * 
	 * @param car
	 * @return true - success, false - fail
	 */
	public boolean saveCar(Car car) 
	{
		// Updates the row with car.id and returns true only when at least one row changed; a null
		// car, or an id with no row, gives false.
		boolean saved = false;
		if (car != null) 
		{
			ContentValues cv = new ContentValues();
			cv.put("name", car.name);
			cv.put("maker", car.maker);
			cv.put("model", car.model);
			cv.put("engine", car.engine);
			cv.put("color", car.color);
			cv.put("price", car.price);
			cv.put("vin", car.vin);
			cv.put("body", car.body);
			cv.put("start_odometer", car.odometer);
			cv.put("year_m", car.millis_start);
			cv.put("year_buy_m", car.millis_buy);
			cv.put("comment", car.comment);
			if (mDB.update("cars", cv, "_id=" + car.id, null) > 0)
				saved = true;
		}
		return saved;
	}

	/**
	 * Uses the same column mapping as saveCar but inserts: car.id is not written, so the database
	 * assigns the id. insert returns -1 on failure, which maps to false.
	 */
	public boolean addCar(Car car) 
	{
		boolean saved = false;
		if (car != null) 
		{
			ContentValues cv = new ContentValues();
			cv.put("name", car.name);
			cv.put("maker", car.maker);
			cv.put("model", car.model);
			cv.put("engine", car.engine);
			cv.put("color", car.color);
			cv.put("price", car.price);
			cv.put("vin", car.vin);
			cv.put("body", car.body);
			cv.put("start_odometer", car.odometer);
			cv.put("year_m", car.millis_start);
			cv.put("year_buy_m", car.millis_buy);
			cv.put("comment", car.comment);
			if (mDB.insert("cars", null, cv) != -1)
				saved = true;
		}
		return saved;
	}

	public boolean existCar(String name)
	{
		// Matches the exact name through a bound argument. String.valueOf turns a null name into
		// the text "null", so that case searches for a car with that literal name.
		Cursor c = mDB.rawQuery(" select _id from cars where name = ?", new String[] { String.valueOf(name) });
		if (c.getCount() > 0)
		{
			c.close();
			return true;
		}
		else {
			c.close();
			return false;
		}
	}
	
	/**
	 * Return car with selected id
	 * 
	 * @param id
	 */
	public Car getCar(int id) 
	{
		Car car = null;
		// Returns null when no car has this id; otherwise only the first row is read.
		Cursor c = mDB.rawQuery(" select * from cars where _id = " + id
				+ " ", null);
		if (c.getCount() > 0) 
		{
			car = new Car();
			c.moveToFirst();
			car.id = c.getInt(c.getColumnIndex("_id"));
			car.name = c.getString(c.getColumnIndex("name"));
			car.maker = c.getString(c.getColumnIndex("maker"));
			car.model = c.getString(c.getColumnIndex("model"));
			car.date = c.getString(c.getColumnIndex("year_create"));
			car.datebuy = c.getString(c.getColumnIndex("buy_year"));
			car.engine = c.getString(c.getColumnIndex("engine"));
			// a stored number in plain digits; an empty price stays as stored
			if (c.getType(c.getColumnIndex("price")) == Cursor.FIELD_TYPE_FLOAT)
				car.price = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("price"))).toPlainString();
			else
				car.price = c.getString(c.getColumnIndex("price"));
			car.color = c.getString(c.getColumnIndex("color"));
			car.vin = c.getString(c.getColumnIndex("vin"));
			car.body = c.getString(c.getColumnIndex("body"));
			car.odometer = c.getString(c.getColumnIndex("start_odometer"));
			// Dates are read from two kinds of column: the text columns year_create and buy_year,
			// and the millisecond columns year_buy_m and year_m that saveCar and addCar write.
			car.millis_buy = c.getLong(c.getColumnIndex("year_buy_m"));
			car.millis_start = c.getLong(c.getColumnIndex("year_m"));
			car.comment = c.getString(c.getColumnIndex("comment"));
			c.close();
		} else
			c.close();
		return car;
	}

	public Plan getPlan(long id) 
	{
		Plan plan = null;
		// Because of the inner joins, null is returned when no plan has this id and also when the
		// plan's car or management row is missing.
		Cursor c = mDB
				.rawQuery(
						" select cars.name as car, management.name as detail, "
								+ " plan.car as car_id, plan.detail as det_id, "
								+ " plan._id as p_id, plan.type as type, plan.comment as comment from plan inner join cars "
								+ " on plan.car=cars._id inner join management "
								+ " on plan.detail=management._id where "
								+ " p_id = \"" + id + "\"; ", null);

		if (c.getCount() > 0) 
		{
			plan = new Plan();
			c.moveToFirst();
			plan.id = c.getInt(c.getColumnIndex("p_id"));
			plan.car_id = c.getInt(c.getColumnIndex("car_id"));
			plan.car_name = c.getString(c.getColumnIndex("car"));
			plan.comment = c.getString(c.getColumnIndex("comment"));
			plan.det_name = c.getString(c.getColumnIndex("detail"));
			plan.detail_id = c.getInt(c.getColumnIndex("det_id"));
			plan.type = c.getInt(c.getColumnIndex("type"));
			c.close();
		} else
			c.close();
		return plan;
	}

	public Record getRecord(int record_id) 
	{
		Record rec = null;
		// The management join also requires the same type, so a record whose detail id belongs to
		// a management row of another type is not found, and null is returned.
		Cursor c = mDB.rawQuery(" select cars.name as name_car,"
				+ "records._id as rec_id," + "records.car as rec_car,"
				+ "records.type as rec_type,"
				+ "records.service_name as rec_service,"
				+ "records.liters as rec_liters," + "records.cost as rec_cost,"
				+ "records.price as rec_price,"
				+ "records.price_work as rec_price_work,"
				+ "records.odometer as rec_odometer,"
				+ "records.odometer as rec_odometer,"
				+ "records.detail as rec_detail,"
				+ "records.millis as rec_millis," + "records.note as rec_note,"
				+ "management.name as name_detail " + " from records "
				+ " inner join cars on records.car=cars._id "
				+ " inner join management on records.detail=management._id and records.type=management.type"
				+ " where records._id = " + record_id + " ", null);

		if (c.getCount() > 0) 
		{
			rec = new Record();
			c.moveToFirst();
			rec.id = c.getInt(c.getColumnIndex("rec_id"));
			rec.time = c.getLong(c.getColumnIndex("rec_millis"));
			rec.comment = c.getString(c.getColumnIndex("rec_note"));
			rec.detail_id = c.getInt(c.getColumnIndex("rec_detail"));
			rec.liters = c.getString(c.getColumnIndex("rec_liters"));
			rec.cost = c.getString(c.getColumnIndex("rec_cost"));
			rec.price = c.getString(c.getColumnIndex("rec_price"));
			rec.work_price = c.getString(c.getColumnIndex("rec_price_work"));
			rec.car_id = c.getInt(c.getColumnIndex("rec_car"));
			rec.car_name = c.getString(c.getColumnIndex("name_car"));
			rec.odometer = c.getString(c.getColumnIndex("rec_odometer"));
			rec.service_name = c.getString(c.getColumnIndex("rec_service"));
			rec.detail_name = c.getString(c.getColumnIndex("name_detail"));
			rec.type = c.getInt(c.getColumnIndex("rec_type"));
			c.close();
		}

		else
			c.close();
		return rec;
	}

	/**
	 * Collects fuel records (type 1) of every car, not only one, sorted by millis ascending.
	 */
	public Record getLastRecordFuel() 
	{
		Record rec = null;
		Cursor c = mDB.rawQuery(
				" select cars.name as name_car,"
						+ "records._id as rec_id,"
						+ "records.car as rec_car,"
						+ "records.type as rec_type,"
						+ "records.service_name as rec_service,"
						+ "records.liters as rec_liters,"
						+ "records.cost as rec_cost,"
						+ "records.price as rec_price,"
						+ "records.price_work as rec_price_work,"
						+ "records.odometer as rec_odometer,"
						+ "records.odometer as rec_odometer,"
						+ "records.detail as rec_detail,"
						+ "records.millis as rec_millis,"
						+ "records.note as rec_note,"
						+ "management.name as name_detail "
						+ " from records "
						+ " inner join cars on records.car=cars._id "
						+ " inner join management on records.detail=management._id and records.type=management.type"
						+ " where records.type = 1  ORDER BY records.millis ",
				null);

		if (c.getCount() > 0) 
		{
			rec = new Record();
			// The rows are sorted ascending, so the last row is the most recent fill-up across all
			// cars.
			c.moveToLast();
			rec.id = c.getInt(c.getColumnIndex("rec_id"));
			rec.time = c.getLong(c.getColumnIndex("rec_millis"));
			rec.comment = c.getString(c.getColumnIndex("rec_note"));
			rec.detail_id = c.getInt(c.getColumnIndex("rec_detail"));
			rec.liters = c.getString(c.getColumnIndex("rec_liters"));
			rec.cost = c.getString(c.getColumnIndex("rec_cost"));
			rec.price = c.getString(c.getColumnIndex("rec_price"));
			rec.work_price = c.getString(c.getColumnIndex("rec_price_work"));
			rec.car_id = c.getInt(c.getColumnIndex("rec_car"));
			rec.car_name = c.getString(c.getColumnIndex("name_car"));
			rec.odometer = c.getString(c.getColumnIndex("rec_odometer"));
			rec.service_name = c.getString(c.getColumnIndex("rec_service"));
			rec.detail_name = c.getString(c.getColumnIndex("name_detail"));
			rec.type = c.getInt(c.getColumnIndex("rec_type"));
			c.close();
		}

		else
			c.close();
		return rec;
	}


	/**
	 * Delete car with selected id, and also with records
	 * 
	 * @param id
	 *            - car id
	 */
	public void deleteCarAndRecords(int id) 
	{
		// delete car and record
		mDB.delete("records", "car = \"" + id + "\"", null);
		// Child rows in records and plan are deleted before the car row itself.
		mDB.delete("plan", "car = " + id, null);
		mDB.delete("cars", "_ID= " + id, null);
	}

	/**
	 * Delete record with selected id
	 * 
	 * @param record_id
	 *            - record id
	 */
	public void deleteRecord(int record_id) 
	{
		mDB.delete("records", "_ID" + "= " + record_id, null);
	}

	/**
	 * Return names of "services"
	 * 
	 * @return
	 */
	public Vector<String> getServiceNames() 
	{
		// group by gives one row per distinct service_name, sorted; a null group can appear and is
		// skipped below, so the vector holds distinct non-null names.
		Cursor c = mDB.rawQuery(
						" select service_name from records group by service_name order by service_name",
						null);
		Vector<String> result = new Vector<String>();
		if (c.getCount() > 0) 
		{
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) 
			{
				c.moveToPosition(i);
				// income records have no station
				if (!c.isNull(c.getColumnIndex("service_name")))
					result.add(c.getString(c.getColumnIndex("service_name")));
			}
		}
		c.close();
		return result;
	}

	/**
	 * Returns null, not an empty array, when there is no active fuel entry. The query and order
	 * are the same as in getFuelIDs, so index i in both arrays refers to the same management row.
	 */
	public CharSequence[] getFuelNames() 
	{
		CharSequence[] result = null;
		Cursor c = mDB.rawQuery(
						" select * from management where type = 1 and is_active = 1"
								+ " order by name", null);
		if (c.getCount() > 0) 
		{
			result = new CharSequence[c.getCount()];
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) 
			{
				c.moveToPosition(i);
				result[i] = c.getString(c.getColumnIndex("name"));
			}
			c.close();
		} else
			c.close();
		return result;
	}
	
	/**
	 * Ids come back as strings; pair them with getFuelNames by index, and expect null when the
	 * list is empty.
	 */
	public CharSequence[] getFuelIDs() 
	{
		CharSequence[] result = null;
		Cursor c = mDB.rawQuery(
						" select * from management where type = 1 and is_active =1"
								+ " order by name", null);
		if (c.getCount() > 0) 
		{
			result = new CharSequence[c.getCount()];
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) 
			{
				c.moveToPosition(i);
				result[i] = c.getString(c.getColumnIndex("_id"));
			}
			c.close();
		} else
			c.close();
		return result;
	}
	
	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insert(String table, String nullColumnHack,
			ContentValues values) 
	{
		return mDB.insert(table, nullColumnHack, values);
	}

	/**
	 * Returns the number of rows changed.
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) 
	{
		return mDB.update(table, values, whereClause, whereArgs);
	}

	
	/**
	 * checkDetails reads the odometer value as a distance limit and millis as a count of months;
	 * either limit is ignored when it is not positive. Returns the new row id or -1.
	 */
	public long addManagement(String name, String comment, String odometer,
			String millis, int is_active, int type) 
	{
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("comment", comment);
		cv.put("odometer", odometer);
		cv.put("millis", millis);
		cv.put("is_active", is_active);
		cv.put("type", type);


		return mDB.insert("management", null, cv);					// insert to Manadgement Table
	}

	/**
	 * id is a management type code, not a row id; only active entries are listed, sorted by name.
	 */
	public Cursor getRecordForManagement(int id) 
	{
		return mDB.rawQuery(" select * from management where is_active=1 "
				+ "and type = " + id + " order by name; ", null);
	}

	/**
	 * Lists active plans with their car and detail names; plans whose car or management row is
	 * gone are left out by the inner joins.
	 */
	public Cursor getRecordForPlan() 
	{
		return mDB
				.rawQuery(
						" select cars.name as car, management.name as detail, "
								+ " plan._id as _id, plan.type as type from plan inner join cars "
								+ " on plan.car=cars._id inner join management "
								+ " on plan.detail=management._id where "
								+ "plan.is_active=1 ; ", null);

	}

	/**
	 * Multiplies by 10 once per decimal, rounds to the nearest whole number with Math.round, then
	 * divides back. Example: round(3.14159, 2) gives 314.159, then 314, then 3.14. A value of -1
	 * stays -1.
	 */
	public double round(double d, int nDecimals) 
	{
		for (int i = 0; i < nDecimals; i++)
			d *= 10;
		d = Math.round(d);
		for (int i = 0; i < nDecimals; i++)
			d /= 10;
		return d;
	}

	/**
	 * Return all cost between 2 dates
	 * 
	 * @param dateNew
	 *            - end date
	 * @param dateOld
	 *            - start date
	 * @return double
	 */
	public Double getFullCostBetweenDate(long dateNew, long dateOld,
			String car) 
	{
		// Sums cost for types 1, 2 and 3 of one car with millis in the inclusive range dateOld to
		// dateNew. SUM over no rows yields SQL NULL, which becomes -1, so callers must tell -1
		// apart from a real total.
		double value = 0;
		Cursor c = mDB.rawQuery(" select sum(cost) as huh from records where millis >= "
				+ dateOld
				+ " AND  millis <= "
				+ dateNew
				+ " AND type in (1,2,3)"
				+ " AND car = \"" + car + "\"", null);
		c.moveToFirst();
		String temp = c.getString(c.getColumnIndex("huh"));
		c.close();
		if (temp == null)
			value = -1;
		else
			value = Double.parseDouble(temp);
		value = round(value, 2);
		return value;
	}

	/**
	 * Return all fuel cost between 2 dates
	 * 
	 * @param dateNew
	 *            - end date
	 * @param dateOld
	 *            - start date
	 * @return double
	 */
	public Double getFuelCostBetweenDate(long dateNew, long dateOld, String car) 
	{
		// Same pattern as getFullCostBetweenDate, limited to type 1; -1 again means the period has
		// no rows.
		double value = 0;
		Cursor c = mDB
				.rawQuery(
						" select sum(cost) as huh from records "
								+ " where millis >= "
								+ dateOld
								+ " AND  millis <= "
								+ dateNew
								+ " AND type = 1"
								+ " AND car = \"" + car + "\"", null);
		c.moveToFirst();
		String temp = c.getString(c.getColumnIndex("huh"));
		c.close();
		if (temp == null)
			value = -1;
		else
			value = Double.parseDouble(temp);
		value = round(value, 2);

		return value;
	}

	/**
	 * Return all other costs between 2 dates
	 * 
	 * @param dateNew
	 *            - end date
	 * @param dateOld
	 *            - start date
	 * @return double
	 */
	public Double getOthersCostBetweenDate(long dateNew, long dateOld,
			String car) 
	{
		// Same pattern, limited to type 3; -1 means no rows.
		double value = 0;
		Cursor c = mDB
				.rawQuery(
						" select sum(cost) as huh from records "
								+ " where millis >= "
								+ dateOld
								+ " AND  millis <= "
								+ dateNew
								+ " AND type = 3 "
								+ " AND car = \"" + car + "\"", null);
		c.moveToFirst();
		String temp = c.getString(c.getColumnIndex("huh"));
		c.close();
		if (temp == null)
			value = -1;
		else
			value = Double.parseDouble(temp);
		value = round(value, 2);
		return value;
	}

	public Double getProfitBetweenDate(long dateNew, long dateOld, String car) 
	{
		// Sums type 4 amounts, which the full-cost total leaves out; -1 means no rows.
		double value = 0;
		Cursor c = mDB
				.rawQuery(
						" select sum(cost) as huh from records "
								+ " where millis >= "
								+ dateOld
								+ " AND  millis <= "
								+ dateNew
								+ " AND type = 4"  // TYPE PROFIT
								+ " AND car = \"" + car + "\"", null);

		c.moveToFirst();
		String temp = c.getString(c.getColumnIndex("huh"));
		c.close();
		if (temp == null)
			value = -1;
		else
			value = Double.parseDouble(temp);
		value = round(value, 2);
		return value;
	}

	public String getCost1KmBetweenDate(long dateNew, long dateOld, String car) 
	{
		// Cost per distance unit: the cost total of types 1 to 3 divided by distance. Example:
		// costs totalling 3000 with readings from 10000 to 10600 give 3000 / 600 = 5.00. With no
		// cost rows the result is "N/A".
		String s;
		Cursor c = mDB
				.rawQuery(
						" select sum(cost) as huh from records "
								+ " where type in (1,2,3) AND millis >= "
								+ dateOld
								+ " AND  millis <= "
								+ dateNew
								+ " AND car = \"" + car + "\"", null);
		c.moveToFirst();
		String temp = c.getString(c.getColumnIndex("huh"));
		c.close();

		if (temp == null)
			s = "N/A";
		else 
		{
			double value = Double.valueOf(temp);
			// Пробег: разница между наибольшим и наименьшим показанием одометра
			Cursor cc = mDB.rawQuery("select millis, odometer from records "
					+ "where millis >= " + dateOld + " AND millis <= "
					+ dateNew + " AND car = \"" + car + "\" order by odometer ", null);
			cc.moveToFirst();
			// The distance uses the car's records of every type in the period: the query sorts by
			// odometer, and the first row is subtracted from the last.
			int distance = -cc.getInt(cc.getColumnIndex("odometer"));
			cc.moveToLast();
			distance += cc.getInt(cc.getColumnIndex("odometer"));
			cc.close();
			
			// A single reading, or equal readings, gives zero distance, and this is reported as
			// "N/A" instead of dividing by zero.
			if (distance == 0)
			{
				s = "N/A";
			}
			else
			{
				value = value / distance;
				// Rounds to two decimals first, then formats with numberAfterPoint digits, so
				// asking for more than two digits pads with zeros: 5.126 becomes 5.13, then
				// "5.1300" with 4. String.format uses the default locale, so the decimal separator
				// follows it.
				double round = Math.pow(10, 2);
				value = Math.round(value * round) / round;
				s = String.format("%." + numberAfterPoint + "f", value);
			}
		}

		return s;
	}
	
	public String getRashodBetweenDate(long dateNew, long dateOld, String car) 
	{
		// Fuel use per 100 distance units over type 1 records of one car: the total liters minus
		// the liters of the row with the highest odometer, divided by the odometer span, times
		// 100; "N/A" when there is no fuel or no span.
		String s;
		Cursor c = mDB
				.rawQuery(
						" select sum(liters) as huh from records "
								+ " where millis >= "
								+ dateOld
								+ " AND  millis <= "
								+ dateNew
								+ " AND car = \"" + car + "\" "
								+ " AND type = 1", null);
		c.moveToFirst();
		String temp = c.getString(c.getColumnIndex("huh"));
		c.close();

		if (temp == null)
			s = "N/A";
		else 
		{
			double value = Double.valueOf(temp);
			// Уменьшаемое одометр, вычетаемое кол-во литров
			Cursor cc = mDB.rawQuery("select liters, millis, odometer from records "
					+ "where millis >= " + dateOld + " AND millis <= "
					+ dateNew + " AND car = \"" + car + "\"" 
					+ "AND type = 1 order by odometer ", null);
			cc.moveToFirst();
			int distance = -cc.getInt(cc.getColumnIndex("odometer"));
			cc.moveToLast();
			// Example: fills of 40, 35 and 38 liters at 1000, 1500 and 1950 give 113 - 38 = 75
			// liters over 950, so 75 / 950 * 100 = 7.89.
			value = value - cc.getDouble(cc.getColumnIndex("liters"));
			distance += cc.getInt(cc.getColumnIndex("odometer"));
			cc.close();
			
			// Zero span from one reading, or equal readings, returns "N/A" before dividing.
			if (distance == 0)
			{
				s = "N/A";
			}
			else
			{
				value = value / distance;
				value = value * 100;
				double round = Math.pow(10, 2);
				value = Math.round(value * round) / round;
				s = String.format("%." + numberAfterPoint + "f", value);
			}
		}

		return s;
	}

	public Double getServiceCostBetweenDate(long dateNew, long dateOld, String car) 
	{
		// Same pattern, limited to type 2; -1 means no rows.
		double value = 0;
		Cursor c = mDB.rawQuery(" select sum(cost) as huh from records "
				+ "where millis >= " + dateOld + " AND  millis <= " + dateNew + ""
				+ " AND type = 2" + " AND car = \"" + car + "\"", null);

		c.moveToFirst();
		String temp = c.getString(c.getColumnIndex("huh"));
		c.close();
		if (temp == null)
			value = -1;
		else
			value = Double.parseDouble(temp);
		value = round(value, 2);
		return value;
	}

	/**
	 * Return number of plan
	 * 
	 * @return
	 */
	public int getCountOfPlan() 
	{
		// Counts active plans only; inactive ones are not included.
		Cursor c = mDB.rawQuery("select _id from plan where is_active = 1",
				null);
		int res = c.getCount();
		c.close();
		return res;
	}

	public int getCountCars() 
	{
		// Counts every car row.
		Cursor c = mDB.rawQuery("select * from cars", null);
		int res = c.getCount();
		c.close();
		return res;
	}

	/**
	 * Creates reminder plans for service work that is due. The highest odometer across all records
	 * and cars stands for current mileage, and the device clock for current time. Each car and
	 * detail pair with service records (type 2) is checked against that detail's management
	 * limits, and a plan is added when a limit is passed.
	 */
	public void checkDetails() 
	{
		Cursor odometerCursor = mDB.rawQuery(
					"select max(odometer) as maxodometer from records where odometer != \"\";",
					null);
		// An aggregate without group by returns exactly one row, so this check also passes when
		// there are no records.
		if (odometerCursor.getCount() == 1) 
		{
			odometerCursor.moveToFirst();
			int MAXODOMETER = odometerCursor.getInt(odometerCursor
					.getColumnIndex("maxodometer"));
			Calendar cal = Calendar.getInstance(); // Текущее время в
			// календарном
			// представлении
			long MAXMILLIS = cal.getTimeInMillis();
			// Gives one row per car and detail pair among service records; having max(odometer)
			// drops groups whose highest odometer is 0 or NULL.
			Cursor c = mDB.rawQuery(
					"select * from records where type = 2"
							+ " group by car, detail having max(odometer)",
					null);
			int count = c.getCount();

			for (int i = 0; i < count; i++) 
			{
				c.moveToPosition(i);
				int odometer = c.getInt(c.getColumnIndex("odometer"));
				int detail = c.getInt(c.getColumnIndex("detail"));
				int car = c.getInt(c.getColumnIndex("car"));
				long millis = c.getLong(c.getColumnIndex("millis"));

				Cursor d = mDB.rawQuery(
						"select *  from management where _id = \"" + detail
								+ "\"", null);

				if (d.getCount() > 0) 
				{
					d.moveToFirst();
					int requireODOMETER = d.getInt(d
							.getColumnIndex("odometer"));
					int requireMonth = d.getInt(d.getColumnIndex("millis"));
					// Months are turned into milliseconds using 30-day months: 6 months is 6 × 30
					// × 24 × 60 × 60 × 1000 = 15,552,000,000 ms. The L suffixes keep the product
					// in long, since an int would overflow past about 24 days.
					long requireMillis = requireMonth * 30L   // days
							* 24L // hours
							* 60L // minutes
							* 60L // seconds
							* 1000L; // millis

					// Example: top reading 60000, service at 48000, limit 10000: 12000 > 10000
					// adds a reminder. A limit of 0 switches that test off, and either test alone
					// is enough.
					if ((((MAXODOMETER - odometer) > requireODOMETER && requireODOMETER > 0) || ((MAXMILLIS - millis) > requireMillis && requireMillis > 0))) 
					{
						// This looks for any plan for the pair, active or not, so an existing
						// inactive plan also stops a new reminder from being inserted.
						Cursor p = mDB.rawQuery(
								"select * from plan where car = \"" + car
										+ "\"" + " AND detail = \"" + detail + "\"", null);

						// if plan don`t contain
						if (p.getCount() <= 0) 
						{
							ContentValues cv = new ContentValues();
							cv.put("car", car);
							cv.put("detail", detail);
							cv.put("is_active", 1);
							cv.put("type", 2);
							cv.put("comment", "Автоматическое напоминание");
							mDB.insert("plan", null, cv);
						}
						p.close();
					}
				}
				d.close();
			}
			c.close();
		}
		odometerCursor.close();
	}

	
	/**
	 * Returns null unless the id belongs to an active fuel entry (type 1).
	 */
	public String getManagementNameByID(long mFuelPrefID)
	{
		String result = null;
		Cursor c = mDB.rawQuery(" select * from management where type = 1 and is_active = 1 and _id = " + mFuelPrefID, null);
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			result = c.getString(c.getColumnIndex("name"));
			c.close();
		} else
			c.close();
		return result;
	}
	
	/*******************************for debug *********************************/
	public static void printCursor(Cursor c) 
	{
		// Logs the column names, then each row with every value read as a string, under the tag
		// Cursor; the cursor is left on its last row and is not closed.
		if (c.getCount() > 0) 
		{
			Log.d("Cursor", "length = " + c.getCount());
			String columns = "";
			int j;
			for (j = 0; j < c.getColumnCount(); j++)
				columns += c.getColumnName(j) + " | ";
			Log.d("Cursor", columns);
			for (int i = 0; i < c.getCount(); i++) 
			{
			    String str = "";
				c.moveToPosition(i);
				for (j = 0; j < c.getColumnCount(); j++)
					str += c.getString(j) + " | ";
				Log.d("Cursor", str);
			}
		} 
		else 
		{
			Log.d("Cursor", "count !>0");
		}
	}
	
	/********************** экспорт в формат CSV **********************/
	public boolean saveCSV(String fileName) 
  	{
	  		// Builds the whole CSV text in memory, then writes it to fileName in the directory
	  		// named by R.string.path on external storage. The file uses cp1251, semicolons between
	  		// fields, CRLF between rows and a header line first. Returns true after writing, and
	  		// false on file errors or when there are no records.
	  		Cursor c = mDB.rawQuery(" select records.type as type," +
	  				"records.odometer as odometer,cars.name as car_name, " +
					"management.name as detail_name, records.millis as time , " +
					"service_name,liters,cost,records.price as price,price_work " +
					" from records " +
					"INNER JOIN cars ON " +
					"records.car = cars._id " +
					"INNER JOIN  management ON " +
					"records.detail = management._id ORDER BY time " ,  null);
	  		
	  		int count = c.getCount();
	  		
	  		if (count > 0) 
	  		{
	  			
	  			String result = "Тип записи;Одометр;Машина;Деталь;Дата и время;" +
						"Сервис;Литры;Полная стоимость;Стоимость детали(или цена за литр);" +
						"Стоимость работы\r\n"; 
	  			
	  			for (int i= 0 ; i < count; i++) 
	  			{
	  				c.moveToPosition(i);
	  				int countColumns = c.getColumnCount();
	  				String row = "";
	  				
	  				for (int j= 0; j < countColumns; j++) 
	  				{
	  					String tmpStr = "";
	  					// Column indexes follow the select list: 0 is type, 4 is millis, and 6
	  					// onward are liters, cost, price and price_work, so reordering the select
	  					// breaks these branches. A type code outside 1 to 4 leaves the field
	  					// empty.
	  					if (j == 0)
	  					{
	  						switch(c.getInt(j))
	  						{
	  						case 1: tmpStr += "Заправка"; break;
	  						case 2: tmpStr += "Ремонт"; break;
	  						case 3: tmpStr += "Прочее"; break;
	  						case 4: tmpStr += "Доход"; break;
	  						default: break;
	  						}
	  					}
	  					else
	  					if (j == 4) // дата и время в читаемом виде
	  					{
	  						TimeBuilder tb = new TimeBuilder(mCtx);
	  						tmpStr = tb.getDateTime(c.getLong(j), true);
	  						
	  					}
	  					else 
	  					{
	  						if (j >= 6)
	  						{
	  							// в числах точка заменяется запятой
	  							tmpStr = "" + c.getString(j);
	  							// Joining null to a string gives the text "null", which is turned
	  							// back into an empty field.
	  							if (tmpStr.equals("null"))
	  								tmpStr = "";
	  							tmpStr = tmpStr.replace(".", ",");
	  						}
	  						else
	  						{
	  							tmpStr = "" + c.getString(j);
	  							if (tmpStr.equals("null"))
	  								tmpStr = "";
	  						}
	  					}

	  					// поле с " или ; берётся в кавычки, а кавычки внутри удваиваются
	  					if (tmpStr.contains("\"") || tmpStr.contains(";"))
	  					{
	  						// Example: the field a;b"c is written as "a;b""c".
	  						tmpStr = tmpStr.replace("\"", "\"\"");
	  						tmpStr = "\"" + tmpStr + "\"";
	  					}
	  					
	  					row += tmpStr;
	  					if (j < countColumns - 1)
	  						row += ";";
	  				}
	  			
	  				// No line break follows the last row, so the file has no trailing CRLF.
	  				if (i < count - 1)
	  					row += "\r\n";
	  				result += row;
	  			}
	  			
	  			c.close();
	  			File sd = Environment.getExternalStorageDirectory();
				File saveDir = new File(sd, mCtx.getResources().getString(R.string.path));
				// Creates the export directory and any missing parents before the file is opened.
				if (!saveDir.exists()) 
				{
					saveDir.mkdirs();
				}
			

				OutputStream myOutput = null;
				try 
				{
					myOutput = new BufferedOutputStream(new FileOutputStream(
							saveDir.getAbsolutePath() + "/" + fileName, false));		// файл перезаписывается
					
					// Closing the writer also closes myOutput; the finally block closes the stream
					// again when an exception skipped that step.
					OutputStreamWriter writer = new OutputStreamWriter(myOutput, "cp1251");
					
					writer.write(result);

					writer.flush();
					writer.close();
			
				} 
				catch (FileNotFoundException e) 
				{
					return false;
				} 
				catch (IOException e) 
				{
					return false;
				}
				finally
				{
					try { if (myOutput != null) myOutput.close(); } catch (IOException e) {}
				}
	  		}
	  		else
	  		{
	  			// When there are no records, a toast is shown through mCtx and false is returned
	  			// without creating a file.
	  			Toast.makeText(mCtx, "Нет записей", Toast.LENGTH_LONG).show();
	  			return false;
	  		}
			return true;
  	}
	
	/**
	 * Список всех авто
	 * @return NULL = void DB
	 */
	public CharSequence[] getCarsNames() 
	{
		// Index 0 holds the all-cars label, and index i + 1 holds the car at sorted position i;
		// returns null when there are no cars.
		CharSequence[] result = null;
		Cursor c = mDB.rawQuery(" select * from cars order by name", null);
		if (c.getCount() > 0) 
		{
			result = new CharSequence[c.getCount() + 1];
			
			result[0] = "Все авто";
			
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) 
			{
				c.moveToPosition(i);
				result[i + 1] = c.getString(c.getColumnIndex("name"));
			}
			c.close();
		} else
			c.close();
		return result;
	}
	

	/**
	 * Runs parallel to getCarsNames: index 0 holds -1, the value getRecords and getCarNameByID
	 * treat as all cars.
	 */
	public CharSequence[] getCarsIDs() 
	{
		CharSequence[] result = null;
		Cursor c = mDB.rawQuery(" select * from cars order by name", null);
		if (c.getCount() > 0) 
		{
			result = new CharSequence[c.getCount() + 1];
			
			result[0] = "-1";
			
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) 
			{
				c.moveToPosition(i);
				result[i + 1] = c.getString(c.getColumnIndex("_id"));
			}
			c.close();
		} else
			c.close();
		return result;
	}

	
	public String getCarNameByID(long mCarPrefID) 
	{
		String s = null;
		// -1 returns the all-cars label without a query; an id with no car gives null.
		if (mCarPrefID == -1) 
		{
			s = "Все авто";
		} 
		else 
		{
			Cursor c = mDB.rawQuery(" select * from cars where _id = "
					+ mCarPrefID, null);
			if (c.getCount() > 0) 
			{
				c.moveToFirst();
				s = c.getString(c.getColumnIndex("name"));
				c.close();
			} 
			else
				c.close();
		}
		return s;
	}
	
	/******************************* VIP FEATURES ************************************************************/
	public long addVip()
	{
		// Inserts one fixed row and returns its id, or -1.
		ContentValues cv = new ContentValues();
		
		cv.put("vip_column", "vip_value");
		return mDB.insert("vip_table", null, cv);
	}
	
	public int removeVip()
	{
		// Deletes every row of vip_table and returns how many were removed.
		return mDB.delete("vip_table", null, null);
	}
}
