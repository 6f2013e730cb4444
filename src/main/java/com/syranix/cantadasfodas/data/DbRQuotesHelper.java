/*
 * Keeps an SQLite database of quotes, answers and app settings that ships as an asset file. The
 * asset is copied into the app's database directory when the file is missing or lacks its tables,
 * and the data is then refreshed from a JSON service. connectDataBase (or onCopyDataBase) must run
 * first, because every query and the update path go through the shared myDataBase connection it
 * opens. upgradeBBDD downloads the JSON and hands its parts to updateConfig, updateQuotes and
 * updateAnswers: the first rewrites appconfig in place, the other two rebuild quotes and answers
 * through temporary tables. getWidgetRandom closes that connection when it finishes, so it must be
 * reopened before further queries.
 */
package com.syranix.cantadasfodas.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbRQuotesHelper extends SQLiteOpenHelper {

	private static final String TAG = "DbRQuotesHelper";

	// The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.syranix.cantadasfodas"
			+ "/databases/";

	/**
	 * Serves both as the asset name that copyDataBase reads and as the on-device file name that
	 * the helper and openDataBase open.
	 */
	private static String DB_NAME = "contents.sqlite.jet";

	// '@' se sustituye por el identificador de la app
	private String urlUpgrade = "http://updates.example/q/update.php?ref=likes&app=@&command=Quotes";

	/**
	 * updateConfig replaces the '%@' marker with the canvasurl value it reads, and stores the
	 * result as facebookApplicationLink.
	 */
	private String urlFacebookApp = "http://apps.facebook.com/%@/";

	/**
	 * The connection shared by every query and update. openDataBase opens it directly, separate
	 * from the helper's own connection. copyDataBase, close() and getWidgetRandom close it.
	 */
	private SQLiteDatabase myDataBase;

	/**
	 * Used only to open the bundled asset in copyDataBase.
	 */
	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DbRQuotesHelper(Context context) {

		// onCreate is empty because the tables come from the copied asset, not from SQL run by the
		// helper.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// Replaces the hard-coded DB_PATH with the directory the platform reports for DB_NAME.
		// DB_PATH is static, so every instance and every later file check uses this path.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 *  Chequea si existe la Base de Datos, la consulta y en caso de no existir la copia en el sistema
	 */
	public boolean onCopyDataBase() {

		boolean resultado = true;
		
		// No file means copy. A file that cannot be opened, or that lacks any of the three tables,
		// is also copied. Otherwise nothing changes and the result stays true. Unlike
		// connectDataBase, this leaves myDataBase closed after a copy.
		boolean existeBD = isDataBaseExists();
		
		if (!existeBD) {

			// Copy the database from assests
			resultado = copyDataBase();
		} else {

			boolean resultadoAbrir = true;
			// An already open connection is reused. If the open fails, the code falls through to
			// the last-chance copy below.
			if (myDataBase == null || !myDataBase.isOpen()) {

				// Intenta abrir la BD
				resultadoAbrir = openDataBase();
			}

			if (resultadoAbrir) {

				boolean existenTablas = isTablesExists();

				if (!existenTablas) {

					// Copy the database from assests
					resultado = copyDataBase();
				}

			} else {

				// Last CHANCE: COPY DB
				resultado = copyDataBase();
			}
		}

		return resultado;
	}

	/**
	 * Conecta con la BD, copiandola desde assets si no existe o le faltan
	 * tablas
	 */
	public boolean connectDataBase() {

		boolean resultado = true;
		
		// The result of openDataBase is ignored here. A failed open leaves myDataBase null or
		// closed, so isTablesExists reports false and the asset is copied. The method returns true
		// only when all three tables are finally visible through an open connection.
		boolean existeBD = isDataBaseExists();

		if (existeBD) {

			if (myDataBase == null || !myDataBase.isOpen()) {

				// Intenta abrir la BD
				openDataBase();
			}

			boolean existenTablas = isTablesExists();

			if (!existenTablas) {

				// Copy the database from assests
				boolean copiadaBaseDatos = copyDataBase();

				if (copiadaBaseDatos) {

					// After a successful copy myDataBase is always null or closed, so this reopen
					// always runs.
					if (myDataBase == null || !myDataBase.isOpen()) {

						// Intenta abrir la BD
						openDataBase();
					}

					existenTablas = isTablesExists();

					if (!existenTablas) {

						resultado = false;
					}
				} else {

					resultado = false;
				}
			}

		} else {

			// Copy the database from assests
			boolean copiadaBaseDatos = copyDataBase();

			if (copiadaBaseDatos) {

				if (myDataBase == null || !myDataBase.isOpen()) {

					// Intenta abrir la BD
					openDataBase();
				}

				boolean existenTablas = isTablesExists();

				if (!existenTablas) {

					resultado = false;
				}
			} else {

				resultado = false;
			}
		}

		return resultado;
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean isDataBaseExists() {

		// Only checks that the file is present. An empty or damaged file still counts, which is
		// why callers also check for tables.
		File dbFile = new File(DB_PATH, DB_NAME);
		return dbFile.exists();
	}

	/**
	 * Metodo para comprobar si existen las tablas en la BBDD
	 * 
	 * @return resultado exists las tablas o no
	 */
	private boolean isTablesExists() {

		// Checks appconfig, quotes and answers in that order and stops at the first missing one.
		// All three must exist for true.
		String[] iteraTablas = new String[] { "appconfig", "quotes", "answers" };

		int i = 0;
		boolean existen = true;
		boolean existe = false;

		while (existen && i < iteraTablas.length) {

			existe = isTableExists(iteraTablas[i]);

			if (!existe)
				existen = false;

			i++;
		}

		return existen;
	}

	/**
	 * Metodo para comprobar si existe la tabla pasada en la BBDD
	 * 
	 * @param tabla
	 * @return resultado exists tabla o no
	 */
	private boolean isTableExists(String tabla) {

		boolean resultado = false;

		// With no open connection this reports false, and callers treat that as missing tables and
		// respond with a copy.
		if (tabla != null && myDataBase != null && myDataBase.isOpen()) {

			// Existence depends only on whether sqlite_master returns any row for a table of that
			// name. The CASE value itself is never read.
			Cursor cursor = myDataBase
					.rawQuery(
							"SELECT CASE WHEN tbl_name = \""
									+ tabla
									+ "\" THEN 1 ELSE 0 END FROM sqlite_master WHERE tbl_name = \""
									+ tabla + "\" AND type = 'table'", null);

			if (!cursor.moveToFirst()) {
				cursor.close();

			} else {

				cursor.close();

				resultado = true;
			}
		}

		return resultado;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled.
	 * */
	private boolean copyDataBase() {

		boolean resultado = false;

		try {

			// A connection left open on the old file would outlive the copy
			if (myDataBase != null)
				myDataBase.close();
			// Both connections are closed before the file is overwritten. Opening through the
			// helper first makes sure the database file and its directory exist, so the
			// FileOutputStream below has somewhere to write.
			this.getReadableDatabase().close();

			// Abre el fichero de la base de datos en formato input
			InputStream myInput = myContext.getAssets().open(DB_NAME);

			// String out filename DB_PATH + DB_NAME
			String outFileName = DB_PATH + DB_NAME;

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns -1 at end of stream. Example: a
			// 2500-byte asset is written as 1024, 1024 and 452 bytes.
			while ((length = myInput.read(buffer)) > 0) {

				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

			Log.i(TAG, "New database created...");

			// Reached only when every byte was written; any exception leaves false. myDataBase
			// stays closed either way, so callers reopen it.
			resultado = true;

		} catch (SQLiteException sqle) {

			Log.e(TAG, "Error en createDataBase(), SQLiteException = ", sqle);

		} catch (FileNotFoundException fnfe) {

			Log.e(TAG, "Error en copyDataBase(), FileNotFoundException = ", fnfe);

		} catch (IOException ioe) {

			Log.e(TAG, "Error en copyDataBase(), IOException = ", ioe);
		}

		return resultado;
	}

	/**
	 * Abre BBDD para lectura y escritura
	 */
	private boolean openDataBase() {

		boolean resultado = false;

		// Open the database
		String myPath = DB_PATH + DB_NAME;

		try {

			// Without a create flag a missing file is not created, so this throws SQLiteException
			// and returns false. Callers check isDataBaseExists or copy before calling it.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

			myDataBase.toString();

			resultado = true;

		} catch (SQLiteException ex) {

			Log.e(TAG, "Error opening database ", ex);
		}

		return resultado;

	}

	/**
	 * Metodo para cerrar database
	 */
	@Override
	public synchronized void close() {

		// Closes the directly opened connection as well as the helper's own one, since the two are
		// separate objects.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * The schema comes only from the asset, so a freshly created file has no tables and
	 * connectDataBase replaces it with a copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.i(TAG, "onUpgrade, oldVersion= " + oldVersion + ", newVersion= "
				+ newVersion);

		// Dropping every table makes isTablesExists false, so the next connectDataBase or
		// onCopyDataBase copies a fresh asset.
		db.execSQL("DROP TABLE IF EXISTS favorites");

		db.execSQL("DROP TABLE IF EXISTS answers");
		db.execSQL("DROP TABLE IF EXISTS quotes");
		db.execSQL("DROP TABLE IF EXISTS appconfig");

	}

	/*
	 * Descarga del servidor los datos y actualiza la BBDD
	 */
	public boolean upgradeBBDD(String facebookApplicationId) {

		// Only a URL without '@', a failed HTTP exchange or an unparseable body makes this false.
		// A missing or malformed applications, quotes or answers section is logged and skipped
		// while the result stays true. myDataBase must already be open, because the update helpers
		// write through it.
		boolean resultado = true;

		String formatoJSON = "";
		JSONObject jsonObject = null;
		JSONObject jsonQuotes = null;
		JSONArray jsonConfig = null;

		// Generate URL upgrade
		resultado = generarUrlUpgrade(facebookApplicationId);

		// The GET runs as blocking network I/O on the calling thread.
		if (resultado) {

			// APP: hacemos la LLAMADA al Servicio
			HttpClient cliente = new DefaultHttpClient();

			// Prepara la llamada GET
			HttpGet request = new HttpGet(urlUpgrade);

			// Hace la llamada al servicio
			try {

				// Lanza la llamada al servicio
				HttpResponse response = cliente.execute(request);

				// Toma la respuesta en formato JSON
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));

				StringBuffer result = new StringBuffer("");

				// Lines are joined with the platform line separator, which the JSON parser treats
				// as whitespace.
				String NL = System.getProperty("line.separator");

				String line = "";
				while ((line = rd.readLine()) != null) {

					result.append(line + NL);
				}

				rd.close();

				formatoJSON = result.toString();

			} catch (ClientProtocolException cpe) {

				resultado = false;

				Log.w(TAG,
						"Error connecting to the urlUpgrade, ClientProtocolException ",
						cpe);

			} catch (IOException ioe) {

				resultado = false;

				Log.w(TAG, "Error connecting to the urlUpgrade, IOException ",
						ioe);
			}
		}

		if (resultado) {

			// Generamos objeto de tipo JSON
			try {

				// The body must be one JSON object. Its applications, quotes and answers members
				// are handled separately below.
				jsonObject = new JSONObject(formatoJSON);

			} catch (JSONException je) {

				resultado = false;

				Log.w(TAG, "Error generating JSON Object, JSONException ", je);
			}
		}

		if (resultado) {

			// Genera JSON Object Array config
			boolean jsonConfigOK = true;
			try {

				jsonConfig = jsonObject.getJSONArray("applications");

			} catch (JSONException je) {

				jsonConfigOK = false;

				Log.w(TAG,
						"Error generating JSON Array applications, JSONException ",
						je);
			}

			// Only a non-empty applications array reaches updateConfig, which uses its first
			// element.
			if (jsonConfigOK && jsonConfig.length() > 0) {

				updateConfig(jsonConfig, facebookApplicationId);
			}
		}

		if (resultado) {

			// Genera JSON Object quotes
			boolean jsonQuotesOK = true;
			try {

				// quotes is an object whose member names are ignored and whose values are the
				// individual quote objects.
				jsonQuotes = jsonObject.getJSONObject("quotes");

			} catch (JSONException e) {

				jsonQuotesOK = false;

				Log.w(TAG,
						"Error generating JSON Object quotes, JSONException ",
						e);
			}

			if (jsonQuotesOK && jsonQuotes.length() > 0) {

				updateQuotes(jsonQuotes, facebookApplicationId);
			}
		}

		if (resultado) {

			// Genera JSON Object answers
			try {

				// Failures here are logged at info level and leave the result unchanged, unlike
				// the earlier stages.
				JSONObject jsonAnswers = jsonObject.getJSONObject("answers");

				if (jsonAnswers.length() > 0) {

					updateAnswers(jsonAnswers, facebookApplicationId);
				}

			} catch (JSONException e) {

				Log.i(TAG, "JSONException, generating JSON Object answers=  "
						+ e.getMessage());
			}
		}

		return resultado;
	}

	// GENERA LA URL CON EL IDENTIFICADOR DE LA APP
	private boolean generarUrlUpgrade(String facebookApplicationId) {

		// Scans urlUpgrade one character at a time and splices the id in place of each '@',
		// writing the result back to the field. Example: id '123' turns 'app=@&' into 'app=123&'
		// and returns true. A URL with no '@' returns false, and upgradeBBDD then skips the
		// download.
		boolean resultado = false;

		String parte = "";

		// Sustituye @ por el identificador
		for (int i = 0; i < urlUpgrade.length(); i++) {

			parte = urlUpgrade.substring(i, i + 1);

			if (parte.equals("@")) {

				urlUpgrade = urlUpgrade.substring(0, i)
						+ facebookApplicationId + urlUpgrade.substring(i + 1);

				resultado = true;
			}
		}

		return resultado;
	}

	// UPDATE APPLICATIONS AND THEIR CONFIGURATIONS
	private void updateConfig(JSONArray jsonConfigArray,
			String facebookApplicationId) {

		boolean resultado = true;

		JSONObject jsonConfigObject = null;

		try {

			// Only the first element of the applications array is used; any others are ignored.
			jsonConfigObject = jsonConfigArray.getJSONObject(0);

		} catch (JSONException e) {

			resultado = false;

			Log.w(TAG,
					"Error generating JSON Object applications, JSONException ",
					e);
		}

		if (resultado) {

			String kApiKey = "";
			String kApiSecret = "";
			String bkImageLayout = "";
			String APPLICATION_TYPE = "";
			String LOCALE = "";
			String PHOTO_SET = "";
			String applicationTitle = "";
			String ICON_SET = "";
			String FACEBOOK_ID = "";
			String facebookApplicationLink = "";
			String checkOutText = "";

			// Keys are matched by substring, so any key containing 'locale' fills LOCALE, and a
			// key matching several names fills each of them. The first getString failure ends the
			// loop and skips the database update entirely.
			Iterator<?> iteraConfig = jsonConfigObject.keys();
			while (iteraConfig.hasNext() && resultado) {

				String config = iteraConfig.next().toString();

				try {

					if (config.contains("locale"))
						LOCALE = jsonConfigObject.getString(config);

					if (config.contains("applicationTitle"))
						applicationTitle = jsonConfigObject.getString(config);

					if (config.contains("api_key"))
						kApiKey = jsonConfigObject.getString(config);

					if (config.contains("api_secret"))
						kApiSecret = jsonConfigObject.getString(config);

					if (config.contains("imageLayout"))
						bkImageLayout = jsonConfigObject.getString(config);

					if (config.contains("applicationType"))
						APPLICATION_TYPE = jsonConfigObject.getString(config);

					if (config.contains("photoSet"))
						PHOTO_SET = jsonConfigObject.getString(config);

					if (config.contains("iconSet"))
						ICON_SET = jsonConfigObject.getString(config);

					if (config.contains("facebookId"))
						FACEBOOK_ID = jsonConfigObject.getString(config);

					if (config.contains("canvasurl")) {

						String canvasurl = jsonConfigObject.getString(config);

						// Example: a canvasurl of 'myapp' yields urlFacebookApp with '%@' replaced
						// by 'myapp'.
						facebookApplicationLink = urlFacebookApp.replace("%@",
								canvasurl);
					}

					if (config.contains("action"))
						checkOutText = jsonConfigObject.getString(config);

				} catch (JSONException je) {

					resultado = false;

					Log.e(TAG,
							"Error reading keys from JSON Object applications, JSONException ",
							je);
				}
			}

			if (resultado) {

				// Every column is written, so fields absent from the JSON overwrite the stored
				// values with empty strings.
				ContentValues initialValues = new ContentValues();
				initialValues.put("LOCALE", LOCALE);
				initialValues.put("applicationTitle", applicationTitle);
				initialValues.put("kApiKey", kApiKey);
				initialValues.put("kApiSecret", kApiSecret);
				initialValues.put("bkImageLayout", bkImageLayout);
				initialValues.put("APPLICATION_TYPE", APPLICATION_TYPE);
				initialValues.put("PHOTO_SET", PHOTO_SET);
				initialValues.put("ICON_SET", ICON_SET);
				initialValues.put("FACEBOOK_ID", FACEBOOK_ID);
				initialValues.put("facebookApplicationLink",
						facebookApplicationLink);
				initialValues.put("checkOutText", checkOutText);

				// Changes only appconfig rows whose facebookApplicationId equals the given id. If
				// none match, nothing is written and no row is inserted.
				myDataBase.update("appconfig", initialValues,
						"facebookApplicationId=?",
						new String[] { String.valueOf(facebookApplicationId) });
			}
		}
	}

	// UPDATE QUOTES
	private void updateQuotes(JSONObject jsonQuotes,
			String facebookApplicationId) {

		// Builds the new quote set in quotes_temp and swaps it in only when at least one row was
		// inserted. An update that yields no valid quote leaves the existing quotes table
		// untouched.
		int contInserts = 0;

		// USANDO TABLAS TEMPORALES
		myDataBase
				.execSQL("CREATE TABLE IF NOT EXISTS quotes_temp (APPLICATION_ID largeint, id largeint PRIMARY KEY, quote text, imageurl text, source text, author text, UPDATE_TIME numeric, VOTES_SUM numeric, VOTES_COUNT numeric, SENT_TIMES numeric);");
		// Clears any rows left in quotes_temp by an earlier run that did not drop it.
		myDataBase.execSQL("DELETE FROM quotes_temp;");

		boolean comenzado = true;

		Iterator<?> iteraQuotes = jsonQuotes.keys();

		while (iteraQuotes.hasNext()) {

			String text = "";
			String applicationId = "";
			String id = "";
			String imageUrl = "";
			String sentTimes = "";
			String votesCount = "";
			String votesSum = "";
			String updateTime = "";
			String author = "";
			String source = "";

			String jsonIte = iteraQuotes.next().toString();

			JSONObject jsonOneQuote;

			try {

				jsonOneQuote = (JSONObject) jsonQuotes.get(jsonIte);

			} catch (JSONException je) {

				Log.w(TAG, "Error generating JSON Object, JSONException ", je);

				// An entry whose value cannot be fetched is skipped; the remaining entries are
				// still processed.
				continue;
			}

			// Por cada quote genera:

			Iterator<?> iteraOneQuote = jsonOneQuote.keys();

			boolean okConOneQuote = true;

			// Keys match by substring, as in updateConfig. A getString failure abandons this quote
			// only.
			while (iteraOneQuote.hasNext()) {

				String jsonIteOne = iteraOneQuote.next().toString();

				try {

					if (jsonIteOne.contains("text"))
						text = jsonOneQuote.getString(jsonIteOne);

					if (jsonIteOne.contains("applicationId"))
						applicationId = jsonOneQuote.getString(jsonIteOne);

					if (jsonIteOne.contains("id"))
						id = jsonOneQuote.getString(jsonIteOne);

					if (jsonIteOne.contains("imageUrl"))
						imageUrl = jsonOneQuote.getString(jsonIteOne);

					if (jsonIteOne.contains("sentTimes"))
						sentTimes = jsonOneQuote.getString(jsonIteOne);

					if (jsonIteOne.contains("votesCount"))
						votesCount = jsonOneQuote.getString(jsonIteOne);

					if (jsonIteOne.contains("votesSum"))
						votesSum = jsonOneQuote.getString(jsonIteOne);

					if (jsonIteOne.contains("updateTime"))
						updateTime = jsonOneQuote.getString(jsonIteOne);

					if (jsonIteOne.contains("author"))
						author = jsonOneQuote.getString(jsonIteOne);

					if (jsonIteOne.contains("source"))
						source = jsonOneQuote.getString(jsonIteOne);

				} catch (JSONException je) {

					Log.e(TAG, "Error generating JSON Object, JSONException ",
							je);

					okConOneQuote = false;
					break;
				}
			}

			// applicationId and id are required. The text, image, author and source fields may
			// stay empty strings.
			if (applicationId.length() != 0 && id.length() != 0 && okConOneQuote) {

				long conversionAppId = 0;
				long ConversionId = 0;
				int ConversionUpdateTime = 0;
				int Conversion_votesSum = 0;
				int Conversion_votesCount = 0;
				int Conversion_sentTimes = 0;

				try {

					// All four counters must parse as well. An absent updateTime, votesSum,
					// votesCount or sentTimes stays '', and Integer.valueOf('') throws, which
					// skips the quote. Example: '1500', '12', '3' and '0' all parse, while '1.5'
					// does not.
					conversionAppId = Long.valueOf(applicationId).longValue();
					ConversionId = Long.valueOf(id).longValue();
					ConversionUpdateTime = Integer.valueOf(updateTime)
							.intValue();
					Conversion_votesSum = Integer.valueOf(votesSum).intValue();
					Conversion_votesCount = Integer.valueOf(votesCount)
							.intValue();
					Conversion_sentTimes = Integer.valueOf(sentTimes)
							.intValue();

				} catch (NumberFormatException nfe) {

					Log.w(TAG,
							"Error formatting a number, NumberFormatException ",
							nfe);

					continue;
				}

				try {

					ContentValues initialValues = new ContentValues();
					initialValues.put("APPLICATION_ID", conversionAppId);
					initialValues.put("id", ConversionId);
					initialValues.put("quote", text);
					initialValues.put("imageurl", imageUrl);
					initialValues.put("source", source);
					initialValues.put("author", author);
					initialValues.put("UPDATE_TIME", ConversionUpdateTime);
					initialValues.put("VOTES_SUM", Conversion_votesSum);
					initialValues.put("VOTES_COUNT", Conversion_votesCount);
					initialValues.put("SENT_TIMES", Conversion_sentTimes);

					// Insertar en table
					long resInsert = myDataBase.insert("quotes_temp", null,
							initialValues);

					// insert returns -1 instead of throwing on a constraint failure, such as a
					// second quote whose id is already in quotes_temp. So only the first of
					// duplicate ids is kept and counted.
					if (resInsert != -1)
						contInserts++;

				} catch (SQLiteException sqle) {

					Log.w(TAG, "Error inserting record into database.", sqle);
				}
			}
		}

		if (comenzado && contInserts > 0) {

			// Borrar tabla quotes y renombrar quotes_temp
			myDataBase.execSQL("DROP TABLE IF EXISTS quotes;");
			// The renamed table keeps quotes_temp's schema, so the CREATE above defines the
			// columns quotes has from now on. comenzado is always true, so the choice rests on
			// contInserts alone.
			myDataBase
					.execSQL("ALTER TABLE quotes_temp RENAME TO quotes;");

		} else {

			// No se hizo UPDATE: se mantiene la tabla original
			myDataBase.execSQL("DROP TABLE IF EXISTS quotes_temp;");
		}
	}

	// UPDATE ANSWERS
	private void updateAnswers(JSONObject jsonAnswers,
			String facebookApplicationId) {

		// Uses the same temporary-table swap as updateQuotes. Here only id must parse as a number,
		// and quote_id is kept as text.
		int contInserts = 0;

		// USANDO TABLAS TEMPORALES
		myDataBase
				.execSQL("CREATE TABLE IF NOT EXISTS answers_temp (source text, imageurl text, author text, id integer PRIMARY KEY, quote text, quote_id text);");
		myDataBase.execSQL("DELETE FROM answers_temp;");

		boolean comenzado = true;

		Iterator<?> iteraAnswers = jsonAnswers.keys();

		while (iteraAnswers.hasNext()) {

			String text = "";
			String imageUrl = "";
			String id = "";
			String author = "";
			String source = "";
			String quoteId = "";

			String jsonIte = iteraAnswers.next().toString();

			JSONObject jsonOneAnswer;

			try {

				jsonOneAnswer = (JSONObject) jsonAnswers.get(jsonIte);

			} catch (JSONException je) {

				Log.w(TAG, "Error generating JSON Object, JSONException ", je);

				continue;
			}

			// Por cada answers genera:

			Iterator<?> iteraOneAnswer = jsonOneAnswer.keys();

			boolean okConOneAnswer = true;

			while (iteraOneAnswer.hasNext()) {

				String jsonIteOne = iteraOneAnswer.next().toString();

				try {

					if (jsonIteOne.contains("text"))
						text = jsonOneAnswer.getString(jsonIteOne);

					if (jsonIteOne.contains("imageUrl"))
						imageUrl = jsonOneAnswer.getString(jsonIteOne);

					if (jsonIteOne.contains("id"))
						id = jsonOneAnswer.getString(jsonIteOne);

					// The updateTime value is read but not stored. A failure while fetching it
					// still abandons the answer.
					if (jsonIteOne.contains("updateTime"))
						jsonOneAnswer.getString(jsonIteOne);

					if (jsonIteOne.contains("author")) {

						// getString would return a JSON null as the text 'null', so the isNull
						// check keeps author empty instead; source is handled the same way.
						if (!jsonOneAnswer.isNull(jsonIteOne))
							author = jsonOneAnswer.getString(jsonIteOne);
					}

					if (jsonIteOne.contains("source")) {

						if (!jsonOneAnswer.isNull(jsonIteOne))
							source = jsonOneAnswer.getString(jsonIteOne);
					}

					if (jsonIteOne.contains("quoteId"))
						quoteId = jsonOneAnswer.getString(jsonIteOne);

				} catch (JSONException je) {

					Log.w(TAG, "Error generating JSON Object, JSONException ",
							je);

					okConOneAnswer = false;
					break;
				}
			}

			// quoteId and id are required; the other fields may stay empty strings.
			if (quoteId.length() != 0 && id.length() != 0 && okConOneAnswer) {

				int ConversionId = 0;

				try {

					// id must fit an int. Example: '42' parses, while '4000000000' overflows,
					// throws NumberFormatException and skips the answer.
					ConversionId = Integer.valueOf(id).intValue();

				} catch (NumberFormatException nfe) {

					Log.w(TAG,
							"Error formatting a number, NumberFormatException ",
							nfe);

					continue;
				}

				try {

					ContentValues initialValues = new ContentValues();
					initialValues.put("source", source);
					initialValues.put("imageurl", imageUrl);
					initialValues.put("author", author);
					initialValues.put("id", ConversionId);
					initialValues.put("quote", text);
					initialValues.put("quote_id", quoteId);

					// Insertar en table
					long resInsert = myDataBase.insert("answers_temp", null,
							initialValues);

					if (resInsert != -1)
						contInserts++;

				} catch (SQLiteException sqle) {

					Log.w(TAG, "Error inserting record into database.", sqle);
				}
			}
		}

		// The swap happens only if at least one answer was inserted; otherwise the existing
		// answers table stays as it was.
		if (comenzado && contInserts > 0) {

			// Borrar tabla answers y renombrar answers_temp
			myDataBase.execSQL("DROP TABLE IF EXISTS answers;");
			myDataBase
					.execSQL("ALTER TABLE answers_temp RENAME TO answers;");

		} else {

			// No se hizo UPDATE: se mantiene la tabla original
			myDataBase.execSQL("DROP TABLE IF EXISTS answers_temp;");
		}

	}

	/*
	 * ################## CONSULTAS HECHAS EN LA TABLA ###################
	 */

	/**
	 * Returns a Cursor over the application's quotes in random order,
	 * optionally filtered by author
	 */

	public Cursor getRandom(Cursor cursor, String facebookApplicationId,
			String texto) {

		// The passed cursor is neither read nor closed. It is replaced by the new query, and the
		// caller owns the returned cursor. An empty texto returns every quote of the application;
		// otherwise only rows whose author equals texto exactly.
		if (texto.equals("")) {

			cursor = myDataBase.rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = ? ORDER BY RANDOM()",
					new String[] { String.valueOf(facebookApplicationId) });

		} else {

			// QUERY BY AUTHOR
			cursor = myDataBase.rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = ? AND author = ? ORDER BY RANDOM()",
					new String[] { String.valueOf(facebookApplicationId), texto });
		}

		Log.i(TAG, "getRandom, cursor.lenght= " + cursor.getCount());

		return cursor;
	}

	/**
	 * Returns a random quote as string
	 * 
	 * @return random quote, or an empty string if none
	 */
	public String getRandom(String facebookApplicationId) {

		String quote = "";

		Cursor cursor = myDataBase
				.rawQuery(
						"SELECT quote,* FROM quotes where APPLICATION_ID = ? ORDER BY RANDOM() LIMIT 1",
						new String[] { String.valueOf(facebookApplicationId) });

		// Because of LIMIT 1 the loop runs at most once. Column 0 is quote, and no matching row
		// leaves the empty string.
		while (cursor.moveToNext()) {

			quote = cursor.getString(0);
		}

		cursor.close();

		return quote;
	}

	/**
	 * Returns the data of a random quote for the widget and closes the
	 * database
	 * 
	 * @return quote, id, author, source and imageurl
	 */
	public String[] getWidgetRandom(String facebookApplicationId) {

		// Slots hold quote text, id, author, source and imageurl; all stay null when the
		// application has no quotes.
		String[] params = new String[5];

		boolean resultadoOK = true;

		// Reopens on its own because every previous call to this method closes the connection at
		// its end.
		if (!myDataBase.isOpen()) {

			resultadoOK = openDataBase();
		}

		if (resultadoOK) {

			Cursor cursor = myDataBase
					.rawQuery(
							"SELECT quote, id, author, source, imageurl FROM quotes where APPLICATION_ID = ? ORDER BY RANDOM() LIMIT 1",
							new String[] { String.valueOf(facebookApplicationId) });

			if (cursor.getCount() != 0) {

				cursor.moveToFirst();

				params[0] = cursor.getString(0);
				params[1] = String.valueOf(cursor.getLong(1));
				params[2] = cursor.getString(2);
				params[3] = cursor.getString(3);
				params[4] = cursor.getString(4);
			}

			// SI NO EXISTE LA CITA BUSCA SU RESPUESTA EN LA TABLA ANSWER
			if (cursor.getCount() != 0 && params[0].length() == 0) {

				// BUSCA LA RESPUESTA A LA CITA
				Cursor cursorDos = myDataBase
						.rawQuery(
								"SELECT quote, quote_id, author, source, imageurl FROM answers WHERE quote_id = \""
										+ params[1]
										+ "\" ORDER BY RANDOM() LIMIT 1", null);

				// EXISTE RESPUESTA
				if (cursorDos.getCount() != 0) {

					cursorDos.moveToFirst();

					// An empty quote text is replaced by a random answer whose quote_id equals the
					// quote id. Slot 1 then holds that quote_id string, while author, source and
					// imageurl still come from the quote row.
					params[0] = cursorDos.getString(0);
					params[1] = cursorDos.getString(1);
					params[2] = cursor.getString(2);
					params[3] = cursor.getString(3);
					params[4] = cursor.getString(4);
				}

				cursorDos.close();
			}

			cursor.close();

		}

		// Closes myDataBase whether or not a row was found, so any later query through this helper
		// must reconnect first.
		if (myDataBase != null)
			myDataBase.close();

		return params;
	}

	/**
	 * Returns the Facebook id of the configured application
	 * 
	 * @return Facebook id, or an empty string if none
	 */
	public String getFacebookApplicationId(String facebookApplicationId) {

		String facebookId = "";

		Cursor cursor = myDataBase
				.rawQuery(
						"SELECT FACEBOOK_ID FROM appconfig where facebookApplicationId = ?",
						new String[] { String.valueOf(facebookApplicationId) });

		// Only the first matching row is read; no row gives the empty string.
		if (cursor.moveToNext()) {

			facebookId = cursor.getString(0);
		}

		cursor.close();

		return facebookId;
	}

	/**
	 * Returns a random answer of the quote and its image
	 */
	// QUERY: by _id in Quotes table
	public String[] getQuoteAnswers(long _id) {

		// Returns the answer text and the image url; both stay null when the quote has no answers.
		String[] params = new String[2];

		Cursor cursor = myDataBase.rawQuery(
				"SELECT quote, imageurl FROM answers WHERE quote_id = \"" + _id
						+ "\" ORDER BY RANDOM() LIMIT 1", null);

		while (cursor.moveToNext()) {

			params[0] = cursor.getString(0);
			params[1] = cursor.getString(1);
			if (!params[0].startsWith("http://") && TextUtils.isEmpty(params[1])) {

				// Sin imagen: toma una imagen aleatoria de las respuestas de
				// la cita, si alguna la tiene
				boolean recoje = DatabaseUtils.queryNumEntries(myDataBase, "answers",
						"quote_id = ? AND imageurl <> ''", new String[] { String.valueOf(_id) }) > 0;

				// The count above includes only answers with a non-empty imageurl, because NULL
				// and '' both fail the <> '' test. randomImageAnswers is retried until it draws
				// one of those rows. Example: with 3 answers of which 1 has an image, each draw
				// succeeds with a chance of 1 in 3.
				while (recoje) {

					params[1] = randomImageAnswers(_id);

					if (!TextUtils.isEmpty(params[1]))
						recoje = false;
				}
			}
		}

		cursor.close();

		return params;

	}

	// QUERY: by id_quote in Answers table
	private String randomImageAnswers(long quote_id) {

		// Draws one random answer row of the quote, with or without an image. Returns '' when the
		// quote has no answers, and null when the drawn row's image is NULL.
		String imagen = "";

		Cursor cursor = myDataBase
				.rawQuery(
						"SELECT imageurl FROM answers WHERE quote_id = \"" + quote_id 
						+ "\" ORDER BY RANDOM() LIMIT 1", null);

		while (cursor.moveToNext())
			imagen = cursor.getString(0);

		cursor.close();

		return imagen;
	}

	/*
	 * Query CONFIG DATA
	 */

	public String[] getConfigData(String facebookApplicationId) {

		// Returns null, not an empty array, when no appconfig row matches. Otherwise the values
		// are APPLICATION_TYPE, applicationTitle, bkImageLayout, PHOTO_SET and checkOutText, in
		// that order.
		String[] sConfigVars = null;

		Cursor cursor = myDataBase
				.rawQuery(
						"SELECT APPLICATION_TYPE, applicationTitle, bkImageLayout, PHOTO_SET, checkOutText FROM appconfig WHERE facebookApplicationId = ?",
						new String[] { String.valueOf(facebookApplicationId) });

		if (cursor.moveToNext())
			sConfigVars = new String[] { cursor.getString(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4) };

		cursor.close();

		return sConfigVars;
	}

	/*
	 * Query CATEGORIES
	 */

	public ArrayList<String> getCategories() {

		ArrayList<String> categories = new ArrayList<String>();

		Cursor cursor = myDataBase.rawQuery(
				"SELECT DISTINCT author FROM quotes", null);

		if (cursor.getCount() != 0) {

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				// Distinct authors serve as categories, and empty ones are skipped. Example:
				// authors 'A', '', 'B', 'A' give [A, B], in the order the query returns them.
				if (!cursor.getString(0).equals(""))
					categories.add(cursor.getString(0));

				cursor.moveToNext();

			}
		}
		cursor.close();

		return categories;

	}
}
