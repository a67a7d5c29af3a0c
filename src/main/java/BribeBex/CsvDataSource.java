/*
 * Data source for CSV drivers: it reports a fixed driver name and capabilities that override
 * statement handling for CREATE, DROP, ALTER, INSERT and BULKINSERT.
 */
package BribeBex;

public class CsvDataSource extends DataSourceBase {
   public CsvDataSource(ConnectionProperties properties) {
      super(properties);
   }

   /**
    * True when the driver string contains csv in any case, e.g. a class name with CSV in it; an
    * empty or missing driver gives false.
    */
   public static boolean isCsvDriver(String driver) {
      boolean matches = false;
      if (!Settings.isEmpty(driver)) {
         if (Settings.containsIgnoreCase(driver, "csv")) {
            matches = true;
         } else if (Settings.containsIgnoreCase(driver, "cdata.jdbc.csv.CSVDriver")) {
            matches = true;
         }
      }

      return matches;
   }

   @Override
   public SourceCapabilities getCapabilities() {
      SourceCapabilities capabilities = super.getCapabilities();
      capabilities.overrideStatements = true;
      capabilities.statementTypes = new String[]{"CREATE", "DROP", "ALTER", "INSERT", "BULKINSERT"};
      return capabilities;
   }

   @Override
   public String getDriverName() {
      return "CDataCSV";
   }
}
