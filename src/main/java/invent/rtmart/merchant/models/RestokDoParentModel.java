/*
 * Plain mutable holder for one planned DO. The numeric fields default to 0 and the others to null
 * until set.
 */
package invent.rtmart.merchant.models;

/**
 * One planned delivery order (DO) of a restock checkout, kept in RestokDoSendData. id is the local
 * row id, null until saved; date is the chosen delivery date, maxDo the quantity this DO may
 * carry, typeDo "0" (flexible maximum) or "1" (fixed), and valid the flag RestokDoSendData's
 * selectListValid and updateToValid work on (1 = valid).
 */
public class RestokDoParentModel {
    private Long id;
    private String date;
    /**
     * An int, so an unset maximum reads 0.
     */
    private int maxDo;
    /**
     * A string, so "0" and "1" must be tested with equals.
     */
    private String typeDo;
    /**
     * Starts at 0, so a new model is not valid until it is set to 1.
     */
    private int valid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMaxDo() {
        return maxDo;
    }

    public void setMaxDo(int maxDo) {
        this.maxDo = maxDo;
    }

    public String getTypeDo() {
        return typeDo;
    }

    public void setTypeDo(String typeDo) {
        this.typeDo = typeDo;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
