/*
 * Maps User objects to rows of the SQLite table USER for the greenDAO AbstractDao base, which
 * calls these methods itself: createTable and dropTable manage the schema, bindValues fills an
 * insert or update statement from a User, and readKey and the two readEntity methods turn a cursor
 * row back into a key or a User. Three things share one column order and must stay aligned: the
 * Properties ordinals, the CREATE TABLE column list, and the cursor offsets and bind slots, where
 * a bind slot is the ordinal plus one. CUSTOMER_ID is the key, and after an insert
 * updateKeyAfterInsert copies SQLite's row id into it.
 */
package com.gartedor.lc.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gartedor.lc.db.DaoSession;
import com.gartedor.lc.db.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "USER". */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * The quoted 'USER' literals in createTable and dropTable do not read this constant, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which sets its cursor offset; true marks
         * CUSTOMER_ID as the primary key, and the last argument is the SQL column name used by
         * queries.
         */
        public final static Property CustomerId = new Property(0, Long.class, "customerId", true, "CUSTOMER_ID");
        public final static Property AppLendRequestId = new Property(1, Long.class, "appLendRequestId", false, "APP_LEND_REQUEST_ID");
        public final static Property CustomerName = new Property(2, String.class, "customerName", false, "CUSTOMER_NAME");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "MOBILE");
        public final static Property Gender = new Property(4, Long.class, "gender", false, "GENDER");
        public final static Property Education = new Property(5, Long.class, "education", false, "EDUCATION");
        public final static Property LockPattern = new Property(6, String.class, "LockPattern", false, "LOCK_PATTERN");
        public final static Property OccupationNature = new Property(7, Long.class, "occupationNature", false, "OCCUPATION_NATURE");
        public final static Property Marriage = new Property(8, Long.class, "marriage", false, "MARRIAGE");
        public final static Property IsExistChildren = new Property(9, Long.class, "isExistChildren", false, "IS_EXIST_CHILDREN");
        public final static Property ChildrenNumber = new Property(10, Long.class, "childrenNumber", false, "CHILDREN_NUMBER");
        public final static Property IsProvideHouseProperty = new Property(11, Long.class, "isProvideHouseProperty", false, "IS_PROVIDE_HOUSE_PROPERTY");
        public final static Property IdNo = new Property(12, String.class, "idNo", false, "ID_NO");
        /**
         * These three SALES properties still name real columns, so queries on them are valid, but
         * rows written by bindValues only ever hold NULL there.
         */
        public final static Property SalesId = new Property(13, Long.class, "salesId", false, "SALES_ID");
        public final static Property SalesName = new Property(14, String.class, "salesName", false, "SALES_NAME");
        public final static Property SalesMobile = new Property(15, String.class, "salesMobile", false, "SALES_MOBILE");
        /**
         * Declared as Long and stored in the INTEGER column PRODUCTNAME, so bindValues uses
         * bindLong at slot 17 and readEntity uses getLong at offset 16.
         */
        public final static Property productName=new Property(16,String.class,"productName",false,"PRODUCTNAME");
    };

    /**
     * Both constructors hand everything to AbstractDao: the DaoConfig supplies the database and
     * column metadata, and the second form also records the DaoSession that owns this DAO.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the table name; with ifNotExists true
        // the call does nothing on an existing table, and with false execSQL throws in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CUSTOMER_ID declared exactly as INTEGER PRIMARY KEY becomes an alias of SQLite's rowid,
        // so inserting a NULL id makes SQLite assign one, which updateKeyAfterInsert then copies
        // back into the User.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'CUSTOMER_ID' INTEGER PRIMARY KEY ," + // 0: customerId
                "'APP_LEND_REQUEST_ID' INTEGER," + // 1: appLendRequestId
                "'CUSTOMER_NAME' TEXT," + // 2: customerName
                "'MOBILE' TEXT," + // 3: mobile
                "'GENDER' INTEGER," + // 4: gender
                "'EDUCATION' INTEGER," + // 5: education
                "'LOCK_PATTERN' TEXT," + // 6: LockPattern
                "'OCCUPATION_NATURE' INTEGER," + // 7: occupationNature
                "'MARRIAGE' INTEGER," + // 8: marriage
                "'IS_EXIST_CHILDREN' INTEGER," + // 9: isExistChildren
                "'CHILDREN_NUMBER' INTEGER," + // 10: childrenNumber
                "'IS_PROVIDE_HOUSE_PROPERTY' INTEGER," + // 11: isProvideHouseProperty
                "'ID_NO' TEXT," + // 12: idNo
                "'SALES_ID' INTEGER," + // 13: salesId
                "'SALES_NAME' TEXT," + // 14: salesName
                "'SALES_MOBILE' TEXT," + // 15: salesMobile
                "'PRODUCTNAME' INTEGER);"); // 16: productName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement is DROP TABLE 'USER', and execSQL throws if the table
        // does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The compiled statement is reused from one entity to the next, so old values are cleared
        // first; any field skipped below because it is null is then written as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        // Each field follows one pattern: read the boxed value and bind it only when it is
        // non-null, at slot ordinal + 1, so customerId (ordinal 0) goes to slot 1 and idNo
        // (ordinal 12) to slot 13.
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(1, customerId);
        }
 
        Long appLendRequestId = entity.getAppLendRequestId();
        if (appLendRequestId != null) {
            stmt.bindLong(2, appLendRequestId);
        }
 
        String customerName = entity.getCustomerName();
        if (customerName != null) {
            stmt.bindString(3, customerName);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        Long gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(5, gender);
        }
 
        Long education = entity.getEducation();
        if (education != null) {
            stmt.bindLong(6, education);
        }
 
        String LockPattern = entity.getLockPattern();
        if (LockPattern != null) {
            stmt.bindString(7, LockPattern);
        }
 
        Long occupationNature = entity.getOccupationNature();
        if (occupationNature != null) {
            stmt.bindLong(8, occupationNature);
        }
 
        Long marriage = entity.getMarriage();
        if (marriage != null) {
            stmt.bindLong(9, marriage);
        }
 
        Long isExistChildren = entity.getIsExistChildren();
        if (isExistChildren != null) {
            stmt.bindLong(10, isExistChildren);
        }
 
        Long childrenNumber = entity.getChildrenNumber();
        if (childrenNumber != null) {
            stmt.bindLong(11, childrenNumber);
        }
 
        Long isProvideHouseProperty = entity.getIsProvideHouseProperty();
        if (isProvideHouseProperty != null) {
            stmt.bindLong(12, isProvideHouseProperty);
        }
 
        String idNo = entity.getIdNo();
        if (idNo != null) {
            stmt.bindString(13, idNo);
        }
 
        // productName is bound to slot 17, its PRODUCTNAME column. readEntity reads it back at
        // offset 16, so these two places must move together. User has no sales fields, so the
        // SALES_* slots 14-16 stay NULL (the account manager is kept in the SALES table).
        Long productName=entity.getProductName();
        if(productName!=null){
        	stmt.bindLong(17, productName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, so it is read at offset + 0; a NULL CUSTOMER_ID
        // gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow cursor order from offset to offset + 12, then
        // productName at offset + 16. Every column is null-checked so absent values stay null
        // instead of becoming 0.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // customerId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appLendRequestId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // customerName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobile
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // education
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // LockPattern
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // occupationNature
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // marriage
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // isExistChildren
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // childrenNumber
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // isProvideHouseProperty
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // idNo
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // productName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User through its setters, using the same columns and null rules as
        // the constructor form above: offsets 0 to 12 and 16, with 13 to 15 not read.
        entity.setCustomerId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppLendRequestId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCustomerName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEducation(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLockPattern(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOccupationNature(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMarriage(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIsExistChildren(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setChildrenNumber(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setIsProvideHouseProperty(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setIdNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProductName(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId is SQLite's row id for the new row, and because CUSTOMER_ID aliases it the two are
        // the same value; for example, inserting a User with a null customerId into an empty table
        // gives rowId 1, which is stored here as customerId 1.
        entity.setCustomerId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of throwing; otherwise the key is customerId,
        // which stays null on a User that has not been inserted yet.
        if(entity != null) {
            return entity.getCustomerId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports that User objects may be changed in place, which matches updateKeyAfterInsert
        // and the setter-based readEntity, since both write into an existing instance.
        return true;
    }
    
}
