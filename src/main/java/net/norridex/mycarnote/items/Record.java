/*
 * Mutable holder for one logged record. Ids and the type are ints, the time is a long, amounts and
 * odometer are strings, and the car, detail and service names sit beside their ids.
 */
package net.norridex.mycarnote.items;

public class Record {
	public int id = 0;
	public long time = 0;
	public String comment = "";
	public int detail_id = 0;
	public String liters = "";
	public String cost = "";
	public String price = "";
	public String work_price = "";
	public int car_id = 0;
	public String car_name = "";
	public String detail_name = "";
	public String odometer = "";
	public String service_name = "";
	public int type = 0;
}
