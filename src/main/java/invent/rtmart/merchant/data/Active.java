/*
 * Plain holder for one key and its value, with no checks of its own; any field may be null, and
 * nothing here stops two rows from sharing a key.
 */
package invent.rtmart.merchant.data;

/**
 * One row of ActiveData's key/value table. id stays null until the row has been saved; ActiveData
 * then writes the id SQLite assigned back onto the object.
 */
public class Active {

	private Integer id;
	private String activeKey;
	private String activeValue;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getActiveKey() {
		return activeKey;
	}

	public void setActiveKey(String activeKey) {
		this.activeKey = activeKey;
	}

	public String getActiveValue() {
		return activeValue;
	}

	public void setActiveValue(String activeValue) {
		this.activeValue = activeValue;
	}
}
