package de.miritec.mais_audit1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import de.miritec.library.common.FileTools;
import de.miritec.mais_audit1.R;

/**
 * Helper for the database "mais_audit" with the tables commission, criterion and element. Criteria
 * point to their commission by ID_com_tech, and elements to their criterion by ID_crit_tech. No
 * foreign key links them, so the delete methods remove child rows themselves. Each negative result
 * of the updt_ methods also shows a toast.
 */
public class C_DB_commission extends SQLiteOpenHelper
{
	// for database
	private static final int    DB_version = 1;       // current version of database
	
	// table creation sql statements
	private static final String table_create_commission =
		
		"create table commission" + " (" +
		"ID_com_tech Text not null," +
		"ID_com Text not null," +
		"com_DT Text not null," +
		"com_DT_FirstUpdt Text not null," +
		"com_DT_Lastupdt Text not null," +
		"com_date_XML Text," +
		
		"com_length integer not null," +
		"com_CompNr Text not null," +
		"com_CompName Text not null," +
		"com_CompLoc Text not null," +
		"com_CompPostCode Text not null," +
		"com_CompAdress Text not null," +

		"com_CheckTyp Text not null," +
		"com_system Text not null," +
		"com_kind Text not null," +
		"com_PDate Text not null," +
		"com_person Text not null," +
		"com_DFrom Text," +
		"com_DTo Text," +
		"com_Reserve1 Text not null," +
		"com_Reserve2 Text not null," +
		"com_CompLast Text not null," +
		"com_QuestionCount integer not null," +
		"com_proof Text not null," +
		"com_HasErrors integer not null," + 
		"com_DT_file text not null," +
		"PRIMARY KEY (ID_com, com_length, com_DT, com_DT_file)" + ")";
	private static final String table_drop_commission = "drop table commission";
	
	
	/**
	 * ID_crit_tech alone is the key, so it must be unique across all commissions, not only within
	 * one.
	 */
	private static final String table_create_criterion =
		
		"create table criterion" + " (" +
		"ID_crit_tech Text not null," +
		"ID_crit Text not null," +
		"ID_crit_HTML Text not null," +
		"ID_com_tech Text not null," +
		"crit_text Text not null," +
		"crit_kind integer not null," +
		"crit_kind_a integer not null," +
		"crit_FirstUpdt Text not null," +
		"crit_LastUpdt Text not null," +
		"crit_eval integer not null," +
		"crit_Memo1 Text not null," +
		"PRIMARY KEY (ID_crit_tech)" + ")";
	/**
	 * Serves the reads and deletes of criteria by ID_com_tech.
	 */
	private static final String table_index_criterion_1 = "create index idx_criterion_1 on criterion (ID_com_tech)";
	private static final String table_drop_criterion = "drop table criterion";

	
	private static final String table_create_element =
		
		"create table element" + " (" +
		"ID_el_tech text not null," +
		"ID_el Text not null," +
		"ID_crit_tech Text not null," +
		"ID_com_tech Text not null," +
		"el_kind integer not null," +
		"el_name_a Text not null," +
		"el_val Text," +
		"el_kind_a Integer not null," +
		"el_values Text not null," +
		"el_FirstUpdt text not null," +
		"el_LastUpdt Text not null," +
		"PRIMARY KEY (ID_el_tech)" + ")";
	/**
	 * Index on ID_crit_tech. Element queries and deletes by ID_com_tech alone do not use it.
	 */
	private static final String table_index_element_1 = "create index idx_element_1 on element (ID_crit_tech)";
	private static final String table_drop_element = "drop table element";

	
	/**
	 * helper for the database with all three tables for a full audit
	 */
	public C_DB_commission (Context context)
	{
		// Raising DB_version makes SQLiteOpenHelper call onUpgrade, which alters no table, so a
		// schema change here reaches only newly created databases.
		super (context, "mais_audit", null, DB_version);
	}

	
	/**
	 * create all three tables and their indexes for a full audit
	 */
	@Override
	public void onCreate (SQLiteDatabase db)
	{
		// Each index is created after its table, since create index fails on a missing table.
		db.execSQL (table_create_commission);        // table commission
		db.execSQL (table_create_criterion);         // table criterion
		db.execSQL (table_index_criterion_1);        // index criterion_1
		db.execSQL (table_create_element);           // table element
		db.execSQL (table_index_element_1);          // index element_1
		return;
	}

	
	/**
	 * Returns null instead of an empty cursor. A non-null cursor holds at least one row and must
	 * be closed by the caller.
	 */
	public static Cursor getCritsOfACom (SQLiteDatabase db, String ID_com_tech)
	{
		Cursor cCriterion = null;
		
		try
		{
			cCriterion = db.query ("criterion", null, "ID_com_tech=?", new String[] { ID_com_tech }, null, null, null);
		}
		catch (Exception e)
		{
		}
		if (cCriterion.getCount () == 0)
		{
			cCriterion.close ();
			cCriterion = null;
		}
		return cCriterion;    // null, if no rec in cCriterion
	}
	
	
	/**
	 * ID_com_tech is not in the primary key, so the cursor may hold more than one row. It returns
	 * null when none match.
	 */
	public static Cursor getCom (SQLiteDatabase db, String ID_com_tech)
	{
		Cursor cCom = null;
		
		try
		{
			cCom = db.query ("commission", null, "ID_com_tech=?", new String[] { ID_com_tech }, null, null, null);
		}
		catch (Exception e)
		{
		}
		if (cCom.getCount () == 0)
		{
			cCom.close ();
			cCom = null;
		}
		return cCom;               // null, means: PK not found
	}
	
	
	/*
	 Rec into table commission, or update of table commission
	
	0 normal (no action was run) not used
	-1 error (ID_com_tech or ID_com or com_DT or com_length or com_DT_file are NULL) [ insert only ]
	-2 Primary Key unique index violation [ insert only ]
	-3 insert error [ insert only ]
	-4 update error [ update only ]
	
	-5 error while deleting element rec
	
	1 rec was inserted [ insert ]
	2 rec was updated [ update ]
	3 delete done
	
	-6  error while updating commission, when updating only one field, ex: com_HasErrors
	
	-7 error while deleting all from commission
	4 delete all done
	
	 */
	public Integer updt_commission (Context curr_cont,
									int mode,
									SQLiteDatabase db, String ID_com_tech, String ID_com, String com_DT, String com_DT_FirstUpdt,
									String com_DT_LastUpdt, String com_date_XML, Long com_length, String com_CompNr, String com_CompName,
									String com_CompLoc, String com_CompPostCode, String com_CompAdress, String com_CheckTyp, String com_system,
									String com_kind, String com_PDate, String com_person, String com_DFrom, String com_DTo, String com_Reserve1,
									String com_Reserve2, String com_CompLast, Integer com_QuestionCount, String com_proof, Integer com_HasErrors, String com_DT_file)
	{
		// mode 1 inserts and mode 2 updates. Any other mode fills no values, skips both branches
		// and returns 0.
		Integer ret_code = 0;
		Cursor cCom;

		
		// only for insert
		if (mode == 1)
		{
			if ((ID_com == null) || (com_DT == null) || (com_length == null) || (ID_com_tech == null) || (com_DT_file == null))
			{
				Toast.makeText(curr_cont, curr_cont.getString(R.string.db_error_commission_1), Toast.LENGTH_LONG).show ();
				return -1;
			}
			
			// The duplicate check uses exactly the four primary key columns. com_length goes in as
			// text, e.g. 1024 becomes "1024", and the integer affinity of com_length makes SQLite
			// compare it as the number 1024.
			cCom = db.query ("commission", new String[] { "ID_com" }, "ID_com=? and com_DT=? and com_length=? and com_DT_file=?",
							 new String[] { ID_com, com_DT, com_length.toString (), com_DT_file }, null, null, null);
			if (cCom.getCount () > 0)
			{
				cCom.close ();
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_commission_2), Toast.LENGTH_LONG).show ();
				return -2;
			}
			cCom.close ();
		}
		
		ContentValues cv = new ContentValues ();
		
		if ((mode == 1) || (mode == 2))
		{
			cv.put ("ID_com_tech", ID_com_tech);
			cv.put ("ID_com", ID_com);
			cv.put ("com_DT", com_DT);
			// These and com_PDate, com_CompLast, com_QuestionCount, com_HasErrors and com_DT_file
			// are put unchanged. Their columns are not null, so a null here makes insert return -1
			// and the method -3. Only com_date_XML, com_DFrom and com_DTo may stay null.
			cv.put ("com_DT_FirstUpdt", com_DT_FirstUpdt);
			cv.put ("com_DT_LastUpdt", com_DT_LastUpdt);
			cv.put ("com_date_XML", com_date_XML);
			
			cv.put ("com_length", com_length);
			// Not null text columns get "" for a null argument, so the insert does not fail on
			// them.
			cv.put ("com_CompNr", (com_CompNr != null) ? com_CompNr : "");
			cv.put ("com_CompName", (com_CompName != null) ? com_CompName : "");
			cv.put ("com_CompLoc", (com_CompLoc != null) ? com_CompLoc : "");
			cv.put ("com_CompPostCode", (com_CompPostCode != null) ? com_CompPostCode : "");
			cv.put ("com_CompAdress", (com_CompAdress != null) ? com_CompAdress : "");
			cv.put ("com_CheckTyp", (com_CheckTyp != null) ? com_CheckTyp : "");
			cv.put ("com_system", (com_system != null) ? com_system : "");
			cv.put ("com_kind", (com_kind != null) ? com_kind : "");
			cv.put ("com_PDate", com_PDate);
			cv.put ("com_person", (com_person != null) ? com_person : "");
			cv.put ("com_DFrom", com_DFrom);
			cv.put ("com_DTo", com_DTo);
			cv.put ("com_Reserve1", (com_Reserve1 != null) ? com_Reserve1 : "");
			cv.put ("com_Reserve2", (com_Reserve2 != null) ? com_Reserve2 : "");
			cv.put ("com_CompLast", com_CompLast);
			cv.put ("com_QuestionCount", com_QuestionCount);
			cv.put ("com_proof", (com_proof != null) ? com_proof : "");
			cv.put ("com_HasErrors", com_HasErrors);
			cv.put ("com_DT_file", com_DT_file);
		}

		
		if (mode == 1)
		{
			// insert cv into table commission
			Long ret = db.insert ("commission", null, cv);
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so the result is
			// checked here.
			if (ret <= 0L)
			{
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_commission_3), Toast.LENGTH_LONG).show ();
				return -3;
			}
			ret_code = 1;    // insert OK
		}
		
		if (mode == 2)
		{
			// update table commission
			Integer ret_upd = db.update ("commission", cv, "ID_com_tech=?", new String[] { ID_com_tech });
			// The update matches by ID_com_tech, which is not part of the primary key. Every row
			// with it gets the same values, and no matched row gives -4.
			if (ret_upd <= 0)
			{
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_commission_4), Toast.LENGTH_LONG).show ();
				return -4;
			}
			ret_code = 2;    // update OK
		}
		
		return ret_code;

	}
	
	
	public Integer updt_commission_OneField (Context curr_cont, SQLiteDatabase db, String ID_com_tech, String sColumn, String sValue)
	{
		Integer ret_code = 0;
		
		
		/*
 		 alter only one column in the specified rec in commission
		 */
		// first ckeck, if rec must be in database
		Cursor cCom = null;
		try
		{
			cCom = db.query ("commission", null, "ID_com_tech=?", new String[] { ID_com_tech }, null, null, null);
		}
		catch (Exception e)
		{
		}
		
		// check, if PK is in database. if not, nothing to do
		if ((cCom == null) || (cCom.getCount () == 0))
		{
			if (cCom != null) cCom.close ();
			// 0 is returned, not a negative code, when no row has this ID_com_tech.
			return ret_code;
		}
		cCom.close ();
		
		
		// alter only one field for specific rec: update commission set column=value  where ID_com_tech=??
		ContentValues cv = new ContentValues ();
		// sColumn must name a commission column. The value is always put as a String, and an
		// integer column such as com_HasErrors turns "1" into 1 by its affinity.
		cv.put (sColumn, sValue);

		
		// update table commission
		Integer ret_upd = db.update ("commission", cv, "ID_com_tech=?", new String[] { ID_com_tech });
		if (ret_upd <= 0)
		{
			Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_commission_6), Toast.LENGTH_LONG).show ();
			return -6;
		}
		ret_code = 2;    // update OK
		
		return ret_code;

	}
	
	
	/*
    0 normal (no action was run) not used
    -1 error (ID_crit_tech or ID_crit or ID_crit_HTML or ID_com_tech are NULL) [ insert only ]
    -2 Primary Key unique index violation [ insert only ]
    -3 insert error [ insert only ]
    -4 update error [ update only ]

    1 rec was inserted [ insert ]
    2 rec was updated [ update ]


	 */
	public Integer updt_criterion (Context curr_cont,
								   int mode,
								   SQLiteDatabase db,
								   String ID_crit_tech,
								   String ID_crit,
								   String ID_crit_HTML,
								   String ID_com_tech,
								   String crit_text,
								   Integer crit_kind,
								   Integer crit_kind_a,
								   String crit_FirstUpdt,
								   String crit_LastUpdt,
								   Integer crit_eval,
								   String crit_Memo1)
	{
		Integer ret_code = 0;
		Cursor cCrit;

		
		// only for insert
		if (mode == 1)
		{
			if ((ID_crit == null) || (ID_crit_HTML == null) || (ID_crit_tech == null) || (ID_com_tech == null))
			{
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_criterion_1), Toast.LENGTH_LONG).show ();
				return -1;
			}
			
			// This is the primary key itself, so -2 here replaces the constraint failure the
			// insert would hit.
			cCrit = db.query ("criterion", new String[] { "ID_crit_tech" }, "ID_crit_tech=?", new String[] { ID_crit_tech }, null, null, null);
			if (cCrit.getCount () > 0)
			{
				cCrit.close ();
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_criterion_2), Toast.LENGTH_LONG).show ();
				return -2;
			}
			cCrit.close ();
		}
		
		
		ContentValues cv = new ContentValues ();
		
		
		if ((mode == 1) || (mode == 2))
		{
			cv.put ("ID_crit_tech", ID_crit_tech);
			cv.put ("ID_crit", ID_crit);
			cv.put ("ID_crit_HTML", ID_crit_HTML);
			cv.put ("ID_com_tech", ID_com_tech);
			
			cv.put ("crit_text", crit_text);
			// Null integers become -1 and a null memo "", to meet not null. crit_text,
			// crit_FirstUpdt and crit_LastUpdt are put as given, and a null there ends as -3.
			cv.put ("crit_kind", (crit_kind != null) ? crit_kind : -1);
			cv.put ("crit_kind_a", (crit_kind_a != null) ? crit_kind_a : -1);
			cv.put ("crit_FirstUpdt", crit_FirstUpdt);
			cv.put ("crit_LastUpdt", crit_LastUpdt);
			cv.put ("crit_eval", (crit_eval != null) ? crit_eval : -1);
			cv.put ("crit_Memo1", (crit_Memo1 != null) ? crit_Memo1 : "");
		}
		
		if (mode == 1)
		{
			// insert cv into table criterion
			Long ret = db.insert ("criterion", null, cv);
			if (ret <= 0L)
			{
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_criterion_3), Toast.LENGTH_LONG).show ();
				return -3;
			}
			ret_code = 1;    // insert OK
		}
		
		if (mode == 2)
		{
			// update table criterion
			Integer ret_upd = db.update ("criterion", cv, "ID_crit_tech=?", new String[] { ID_crit_tech });
			if (ret_upd <= 0)
			{
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_criterion_4), Toast.LENGTH_LONG).show ();
				return -4;
			}
			ret_code = 2;    // update OK
		}
		
		return ret_code;

	}
	
	
	public Integer updt_criterion_OneField (Context curr_cont, SQLiteDatabase db, String ID_crit_tech, String sColumn, String sValue)
	{
		Integer ret_code = 0;
		
		
		/*
        alter only one column in the specified rec in criterion
		 */
		// first ckeck, if rec must be in database
		Cursor cCrit = null;
		try
		{
			cCrit = db.query ("criterion", null, "ID_crit_tech=?", new String[] { ID_crit_tech }, null, null, null);
		}
		catch (Exception e)
		{
		}
		
		// check, if PK is in database. if not, nothing to do
		if ((cCrit == null) || (cCrit.getCount () == 0))
		{
			if (cCrit != null) cCrit.close ();
			// 0 is returned, not a negative code, when no row has this ID_crit_tech.
			return ret_code;
		}
		cCrit.close ();
		
		
		// alter only one field for specific rec: update criterion set column=value  where ID_crit_tech=??
		ContentValues cv = new ContentValues ();
		// sColumn must name a criterion column. The value is always put as a String.
		cv.put (sColumn, sValue);
		
		
		// update table criterion
		Integer ret_upd = db.update ("criterion", cv, "ID_crit_tech=?", new String[] { ID_crit_tech });
		if (ret_upd <= 0)
		{
			Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_criterion_6), Toast.LENGTH_LONG).show ();
			return -6;
		}
		ret_code = 2;    // update OK
		
		return ret_code;

	}
	
	
	/*
    0 normal (no action was run) not used
    -1 error (ID_el_tech or ID_el or ID_crit_tech or ID_com_tech are NULL) [ insert only ]
    -2 Primary Key unique index violation [ insert only ]
    -3 insert error [ insert only ]
    -4 update error [ update only ]

    1 rec was inserted [ insert ]
    2 rec was updated [ update ]


	 */
	public Integer updt_element (Context curr_cont,
								 int mode,
								 SQLiteDatabase db,
								 String ID_el_tech,
								 String ID_el,
								 String ID_crit_tech,
								 String ID_com_tech,
								 Integer el_kind,
								 String el_name_a,
								 String el_val,
								 Integer el_kind_a,
								 String el_values,
								 String el_FirstUpdt,
								 String el_LastUpdt)
	{
		Integer ret_code = 0;
		Cursor cEl;

		
		// only for insert check, if element is already in database
		if (mode == 1)
		{
			if ((ID_el == null) || (ID_el_tech == null) || (ID_crit_tech == null) || (ID_com_tech == null))
			{
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_element_1), Toast.LENGTH_LONG).show ();
				return -1;
			}
			
			// The duplicate check is on ID_com_tech, ID_crit_tech and ID_el, not on the key
			// ID_el_tech. A clash on ID_el_tech alone passes here and ends as -3 from the insert.
			cEl = db.query ("element", new String[] { "ID_com_tech", "ID_crit_tech", "ID_el" },
							"ID_com_tech=? and ID_crit_tech=? and ID_el=?",
							new String[] { ID_com_tech, ID_crit_tech, ID_el }, null, null, null);
			if (cEl.getCount () > 0)
			{
				cEl.close ();
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_element_2), Toast.LENGTH_LONG).show ();
				return -2;
			}
			cEl.close ();
		}
		
		
		ContentValues cv = new ContentValues ();
		
		if ((mode == 1) || (mode == 2))
		{
			cv.put ("ID_el_tech", ID_el_tech);
			cv.put ("ID_el", ID_el);
			cv.put ("ID_crit_tech", ID_crit_tech);
			cv.put ("ID_com_tech", ID_com_tech);
			// Null integers become -1 and null texts "", as their columns are not null. el_val is
			// nullable and put as given. A null el_FirstUpdt or el_LastUpdt ends as -3.
			cv.put ("el_kind", (el_kind != null) ? el_kind : -1);
			cv.put ("el_name_a", (el_name_a != null) ? el_name_a : "");
			cv.put ("el_val", el_val);
			cv.put ("el_kind_a", (el_kind_a != null) ? el_kind_a : -1);
			cv.put ("el_values", (el_values != null) ? el_values : "");
			cv.put ("el_FirstUpdt", el_FirstUpdt);
			cv.put ("el_LastUpdt", el_LastUpdt);
		}

		
		if (mode == 1)
		{
			// insert cv into table element
			Long ret = db.insert ("element", null, cv);
			if (ret <= 0L)
			{
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_element_3), Toast.LENGTH_LONG).show ();
				return -3;
			}
			ret_code = 1;    // insert OK
		}
		
		if (mode == 2)
		{
			// update table element
			Integer ret_upd = db.update ("element", cv, "ID_el_tech=?", new String[] { ID_el_tech });
			if (ret_upd <= 0)
			{
				Toast.makeText (curr_cont, curr_cont.getString(R.string.db_error_element_4), Toast.LENGTH_LONG).show ();
				return -4;
			}
			ret_code = 2;    // update OK
		}
		
		
		return ret_code;

	}
	
	
	/*
 Delete specific rec in the commission and also all criterions and elements of this commission
	 */
	public Integer del_commission (Context curr_cont, SQLiteDatabase db, String ID_com_tech, String ID_com, String com_DT, long com_length, String com_DT_file)
	{
		Integer ret_code = 0;
		// Boxed so toString can turn com_length into the text select argument, e.g. 1024 into
		// "1024".
		Long ip_len = com_length;
		
		// Elements and criteria go first, all in one transaction. If a child delete returns -5,
		// setTransactionSuccessful is never reached, and endTransaction rolls back any rows
		// already deleted. The commission row is deleted by its primary key, not by ID_com_tech,
		// so both sets of arguments must describe the same record. The number of deleted
		// commission rows is not checked, so 3 also comes back when no row matched.
		db.beginTransaction ();
		try
		{
			// delete all elements of this commission
			ret_code = del_element_com (curr_cont, db, ID_com_tech);
			
			// delete all criterions of this commission
			if (ret_code == 3)
			{
				ret_code = del_criterion_com (curr_cont, db, ID_com_tech);
			}
			
			// finally delete this commission
			if (ret_code == 3)
			{
				db.delete ("commission", "ID_com=? and com_DT=? and com_length=? and com_DT_file=?",
						   new String[] { ID_com, com_DT, ip_len.toString (), com_DT_file });
				ret_code = 3;        // delete OK
				db.setTransactionSuccessful ();
			}
		}
		catch (Exception e)
		{
			ret_code = -5;
		}
		finally
		{
			db.endTransaction ();
		}
		return ret_code;
	}
	
	
	/*
Delete all records in all tables
	 */
	public Integer del_commission_all (Context curr_cont, SQLiteDatabase db)
	{
		Integer ret_code = 0;
		
		// The three deletes commit together or, on an exception, none of them, giving 4 or -7.
		db.beginTransaction ();
		try
		{
			// delete all elements
			db.delete ("element", null, null);
			
			// delete all criterions
			db.delete ("criterion", null, null);
			
			// finally delete all commissions
			db.delete ("commission", null, null);
			
			ret_code = 4;        // delete OK
			db.setTransactionSuccessful ();
		}
		catch (Exception e)
		{
			ret_code = -7;
		}
		finally
		{
			db.endTransaction ();
		}
		return ret_code;
	}
	
	
	/*
 Delete all criterias of the specified ID_com_tech
	 */
	public Integer del_criterion_com (Context curr_cont, SQLiteDatabase db, String ID_com_tech)
	{
		Integer ret_code = 0;
		
		try
		{
			// There is no transaction of its own, so inside del_commission this joins that
			// transaction. It returns 3 even when no row matched, and -5 only on an exception.
			db.delete ("criterion", "ID_com_tech=?", new String[] { ID_com_tech });
			ret_code = 3;        // delete OK
		}
		catch (Exception e)
		{
			ret_code = -5;
		}
		
		
		return ret_code;
	}
	
	
	/*
delete single criterion record of the specified ID_com_tech and ID_crit_tech
	 */
	public Integer del_criterion_single (Context curr_cont, SQLiteDatabase db, String ID_com_tech, String ID_crit_tech)
	{
		Integer ret_code = 0;
		
		try
		{
			// Returns 3 even when no row matched. -5 comes only from an exception.
			db.delete ("criterion", "ID_com_tech=? and ID_crit_tech=?",
					   new String[] { ID_com_tech, ID_crit_tech });
			ret_code = 3;        // delete OK
		}
		catch (Exception e)
		{
			ret_code = -5;
		}
		
		
		return ret_code;
	}
	
	
	/*
	 Delete all elements of the specified ID_com_tech
	 */
	public Integer del_element_com (Context curr_cont, SQLiteDatabase db, String ID_com_tech)
	{
		Integer ret_code = 0;
		
		try
		{
			// There is no transaction of its own, so inside del_commission this joins that
			// transaction. It returns 3 even when no row matched.
			db.delete ("element", "ID_com_tech=?", new String[] { ID_com_tech });
			ret_code = 3;        // delete OK
		}
		catch (Exception e)
		{
			ret_code = -5;
		}
		
		
		return ret_code;
	}
	
	
	/*
 delete only one element of the specified ID_el_tech
	 */
	public Integer del_element_single (Context curr_cont, SQLiteDatabase db, String ID_el_tech)
	{
		Integer ret_code = 0;
		String ID_crit_tech_loc = "";
		
		// flag, if the element record was found and a criterion record is to be deleted as well
		boolean flag_criterion_delete = false;
		
		// read the element record before deleting it; its key is used afterwards
		// to delete the matching record in the criterion table
		Cursor cElement = db.query ("element", new String[] { "ID_el_tech", "ID_crit_tech" }, "ID_el_tech=?",
									new String[] { ID_el_tech }, null, null, null);
		// The element row is read before the transaction because it is gone after the delete. The
		// criterion delete only follows when exactly one row with this ID_el_tech existed and
		// exactly one was deleted.
		if (cElement.getCount () == 1)
		{
			cElement.moveToFirst ();
			String rec_ID_el_tech = cElement.getString (cElement.getColumnIndex ("ID_el_tech"));
			if (rec_ID_el_tech.equals (ID_el_tech))
			{
				flag_criterion_delete = true;
				ID_crit_tech_loc = cElement.getString (cElement.getColumnIndex ("ID_crit_tech"));
			}
		}
		cElement.close ();
		
		
		// Both deletes commit together or not at all. With no matching element nothing is deleted,
		// and 3 is still returned.
		db.beginTransaction ();
		try
		{
			// delete specific ID_el rec in element
			Integer num_del = db.delete ("element", "ID_el_tech=?", new String[] { ID_el_tech });
			
			if (flag_criterion_delete == true)
				if (num_del == 1)
				{
					// delete specific ID_crit rec in criterion
					db.delete ("criterion", "ID_crit_tech=?", new String[] { ID_crit_tech_loc });
				}
			
			db.setTransactionSuccessful ();
			ret_code = 3;        // delete OK
		}
		catch (Exception e)
		{
			ret_code = -5;
		}
		finally
		{
			db.endTransaction ();
		}
		return ret_code;
	}
	
	
	// browse all 3 tables for audit
	public void browseAll ()
	{
		// getWritableDatabase returns the helper's shared instance, so the close at the end also
		// closes it for other code holding it from this helper.
		SQLiteDatabase db = this.getWritableDatabase ();
		
		Cursor sCol = null;        // all cols
		
		FileTools.browseTable (db, "commission", sCol);
		FileTools.browseTable (db, "criterion", sCol);
		FileTools.browseTable (db, "element", sCol);
		db.close ();
	}
	
	
	/*
	 * on upgrade of the database: nothing to do
	 * */
	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
