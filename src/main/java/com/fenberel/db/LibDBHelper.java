/*
 * Base helper for the app's SQLite file, database.db. onCreate always creates the download table
 * and then lets subclasses add theirs through the createTables and deleteTables hooks. On any
 * version change onUpgrade drops and rebuilds every table, so stored rows do not survive an
 * upgrade.
 */
package com.fenberel.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

public class LibDBHelper extends CommonDB{

  //// db constants

  private static final String DATABASE_NAME = "database.db";
  /**
   * Static and shared by every subclass; setVersion changes it, but only helpers constructed
   * afterwards pass the new value to the base constructor.
   */
  private static int DATABASE_VERSION = 4;
  
  public static final String TB_DOWNLOAD = "download";
   
  public static LibDBHelper sDB;

  public static synchronized LibDBHelper getInstance(Application app) {
    if (sDB == null) {
      sDB = new LibDBHelper(app);
    }
    return sDB;
  }
  
  protected LibDBHelper(Application app) {
    super(app, DATABASE_NAME, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
	  db.execSQL(Download.newCreateTableString());
	  createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  // Drops come before onCreate because the download create statement has no IF NOT EXISTS and
	  // would fail on an existing table.
	  db.execSQL(Download.newDeleteTableString());
	  deleteTables(db);
	  onCreate(db);
  }
  
  /**
   * Both hooks are empty, so a bare LibDBHelper holds only the download table.
   */
  protected void createTables(SQLiteDatabase db){
	  
  }
  
  protected void deleteTables(SQLiteDatabase db){
	  
  }
  
  // 下载文件
  public static class Download {
		/** 下载地址  */
		public static final String URL = "url"; 
		/** 下载附件保存路径  */
		public static final String SAVE_PATH = "savePath";
		/** 附件的总大小  */
		public static final String TOTAL_SIZE = "totalSize";
		/** 下载断点位置  */
		public static final String BREAKPOINT = "breakpoint";
	    
	    public static String newCreateTableString() {
	      StringBuffer s = new StringBuffer(512);

	      // SQLite gives the varchar columns TEXT affinity and the long columns NUMERIC affinity.
	      s.append("create table ").append(TB_DOWNLOAD)
	          .append(" (").append("_id").append(" ").append("integer primary key autoincrement")
	          
	          .append(",").append(URL).append(" ").append("varchar")
	          .append(",").append(SAVE_PATH).append(" ").append("varchar")
	          .append(",").append(TOTAL_SIZE).append(" ").append("long")
	          .append(",").append(BREAKPOINT).append(" ").append("long")
	          .append(")");

	      return s.toString();
	    }

	    public static String newDeleteTableString() {
	      StringBuffer s = new StringBuffer(64);

	      s.append("DROP TABLE IF EXISTS ").append(TB_DOWNLOAD);

	      return s.toString();
	    }	  
	}  
  protected void setVersion(int version){
	  DATABASE_VERSION = version;
  }
  protected int getVersion(){
	  return DATABASE_VERSION;
  }
}
