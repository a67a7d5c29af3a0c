/*
 * Turns a date value into text: null stays null, java.sql.Date is wrapped in DateTime, and both
 * are formatted with the column's dateFormat, or yyyy-MM-dd when none is set; any other type
 * throws DriverException.
 */
package BribeBex;

import java.sql.Date;

class DateValueConverter implements RowReader {
   @Override
   public Object convert(Object value, ColumnFormat format) throws Exception {
      if (value == null) {
         return null;
      } else {
         String pattern = "yyyy-MM-dd";
         if (!Settings.isEmpty(format.dateFormat)) {
            pattern = format.dateFormat;
         }

         if (value instanceof Date) {
            DateTime date = new DateTime((Date)value);
            return date.format(pattern, format.formatSettings);
         } else if (value instanceof DateTime) {
            DateTime date = (DateTime)value;
            return date.format(pattern, format.formatSettings);
         } else {
            throw new DriverException("DateValueCast", "The column type() is not the same as the object type(" + value.getClass().getName() + ")");
         }
      }
   }
}
