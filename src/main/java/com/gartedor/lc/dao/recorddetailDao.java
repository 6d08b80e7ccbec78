/*
 * Maps recorddetail objects, repayment rows with Double amounts and fees, String dates and status,
 * and Long day counts and flags, to the SQLite table RECORDDETAIL for the greenDAO AbstractDao
 * base. bindValues writes all 13 fields to slots 1 to 13, and both readEntity forms read cursor
 * offsets 0 to 12 in the same order, so the Properties ordinals, the column list, the bind slots
 * and the offsets must change together. The key LEND_REPAY_RECORD_ID comes from the entity rather
 * than from SQLite: updateKeyAfterInsert and getKey both return the entity's own id and need it to
 * be non-null.
 */
package com.gartedor.lc.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gartedor.lc.db.DaoSession;
import com.gartedor.lc.db.recorddetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "RECORDDETAIL". */
public class recorddetailDao extends AbstractDao<recorddetail, Long> {

    /**
     * The quoted 'RECORDDETAIL' literals in createTable and dropTable do not read this constant
     * and must match it.
     */
    public static final String TABLENAME = "RECORDDETAIL";

    /**
     * Properties of entity recorddetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 follow the column order; the key is a Long held on the entity, Double
         * properties map to REAL columns, and String properties, including the dates, map to TEXT.
         */
        public final static Property LendRepayRecordId = new Property(0, Long.class, "lendRepayRecordId", true, "LEND_REPAY_RECORD_ID");
        public final static Property MonthRepay = new Property(1, Double.class, "monthRepay", false, "MONTH_REPAY");
        public final static Property OverdueDays = new Property(2, Long.class, "overdueDays", false, "OVERDUE_DAYS");
        public final static Property ShouldOverdueFee = new Property(3, Double.class, "shouldOverdueFee", false, "SHOULD_OVERDUE_FEE");
        public final static Property ShouldPenaltyFee = new Property(4, Double.class, "shouldPenaltyFee", false, "SHOULD_PENALTY_FEE");
        public final static Property RepaidTime = new Property(5, String.class, "repaidTime", false, "REPAID_TIME");
        public final static Property EarlyRepayAmount = new Property(6, Double.class, "earlyRepayAmount", false, "EARLY_REPAY_AMOUNT");
        public final static Property DueDate = new Property(7, String.class, "dueDate", false, "DUE_DATE");
        public final static Property RefundPeriods = new Property(8, String.class, "refundPeriods", false, "REFUND_PERIODS");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property Amount = new Property(10, Double.class, "amount", false, "AMOUNT");
        /**
         * The column name IS_APPIY_DELAY must stay identical to the one in createTable, because
         * queries use this constant's name.
         */
        public final static Property IsApplyDelay=new Property(11, Long.class, "isApplyDelay", false, "IS_APPIY_DELAY");
        /**
         * REPAIDTYPE is the last column (ordinal 12), so it binds to slot 13 and is read at offset
         * + 12.
         */
        public final static Property RepaidType = new Property(12, String.class, "repaidType", false, "REPAIDTYPE");
    }
    
    /**
     * Both constructors only pass their arguments to AbstractDao; the second form also records the
     * owning DaoSession.
     */
    public recorddetailDao(DaoConfig config) {
        super(config);
    }
    
    public recorddetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this produces CREATE TABLE IF NOT EXISTS 'RECORDDETAIL' (...),
        // which does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only a column declared exactly INTEGER PRIMARY KEY aliases SQLite's rowid, so this LONG
        // key is kept separate from the row id, and updateKeyAfterInsert ignores rowId for that
        // reason.
        db.execSQL("CREATE TABLE " + constraint + "'RECORDDETAIL' (" + //
                "'LEND_REPAY_RECORD_ID' LONG PRIMARY KEY ," + // 0: lendRepayRecordId
                "'MONTH_REPAY' REAL," + // 1: monthRepay
                "'OVERDUE_DAYS' LONG," + // 2: overdueDays
                "'SHOULD_OVERDUE_FEE' REAL," + // 3: shouldOverdueFee
                "'SHOULD_PENALTY_FEE' REAL," + // 4: shouldPenaltyFee
                "'REPAID_TIME' TEXT," + // 5: repaidTime
                "'EARLY_REPAY_AMOUNT' REAL," + // 6: earlyRepayAmount
                "'DUE_DATE' TEXT," + // 7: dueDate
                "'REFUND_PERIODS' TEXT," + // 8: refundPeriods
                "'STATUS' TEXT," + // 9: status
                "'AMOUNT' REAL," + // 10: amount
                "'IS_APPIY_DELAY' LONG," + //11: isApplyDelay
                "'REPAIDTYPE' TEXT);"); // 12: repaidType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECORDDETAIL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, recorddetail entity) {
        // The cached statement is reused, so clearing it makes every null field below go in as
        // NULL instead of a value left from the previous entity.
        stmt.clearBindings();
 
        // Each field is bound only when non-null, at slot ordinal + 1; for example, amount
        // (ordinal 10) goes to slot 11.
        Long lendRepayRecordId = entity.getLendRepayRecordId();
        if (lendRepayRecordId != null) {
            stmt.bindLong(1, lendRepayRecordId);
        }
 
        Double monthRepay = entity.getMonthRepay();
        if (monthRepay != null) {
            stmt.bindDouble(2, monthRepay);
        }
 
        Long overdueDays = entity.getOverdueDays();
        if (overdueDays != null) {
            stmt.bindLong(3, overdueDays);
        }
 
        Double shouldOverdueFee = entity.getShouldOverdueFee();
        if (shouldOverdueFee != null) {
            stmt.bindDouble(4, shouldOverdueFee);
        }
 
        Double shouldPenaltyFee = entity.getShouldPenaltyFee();
        if (shouldPenaltyFee != null) {
            stmt.bindDouble(5, shouldPenaltyFee);
        }
 
        String repaidTime = entity.getRepaidTime();
        if (repaidTime != null) {
            stmt.bindString(6, repaidTime);
        }
 
        Double earlyRepayAmount = entity.getEarlyRepayAmount();
        if (earlyRepayAmount != null) {
            stmt.bindDouble(7, earlyRepayAmount);
        }
 
        String dueDate = entity.getDueDate();
        if (dueDate != null) {
            stmt.bindString(8, dueDate);
        }
 
        String refundPeriods = entity.getRefundPeriods();
        if (refundPeriods != null) {
            stmt.bindString(9, refundPeriods);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(11, amount);
        }
        // isApplyDelay and repaidType take slots 12 and 13, matching ordinals 11 and 12.
        Long isApplyDelay = entity.getIsApplyDelay();
        if (isApplyDelay != null) {
            stmt.bindLong(12, isApplyDelay);
        }
        String repaidType=entity.getRepaidType();
        if(repaidType!=null){
        	stmt.bindString(13,repaidType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it is read at offset + 0, and a NULL value gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public recorddetail readEntity(Cursor cursor, int offset) {
        // Offsets run 0 to 12 in the constructor's parameter order; each column is null-checked,
        // so a NULL value becomes null rather than 0 or 0.0.
        recorddetail entity = new recorddetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // lendRepayRecordId
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // monthRepay
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // overdueDays
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // shouldOverdueFee
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // shouldPenaltyFee
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // repaidTime
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // earlyRepayAmount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dueDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // refundPeriods
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // amount
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // isApplyDelay
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // repaidType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, recorddetail entity, int offset) {
        // Refills an existing recorddetail through its setters from the same offsets and with the
        // same null rules as the constructor form above.
        entity.setLendRepayRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMonthRepay(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setOverdueDays(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setShouldOverdueFee(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setShouldPenaltyFee(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setRepaidTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEarlyRepayAmount(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setDueDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRefundPeriods(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAmount(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setIsApplyDelay(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setRepaidType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(recorddetail entity, long rowId) {
    	// rowId is ignored because the key is not SQLite's row id; the method returns the id the
    	// caller set before the insert, so an entity with lendRepayRecordId 42 gives 42 whatever
    	// rowId is. A null id makes longValue() throw NullPointerException.
    	return entity.getLendRepayRecordId().longValue();
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(recorddetail entity) {
        if(entity != null) {
            // A null entity gives null, but a non-null entity must carry an id, since longValue()
            // on a null Long throws NullPointerException.
            return entity.getLendRepayRecordId().longValue();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports that recorddetail objects may be changed in place, which matches the
        // setter-based readEntity above.
        return true;
    }
    
}
