package cn.jj.sdkcomtools.utils;

/**
 * Interfaces shared by the utilities.
 */
public class Interface {

    /**
     * A row that knows its insert statement and the values bound to it.
     */
    public interface ITableRow {
        String insertSql();

        Object[] fields();
    }
}
