/*
 * Base type holding a name and value, with subclasses defining how both are set and read back.
 */
package unnamed;

public abstract class AbstractSetting {

    protected String name;
    protected String value;

    public AbstractSetting() {
        super();
    }

    public abstract void setValues(String name, String value);

    public abstract String[] getValues();
}
