/*
 * Mutable holder for one car's details. Its string fields start as empty strings rather than null,
 * and the two millisecond fields start at 0.
 */
package net.norridex.mycarnote.items;

public class Car {
    public int id = 0;
    public String name = "";
    public String maker = "";
    public String model = "";
    public String date = "";
    public long millis_buy;
    public long millis_start;
    public String datebuy = "";
    public String engine = "";
    public String price = "";
    public String color = "";
    public String vin = "";
    public String body = "";
    public String comment = "";
    public String odometer = "";
}
