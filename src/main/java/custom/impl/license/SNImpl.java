/*
 * Serial-number accessor: the getter always returns "00000" and the setter ignores its argument.
 */
package custom.impl.license;

public class SNImpl {
    public String getSerialNO() {
        return "00000";
    }

    public void setSerialNO(String sn) {
        return;
    }
}
