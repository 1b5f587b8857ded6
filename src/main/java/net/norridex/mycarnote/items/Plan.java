/*
 * Mutable holder for a plan entry, linking a comment to a detail and a car by both id and name,
 * plus an int type.
 */
package net.norridex.mycarnote.items;

public class Plan {
    public int id = 0;
    public String comment = "";
    public int detail_id = 0;
    public String det_name = "";
    public String car_name = "";
    public int car_id = 0;
    public int type = 0;

    /**
     * Builds a dump with one "name = value" line per field, seven in all, ending in a newline.
     */
    public CharSequence print() {
        return "id = " + id + "\ncomment = " + comment + "\ndetail_id = " + detail_id + "\ndet_name = " + det_name + "\ncar_name = " + car_name + "\ncar_id = " + car_id + "\ntype = " + type + "\n";
    }
}
