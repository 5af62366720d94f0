/*
 * Holds one recorded app action (its time, type, rate per thousand, cost, publisher and unit
 * number) with the JSON names Gson uses, and treats two records as the same action when their type
 * and time match.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ActionRecord {
    @SerializedName("time")
    public String time;

    @SerializedName("actionType")
    public String actionType;

    @SerializedName("rpm")
    public double rpm;

    @SerializedName("cost")
    public double cost;

    /**
     * The JSON key is "pub" although the field is publisher, so changing the annotation changes
     * the JSON this class reads and writes.
     */
    @SerializedName("pub")
    public String publisher;

    @SerializedName("unit")
    public long unit;


    public ActionRecord(String time, String actionType, double rpm, double cost, String pub, long unit) {
        this.time = time;
        this.actionType = actionType;
        this.rpm = rpm;
        this.cost = cost;
        this.publisher = pub;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // an ActionRecord.
        if (o == null || ActionRecord.class != o.getClass()) {
            return false;
        }

        ActionRecord that = (ActionRecord) o;

        // Equality uses only actionType and time; a null equals only null.
        return Objects.equals(this.actionType, that.actionType) && Objects.equals(this.time, that.time);
    }

    /**
     * Built from the same two fields as equals, so equal records have equal hash codes.
     */
    @Override
    public int hashCode() {
        // Start 7 and multiplier 31 fold in time, then actionType; with both null this gives
        // 31*(31*7+0)+0 = 6727.
        int result = 7;
        result = 31 * result + (time == null ? 0 : time.hashCode());
        result = 31 * result + (actionType == null ? 0 : actionType.hashCode());
        return result;
    }

}
