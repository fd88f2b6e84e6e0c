package com.fendatro.reporter.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access used by the reporter: one row, a batch, delete by condition, query and update of
 * the is_right_now flag.
 */
public interface IDB<T> {

    /**
     * @return the new row id, or -1 on failure
     */
    long insert(T t);

    void insert(List<T> list);

    void delete(String whereClause);

    ArrayList<T> query(String[] whereArgs);

    void update(Boolean isRightNow, String[] whereArgs);
}
