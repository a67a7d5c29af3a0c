/*
 * Runs an insert-style query and builds a result set holding its generated keys. When the
 * connection supports a last-result query, executeInternal does nothing and createResultSet runs
 * the query through an AutoCommitStatement instead. Otherwise executeInternal runs the statement
 * and looks up the table's metadata. If the returned key row lacks any statement column, it swaps
 * the parsed query for a SELECT by key. keyMissing then makes createResultSet use the base result
 * set; in the other case a KeyResultSet over the stored keys is built.
 */
package BribeBex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class KeyedQuery extends BaseQuery {
	private boolean keyMissing = false;

	@Override
	public void executeInternal() throws Exception {
		if (connection.getBooleanProperty(ConnectionProperty.SupportLastResultQuery, false)) {
			return;
		}

		super.executeInternal();

		prepareMetadata();

		QueryPlan metadata = null;

		String table = tableRef == null ? null : tableRef.getName();
		if ((tableMetadata != null) && (table != null)) {
			// Metadata is keyed by lower-case table name, so 'Orders' is found under 'orders'.
			String key = table.toLowerCase();
			if (tableMetadata.containsKey(key)) {
				metadata = (QueryPlan) tableMetadata.get(key);
			}
		}

		TableSchema query = parsedQuery.getKeyspace();
		if ((query != null) && (query.isReturningKeys())) {
			List keyColumns = getKeyColumns();

			if ((keyColumns != null) && (keyColumns.size() > 0)) {
				// Only the first key row is checked and used to build the lookup.
				ResultRow keyRow = (ResultRow) keyColumns.get(0);

				// An empty column list skips the check; a missing table entry throws below.
				if (metadata != null) {
					for (ColumnReference columnIdentifier : parsedQuery.getStatement().getColumns()) {
						if (keyRow.get(columnIdentifier.getColumnName()) == null) {
							keyMissing = true;
							break;
						}
					}
					// Append a SELECT by key so the full inserted row can be returned.
					if (keyMissing) {
						QueryBuilder2 keyQuery = buildKeyQuery(table, metadata, keyRow);

						StatementBatch sbuilder = StatementBatch.create();
						// Returning keys is turned off on the original statement, which already
						// ran: the batch holds only the SELECT, whose rows are the result.
						query.setReturningKeys(false);
						sbuilder.addSql(keyQuery.getSql());
						setParsedQuery(QueryBuilder2.parse(sbuilder.buildSql()));
					}
					return;
				}
				throw ErrorFactory.create(ErrorCategory.STMT,
						"The table '{0}' was not found in the metadata database.",
						new Object[] { table });
			}
		}
	}

	@Override
	public ResultSetObject createResultSet() throws Exception {
		if (connection.getBooleanProperty(ConnectionProperty.SupportLastResultQuery, false)) {
			AutoCommitStatement autoCommitStatement = new AutoCommitStatement();
			autoCommitStatement.setQuery(this.parsedQuery);
			autoCommitStatement.setConnection(connection);
			autoCommitStatement.setParameters(getParameters());
			autoCommitStatement.run();

			return autoCommitStatement.fetchResult();
		}

		if (keyMissing) {
			return super.createResultSet();
		}

		List keyColumns = null;
		if (connection.getMetadataDatabase() != null) {
			keyColumns = getKeyColumns();
		} else {
			keyColumns = new ArrayList();
		}

		// A statement that needs rewriting takes its result columns from the rewritten query; the
		// stored parsedQuery is left as it is.
		QueryBuilder2 query = this.parsedQuery;
		if ((this.parsedQuery.getStatement() != null) && (this.parsedQuery.getStatement().needsRewrite())) {
			query = QueryRewriter.rewrite(this.parsedQuery, this);
		}

		KeyResultSet ret = new KeyResultSet(connection, query.getResultColumns(), keyColumns);
		ret.setTableMetadata(tableMetadata);

		return ret;
	}

	/**
	 * Takes the last keys when no table is named, otherwise the table's keys, and falls back to
	 * all keys when that gives null. Returns null when the connection has no metadata database.
	 */
	private List<ResultRow> getKeyColumns()
			throws Exception {
		String table = tableRef == null ? null : tableRef.getName();
		MetadataDatabase metaDB = connection.getMetadataDatabase();

		List keyCols = null;
		if (metaDB != null) {
			if ((tableRef == null) || (TextUtils.isNullOrEmpty(table))) {
				keyCols = metaDB.getLastKeys();
			} else {
				keyCols = metaDB.getKeysForTable(table);
			}
		}
		if ((keyCols == null) && (metaDB != null)) {
			keyCols = metaDB.getAllKeys();
		}

		return keyCols;
	}

	/**
	 * Builds a SELECT matching every key column of the table to its value in keyRow. For table
	 * Orders with keys Id (INTEGER, value 7) and Code (VARCHAR, value O'B), the text is SELECT *
	 * FROM [Orders] WHERE [Id] = 7 AND [Code] = 'O''B'.
	 */
	private static QueryBuilder2 buildKeyQuery(String table,
			QueryPlan metadata, ResultRow keyRow) throws DriverException {
		StringBuilder query = new StringBuilder();
		query.append("SELECT * FROM [").append(table).append("] WHERE ");

		boolean first = true;
		for (int i = 0; i < metadata.getColumnCount(); i++) {
			if (metadata.isKeyColumn(i)) {
				if (!first) {
					query.append(" AND ");
				}

				String colName = metadata.getColumnNameAt(i);
				query.append("[").append(colName).append("] = ");

				String keyValue = null;
				boolean isNumeric = false;

				// Numeric column types are written without quotes.
				int columnDataType = metadata.getColumnTypeAt(i);
				// JDBC type codes without a break, so each listed type falls into the
				// numeric flag.
				switch (columnDataType) {
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.DECIMAL:
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.BOOLEAN:
					isNumeric = true;
				}

				keyValue = keyRow.get(colName);

				if (!TextUtils.isNullOrEmpty(keyValue)) {
					if (isNumeric) {
						query.append(keyValue);
					} else {
						// Single quotes are doubled so the value stays one string literal.
						query.append("'").append(keyValue.replace("'", "''")).append("'");
					}

				} else {
					// A null or empty key value ends the build with an error rather than a
					// comparison against nothing.
					throw ErrorFactory.create(ErrorCategory.STMT,
							"Unable to retrieve the inserted key '{0}', the data source does not support this functionality.",
							new Object[] { colName });
				}

				first = false;
			}
		}

		return QueryBuilder2.parse(query.toString());
	}
}
