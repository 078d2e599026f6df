/*
 * name has no setter, so this class never assigns it; it stays null unless it is filled from
 * outside.
 */
package invent.rtmart.merchant.models;

/**
 * One entry of the gender picker; only its display name is read.
 */
public class GenderModel {
    private String name;

    public String getName() {
        return name;
    }
}
