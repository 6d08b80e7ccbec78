package com.gartedor.lc.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gartedor.lc.db.DaoSession;
import com.gartedor.lc.model.Contacts;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "CONTACTS": 手机通讯录. */
public class ContactsDao extends AbstractDao<Contacts, Long> {

    public static final String TABLENAME = "CONTACTS";

    /**
     * Properties of entity Contacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is Integer while the DAO key type is Long. getKey and readKey bridge
         * the two.
         */
        public final static Property C_id = new Property(0, Integer.class, "c_id", true, "C_ID");
        public final static Property Contact_id = new Property(1, Integer.class, "contact_id", false, "CONTACT_ID");
        public final static Property Display_name = new Property(2, String.class, "display_name", false, "DISPLAY_NAME");
        public final static Property Number = new Property(3, String.class, "number", false, "NUMBER");
        public final static Property User_id = new Property(4, Integer.class, "user_id", false, "USER_ID");
    };

    public ContactsDao(DaoConfig config) {
        super(config);
    }

    public ContactsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps C_ID values of deleted rows from coming back.
        db.execSQL("CREATE TABLE " + constraint + "'CONTACTS' (" + //
                "'C_ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: c_id
                "'CONTACT_ID' INTEGER," + // 1: contact_id
                "'DISPLAY_NAME' TEXT," + // 2: display_name
                "'NUMBER' TEXT," + // 3: number
                "'USER_ID' INTEGER);"); // 4: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contacts entity) {
        // Cleared first so a null field binds as NULL, not the previous entity's value.
        stmt.clearBindings();

        Integer c_id = entity.getC_id();
        if (c_id != null) {
            stmt.bindLong(1, c_id);
        }

        Integer contact_id = entity.getContact_id();
        if (contact_id != null) {
            stmt.bindLong(2, contact_id);
        }

        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(3, display_name);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }

        Integer user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(5, user_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key as a long, the same value getKey widens from c_id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contacts readEntity(Cursor cursor, int offset) {
        Contacts entity = new Contacts( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // c_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // contact_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // display_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // number
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // user_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contacts entity, int offset) {
        entity.setC_id(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setContact_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDisplay_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Unlike the other columns, a NULL user_id leaves the entity's current value in place
        // instead of setting it to null.
        if (!cursor.isNull(offset + 4)) {
            entity.setUser_id(cursor.getInt(offset + 4));
        }
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contacts entity, long rowId) {
        // Cast to int, so a rowId above Integer.MAX_VALUE would wrap. The returned key keeps the
        // full long.
        entity.setC_id((int) rowId);
        return rowId;
    }

    // The Integer key is handed to greenDAO as Long: a numeric key gets an IdentityScopeLong.

    /** @inheritdoc */
    @Override
    public Long getKey(Contacts entity) {
        // An entity not yet inserted has no c_id and so no key.
        if(entity != null && entity.getC_id() != null) {
            return entity.getC_id().longValue();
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
