/*
 * Defines the schema of the local SQLite database favoritosdata and builds or rebuilds it through
 * SQLiteOpenHelper. Android calls onCreate when the database file does not exist yet. It calls
 * onUpgrade when the stored version is below DATABASE_VERSION. The upgrade path discards every
 * table and reruns onCreate, with no per-version migration.
 */
package TorriRen.Frontera.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "favoritosdata";
	/**
	 * Raising this number makes each existing install run onUpgrade on its next open, which wipes
	 * every stored favoritos, notas and edimp row.
	 */
	private static final int DATABASE_VERSION = 4;
	
	//Crear la base de datos
	private static final String DATABASE_CREATE =
			"create table favoritos (" +
			"identificador integer primary key, " +
			"titulo text not null, " +
			"descripcion text not null, " +
			"idseccion integer not null, " +
			"orden integer not null, " +
			"url text, " +
			"html text, " +
			"urlfoto text, " +
			"web text, " +
			"numcom integer" +
			");";

	//Crear la base de datos
		private static final String DATABASE_CREATE_OFFLINE =
				"create table notas (" +
				"identificador integer primary key, " +
				"titulo text not null, " +
				"descripcion text not null, " +
				"idseccion integer not null, " +
				"orden integer not null, " +
				"url text, " +
				"html text, " +
				"urlfoto text, " +
				"web text, " +
				"numcom integer" +
				");";	

	
	/**
	 * Unlike the other two tables, edimp stores a required fecha text and an integer esseccion
	 * flag; pathfoto and pathxml are its only nullable columns.
	 */
	private static final String DATABASE_CREATE_EDIMP =
		"create table edimp (" +
		"identificador integer primary key, " +
		"titulo text not null, " +
		"fecha text not null, " +
		"esseccion integer not null, " +
		"pathfoto text, " +
		"pathxml text" +
		");";


	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * All three tables are created on the same db handle that SQLiteOpenHelper passes in.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
		db.execSQL(DATABASE_CREATE_EDIMP);
		db.execSQL(DATABASE_CREATE_OFFLINE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS lets each drop succeed even when an older schema never had that table.
		db.execSQL("DROP TABLE IF EXISTS favoritos");
		db.execSQL("DROP TABLE IF EXISTS notas");
		db.execSQL("DROP TABLE IF EXISTS edimp");
		// Rebuilding through onCreate keeps the fresh-install and upgraded schemas identical.
		onCreate(db);
	}
}
