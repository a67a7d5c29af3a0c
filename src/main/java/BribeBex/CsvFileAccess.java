/*
 * Each table lookup lists the path again through root(), files() and fileOf(), so CSV files added
 * or removed between calls are seen at once. runQuery checks the SELECT, maps every select item to
 * a header position and opens a parser, which the returned QueryView holds. The view stays in the
 * open list until closeResult or disconnect closes it. readResult and readRows drain the view into
 * an in-memory result. The file path must be set through setSettings or setFilePath before
 * connect, and the transaction flags are only recorded.
 */
package BribeBex;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * CSV files as tables: the file path is a folder, whose *.csv files are the tables (named by the
 * file name without .csv), or one file. The first record of a file names its columns (all text).
 * Queries are SELECTs of all or of named columns from one table, with LIMIT; a WHERE clause is
 * refused. The files are only read: a transaction has nothing to commit.
 */
class CsvFileAccess {
	private final CsvFileAccess parent;
	private String filePath;
	private Charset charset = StandardCharsets.UTF_8;
	private boolean autoCommit = true;
	private boolean inTransaction;
	private int fetchSize;
	/**
	 * Views returned by runQuery and not yet closed; every access synchronizes on the list itself.
	 */
	private final List<QueryView> open = new ArrayList<QueryView>();

	public CsvFileAccess(CsvFileAccess parent) {
		this.parent = parent;
	}

	/** Takes the file path from the settings' database and the file encoding from their charset. */
	public void setSettings(ConnectionSettings settings) {
		// Null settings, or a blank database or charset, keep the current path and encoding.
		if (settings == null) return;
		if (!Settings.isBlank(settings.database)) filePath = settings.database;
		// Charset.forName throws for an unknown or illegal charset name.
		if (!Settings.isBlank(settings.charset)) charset = Charset.forName(settings.charset);
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	private File root() throws DriverException {
		if (Settings.isBlank(filePath)) {
			throw ErrorFactory.create(ErrorCategory.CORE, "No CSV file path is set.");
		}
		return new File(filePath);
	}

	private static String tableName(File file) {
		String name = file.getName();
		// The suffix test ignores case, so "Orders.CSV" gives "Orders"; a single file without the
		// suffix keeps its whole name.
		return name.toLowerCase().endsWith(".csv") ? name.substring(0, name.length() - 4) : name;
	}

	private File[] files() throws DriverException {
		File root = root();
		// A path that names a file is a one-table source, whatever its extension.
		if (root.isFile()) return new File[] { root };
		// listFiles returns null when the path is not a readable directory, which is reported as a
		// missing path.
		File[] found = root.listFiles((dir, name) -> name.toLowerCase().endsWith(".csv"));
		if (found == null) {
			throw ErrorFactory.create(ErrorCategory.CORE, "The CSV path '{0}' does not exist.", new Object[] { filePath });
		}
		// Sorting gives getTables a stable order, and fileOf takes the first by name when two file
		// names differ only in case.
		java.util.Arrays.sort(found);
		return found;
	}

	private File fileOf(String table) throws DriverException {
		for (File f : files()) {
			if (tableName(f).equalsIgnoreCase(table)) return f;
		}
		throw ErrorFactory.create(ErrorCategory.SQL, "The table '{0}' does not exist.", new Object[] { table });
	}

	private CSVParser open(File file) throws IOException {
		Reader reader = Files.newBufferedReader(file.toPath(), charset);
		// setHeader() with no names takes the first record as the header names, and
		// setSkipHeaderRecord keeps it out of the records; the caller must close the parser, which
		// closes the reader.
		return CSVFormat.RFC4180.builder().setHeader().setSkipHeaderRecord(true).get().parse(reader);
	}

	public DatabaseInfo getDatabaseInfo() {
		return new DatabaseInfo("CSV", "RFC 4180");
	}

	public boolean isValid() throws DriverException {
		return root().exists();
	}

	public TableInfo[] getTables() throws DriverException {
		File[] all = files();
		TableInfo[] out = new TableInfo[all.length];
		for (int i = 0; i < all.length; i++) {
			out[i] = new TableInfo(null, null, tableName(all[i]), "TABLE", "", "", false, null);
		}
		return out;
	}

	public ResultColumn[] getColumns(String tableName) throws Exception {
		File file = fileOf(tableName);
		try (CSVParser parser = open(file)) {
			List<String> names = parser.getHeaderNames();
			ResultColumn[] out = new ResultColumn[names.size()];
			for (int i = 0; i < out.length; i++) {
				// Each column is text of size 2000, and position is its 0-based index in the
				// header.
				out[i] = new ResultColumn(names.get(i), Types.VARCHAR, 2000);
				out[i].position = i;
				out[i].table = tableName(file);
				out[i].baseTable = out[i].table;
			}
			return out;
		}
	}

	/** CSV files have no indexes, keys or privileges: these lists are empty. */
	public IndexInfo[] getIndexInfo(String schemaName, String catalogName, String tableName, String[] hints) {
		return new IndexInfo[0];
	}

	public PrimaryKeyInfo[] getPrimaryKeys(String schemaName, String catalogName, String tableName, String hint) {
		return new PrimaryKeyInfo[0];
	}

	public ForeignKeyInfo[] getForeignKeys(String schemaName, String catalogName, String tableName, int fkType) {
		return new ForeignKeyInfo[0];
	}

	public PrivilegeInfo[] getPrivileges(String schemaName, String catalogName, String tableName) {
		return new PrivilegeInfo[0];
	}

	public TablePrivilegeInfo[] getTablePrivileges(String schemaName, String catalogName, String tableName) {
		return new TablePrivilegeInfo[0];
	}

	public KeyInfo[] getVersionColumns(String schemaName, String catalogName, String tableName) {
		return new KeyInfo[0];
	}

	public ForeignKeyInfo[] getCrossReference(String schemaName, String catalogName, String tableName) {
		return new ForeignKeyInfo[0];
	}

	public KeyInfo[] getExportedKeys(String schemaName, String catalogName, String tableName) {
		return new KeyInfo[0];
	}

	public ForeignKeyInfo[] getImportedKeys(String schemaName, String catalogName, String tableName) {
		return new ForeignKeyInfo[0];
	}

	public QueryView runQuery(QueryCommand query) throws Exception {
		SqlStatement statement = query.getQuery().getStatement();
		if (!(statement instanceof SelectStatement) || statement.getTable() == null) {
			throw ErrorFactory.create(ErrorCategory.STMT, "CSV files only answer a SELECT from one table.");
		}
		SelectStatement select = (SelectStatement) statement;
		if (select.getWhereClause() != null) {
			throw ErrorFactory.create(ErrorCategory.STMT, "CSV files do not filter rows: WHERE is not supported.");
		}
		// This reads the header once, then closes the file; the rows are read through a second
		// open of the same file further down.
		ResultColumn[] all = getColumns(statement.getTable().getName());
		List<ResultColumn> columns = new ArrayList<ResultColumn>();
		List<Integer> positions = new ArrayList<Integer>();
		for (SelectItem item : select.getItems()) {
			if (!(item instanceof ColumnExpression)) {
				throw ErrorFactory.create(ErrorCategory.STMT, "CSV files only return columns: '{0}' is not one.", new Object[] { item });
			}
			ColumnExpression c = (ColumnExpression) item;
			// A wildcard adds every column in header order, so "SELECT *, a" returns a twice.
			if (c.isWildcard()) {
				for (ResultColumn rc : all) {
					columns.add(rc);
					positions.add(rc.position);
				}
				continue;
			}
			int index = new QueryPlan(all).indexOf(c.getColumnName(), null);
			// A negative index means the header has no such name.
			if (index < 0) {
				throw ErrorFactory.create(ErrorCategory.SQL, "The column '{0}' does not exist.", new Object[] { c.getColumnName() });
			}
			columns.add(all[index]);
			positions.add(index);
		}
		// For the header a,b,c, "SELECT c, a" gives pos [2, 0].
		int[] pos = new int[positions.size()];
		for (int i = 0; i < pos.length; i++) pos[i] = positions.get(i);
		QueryView view = new QueryView(columns.toArray(new ResultColumn[columns.size()]), pos,
				open(fileOf(statement.getTable().getName())), select.getLimit());
		// Registered so that disconnect can close a view the caller never closed.
		synchronized (open) {
			open.add(view);
		}
		return view;
	}

	/** The view's remaining rows, read at once. */
	public QueryResult readResult(QueryView view) throws Exception {
		// With no feeder, every remaining row is read.
		final ResultSetObject rows = readRows(view, null, 0);
		return new QueryResult() {
			@Override
			public ResultReader getReader() {
				return rows;
			}

			@Override
			public int getUpdateCount() {
				// -1 marks a row result, not an update count.
				return -1;
			}
		};
	}

	/** Reads the view's remaining rows; the feeder, when given, sees each row and may stop the read. */
	public ResultSetObject readRows(QueryView view, RowFeeder feeder, int feedFlags) throws Exception {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		CSVRecord record;
		while ((record = view.next()) != null) {
			List<Object> row = new ArrayList<Object>(view.positions.length);
			// A record with fewer fields than a position gives null there: the record "1,2" with
			// pos [2, 0] gives [null, "1"].
			for (int p : view.positions) row.add(p < record.size() ? record.get(p) : null);
			rows.add(row);
			// The row the feeder refuses is already in the result, since it is added before the
			// check.
			if (feeder != null && !feeder.feed(row)) break;
		}
		return new MemoryResult(view.columns, rows, -1);
	}

	public void closeResult(QueryView view) throws IOException {
		synchronized (open) {
			// The view is unregistered before closing, so it is gone from the list even if close
			// throws.
			open.remove(view);
		}
		view.close();
	}

	public void connect() throws DriverException {
		// Only existence is checked: a folder without CSV files connects and lists no tables.
		if (!root().exists()) {
			throw ErrorFactory.create(ErrorCategory.CORE, "The CSV path '{0}' does not exist.", new Object[] { filePath });
		}
	}

	/** Closes the views still open. */
	public void disconnect() throws IOException {
		List<QueryView> views;
		synchronized (open) {
			// The list is copied and cleared under the lock, and the views are closed outside it.
			views = new ArrayList<QueryView>(open);
			open.clear();
		}
		for (QueryView v : views) v.close();
	}

	public void shutdown() throws IOException {
		// Shutting down closes the open views, as disconnect does.
		disconnect();
	}

	public void beginTransaction() {
		// The flag is only recorded; commit and rollback just clear it.
		inTransaction = true;
	}

	public void setAutoCommit(boolean enabled) {
		autoCommit = enabled;
	}

	public void commit() {
		inTransaction = false;
	}

	public void rollback() {
		inTransaction = false;
	}

	public void clearWarnings() {
	}

	public void setFetchSize(int rowsPerFetch) {
		fetchSize = rowsPerFetch;
	}
}
