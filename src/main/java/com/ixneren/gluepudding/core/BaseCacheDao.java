/*
 * ORMLite DAO adding an upsert keyed by any field filter, a lookup on the "id" column, and the
 * last inserted row id. createOrUpdate queries rows matching the filter. If any exist, it copies
 * the first match's id into the new object and updates by that id; otherwise it inserts the
 * object.
 */
package com.ixneren.gluepudding.core;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class BaseCacheDao<T, ID> extends BaseDaoImpl<T, ID> {

    public BaseCacheDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Reads the id value from data and writes it into cache, so that update targets data's row;
     * throws if the table has no id field.
     */
    public void copyIdValue(T data, T cache) throws SQLException {
        checkForInitialized();
        FieldType idField = this.tableInfo.getIdField();
        if(idField == null) {
            throw new SQLException("Class " + this.dataClass + " does not have an id field");
        } else {
            idField.assignField(cache, idField.extractJavaFieldValue(data), false, this.getObjectCache());
        }
    }

    /**
     * Example: the filter {book_id: 5} matches a row with id 12, so cache gets id 12, is updated,
     * and the status reports updated. A null cache gives neither created nor updated, with 0 rows.
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(T cache,Map<String, Object> filter) throws SQLException {
        if (cache == null) {
            return new Dao.CreateOrUpdateStatus(false, false, 0);
        } else {
            int result;
            List<T> tst = queryForFieldValues(filter);
            if (tst.size() > 0) {
                copyIdValue(tst.get(0), cache);
                result = update(cache);
                return new Dao.CreateOrUpdateStatus(false, true, result);
            } else {
                result = create(cache);
                return new Dao.CreateOrUpdateStatus(true, false, result);
            }
        }
    }

    /**
     * Builds a raw "id=<value>" where clause and returns the first match. Any exception is
     * printed, and null is returned.
     */
    public T getByKeyId(Integer id) {
        T t = null;
        String sql = "id=" + id;
        try {
            QueryBuilder<T, ID> q = this.queryBuilder();
            q.where().raw(sql);
            t = q.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public long getLastInsertId() throws SQLException {
        // SQLite's last_insert_rowid() is per connection, so it reflects the latest insert on the
        // connection that runs this query.
        return queryRawValue("select last_insert_rowid();");
    }
}
