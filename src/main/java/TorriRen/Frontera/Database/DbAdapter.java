package TorriRen.Frontera.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wrapper over the favoritos, notas and edimp tables. open() must be called before any other
 * method, because database stays null until then.
 */
public class DbAdapter {

	public static final String KEY_IDENTIFICADOR = "identificador";
	public static final String KEY_TITUTLO = "titulo";
	public static final String KEY_DESCRIPCION = "descripcion";
	public static final String KEY_IDSECCION = "idseccion";
	public static final String KEY_ORDEN = "orden"; 
	public static final String KEY_URL = "url";
	public static final String KEY_URLFOTO = "urlfoto"; 
	public static final String KEY_WEB = "web";
	public static final String KEY_NUMCOM = "numcom";

	private static final String DATABASE_TABLE = "favoritos";
	private static final String DATABASE_TABLE_OFFLINE = "notas";
	private Context context;
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public DbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new helper and a new writable handle. getWritableDatabase runs onCreate
	 * or onUpgrade first when the file is new or its version differs.
	 */
	public DbAdapter open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;

	} 

	/**
	 * Closes the helper from the most recent open(), so it is only valid after open() has been
	 * called.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Insert a new favorito. Return the new rowId on success,
	 * otherwise return a -1 to indicate failure.
	 */
	public long createFavorito(int IdentificadorFavorito, String title,
			String description, int idseccion, int orden, String url,
			String urlfoto, String web, int Numcom) {
		// identificador is the integer primary key and comes from the caller. Inserting an id that
		// already exists fails, and insert then returns -1.
		ContentValues initialValues = createContentValues(IdentificadorFavorito,
				title, description, idseccion, orden, url, 
				urlfoto, web, Numcom);
		return database.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * Uses the same columns and rules as createFavorito, but writes to the notas table.
	 */
	public long createNotaOffline(int IdentificadorFavorito, String title,
			String description, int idseccion, int orden, String url,
			String urlfoto, String web, int Numcom) {
		ContentValues initialValues = createContentValues(IdentificadorFavorito,
				title, description, idseccion, orden, url, 
				urlfoto, web, Numcom);
		return database.insert(DATABASE_TABLE_OFFLINE, null, initialValues);
	}

	/**
	 * Delete the favorito with the given rowId
	 * return true if deleted, false otherwise
	 */
	public boolean deleteFavorito(long rowId) {
		// The numeric id is concatenated into the WHERE clause. The result is false when no row
		// had that id.
		return database.delete(DATABASE_TABLE, KEY_IDENTIFICADOR
				+ "=" + rowId, null) > 0;
	}
	
	public boolean deleteNotaOffline(long rowId) {
		return database.delete(DATABASE_TABLE_OFFLINE, KEY_IDENTIFICADOR
				+ "=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all favoritos in the database
	 * @return Cursor over all favoritos
	 */
	public Cursor fetchAllTodos() {
		// No ordering is requested, so rows come back in the order SQLite returns them. The html
		// column is not selected.
		return database.query(DATABASE_TABLE, new String[] {
			KEY_IDENTIFICADOR,
			KEY_TITUTLO,
			KEY_DESCRIPCION,
			KEY_IDSECCION,
			KEY_ORDEN,
			KEY_URL,
			KEY_URLFOTO,
			KEY_WEB,
			KEY_NUMCOM
		}, null, null, null, null, null);  
	}

	public Cursor fetchAllTodosNotaOffline() {
		return database.query(DATABASE_TABLE_OFFLINE, new String[] {
			KEY_IDENTIFICADOR,
			KEY_TITUTLO,
			KEY_DESCRIPCION,
			KEY_IDSECCION,
			KEY_ORDEN,
			KEY_URL,
			KEY_URLFOTO,
			KEY_WEB,
			KEY_NUMCOM
		}, null, null, null, null, null);  
	}		

	/**
	 * Return a Cursor positioned at the favorito that matches the given rowId
	 * @param rowId id of favorito to retrieve
	 * @return Cursor positioned to matching favorito, if found
	 */
	public Cursor fetchFavorito(long rowId) throws SQLException {
		// The cursor is moved to its first row before it is returned. When no row matches,
		// moveToFirst returns false and the cursor is empty, so callers need to check getCount
		// before reading.
		Cursor mCursor = database.query(  true,DATABASE_TABLE, new String[] {
			KEY_IDENTIFICADOR,
			KEY_TITUTLO,
			KEY_DESCRIPCION,
			KEY_IDSECCION,
			KEY_ORDEN,
			KEY_URL,
			KEY_URLFOTO,
			KEY_WEB,
			KEY_NUMCOM
		}, KEY_IDENTIFICADOR + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Behaves like fetchFavorito, but reads the notas table.
	 */
	public Cursor fetchNotaOffline(long rowId) throws SQLException {
		Cursor mCursor = database.query(  true,DATABASE_TABLE_OFFLINE, new String[] {
			KEY_IDENTIFICADOR,
			KEY_TITUTLO,
			KEY_DESCRIPCION,
			KEY_IDSECCION,
			KEY_ORDEN,
			KEY_URL,
			KEY_URLFOTO,
			KEY_WEB,
			KEY_NUMCOM
		}, KEY_IDENTIFICADOR + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}	

	/**
	 * Shared by the favoritos and notas inserts. html is never put, so that column stays NULL in
	 * both tables.
	 */
	private ContentValues createContentValues(int IdentificadorFavorito,
			String title, String description, int idseccion, int orden, String url,
			String urlfoto, String web, int Numcom) {
		ContentValues values = new ContentValues();
		values.put(KEY_IDENTIFICADOR, IdentificadorFavorito);
		values.put(KEY_TITUTLO, title);
		values.put(KEY_DESCRIPCION, description);
		values.put(KEY_IDSECCION, idseccion);
		values.put(KEY_ORDEN, orden); 
		values.put(KEY_URL, url);
		values.put(KEY_URLFOTO, urlfoto); 
		values.put(KEY_WEB, web);
		values.put(KEY_NUMCOM, Numcom);  		
		return values;
		

	}
	

	//Base de datos edimp

	/**
	 * Insert a new edimp entry. Return the new rowId on success,
	 * otherwise return a -1 to indicate failure.
	 */
	public long createEdImp(Integer Identificador, String titulo,
			String fecha, int esSeccion, String pathFoto, String pathXML) {
		ContentValues values = new ContentValues();
		// Identificador is an Integer. A null here stores NULL in the integer primary key, and
		// SQLite then assigns the next rowid.
		values.put("identificador", Identificador);
		values.put("titulo", titulo);
		values.put("fecha", fecha);
		values.put("esseccion", esSeccion);
		values.put("pathfoto", pathFoto); 
		values.put("pathxml", pathXML);
	
		return database.insert("edimp", null, values);
	}

	/**
	 * Delete the edimp entry with the given rowId
	 * return true if deleted, false otherwise
	 */
	public boolean deleteEdImp(long rowId) {
		return database.delete("edimp", "identificador="+rowId, null) > 0;
	}
	
	/**
	 * Return a Cursor over the list of all edimp entries in the database
	 * @return Cursor over all edimp entries
	 */
	public Cursor fetchEdImpTodos() {
		return database.query("edimp", new String[] {
				"identificador",
				"titulo",
				"fecha",
				"esseccion",
				"pathfoto",
				"pathxml"}, null, null, null, null, null);  
	}

	/**
	 * Returns the rows with esseccion 0, already moved to the first one.
	 */
	public Cursor fetchEdImpSuplementos() {
		Cursor mCursor = database.query(  true,"edimp", new String[] {
				"identificador",
				"titulo",
				"fecha",
				"esseccion",
				"pathfoto",
				"pathxml"}, "esseccion=0", null, null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Returns the rows with esseccion 1, already moved to the first one.
	 */
	public Cursor fetchEdImpPeriodico() {
		Cursor mCursor = database.query(  true,"edimp", new String[] {
				"identificador",
				"titulo",
				"fecha",
				"esseccion",
				"pathfoto",
				"pathxml"}, "esseccion=1", null, null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
		

	/**
	 * Return a Cursor positioned at the edimp entry that matches the given rowId
	 * @param rowId id of edimp entry to retrieve
	 * @return Cursor positioned to matching entry, if found
	 */
	public Cursor fetchEdImp(long rowId) throws SQLException {
		Cursor mCursor = database.query( true,"edimp", new String[] {
				"identificador",
				"titulo",
				"fecha",
				"esseccion",
				"pathfoto",
				"pathxml"}, "identificador=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
		/**
		 * Return a Cursor positioned at the first edimp entry matching the given selection
		 * @param selection WHERE clause used for the query
		 * @return Cursor positioned to the first matching entry, if found
		 */
		public Cursor fetchEdImpQuery(String selection) throws SQLException {
			// selection is used as the raw WHERE clause with no bind arguments, so any text values
			// must already be quoted inside it. A null selection returns every row.
			Cursor mCursor = database.query( true,"edimp", new String[] {
					"identificador",
					"titulo",
					"fecha",
					"esseccion",
					"pathfoto",
					"pathxml"}, selection, null, null, null, null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
		}	
	
}
