package com.gartedor.lc.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gartedor.lc.db.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "SALES": 客户经理，每个客户一条（主键 customerId）. */
public class SalesDao extends AbstractDao<Sales, Long> {

    public static final String TABLENAME = "SALES";

    /**
     * Properties of entity Sales.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CustomerId = new Property(0, Long.class, "customerId", true, "CUSTOMER_ID");
        public final static Property SalesId = new Property(1, Long.class, "salesId", false, "SALES_ID");
        public final static Property SalesName = new Property(2, String.class, "salesName", false, "SALES_NAME");
        public final static Property SalesMobile = new Property(3, String.class, "salesMobile", false, "SALES_MOBILE");
    };

    public SalesDao(DaoConfig config) {
        super(config);
    }

    public SalesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CUSTOMER_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid.
        // Inserting an id that already exists fails on the key.
        db.execSQL("CREATE TABLE " + constraint + "'SALES' (" + //
                "'CUSTOMER_ID' INTEGER PRIMARY KEY," + // 0: customerId
                "'SALES_ID' INTEGER," + // 1: salesId
                "'SALES_NAME' TEXT," + // 2: salesName
                "'SALES_MOBILE' TEXT);"); // 3: salesMobile
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SALES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Sales entity) {
        // Cleared first so a null field binds as NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long customerId = entity.getCustomerId();
        // A null customerId binds NULL, letting SQLite pick the next rowid.
        if (customerId != null) {
            stmt.bindLong(1, customerId);
        }

        Long salesId = entity.getSalesId();
        if (salesId != null) {
            stmt.bindLong(2, salesId);
        }

        String salesName = entity.getSalesName();
        if (salesName != null) {
            stmt.bindString(3, salesName);
        }

        String salesMobile = entity.getSalesMobile();
        if (salesMobile != null) {
            stmt.bindString(4, salesMobile);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sales readEntity(Cursor cursor, int offset) {
        Sales entity = new Sales( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // customerId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // salesId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // salesName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // salesMobile
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sales entity, int offset) {
        entity.setCustomerId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSalesId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSalesName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSalesMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Sales entity, long rowId) {
        // rowId is the CUSTOMER_ID, since that column aliases the rowid.
        entity.setCustomerId(rowId);
        return rowId;
    }


    /** @inheritdoc */
    @Override
    public Long getKey(Sales entity) {
        if(entity != null) {
            // A null entity, or one without a customerId, has a null key.
            return entity.getCustomerId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
